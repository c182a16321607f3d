package com.telvovia.ad.manager;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvovia.ad.recommend.RecommendItem;
import com.telvovia.ad.view.AdViewHolder;

import org.dobest.admanager.ButtonAdManagerInterface;
import org.dobest.lib.recapp.RecApp;

/**
 * Fills the button with the item and icon HomeButtonAd left in the holder, and hands the item on
 * as a RecApp in the container's tag, which the home screen's button click opens.
 */
public class DefaultButtonAdManager implements ButtonAdManagerInterface {
    private AdViewHolder holder;

    public DefaultButtonAdManager(Context activity, AdViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void a() {
    }

    @Override
    public boolean b() {
        return holder.getItem() != null;
    }

    @Override
    public ButtonAdManagerInterface c() {
        return null;
    }

    @Override
    public void a(Activity activity, ImageView icon, View button, TextView title) {
        RecommendItem item = holder.getItem();
        icon.setImageBitmap(holder.getIcon());
        title.setText(item.getAppName());
        holder.getContainer().setTag(new RecApp(item.getPackageName(), item.getStartActivity()));
    }

    @Override
    public void d() {
    }
}
