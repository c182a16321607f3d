// Replacement for the helper library's progress dialog: a spinner with the argument "text" as its
// message, which Back does not close.
package org.dobest.lib.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class ProcessDialogFragment extends DialogFragment {
    public ProcessDialogFragment() {
        setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        String text = getArguments() == null ? null : getArguments().getString("text");
        dialog.setMessage(text != null ? text : "Please wait\u2026");
        return dialog;
    }
}
