package com.miribex.libsquare.widget;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Pixelates a picture into square cells of one colour each.
 */
public class MosaicHelper {
    /** One worker, so that results come back in the order asked for and the last one stays. */
    private static final Executor WORKER = Executors.newSingleThreadExecutor();

    public interface MosaicCallback {
        void onMosaicResult(Bitmap bitmap);

        void onMosaicError(String msg);
    }

    /**
     * Gives a new bitmap of the source's size in cellSize x cellSize cells. With async the work runs
     * off the caller's thread and the result comes back on the main thread.
     */
    public static void applyMosaic(final Bitmap src, final int cellSize, final MosaicCallback callback, boolean async) {
        if (src == null) {
            callback.onMosaicError("no picture");
            return;
        }
        if (!async) {
            callback.onMosaicResult(mosaic(src, cellSize));
            return;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap result = mosaic(src, cellSize);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onMosaicResult(result);
                    }
                });
            }
        });
    }

    /** Shrinks the picture to one pixel per cell, then grows it back without smoothing. */
    private static Bitmap mosaic(Bitmap src, int cellSize) {
        int w = src.getWidth();
        int h = src.getHeight();
        Bitmap cells = Bitmap.createScaledBitmap(src, w / cellSize, h / cellSize, true);
        Bitmap out = Bitmap.createScaledBitmap(cells, w, h, false);
        cells.recycle();
        return out;
    }
}
