// Replacement for the helper library's screen helpers under their short names (see
// org.dobest.lib.screen.ScreenInfoUtil): a(Context) the screen width in dp, a(Context, dp) dp to
// pixels, c(Context) the screen width in pixels.
package org.dobest.lib.k;

import android.content.Context;

import org.dobest.lib.screen.ScreenInfoUtil;

public class d {
    public static int a(Context context) {
        return ScreenInfoUtil.screenWidthDp(context);
    }

    public static int a(Context context, int dp) {
        return ScreenInfoUtil.dip2px(context, dp);
    }

    public static int c(Context context) {
        return ScreenInfoUtil.screenWidth(context);
    }
}
