// Replacement for the helper library's save callback under another name (see BitmapSaver).
package org.dobest.lib.bitmap.output.save;

import android.net.Uri;

public interface OnSaveListener {
    void onSaveDone(String path, Uri uri);

    void onSaveFailed(Exception e);
}
