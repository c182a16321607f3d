// Replacement for the helper library's preference helpers under their short names (see
// org.dobest.lib.util.PreferencesUtil): string values in the named SharedPreferences file.
package org.dobest.lib.k;

import android.content.Context;

import org.dobest.lib.util.PreferencesUtil;

public class c {
    public static String a(Context context, String prefsName, String key) {
        return PreferencesUtil.get(context, prefsName, key);
    }

    public static void a(Context context, String prefsName, String key, String value) {
        PreferencesUtil.set(context, prefsName, key, value);
    }
}
