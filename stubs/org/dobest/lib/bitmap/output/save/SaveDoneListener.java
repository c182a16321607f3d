// Replacement for the helper library's save callback under another name (see BitmapSaver).
package org.dobest.lib.bitmap.output.save;

import android.net.Uri;

public interface SaveDoneListener {
    void onSaveDone(String path, Uri uri);

    void onSavingException(Exception e);
}
