/*
 * Puts a slider and a text button in one dark row and turns their input into listener calls. The
 * slider runs from 0 to 100 and is reported as a ratio after dividing by 100, while
 * setCurrentRatio converts the other way. The button reports a separate white-background choice.
 * Neither control does anything until a listener is set.
 */
package com.miribex.libsquare.uiview;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.miribex.libsquare.R;

import org.dobest.lib.screen.ScreenInfoUtil;

/**
 * The blur bar: a slider for the blur of the background (0 to 1) and a "white background" button.
 */
public class SquareUiBlurAdjustView extends LinearLayout {

    public interface OnSquareUiBlurAdjustViewListener {
        void onBlurRatioChanged(float ratio);

        void onWhiteBackgroundSelected();
    }

    private final SeekBar seekBar;
    private OnSquareUiBlurAdjustViewListener listener;

    public SquareUiBlurAdjustView(Context context) {
        super(context);
        setBackgroundColor(0xff222222);
        setGravity(android.view.Gravity.CENTER_VERTICAL);
        seekBar = new SeekBar(context);
        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only user drags are reported, so setCurrentRatio moving the slider from code
                // does not echo back to the listener; progress 35, for example, is reported as
                // 0.35.
                if (fromUser && listener != null) {
                    listener.onBlurRatioChanged(progress / 100f);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        // A width of 0 with weight 1 lets the slider take all the room the button leaves.
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView white = new TextView(context);
        white.setText(R.string.square_white);
        white.setTextColor(Color.WHITE);
        int pad = ScreenInfoUtil.dip2px(context, 12);
        white.setPadding(pad, pad, pad, pad);
        white.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                if (listener != null) {
                    listener.onWhiteBackgroundSelected();
                }
            }
        });
        addView(white);
    }

    public void setCurrentRatio(float ratio) {
        // The cast truncates, so a ratio of 0.357 becomes progress 35 and reads back as 0.35.
        seekBar.setProgress((int) (ratio * 100));
    }

    public void setOnSquareUiBlurAdjustViewListener(OnSquareUiBlurAdjustViewListener listener) {
        this.listener = listener;
    }
}
