// Stand-in for Google Mobile Ads (ad service, not rebuilt): the banner size, a marker.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize();
}
