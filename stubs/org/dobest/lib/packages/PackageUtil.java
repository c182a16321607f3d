// Replacement for the helper library's package helper: whether an app is installed.
package org.dobest.lib.packages;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtil {
    public static boolean isInstalled(Context context, String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
