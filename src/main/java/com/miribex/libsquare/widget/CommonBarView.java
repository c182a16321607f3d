package com.miribex.libsquare.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.TextView;

/**
 * The common background tools (items 0..6): reset, eyedropper, blur (its picture is the blur
 * source; "+" says a second tap picks another image), gradient, shadow, fit, mosaic.
 */
public class CommonBarView extends ItemBarView {
    public interface OnCommonClickedListener {
        void CommonClicked(int item);
    }

    private OnCommonClickedListener listener;
    private final TextView blurItem;
    private final TextView shadowItem;
    private final TextView fitItem;

    public CommonBarView(Context context) {
        super(context, null);
        addItem("Reset", null);
        addItem("Pick colour", null);
        blurItem = addItem("Blur", null);
        addItem("Gradient", null);
        shadowItem = addItem("Shadow", null);
        fitItem = addItem("Fit", null);
        addItem("Mosaic", null);
    }

    public void setOnCommonClickedListener(OnCommonClickedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onItemClick(int index) {
        listener.CommonClicked(index);
    }

    public void setBlurImage(Bitmap bitmap) {
        setIcon(blurItem, bitmap == null ? null : new BitmapDrawable(getResources(), bitmap));
    }

    public void setImgAddVisible(boolean visible) {
        blurItem.setText(visible ? "Blur +" : "Blur");
    }

    public void setShadowSelected(boolean selected) {
        mark(shadowItem, selected);
    }

    /** False while the picture is fitted: the item is marked, and a tap undoes it. */
    public void setFitVisible(boolean visible) {
        mark(fitItem, !visible);
    }
}
