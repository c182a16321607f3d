// Stand-in for Audience Network (ad service, not rebuilt): the ad's media slot, an empty view.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MediaView extends View {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
