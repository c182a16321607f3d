// Replacement for the helper library's base screen: a support FragmentActivity with a modal
// progress dialog and a back button listener.
package org.dobest.lib.activity;

import android.support.v4.app.FragmentActivity;
import android.view.View;

public class FragmentActivityTemplate extends FragmentActivity {
    /** The progress dialog while it is shown, else null. */
    protected ProcessDialogFragment dlg;

    /** Shows the progress dialog (tag "process") unless it is up already or the state is saved. */
    public void showProcessDialog() {
        if (dlg != null) return;
        dlg = new ProcessDialogFragment();
        try {
            dlg.show(getSupportFragmentManager(), "process");
        } catch (IllegalStateException e) {
            dlg = null;
        }
    }

    /** Takes the progress dialog away; nothing when none is shown. */
    public void dismissProcessDialog() {
        if (dlg == null) return;
        dlg.dismissAllowingStateLoss();
        dlg = null;
    }

    /** Closes the screen. */
    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }
}
