/*
 * Builds one item per path in FRAMES, named "None" for the first and "Frame i" for the rest. Each
 * item's WBImageRes is kept in frames, so a tap's row index picks the res sent to the listener.
 */
package com.miribex.libsquare.widget;

import android.content.Context;

import org.dobest.lib.resource.WBRes;

import java.util.ArrayList;
import java.util.List;

/**
 * The frames laid over the square; "None" (no image) takes the frame off.
 */
public class SquareFrameBarView extends ItemBarView {
    public interface OnSquareFrameChangedListener {
        void FrameChanged(WBRes res);
    }

    /**
     * The null first entry makes the None item, whose res has no image file name.
     */
    private static final String[] FRAMES = {null, "libsquare/frame/1.png", "libsquare/frame/2.png"};
    private final List<WBRes> frames = new ArrayList<WBRes>();
    private OnSquareFrameChangedListener listener;

    public SquareFrameBarView(Context context) {
        super(context, null);
        for (int i = 0; i < FRAMES.length; i++) {
            frames.add(addAssetItem(i == 0 ? "None" : "Frame " + i, FRAMES[i]));
        }
    }

    public void setOnSquareFrameChangedListener(OnSquareFrameChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onItemClick(int index) {
        // Index 0 sends the None res, not null.
        listener.FrameChanged(frames.get(index));
    }
}
