package com.telvovia.ad.view;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvovia.ad.recommend.RecommendItem;

/** The home screen's recommend button: its views, and the item and icon chosen for it. */
public class AdViewHolder {
    private View container;
    private ImageView buttonView;
    private ImageView iconView;
    private TextView titleView;
    private Bitmap icon;
    private RecommendItem item;

    /** The three ad ids belong to ad walls that are not rebuilt; nothing reads them. */
    public AdViewHolder(View container, ImageView buttonView, ImageView iconView, TextView titleView,
                        String wallId, int dapId, String kikaId) {
        this.container = container;
        this.buttonView = buttonView;
        this.iconView = iconView;
        this.titleView = titleView;
    }

    public View getContainer() {
        return container;
    }

    public View getButtonView() {
        return buttonView;
    }

    public ImageView getIconView() {
        return iconView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public RecommendItem getItem() {
        return item;
    }

    public void setItem(RecommendItem item) {
        this.item = item;
    }
}
