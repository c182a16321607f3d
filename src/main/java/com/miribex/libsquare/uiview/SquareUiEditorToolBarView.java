/*
 * Shows six text-only picture editing items and maps the tapped position to one listener method.
 * The items are added in the same order as the switch cases, so position 0 is fill and position 5
 * is turn right. Reordering the addItem calls means reordering the cases with them.
 */
package com.miribex.libsquare.uiview;

import android.content.Context;

import com.miribex.libsquare.R;

/**
 * The picture editing bar: fill, centre, flip top to bottom and left to right, turn left and right.
 */
public class SquareUiEditorToolBarView extends SquareUiItemBar {

    public interface OnSquareUiEditorToolBarViewListener {
        void fillImageItemClicked();

        void centerImageItemClicked();

        void flipVertivalItemClicked();

        void flipHorivalItemClicked();

        void rotateLeftItemClicked();

        void rotateRightItemClicked();
    }

    private OnSquareUiEditorToolBarViewListener listener;

    public SquareUiEditorToolBarView(Context context) {
        // Passing -1 means no item starts bright, so all items show dimmed until the first tap.
        super(context, -1);
        addItem(R.string.square_fill, null);
        addItem(R.string.square_center, null);
        addItem(R.string.square_flip_vertical, null);
        addItem(R.string.square_flip_horizontal, null);
        addItem(R.string.square_rotate_left, null);
        addItem(R.string.square_rotate_right, null);
    }

    public void setOnSquareUiEditorToolBarViewListner(OnSquareUiEditorToolBarViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onItemClicked(int pos) {
        // Without a listener the tap only changes which item shows brighter.
        if (listener == null) {
            return;
        }
        switch (pos) {
            case 0:
                listener.fillImageItemClicked();
                break;
            case 1:
                listener.centerImageItemClicked();
                break;
            case 2:
                listener.flipVertivalItemClicked();
                break;
            case 3:
                listener.flipHorivalItemClicked();
                break;
            case 4:
                listener.rotateLeftItemClicked();
                break;
            // Any position past 4 lands here, and with six items only position 5, the last, does.
            default:
                listener.rotateRightItemClicked();
        }
    }
}
