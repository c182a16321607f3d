// Replacement for the sticker library's sticker picker: the images of the assets' sticker folder
// in a grid; taps select several, OK hands them over, Close leaves without any.
package com.dobest.libsticker.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.dobest.lib.resource.WBImageRes;
import org.dobest.lib.resource.WBRes;

import java.util.ArrayList;
import java.util.List;

public class StickerNewBarView extends LinearLayout {
    public interface OnStickerNewChooseListener {
        void onStickerChoose(List<WBRes> list);

        void onStickerClose();
    }

    private final List<WBRes> chosen = new ArrayList<WBRes>();
    private final List<Bitmap> icons = new ArrayList<Bitmap>();
    private OnStickerNewChooseListener listener;

    public StickerNewBarView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(0xee222222);
        setClickable(true);
        LinearLayout top = new LinearLayout(context);
        top.addView(button("Close", new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onStickerClose();
            }
        }));
        top.addView(button("OK", new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onStickerChoose(new ArrayList<WBRes>(chosen));
            }
        }));
        addView(top);
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(4);
        String[] files;
        try {
            files = context.getAssets().list("sticker");
        } catch (java.io.IOException e) {
            files = new String[0];
        }
        int side = (int) (64 * getResources().getDisplayMetrics().density);
        for (String file : files) {
            final WBImageRes res = new WBImageRes();
            res.setContext(context);
            res.setName(file);
            res.setImageFileName("sticker/" + file);
            res.setIconFileName("sticker/" + file);
            Bitmap icon = res.getIconBitmap();
            icons.add(icon);
            ImageView item = new ImageView(context);
            item.setImageBitmap(icon);
            item.setPadding(side / 8, side / 8, side / 8, side / 8);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean select = !chosen.contains(res);
                    if (select) {
                        chosen.add(res);
                    } else {
                        chosen.remove(res);
                    }
                    v.setBackgroundColor(select ? 0xffff8800 : Color.TRANSPARENT);
                }
            });
            grid.addView(item, new LayoutParams(side, side));
        }
        ScrollView scroll = new ScrollView(context);
        scroll.addView(grid);
        addView(scroll);
    }

    private TextView button(String text, OnClickListener onClick) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setPadding(24, 24, 24, 24);
        button.setOnClickListener(onClick);
        return button;
    }

    public void setOnStickerNewChooseListener(OnStickerNewChooseListener listener) {
        this.listener = listener;
    }

    public void release() {
        for (Bitmap icon : icons) {
            icon.recycle();
        }
        icons.clear();
    }
}
