package com.miribex.libsquare.manager.res;

import android.graphics.drawable.GradientDrawable;

import org.dobest.lib.resource.WBRes;

/**
 * A gradient background: its colours and direction. Each call gives a new drawable, so callers may
 * set its bounds freely.
 */
public class GradientRes extends WBRes {
    private GradientDrawable.Orientation orientation = GradientDrawable.Orientation.TOP_BOTTOM;
    private int[] colors;

    public GradientRes(String name, GradientDrawable.Orientation orientation, int... colors) {
        setName(name);
        this.orientation = orientation;
        this.colors = colors;
    }

    public GradientDrawable getGradientDrawable() {
        return new GradientDrawable(orientation, colors);
    }
}
