// Replacement for the helper library's bitmap store: bitmaps kept in memory under a key; the same
// store that SwapBitmap reads.
package org.dobest.lib.cache;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

public class BitmapCache {
    private static final Map<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();

    public static synchronized void put(String key, Bitmap bitmap) {
        bitmaps.put(key, bitmap);
    }

    public static synchronized Bitmap get(String key) {
        return bitmaps.get(key);
    }
}
