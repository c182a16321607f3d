/*
 * Builds a bar of five solid colours followed by two gradients, and keeps for each item the
 * resource that a tap hands out. The constructor fills the backgrounds array and adds the items in
 * the same order, so an item's position in the bar is its index in the array. The item base class
 * reports taps to onItemClicked, which passes that resource and its position to the listener.
 */
package com.miribex.libsquare.uiview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;

import com.miribex.libsquare.manager.res.GradientRes;

import org.dobest.lib.resource.WBColorRes;
import org.dobest.lib.resource.WBRes;

/**
 * The background bar: solid colours and gradients, each item shown as its swatch.
 */
public class SquareUiBackgroundToolBarView extends SquareUiItemBar {

    public interface OnSquareUiBackgroundToolBarViewListener {
        void onBackgroundChanged(WBRes resource, int pos);
    }

    private static final int[] COLORS = {Color.WHITE, Color.BLACK, Color.LTGRAY, 0xfff8bbd0, 0xffb3e5fc};

    /**
     * The two slots past the colours hold the gradients, so positions 5 and 6 are sunset and sea.
     */
    private final WBRes[] backgrounds = new WBRes[COLORS.length + 2];
    private OnSquareUiBackgroundToolBarViewListener listener;

    public SquareUiBackgroundToolBarView(Context context, int selectedPos) {
        super(context, selectedPos);
        for (int i = 0; i < COLORS.length; i++) {
            WBColorRes color = new WBColorRes();
            color.setColorValue(COLORS[i]);
            backgrounds[i] = color;
            addItem(0, new ColorDrawable(COLORS[i]));
        }
        GradientRes sunset = new GradientRes("sunset", GradientDrawable.Orientation.TOP_BOTTOM, 0xffff9800, 0xffe91e63);
        GradientRes sea = new GradientRes("sea", GradientDrawable.Orientation.TL_BR, 0xff00bcd4, 0xff3f51b5);
        backgrounds[COLORS.length] = sunset;
        backgrounds[COLORS.length + 1] = sea;
        addItem(0, sunset.getGradientDrawable());
        addItem(0, sea.getGradientDrawable());
    }

    public void setOnSquareUiBackgroundToolBarViewListener(OnSquareUiBackgroundToolBarViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onItemClicked(int pos) {
        // Without a listener a tap still changes which item shows brighter, but nothing else
        // happens.
        if (listener != null) {
            listener.onBackgroundChanged(backgrounds[pos], pos);
        }
    }

    /** Drops the listener; the bar holds no bitmaps. */
    public void release() {
        listener = null;
    }
}
