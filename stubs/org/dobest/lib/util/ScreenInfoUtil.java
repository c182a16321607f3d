// Replacement for the helper library's screen measures under their other names (see
// org.dobest.lib.screen.ScreenInfoUtil).
package org.dobest.lib.util;

import android.content.Context;

public class ScreenInfoUtil {
    public static int dip2px(Context context, float dp) {
        return org.dobest.lib.screen.ScreenInfoUtil.dip2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return org.dobest.lib.screen.ScreenInfoUtil.screenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return org.dobest.lib.screen.ScreenInfoUtil.screenHeight(context);
    }

    public static int getScreenHeightDp(Context context) {
        return org.dobest.lib.screen.ScreenInfoUtil.screenHeightDp(context);
    }
}
