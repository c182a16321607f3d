package com.miribex.libsquare.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.miribex.libsquare.R;

import org.dobest.lib.resource.WBImageRes;
import org.dobest.lib.screen.ScreenInfoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A bar of the square editor: a scrolling row of items, each a word with an optional picture
 * before it, and optionally a hue slider above the row. A tap reports the item's place in the row.
 */
public class ItemBarView extends LinearLayout implements View.OnClickListener {
    protected final LinearLayout row;
    private final List<Bitmap> icons = new ArrayList<Bitmap>();

    public ItemBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.libsquare_bar));
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        row = new LinearLayout(context);
        scroll.addView(row);
        addView(scroll);
    }

    /** A word in the bar's style. */
    static TextView word(Context context, String text) {
        TextView item = new TextView(context);
        item.setText(text);
        item.setTextColor(context.getResources().getColor(R.color.libsquare_text));
        item.setGravity(Gravity.CENTER);
        int pad = ScreenInfoUtil.dip2px(context, 8);
        item.setPadding(pad, pad, pad, pad);
        return item;
    }

    /** Adds an item for an asset image, the image itself as its icon, and gives its res. */
    protected WBImageRes addAssetItem(String name, String file) {
        WBImageRes res = new WBImageRes();
        res.setContext(getContext());
        res.setName(name);
        res.setImageFileName(file);
        res.setIconFileName(file);
        addIconItem(name, res.getIconBitmap());
        return res;
    }

    protected TextView addItem(String text, Drawable icon) {
        TextView item = word(getContext(), text);
        setIcon(item, icon);
        item.setTag(row.getChildCount());
        item.setOnClickListener(this);
        row.addView(item);
        return item;
    }

    /** An item whose picture this bar frees in release(). */
    protected TextView addIconItem(String text, Bitmap icon) {
        if (icon == null) {
            return addItem(text, null);
        }
        icons.add(icon);
        return addItem(text, new BitmapDrawable(getResources(), icon));
    }

    protected void setIcon(TextView item, Drawable icon) {
        if (icon != null) {
            int side = ScreenInfoUtil.dip2px(getContext(), 32);
            icon.setBounds(0, 0, side, side);
        }
        item.setCompoundDrawables(icon, null, null, null);
    }

    /** Puts a hue slider above the row: -180..180 degrees, 0 in the middle. */
    protected void addHueBar() {
        SeekBar hue = new SeekBar(getContext());
        hue.setMax(360);
        hue.setProgress(180);
        hue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                onHueChanged(progress - 180);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        addView(hue, 0);
    }

    protected void onHueChanged(float hue) {
    }

    protected void onItemClick(int index) {
    }

    @Override
    public void onClick(View v) {
        onItemClick((Integer) v.getTag());
    }

    static void mark(View item, boolean on) {
        item.setBackgroundColor(on ? item.getResources().getColor(R.color.libsquare_selected) : Color.TRANSPARENT);
    }

    public void release() {
        for (Bitmap icon : icons) {
            icon.recycle();
        }
        icons.clear();
    }
}
