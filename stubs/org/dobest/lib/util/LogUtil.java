// Replacement for the helper library's log helper.
package org.dobest.lib.util;

import android.util.Log;

public class LogUtil {
    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }
}
