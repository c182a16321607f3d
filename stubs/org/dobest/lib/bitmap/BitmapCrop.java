// Replacement for the helper library's picture decoder: decodes a file:// or content:// Uri with
// its longest side at most the given size, turned as its EXIF orientation says.
package org.dobest.lib.bitmap;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.InputStream;

public class BitmapCrop {
    public static Bitmap cropBitmapFromUri(Context context, Uri uri, int maxSize) {
        if (uri == null) return null;
        try {
            ContentResolver resolver = context.getContentResolver();
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            decode(resolver, uri, opts);
            int longest = Math.max(opts.outWidth, opts.outHeight);
            if (longest <= 0) return null;
            opts.inJustDecodeBounds = false;
            opts.inSampleSize = 1;
            while (longest / (opts.inSampleSize * 2) >= maxSize) opts.inSampleSize *= 2;
            Bitmap bmp = decode(resolver, uri, opts);
            if (bmp == null) return null;
            Matrix m = new Matrix();
            float scale = Math.min(1f, (float) maxSize / Math.max(bmp.getWidth(), bmp.getHeight()));
            m.postScale(scale, scale);
            m.postRotate(rotation(resolver, uri));
            if (m.isIdentity()) return bmp;
            Bitmap out = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
            if (out != bmp) bmp.recycle();
            return out;
        } catch (Exception e) {
            return null;
        }
    }

    /** A new w x h mutable bitmap filled from the centre of the source, which is left as it is. */
    public static Bitmap cropCenterScaleBitmap(Bitmap src, int w, int h) {
        if (src == null || src.isRecycled()) return null;
        float scale = Math.max((float) w / src.getWidth(), (float) h / src.getHeight());
        Matrix m = new Matrix();
        m.postScale(scale, scale);
        m.postTranslate((w - src.getWidth() * scale) / 2f, (h - src.getHeight() * scale) / 2f);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        new Canvas(out).drawBitmap(src, m, new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }

    private static Bitmap decode(ContentResolver resolver, Uri uri, BitmapFactory.Options opts) throws Exception {
        InputStream in = resolver.openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, opts);
        } finally {
            in.close();
        }
    }

    private static int rotation(ContentResolver resolver, Uri uri) {
        try {
            InputStream in = resolver.openInputStream(uri);
            try {
                switch (new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, 1)) {
                    case ExifInterface.ORIENTATION_ROTATE_90: return 90;
                    case ExifInterface.ORIENTATION_ROTATE_180: return 180;
                    case ExifInterface.ORIENTATION_ROTATE_270: return 270;
                    default: return 0;
                }
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return 0;
        }
    }
}
