// Stand-in for Google Mobile Ads (ad service, not rebuilt): initialisation does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String appId) {
    }
}
