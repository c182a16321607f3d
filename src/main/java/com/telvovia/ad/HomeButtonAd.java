/*
 * Picks one item from the cached recommendation list and shows it in an AdViewHolder, falling back
 * to AdButtonManager when no item qualifies. load first asks RecommendHelper for a refresh, then
 * reads the cache and takes the first item that passes its type's filter. showButton then decodes
 * that item's icon from the same cache directory. When the cached showType is "1", the icon, title
 * and click handlers are set directly; otherwise the icon and item go into the holder and
 * AdButtonManager takes over. Clicks pass a key and the item's idFlag to c.a under
 * "home_btn_ad_config", and the filters drop an item when c.a returns that same idFlag for its
 * key.
 */
package com.telvovia.ad;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.telvovia.ad.recommend.RecommendHelper;
import com.telvovia.ad.recommend.RecommendItem;
import com.telvovia.ad.view.AdViewHolder;

import java.util.List;

import org.dobest.admanager.R;
import org.dobest.lib.d.d;
import org.dobest.lib.k.c;

public class HomeButtonAd {
    private Context context;
    private Bitmap bitmap;
    private AdButtonManager loader;
    private AdViewHolder config;
    private BitmapCallback listener;
    private boolean shown = false;
    private static HomeButtonAd instance;

    private HomeButtonAd(Context context, AdViewHolder config) {
        this.context = context;
        this.config = config;
    }

    /**
     * Receives the chosen item and its icon, or two nulls when the cached list is empty or no item
     * passed a filter.
     */
    interface BitmapCallback {
        void onBitmapLoaded(RecommendItem item, Bitmap bitmap);
    }

    /**
     * Filter for type "2": the item passes only while c.a returns null for its idFlag; any stored
     * value excludes it.
     */
    private RecommendItem filterUnconfigured(Context context, RecommendItem item) {
        String idFlag = item.getIdFlag();
        String value = c.a(context, "home_btn_ad_config", idFlag);
        if (value == null) return item;
        return null;
    }

    public static HomeButtonAd getInstance(Context context, AdViewHolder holder) {
        if (instance == null) {
            instance = new HomeButtonAd(context, holder);
        }
        return instance;
    }

    private void showButton(Context context, RecommendItem item, String filePath, AdViewHolder config) {
        // The file name is d.b of the square icon URL plus ".pdata", the same path RecommendHelper
        // builds for each item's icon; if that file is absent, decodeFile returns null and bitmap
        // stays null.
        Bitmap icon = BitmapFactory.decodeFile(filePath + "/" + d.b(item.getIconSquarePath()) + ".pdata");
        bitmap = null;
        if (icon != null) {
            bitmap = org.dobest.lib.bitmap.d.c(icon, icon.getWidth());
            icon.recycle();
        }
        // Reads showType from the cached list file on each call; a missing file, bad JSON or any
        // value other than "1" takes the fallback branch.
        if (RecommendHelper.isShowTypeEnabled(context)) {
            if (config == null) return;
            shown = true;
            config.getContainer().setVisibility(View.VISIBLE);
            config.getIconView().setImageBitmap(bitmap);
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.rec_button_anim);
            config.getIconView().startAnimation(anim);
            String type = item.getType();
            // Only types "0" and "1" set a title and click handlers; a type "2" item shows its
            // icon with no title or handler set here.
            switch (type) {
                case "0":
                    config.getTitleView().setText(item.getAppName());
                    config.getButtonView().setOnClickListener(new MarketClickListener(item));
                    config.getIconView().setOnClickListener(new MarketClickListener(item));
                    break;
                case "1":
                    config.getTitleView().setText(com.dobest.lib_homebtnadonline.R.string.home_button_recommend);
                    config.getButtonView().setOnClickListener(new UrlClickListener(item));
                    config.getIconView().setOnClickListener(new UrlClickListener(item));
                    break;
            }
        } else {
            if (listener != null) listener.onBitmapLoaded(item, bitmap);
            config.setIcon(bitmap);
            config.setItem(item);
            loader = AdButtonManager.getInstance(context, config);
            loader.loadAd();
        }
    }

    class UrlClickListener implements View.OnClickListener {
        RecommendItem item;

        public UrlClickListener(RecommendItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View view) {
            // The link goes to c.a as the key, with idFlag as the value, before the view intent
            // starts; filterByConfigValue drops the item when the three-argument c.a returns that
            // idFlag for the link.
            c.a(context, "home_btn_ad_config", item.getRecLink(), item.getIdFlag());
            Uri uri = Uri.parse(item.getRecLink());
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(it);
        }
    }

    class MarketClickListener implements View.OnClickListener {
        RecommendItem item;

        public MarketClickListener(RecommendItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View view) {
            String packageName = item.getPackageName();
            openMarket(context, packageName);
            c.a(context, "home_btn_ad_config", packageName, item.getIdFlag());
        }
    }

    /**
     * Tries the market: scheme first; if no activity handles it, opens the Play Store web page for
     * the same package. Any other exception from the first attempt is swallowed, so the click then
     * does nothing.
     */
    private void openMarket(Context context, String packageName) {
        try {
            String url = "market://details?id=" + packageName;
            Intent i = new Intent(Intent.ACTION_VIEW);
            Uri u = Uri.parse(url);
            i.setData(u);
            context.startActivity(i);
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        } catch (Exception ee) {
        }
    }

    /**
     * Type "1" filter keyed by the rec link: the item passes when c.a returns null or a value
     * different from its idFlag. Example: stored "42" with idFlag "42" drops it, while idFlag "43"
     * keeps it.
     */
    private RecommendItem filterByConfigValue(Context context, RecommendItem item) {
        String idFlag = item.getIdFlag();
        String value = c.a(context, "home_btn_ad_config", item.getRecLink());
        if (value != null) {
            if (!idFlag.equals(value)) {
                return item;
            }
        } else {
            return item;
        }
        return null;
    }

    /**
     * Type "0" filter: an installed package is always dropped; an uninstalled one passes under the
     * same rule as filterByConfigValue, keyed by package name. A null package name counts as not
     * installed.
     */
    private RecommendItem filterByInstalled(Context context, RecommendItem item) {
        if (!RecommendHelper.isPackageInstalled(item.getPackageName(), context)) {
            String idFlag = item.getIdFlag();
            String value = c.a(context, "home_btn_ad_config", item.getPackageName());
            if (value != null) {
                if (!idFlag.equals(value)) {
                    return item;
                }
            } else {
                return item;
            }
        }
        return null;
    }

    public void resume() {
        try {
            if (loader != null) {
                loader.showAd();
            }
            if (shown) {
                Animation anim = AnimationUtils.loadAnimation(context, R.anim.rec_button_anim);
                config.getIconView().startAnimation(anim);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * cacheDir is set in RecommendHelper first and then passed to showButton for the icon path.
     * The refresh runs on a background thread and is skipped without Wi-Fi, so this call reads the
     * list that was cached earlier, not the response it just requested.
     */
    public void load(String appId, String cacheDir, String from) {
        try {
            RecommendHelper.setCacheDir(cacheDir);
            RecommendHelper.refreshRecommendations(appId, (Activity) context, from);
        } catch (Exception e) {
        }
        List<RecommendItem> items = RecommendHelper.readCachedList(context);
        if (items != null && items.size() > 0) {
            RecommendItem result = null;
            for (RecommendItem item : items) {
                String type = item.getType();
                if (type == null) continue;
                switch (type) {
                    case "0":
                        result = filterByInstalled(context, item);
                        break;
                    case "1":
                        result = filterByConfigValue(context, item);
                        break;
                    case "2":
                        result = filterUnconfigured(context, item);
                        break;
                }
                if (result != null) {
                    showButton(context, result, cacheDir, config);
                    break;
                }
            }
            // A shown recommendation ends the call here; only the no-match and empty-list cases
            // reach the AdButtonManager fallback below.
            if (result != null) {
                return;
            }
            if (listener != null) {
                listener.onBitmapLoaded(null, null);
            }
        } else {
            if (listener != null) listener.onBitmapLoaded(null, null);
        }
        loader = AdButtonManager.getInstance(context, config);
        loader.loadAd();
    }

    public void release() {
        try {
            config.getIconView().setImageBitmap(null);
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
            }
            if (loader != null) {
                loader.release();
            }
            instance = null;
        } catch (Throwable e) {
        }
    }
}
