// Replacement for the helper library's crop callback.
package org.dobest.lib.bitmap;

import android.graphics.Bitmap;

public interface OnBitmapCropListener {
    void onBitmapCropFinish(Bitmap bitmap);
}
