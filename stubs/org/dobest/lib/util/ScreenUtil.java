// Replacement for the helper library's screen helpers under their other names (see
// org.dobest.lib.screen.ScreenInfoUtil).
package org.dobest.lib.util;

import android.content.Context;

import org.dobest.lib.screen.ScreenInfoUtil;

public class ScreenUtil {
    public static int dip2px(Context context, float dp) {
        return ScreenInfoUtil.dip2px(context, dp);
    }

    public static int getScreenHeight(Context context) {
        return ScreenInfoUtil.screenHeight(context);
    }

    /** Height of the home screen's showcase: a screen-width square, leaving 220 dp for the buttons. */
    public static int getContainerHeight(Context context) {
        return Math.min(ScreenInfoUtil.screenWidth(context),
                ScreenInfoUtil.screenHeight(context) - ScreenInfoUtil.dip2px(context, 220));
    }
}
