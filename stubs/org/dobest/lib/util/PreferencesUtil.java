// Replacement for the helper library's preference store: string values in the named
// SharedPreferences file.
package org.dobest.lib.util;

import android.content.Context;

public class PreferencesUtil {
    public static String get(Context context, String prefsName, String key) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void set(Context context, String prefsName, String key, String value) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public static void put(Context context, String prefsName, String key, String value) {
        set(context, prefsName, key, value);
    }
}
