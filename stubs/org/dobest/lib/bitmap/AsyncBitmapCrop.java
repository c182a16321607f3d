// Replacement for the helper library's background decoder: BitmapCrop off the main thread, the
// result (null on failure) reported on the main thread.
package org.dobest.lib.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

public class AsyncBitmapCrop {
    public static void asyncBitmapCrop(final Context context, final Uri uri, final int maxSize,
                                       final OnBitmapCropListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bmp = BitmapCrop.cropBitmapFromUri(context, uri, maxSize);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onBitmapCropFinish(bmp);
                    }
                });
            }
        }).start();
    }
}
