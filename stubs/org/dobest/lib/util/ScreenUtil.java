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
}
