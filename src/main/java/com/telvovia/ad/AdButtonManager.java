/*
 * Holds one shared instance that, on loadAd, builds a DefaultButtonAdManager over the views of an
 * AdViewHolder and at once tries to show it. showAd keeps a cursor in backupAd. The cursor starts
 * at primaryAd, moves through c() and persists between calls, so each call continues from where
 * the last one stopped. release clears the icon and the shared instance, so the next getInstance
 * builds a new manager.
 */
package com.telvovia.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.telvovia.ad.manager.DefaultButtonAdManager;
import com.telvovia.ad.view.AdViewHolder;

import org.dobest.admanager.ButtonAdManagerInterface;

public class AdButtonManager {
    private Context context;
    private AdViewHolder viewHolder;
    private static AdButtonManager instance;
    ButtonAdManagerInterface primaryAd;
    ButtonAdManagerInterface backupAd;

    private AdButtonManager(Context context, AdViewHolder viewHolder) {
        this.context = context;
        this.viewHolder = viewHolder;
    }

    /**
     * The arguments count only on the first call or after release; otherwise the existing instance
     * keeps its original context and holder.
     */
    public static AdButtonManager getInstance(Context context, AdViewHolder viewHolder) {
        if (instance == null) {
            instance = new AdButtonManager(context, viewHolder);
        }
        return instance;
    }

    public void loadAd() {
        primaryAd = new DefaultButtonAdManager(context, viewHolder);
        try {
            primaryAd.a();
            showAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showAd() {
        if (primaryAd == null) return;
        if (backupAd == null) backupAd = primaryAd;

        if (primaryAd.b()) {
            viewHolder.getContainer().setVisibility(View.VISIBLE);
            // advance along the chain to the next ad that is ready
            while (!backupAd.b()) {
                backupAd = backupAd.c();
            }
            // The stored context must be an Activity here, or the cast throws ClassCastException.
            backupAd.a((Activity) context, viewHolder.getIconView(), viewHolder.getButtonView(), viewHolder.getTitleView());
            backupAd = backupAd.c();
        }
    }

    public void release() {
        try {
            viewHolder.getIconView().setImageBitmap(null);
            if (primaryAd != null) primaryAd.d();
            instance = null;
        } catch (Throwable e) {
        }
    }
}
