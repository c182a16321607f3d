// Replacement for the helper library's screen measures, in pixels and dp; the other screen
// helpers (org.dobest.lib.util.ScreenInfoUtil, ScreenUtil, org.dobest.lib.k.d) hand on to it.
package org.dobest.lib.screen;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenInfoUtil {
    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * metrics(context).density + 0.5f);
    }

    public static int screenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int screenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static int screenWidthDp(Context context) {
        return (int) (screenWidth(context) / metrics(context).density);
    }

    public static int screenHeightDp(Context context) {
        return (int) (screenHeight(context) / metrics(context).density);
    }
}
