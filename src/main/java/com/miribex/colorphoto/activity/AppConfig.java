package com.miribex.colorphoto.activity;

import android.app.Activity;

/**
 * Build flavour of the share screen: the China version shares to QQ and Weibo and has no preview
 * and no recommendation card.
 */
public class AppConfig {
    public static boolean isChinaVersion = false;

    /** Share-screen layout tweaks after changeSize(); this build's layout needs none. */
    public static void adjustLayout(Activity activity) {
    }
}
