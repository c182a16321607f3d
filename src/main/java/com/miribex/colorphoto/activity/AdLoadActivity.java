/*
 * Shows a full-screen loading GIF while an interstitial ad loads, then shows the ad and closes the
 * screen. If no ad arrives within timeoutMillis, or the user presses back, the screen closes
 * without showing one. The finishRequested flag links the timeout runnable, the back key and the
 * ad-loaded callback, so an ad that arrives after a close request is not shown. onDestroy clears
 * the handler so that the timeout cannot fire later.
 */
package com.miribex.colorphoto.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.miribex.colorphoto.R;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import org.dobest.lib.util.LogUtil;

public class AdLoadActivity extends Activity {
    InterstitialAd interstitialAd;
    private ImageView loadingImage;
    Handler handler = new Handler();
    /**
     * Wait of 15000 ms before giving up; it is posted once, at the end of onCreate.
     */
    int timeoutMillis = 15000;
    /**
     * Set by the timeout and by the back key, and read by onAdLoaded; onAdLoaded itself does not
     * set it.
     */
    boolean finishRequested = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_adloading);
        loadingImage = (ImageView)findViewById(R.id.ad_loading);

        Glide.with(this)
                .asGif()
                .load(R.drawable.trigger_loading)
                .into(loadingImage);

        // Any exception from creating or loading the ad is printed and swallowed, so the timeout
        // below is still posted and the screen still closes on its own.
        try{
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID");
            interstitialAd.loadAd(new AdRequest.Builder().build());
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Only logs the code; the screen stays until the timeout or the back key.
                    LogUtil.log("admob", String.valueOf(errorCode));
                }

                @Override
                public void onAdLoaded() {
                    // The pending timeout is removed when the screen is destroyed.
                    if (!finishRequested){
                        interstitialAd.show();
                        finish();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

        // give up waiting for the ad after the timeout
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!finishRequested){
                    finishRequested = true;
                    finish();
                }
            }
        },timeoutMillis);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            finishRequested = true;
            finish();
        }
        return false;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every callback and message on this handler, not just the timeout
        // runnable.
        handler.removeCallbacksAndMessages(null);
    }
}
