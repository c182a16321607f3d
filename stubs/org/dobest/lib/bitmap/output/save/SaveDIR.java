// Replacement for the helper library's save folders: PICTURESAPPDIR is the public Pictures folder of
// the external storage (the root the app's FileProvider serves), its subfolder named after the app.
package org.dobest.lib.bitmap.output.save;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public enum SaveDIR {
    PICTURESAPPDIR;

    public File dir(Context context) {
        return new File(new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES),
                context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
    }
}
