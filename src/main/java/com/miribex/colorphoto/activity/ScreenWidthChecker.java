package com.miribex.colorphoto.activity;

import android.content.Context;

import org.dobest.lib.screen.ScreenInfoUtil;

/**
 * Tells the editors whether the screen is long enough for a 50 dp banner below the square editor
 * (screen-width square) and its 230 dp of bars.
 */
public class ScreenWidthChecker {
    public static boolean isWideScreen(Context context) {
        int space = ScreenInfoUtil.screenHeight(context) - ScreenInfoUtil.screenWidth(context)
                - ScreenInfoUtil.dip2px(context, 230);
        return space >= ScreenInfoUtil.dip2px(context, 50);
    }
}
