// Replacement for the helper library's bitmap helpers: asset decoding (under the three names the
// callers use) and scaling.
package org.dobest.lib.bitmap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public class BitmapUtil {
    /** The asset decoded, or null when it is missing or unreadable. */
    public static Bitmap loadAssetBitmap(Resources res, String assetPath) {
        try {
            InputStream in = res.getAssets().open(assetPath);
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    public static Bitmap loadBitmap(Resources res, String assetPath) {
        return loadAssetBitmap(res, assetPath);
    }

    public static Bitmap getImageFromAssets(Resources res, String assetPath) {
        return loadAssetBitmap(res, assetPath);
    }

    /** The bitmap with its longest side scaled to size; the same bitmap when it already fits. */
    public static Bitmap scaleToSize(Bitmap bmp, int size) {
        int longest = Math.max(bmp.getWidth(), bmp.getHeight());
        if (longest == size) return bmp;
        float scale = (float) size / longest;
        return Bitmap.createScaledBitmap(bmp, Math.max(1, Math.round(bmp.getWidth() * scale)),
                Math.max(1, Math.round(bmp.getHeight() * scale)), true);
    }
}
