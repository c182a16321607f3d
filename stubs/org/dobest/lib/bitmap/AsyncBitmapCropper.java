// Replacement for the helper library's background decoder under another name (see AsyncBitmapCrop).
package org.dobest.lib.bitmap;

import android.content.Context;
import android.net.Uri;

public class AsyncBitmapCropper {
    public static void cropBitmap(Context context, Uri uri, int maxSize, OnBitmapCropListener listener) {
        AsyncBitmapCrop.asyncBitmapCrop(context, uri, maxSize, listener);
    }
}
