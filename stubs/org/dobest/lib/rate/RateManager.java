// Replacement for the helper library's rate prompt: when RateHelper says it is due, a dialog asks
// the user to rate the app; "Rate" opens its store page, "Later" asks again after more launches.
package org.dobest.lib.rate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import org.dobest.lib.helper.RateHelper;

public class RateManager {
    /** Shows the prompt when due; true when it was shown. */
    public static boolean showRateIfNeeded(final Activity activity, final RateHelper helper) {
        if (!helper.isRateDue()) return false;
        helper.postpone();
        new AlertDialog.Builder(activity)
                .setTitle("Enjoying " + activity.getApplicationInfo().loadLabel(activity.getPackageManager()) + "?")
                .setMessage("Please rate it in the store.")
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        helper.setRated();
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + activity.getPackageName())));
                        } catch (ActivityNotFoundException e) {
                            // no store app: nothing to open
                        }
                    }
                })
                .setNegativeButton("Later", null)
                .show();
        return true;
    }
}
