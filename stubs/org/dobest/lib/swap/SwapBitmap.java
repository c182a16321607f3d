// Replacement for the helper library's swap store under its other name: reads BitmapCache.
package org.dobest.lib.swap;

import android.graphics.Bitmap;

import org.dobest.lib.cache.BitmapCache;

public class SwapBitmap {
    public static Bitmap read(String key) {
        return BitmapCache.get(key);
    }
}
