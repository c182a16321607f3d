// Stand-in for the analytics service (not rebuilt): events and page visits go to the log, and
// nothing here throws.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public static void onResume(Context context) {
        Log.d(TAG, "resume " + context);
    }

    public static void onPause(Context context) {
        Log.d(TAG, "pause " + context);
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> map, int value) {
        Log.d(TAG, "event " + eventId + " " + map + " " + value);
    }
}
