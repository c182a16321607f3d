package com.miribex.libsquare.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The editor's bottom bar: one item per tool. Its items work once refresh() says the photo is
 * there; the item of the open tool is marked.
 */
public class LibSquareBottomBar extends ItemBarView {
    public enum BottomBarState {NONE, SIZE, EFFECT, BACKGROUND, STRAW, FRAME, LABEL, COMMON, STICKER}

    public interface OnBottomBarListener {
        void onBottomItemClick(int itemIndex);
    }

    private static final String[] WORDS = {"Size", "Effect", "Background", "Pick colour", "Frame", "Text", "Tools", "Sticker"};
    private static final int[] INDEXES = {2, 4, 7, 8, 17, 18, 19, 20};

    public BottomBarState state = BottomBarState.NONE;
    private OnBottomBarListener listener;

    public LibSquareBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (String word : WORDS) {
            addItem(word, null).setEnabled(false);
        }
        row.setAlpha(0.4f);
    }

    public void setOnBottomBarListener(OnBottomBarListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onItemClick(int index) {
        BottomBarState itemState = BottomBarState.values()[index + 1];
        setState(state == itemState ? BottomBarState.NONE : itemState);
        listener.onBottomItemClick(INDEXES[index]);
    }

    public void setState(BottomBarState state) {
        this.state = state;
        for (int i = 0; i < row.getChildCount(); i++) {
            mark(row.getChildAt(i), BottomBarState.values()[i + 1] == state);
        }
    }

    /** Unmarks the open tool's item. */
    public void hide() {
        setState(BottomBarState.NONE);
    }

    /** Lets the items work: the photo is there. */
    public void refresh() {
        for (int i = 0; i < row.getChildCount(); i++) {
            row.getChildAt(i).setEnabled(true);
        }
        row.setAlpha(1f);
    }
}
