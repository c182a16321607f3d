package com.miribex.libsquare.uiview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.dobest.lib.screen.ScreenInfoUtil;

/**
 * A row of tappable items that the square tool bars share; the chosen item shows brighter than the
 * others.
 */
abstract class SquareUiItemBar extends LinearLayout {
    private int selectedPos;

    SquareUiItemBar(Context context, int selectedPos) {
        super(context);
        this.selectedPos = selectedPos;
        setBackgroundColor(0xff222222);
    }

    /** Adds an item showing the text (0 for none) on the swatch (null for none). */
    protected void addItem(int text, Drawable swatch) {
        final int pos = getChildCount();
        TextView item = new TextView(getContext());
        if (text != 0) {
            item.setText(text);
        }
        item.setTextColor(Color.WHITE);
        item.setGravity(Gravity.CENTER);
        item.setBackground(swatch);
        item.setAlpha(pos == selectedPos ? 1f : 0.6f);
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < getChildCount(); i++) {
                    getChildAt(i).setAlpha(i == pos ? 1f : 0.6f);
                }
                selectedPos = pos;
                onItemClicked(pos);
            }
        });
        LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        int margin = ScreenInfoUtil.dip2px(getContext(), 4);
        params.setMargins(margin, margin, margin, margin);
        addView(item, params);
    }

    protected abstract void onItemClicked(int pos);
}
