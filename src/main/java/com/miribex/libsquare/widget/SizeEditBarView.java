package com.miribex.libsquare.widget;

import android.content.Context;

/**
 * The size tools: zoom in and out, rotate right and left, flip both ways, original (items 1..7).
 */
public class SizeEditBarView extends ItemBarView {
    public interface OnSizeEditBarViewListener {
        void onSizeEditItemClick(int itemIndex);
    }

    private OnSizeEditBarViewListener listener;

    public SizeEditBarView(Context context) {
        super(context, null);
        for (String word : new String[]{"Zoom in", "Zoom out", "Rotate right", "Rotate left", "Flip", "Flip up", "Original"}) {
            addItem(word, null);
        }
    }

    public void setOnSizeEditBarViewListener(OnSizeEditBarViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onItemClick(int index) {
        listener.onSizeEditItemClick(index + 1);
    }
}
