/*
 * Builds a vertical panel that turns each file in the assets' sticker folder into an image
 * resource and shows them in a grid below a close button. Close taps and grid picks both go to one
 * listener. The listener can be set after construction, because each click reads the field when it
 * happens. release disposes of the adapter's images.
 */
package com.miribex.colorphoto.snap.sticker;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miribex.colorphoto.R;

import org.dobest.lib.resource.WBImageRes;
import org.dobest.lib.resource.WBRes;
import org.dobest.lib.resource.widget.ResImageAdapter;
import org.dobest.lib.screen.ScreenInfoUtil;

import java.io.IOException;

/**
 * Full-screen sticker picker: a grid of the images in the assets' sticker folder, and a close
 * button. A tap hands the chosen image resource to the listener.
 */
public class BestStickerBarView extends LinearLayout {

    public interface OnStickerChooseListener {
        void onStickerClose();

        void onStickerChoose(WBRes sticker);
    }

    private final ResImageAdapter adapter;
    private OnStickerChooseListener listener;

    public BestStickerBarView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(0xf0222222);
        // Being clickable, the panel takes taps on its empty parts instead of letting them reach
        // the views under it.
        setClickable(true);
        String[] files;
        try {
            files = context.getAssets().list("sticker");
        } catch (IOException e) {
            // A folder that can't be listed gives an empty grid instead of failing the
            // constructor.
            files = new String[0];
        }
        WBImageRes[] stickers = new WBImageRes[files.length];
        for (int i = 0; i < files.length; i++) {
            stickers[i] = new WBImageRes();
            stickers[i].setContext(context);
            // The same asset file serves as both the full image and the grid icon.
            stickers[i].setImageFileName("sticker/" + files[i]);
            stickers[i].setImageLocationType(WBRes.LocationType.ASSERT);
            stickers[i].setIconFileName("sticker/" + files[i]);
        }

        TextView close = new TextView(context);
        close.setText(R.string.snap_sticker_close);
        close.setTextColor(Color.WHITE);
        close.setTextSize(18);
        int pad = ScreenInfoUtil.dip2px(context, 12);
        close.setPadding(pad, pad, pad, pad);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onStickerClose();
                }
            }
        });
        addView(close);

        adapter = new ResImageAdapter(context, stickers);
        adapter.setImageSize(96, 88, 88);
        adapter.setItemHeight(96);
        GridView grid = new GridView(context);
        grid.setNumColumns(GridView.AUTO_FIT);
        // AUTO_FIT fits as many 96 dp columns as the width allows.
        grid.setColumnWidth(ScreenInfoUtil.dip2px(context, 96));
        grid.setGravity(Gravity.CENTER);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // The position maps straight onto the stickers array, which keeps the order
                    // the asset listing returned.
                    listener.onStickerChoose(adapter.getItem(position));
                }
            }
        });
        // Zero height with weight 1 lets the grid take all the height left under the close button.
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    public void setOnStickerChooseListener(OnStickerChooseListener listener) {
        this.listener = listener;
    }

    /** Frees the thumbnails; the picker is not used again. */
    public void release() {
        adapter.dispose();
    }
}
