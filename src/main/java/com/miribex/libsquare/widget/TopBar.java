/*
 * Lays Back at the start and Share at the end of a bar in the shared bar colour, with both words
 * in ItemBarView's word style. Back gets only the id vTopBack and no click listener here. Share
 * reports item 3 to the listener.
 */
package com.miribex.libsquare.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.miribex.libsquare.R;

/**
 * The editor's top bar: Back (vTopBack, handled by the screen) and Share (item 3).
 */
public class TopBar extends FrameLayout {
    public interface OnTopBarListener {
        void onTopItemClick(int itemIndex);
    }

    private OnTopBarListener listener;

    public TopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(getResources().getColor(R.color.libsquare_bar));
        TextView back = ItemBarView.word(context, "Back");
        back.setId(R.id.vTopBack);
        // START and END follow the layout direction, so Back and Share swap sides in right-to-left
        // layouts.
        addView(back, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START));
        TextView share = ItemBarView.word(context, "Share");
        share.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it must be set before Share is tapped; 3
                // is the only index this bar sends.
                listener.onTopItemClick(3);
            }
        });
        addView(share, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
    }

    public void setOnTopBarListener(OnTopBarListener listener) {
        this.listener = listener;
    }
}
