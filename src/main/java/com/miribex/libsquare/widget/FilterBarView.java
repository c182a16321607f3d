package com.miribex.libsquare.widget;

import org.dobest.lib.resource.WBRes;

/**
 * Holds the callback of the filter bars (EffectBarView).
 */
public class FilterBarView {
    public interface OnFilterBarViewListener {
        void resourceFilterChanged(WBRes res, String basePath, int width, int height);
    }
}
