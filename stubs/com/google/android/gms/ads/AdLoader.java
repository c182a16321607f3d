// Stand-in for Google Mobile Ads (ad service, not rebuilt): a native ad request reports no fill
// through the AdListener on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {
    private AdListener listener;

    /**
     * Always reports no fill; the real SDK can load ads.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    public static class Builder {
        private AdLoader loader = new AdLoader();

        public Builder(Context context, String adUnitId) {
        }

        /**
         * Listener ignored; the real SDK calls it with loaded ads.
         */
        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            loader.listener = listener;
            return this;
        }

        public AdLoader build() {
            return loader;
        }
    }
}
