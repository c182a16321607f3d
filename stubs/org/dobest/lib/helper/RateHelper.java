// Replacement for the helper library's rate counter: counts the app's launches and keeps the first
// launch time; the rate prompt is due after 5 launches and 3 days, until the user rates.
package org.dobest.lib.helper;

import android.app.Activity;
import android.content.SharedPreferences;

public class RateHelper {
    static final int LAUNCHES = 5;
    static final long DAYS_MS = 3L * 24 * 60 * 60 * 1000;
    private final SharedPreferences prefs;

    public RateHelper(Activity activity) {
        prefs = activity.getSharedPreferences("rate_helper", Activity.MODE_PRIVATE);
    }

    /** Counts this launch; the first one also records the time. */
    public void init() {
        long first = prefs.getLong("first_time", 0);
        prefs.edit().putInt("launches", prefs.getInt("launches", 0) + 1)
                .putLong("first_time", first == 0 ? System.currentTimeMillis() : first).commit();
    }

    public boolean isRateDue() {
        return !prefs.getBoolean("rated", false) && prefs.getInt("launches", 0) >= LAUNCHES
                && System.currentTimeMillis() - prefs.getLong("first_time", 0) >= DAYS_MS;
    }

    /** Starts counting launches again, for the next prompt. */
    public void postpone() {
        prefs.edit().putInt("launches", 0).commit();
    }

    public void setRated() {
        prefs.edit().putBoolean("rated", true).commit();
    }
}
