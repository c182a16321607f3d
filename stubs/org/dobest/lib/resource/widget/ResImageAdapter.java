// Replacement for the helper library's resource list adapter: one item per resource, its name over
// its icon, the selected item veiled in the selected colour; sizes are in dp.
package org.dobest.lib.resource.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.dobest.lib.resource.WBRes;
import org.dobest.lib.screen.ScreenInfoUtil;

public class ResImageAdapter extends BaseAdapter {
    private final Context context;
    private final WBRes[] items;
    private final Bitmap[] icons;
    private int itemWidth = 60;
    private int itemHeight = 60;
    private int imageWidth = 50;
    private int imageHeight = 50;
    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
    private int selectedColor;
    private int textSize = 12;
    private int textColor;

    public ResImageAdapter(Context context, WBRes[] items) {
        this.context = context;
        this.items = items;
        this.icons = new Bitmap[items.length];
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public WBRes getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setImageSize(int itemWidth, int imageHeight, int imageWidth) {
        this.itemWidth = itemWidth;
        this.imageHeight = imageHeight;
        this.imageWidth = imageWidth;
    }

    public void setImageScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (icons[position] == null) {
            icons[position] = items[position].getIconBitmap();
        }
        FrameLayout item = new FrameLayout(context);
        item.setMinimumWidth(ScreenInfoUtil.dip2px(context, itemWidth));
        item.setMinimumHeight(ScreenInfoUtil.dip2px(context, itemHeight));
        StateListDrawable mark = new StateListDrawable();
        mark.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(selectedColor));
        item.setForeground(mark);
        ImageView image = new ImageView(context);
        image.setScaleType(scaleType);
        image.setImageBitmap(icons[position]);
        item.addView(image, new FrameLayout.LayoutParams(ScreenInfoUtil.dip2px(context, imageWidth),
                ScreenInfoUtil.dip2px(context, imageHeight), Gravity.CENTER));
        TextView name = new TextView(context);
        name.setText(items[position].getName());
        name.setTextSize(textSize);
        name.setTextColor(textColor);
        item.addView(name, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));
        return item;
    }

    /** Frees the icons made for the items. */
    public void dispose() {
        for (int i = 0; i < icons.length; i++) {
            if (icons[i] != null) {
                icons[i].recycle();
                icons[i] = null;
            }
        }
    }
}
