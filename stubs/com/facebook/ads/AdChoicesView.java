// Stand-in for Audience Network (ad service, not rebuilt): the AdChoices mark, an empty view.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdChoicesView extends View {
    public AdChoicesView(Context context, NativeAd nativeAd) {
        super(context);
    }
}
