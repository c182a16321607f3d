// Replacement for the helper library's save callback (see BitmapSaver).
package org.dobest.lib.bitmap.output.save;

import android.net.Uri;

public interface OnSaveBitmapListener {
    void onSaveDone(String filePath, Uri savedImageURI);

    void onSaveFail(Exception e);
}
