// Replacement for the helper library's image resource: an image in the assets or the cache, and
// how it fills its target.
package org.dobest.lib.resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

public class WBImageRes extends WBRes {
    public enum FitType {
        TITLE, SCALE
    }

    public interface OnResImageLoadListener {
        void onImageLoadFinish(Bitmap bmp);

        void onImageLoadFail();
    }

    private String imageFileName;
    private LocationType imageType = LocationType.ASSERT;
    private FitType fitType = FitType.SCALE;

    public String getImageFileName() {
        return imageFileName;
    }

    public void setImageFileName(String imageFileName) {
        this.imageFileName = imageFileName;
    }

    public LocationType getImageType() {
        return imageType;
    }

    public void setImageType(LocationType imageType) {
        this.imageType = imageType;
    }

    public LocationType getImageLocationType() {
        return getImageType();
    }

    public void setImageLocationType(LocationType imageType) {
        setImageType(imageType);
    }

    public FitType getFitType() {
        return fitType;
    }

    public void setFitType(FitType fitType) {
        this.fitType = fitType;
    }

    public Bitmap getLocalImageBitmap() {
        return loadBitmap(context, imageFileName, imageType);
    }

    /** Decodes the image off the main thread and reports on the main thread. */
    public void getImageBitmap(final Context context, final OnResImageLoadListener listener) {
        if (this.context == null) this.context = context;
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bmp = getLocalImageBitmap();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bmp != null) listener.onImageLoadFinish(bmp);
                        else listener.onImageLoadFail();
                    }
                });
            }
        }).start();
    }

    public void getImageBitmapAsync(Context context, OnResImageLoadListener listener) {
        getImageBitmap(context, listener);
    }
}
