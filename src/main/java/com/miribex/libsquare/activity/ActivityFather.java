package com.miribex.libsquare.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the square editor: a progress dialog for long work, and the ad hooks. A subclass that
 * shows a banner loads it in loadAdView and keeps it in adView; without one the screen is laid
 * out by withoutAd.
 */
public abstract class ActivityFather extends Activity {
    protected View adView;
    private ProgressDialog processDialog;

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (adView == null) {
            withoutAd();
        }
    }

    public void showProcessDialog() {
        if (processDialog == null) {
            processDialog = new ProgressDialog(this);
            processDialog.setCancelable(false);
        }
        if (!processDialog.isShowing()) {
            processDialog.show();
        }
    }

    public void dismissProcessDialog() {
        if (processDialog != null && processDialog.isShowing()) {
            processDialog.dismiss();
        }
    }

    protected void loadAdView(ViewGroup parent) {
    }

    protected void withoutAd() {
    }

    public void hideAD() {
        if (adView != null) {
            adView.setVisibility(View.GONE);
        }
    }

    public void showAD() {
        if (adView != null) {
            adView.setVisibility(View.VISIBLE);
        }
    }
}
