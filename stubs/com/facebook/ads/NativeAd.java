// Stand-in for Audience Network (ad service, not rebuilt): every load reports no fill on the main
// thread, so there is never an ad to show.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class NativeAd implements Ad {
    private NativeAdListener listener;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onError(NativeAd.this, new AdError());
            }
        });
    }

    public void unregisterView() {
    }

    public String getAdCallToAction() {
        return null;
    }

    public String getAdvertiserName() {
        return null;
    }

    public String getAdBodyText() {
        return null;
    }

    public String getAdSocialContext() {
        return null;
    }

    public Object getAdCoverImage() {
        return null;
    }

    public void registerViewForInteraction(View view, MediaView mediaView, ImageView iconView, List<View> clickableViews) {
    }
}
