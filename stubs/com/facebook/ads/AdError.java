// Stand-in for Audience Network (ad service, not rebuilt): a load error.
package com.facebook.ads;

public class AdError {
}
