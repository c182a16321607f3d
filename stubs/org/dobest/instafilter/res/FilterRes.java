// Replacement for the filter library's filter resource: the GPU renderer is not rebuilt, so each
// filter is a CPU colour transform (a ColorMatrix), and its icon is the transform applied to the
// shared preview thumbnail.
package org.dobest.instafilter.res;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;

import org.dobest.lib.resource.WBImageRes;
import org.dobest.lib.resource.WBRes;

public class FilterRes extends WBImageRes {
    public interface OnFilteredListener {
        void onFiltered(Bitmap filtered);
    }

    private ColorMatrix matrix;
    private Bitmap srcBitmap;

    public FilterRes(String name, ColorMatrix matrix) {
        setName(name);
        this.matrix = matrix;
    }

    public void setSrcBitmap(Bitmap srcBitmap) {
        this.srcBitmap = srcBitmap;
    }

    @Override
    public Bitmap getIconBitmap() {
        return srcBitmap == null || srcBitmap.isRecycled() ? null : filter(srcBitmap);
    }

    /** A new bitmap: the source with this filter applied; the identity leaves colours as they are. */
    public Bitmap filter(Bitmap src) {
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        if (matrix != null) paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(out).drawBitmap(src, 0, 0, paint);
        return out;
    }

    /**
     * Filters src with res off the main thread and reports on the main thread: the new bitmap, or
     * null when filtering failed.
     */
    public static void filterAsync(final WBRes res, final Bitmap src, final OnFilteredListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap out = null;
                try {
                    out = ((FilterRes) res).filter(src);
                } catch (Throwable e) {
                    // reported as null
                }
                final Bitmap filtered = out;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFiltered(filtered);
                    }
                });
            }
        }).start();
    }
}
