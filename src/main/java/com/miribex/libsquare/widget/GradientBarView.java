/*
 * Shows a Back item and then one swatch per GradientRes, under a hue slider; taps and slider moves
 * go to the listener. Back is item 0, so a swatch at row index i maps to gradients[i - 1]. Both
 * callbacks call the listener without a null check, so it must be set before the user touches the
 * bar.
 */
package com.miribex.libsquare.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import com.miribex.libsquare.manager.res.GradientRes;

import org.dobest.lib.resource.WBRes;

/**
 * The gradient backgrounds, opened from the common tools: Back returns there; a hue slider above.
 */
public class GradientBarView extends ItemBarView {
    public interface OnGradientBgChangedListener {
        void onGradientBackOnClick();

        void onGradientResourceChanged(WBRes res);

        void onGradientResourceChangedByPressItem(WBRes res);

        void onGradientSeekbarChanged(float hue);
    }

    /**
     * The last entry passes three colours; each GradientRes takes a name, an orientation and then
     * its colours.
     */
    private final GradientRes[] gradients = {
            new GradientRes("Sunset", GradientDrawable.Orientation.TOP_BOTTOM, 0xffff7043, 0xff7e57c2),
            new GradientRes("Sea", GradientDrawable.Orientation.TL_BR, 0xff26c6da, 0xff1a237e),
            new GradientRes("Lime", GradientDrawable.Orientation.LEFT_RIGHT, 0xffd4e157, 0xff2e7d32),
            new GradientRes("Rose", GradientDrawable.Orientation.BL_TR, 0xfffce4ec, 0xffd81b60, 0xff4a148c)};
    private OnGradientBgChangedListener listener;

    public GradientBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The slider is put at index 0 of the vertical layout, above the row. Its start progress
        // is set before its change listener, so building the bar sends no hue.
        addHueBar();
        // Back takes row index 0, which shifts every swatch by one.
        addItem("Back", null);
        for (GradientRes res : gradients) {
            // A swatch has no word, only its gradient drawable, sized to 32 dp, as its icon.
            addItem("", res.getGradientDrawable());
        }
    }

    public void setOnGradientBgChangedListener(OnGradientBgChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onItemClick(int index) {
        if (index == 0) {
            listener.onGradientBackOnClick();
        } else {
            // Tapping the third item (index 2) sends gradients[1], Sea.
            listener.onGradientResourceChangedByPressItem(gradients[index - 1]);
        }
    }

    @Override
    protected void onHueChanged(float hue) {
        // hue is the slider progress minus 180, in whole degrees from -180 to 180.
        listener.onGradientSeekbarChanged(hue);
    }
}
