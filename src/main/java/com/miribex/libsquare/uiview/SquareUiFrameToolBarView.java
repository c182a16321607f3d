/*
 * Builds a bar of four labelled items and one image resource per item, named from NAMES, which a
 * tap hands to the listener with its position. NAMES and LABELS are read at the same index, so
 * they must stay the same length and in the same order. The constructor adds the items in that
 * order, so a position in the bar indexes frames directly.
 */
package com.miribex.libsquare.uiview;

import android.content.Context;

import com.miribex.libsquare.R;

import org.dobest.lib.resource.WBImageRes;
import org.dobest.lib.resource.WBRes;

/**
 * The frame bar: the shadow, feather and overlay effects, and "none", a frame item without an image.
 */
public class SquareUiFrameToolBarView extends SquareUiItemBar {

    public interface OnSquareUiFrameToolBarViewListener {
        void onFrameChanged(WBRes resource, int pos);
    }

    private static final String[] NAMES = {"border_shadow", "border_none", "border_feather", "border_overlay"};
    private static final int[] LABELS = {R.string.square_shadow, R.string.square_none, R.string.square_feather,
            R.string.square_overlay};

    private final WBRes[] frames = new WBRes[NAMES.length];
    private OnSquareUiFrameToolBarViewListener listener;

    public SquareUiFrameToolBarView(Context context, int selectedPos) {
        super(context, selectedPos);
        for (int i = 0; i < NAMES.length; i++) {
            frames[i] = new WBImageRes();
            frames[i].setContext(context);
            frames[i].setName(NAMES[i]);
            // Items get labels but no swatch, so the frames are told apart by their text alone.
            addItem(LABELS[i], null);
        }
    }

    public void setOnSquareUiFrameToolBarViewListener(OnSquareUiFrameToolBarViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onItemClicked(int pos) {
        if (listener != null) {
            listener.onFrameChanged(frames[pos], pos);
        }
    }

    /** Drops the listener; the bar holds no bitmaps. */
    public void release() {
        listener = null;
    }
}
