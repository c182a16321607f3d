/*
 * Lists ten solid colours and then two asset images as background items under a hue slider. It
 * keeps one WBRes per item in items, in the same order as the row, so a tap's row index picks its
 * res. Only Dots has its fit type set; Card keeps its default. Slider moves and item taps both go
 * straight to the listener.
 */
package com.miribex.libsquare.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;

import com.miribex.libsquare.KeyDownAction;

import org.dobest.lib.resource.ColorRes;
import org.dobest.lib.resource.WBImageRes;
import org.dobest.lib.resource.WBRes;

import java.util.ArrayList;
import java.util.List;

/**
 * The square's backgrounds: colours, then images (tiled or stretched), under a hue slider.
 */
public class SquareBgBarNewView extends ItemBarView implements KeyDownAction {
    public interface OnNewBgItemClickListener {
        void onHueChanged(float hue);

        void onBgItemClick(WBRes res, int position);
    }

    private static final int[] COLORS = {0xffffffff, 0xff000000, 0xff9e9e9e, 0xffe53935, 0xfffb8c00,
            0xfffdd835, 0xff43a047, 0xff1e88e5, 0xff8e24aa, 0xfff48fb1};
    /**
     * items.get(i) is the res of row item i, because the constructor adds to both in step.
     */
    private final List<WBRes> items = new ArrayList<WBRes>();
    private OnNewBgItemClickListener listener;

    public SquareBgBarNewView(Context context) {
        super(context, null);
        addHueBar();
        for (int color : COLORS) {
            ColorRes res = new ColorRes();
            res.setColorValue(color);
            items.add(res);
            // A colour item has no word, only a 32 dp swatch of that colour.
            addItem("", new ColorDrawable(color));
        }
        WBImageRes dots = addAssetItem("Dots", "libsquare/bg/1.png");
        dots.setFitType(WBImageRes.FitType.TITLE);
        items.add(dots);
        // With ten colours at 0..9 and Dots at 10, Card is row index 11.
        items.add(addAssetItem("Card", "libsquare/bg/2.png"));
    }

    public void setOnNewBgItemClickListener(OnNewBgItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onItemClick(int index) {
        // position equals the row index; for example, 3 gives the ColorRes for 0xffe53935.
        listener.onBgItemClick(items.get(index), index);
    }

    @Override
    protected void onHueChanged(float hue) {
        // hue runs from -180 to 180, and the middle of the slider is 0.
        listener.onHueChanged(hue);
    }

    /** The bar has no inner list: Back is left to the screen, which closes the bar. */
    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
