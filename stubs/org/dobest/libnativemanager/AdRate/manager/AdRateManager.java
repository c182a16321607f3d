// Stand-in for the ad-rate manager (ad service, not rebuilt): it keeps no state and never throws.
package org.dobest.libnativemanager.AdRate.manager;

import android.content.Context;

public class AdRateManager {
    public static void init(String appKey, Context context) {
    }
}
