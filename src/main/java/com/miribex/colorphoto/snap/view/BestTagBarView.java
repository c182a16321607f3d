/*
 * Builds the tag editing bar as a vertical stack: a row of text colours, a row of semi-transparent
 * background colours, then the add and done buttons. Button taps go to the OnTagNewListener, while
 * swatch taps go straight to the hosting SnapPicMainActivity, which applies the colour. The owner
 * passes keyboard size changes to onKeyboardSizeChanged, which hides the colour rows while the
 * keyboard takes up space. close hides the bar and the keyboard through the given editText and
 * InputMethodManager.
 */
package com.miribex.colorphoto.snap.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miribex.colorphoto.R;
import com.miribex.colorphoto.snap.activity.SnapPicMainActivity;

import org.dobest.lib.screen.ScreenInfoUtil;

/**
 * The tag bar: "add tag" and "done" buttons, and two rows of colours for the text and the
 * background of the tag being made or edited. The colour rows give way while the keyboard is up.
 */
public class BestTagBarView extends LinearLayout {

    public interface OnTagNewListener {
        void onAddTag();

        void onDone();
    }

    private static final int[] COLORS = {Color.WHITE, Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN, Color.BLUE};

    private final EditText editText;
    private final InputMethodManager imm;
    private final LinearLayout textColors;
    private final LinearLayout bgColors;
    private OnTagNewListener listener;

    public BestTagBarView(Context context, EditText editText, InputMethodManager imm) {
        super(context);
        this.editText = editText;
        this.imm = imm;
        setOrientation(VERTICAL);
        setBackgroundColor(0xff222222);
        // colorRow adds each row to this layout itself, so these two calls must stay before the
        // buttons are added to keep the rows above them.
        textColors = colorRow(false);
        bgColors = colorRow(true);
        LinearLayout buttons = new LinearLayout(context);
        buttons.addView(button(R.string.snap_tag_add, true), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(button(R.string.snap_tag_done, false), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(buttons);
    }

    private TextView button(int text, final boolean add) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setTextSize(18);
        button.setGravity(Gravity.CENTER);
        int pad = ScreenInfoUtil.dip2px(getContext(), 12);
        button.setPadding(0, pad, 0, pad);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, both buttons do nothing.
                if (listener == null) {
                    return;
                }
                if (add) {
                    listener.onAddTag();
                } else {
                    listener.onDone();
                }
            }
        });
        return button;
    }

    private LinearLayout colorRow(final boolean background) {
        LinearLayout row = new LinearLayout(getContext());
        for (final int color : COLORS) {
            View swatch = new View(getContext());
            // The mask caps alpha at 0x88 and keeps the colour channels, so white 0xffffffff
            // becomes 0x88ffffff. The same masked value is sent on tap, so the swatch shows the
            // colour the tag gets.
            swatch.setBackgroundColor(background ? color & 0x88ffffff : color);
            swatch.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bar must be built with a SnapPicMainActivity as its context, or this
                    // cast fails on the first swatch tap.
                    SnapPicMainActivity activity = (SnapPicMainActivity) getContext();
                    if (background) {
                        activity.changeTagTextBgColor(color & 0x88ffffff);
                    } else {
                        activity.changeTagTextColor(color);
                    }
                }
            });
            LayoutParams params = new LayoutParams(0, ScreenInfoUtil.dip2px(getContext(), 32), 1);
            int margin = ScreenInfoUtil.dip2px(getContext(), 4);
            params.setMargins(margin, margin, margin, margin);
            row.addView(swatch, params);
        }
        addView(row);
        return row;
    }

    public void setOnTagNewListenerListener(OnTagNewListener listener) {
        this.listener = listener;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    /** Hides the bar and the keyboard. */
    public void close() {
        setVisibility(GONE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /** The window got shorter when the keyboard opened and taller when it closed. */
    public void onKeyboardSizeChanged(int w, int h, int oldh) {
        // A shrinking height means the keyboard opened: h 1100 against oldh 1800 hides both rows,
        // and an equal or taller height shows them again.
        int rows = h < oldh ? GONE : VISIBLE;
        textColors.setVisibility(rows);
        bgColors.setVisibility(rows);
    }
}
