/*
 * Builds one item per filter in FilterAdapter, each with an icon from the filter's res after the
 * res is given a 32 dp centre-cropped thumbnail of the activity's original bitmap. A tap sends
 * that filter's res to the listener. The context must be a LibSquareActivity, because the
 * constructor casts it.
 */
package com.miribex.libsquare.widget;

import android.content.Context;
import android.graphics.Bitmap;

import com.miribex.colorphoto.snap.filter.FilterAdapter;
import com.miribex.libsquare.activity.LibSquareActivity;

import org.dobest.instafilter.res.FilterRes;
import org.dobest.lib.bitmap.BitmapCrop;
import org.dobest.lib.screen.ScreenInfoUtil;

/**
 * The effect filters (the app's filter list), each shown on a thumbnail of the photo.
 */
public class EffectBarView extends ItemBarView {
    private final FilterAdapter filters;
    private FilterBarView.OnFilterBarViewListener listener;

    public EffectBarView(Context context) {
        super(context, null);
        filters = new FilterAdapter(context);
        int side = ScreenInfoUtil.dip2px(context, 32);
        // The cast throws ClassCastException if the bar is built with any other context.
        Bitmap thumb = BitmapCrop.cropCenterScaleBitmap(((LibSquareActivity) context).getOriBitmap(), side, side);
        for (int i = 0; i < filters.getCount(); i++) {
            FilterRes res = (FilterRes) filters.getRes(i);
            res.setSrcBitmap(thumb);
            // addIconItem keeps a non-null icon so that release() recycles it; a null icon gives a
            // plain word item.
            addIconItem(res.getName(), res.getIconBitmap());
        }
        // Once every filter has taken its icon, the shared thumbnail is recycled, so this bar does
        // not keep it.
        if (thumb != null) {
            thumb.recycle();
        }
    }

    public void setOnFilterBarViewListener(FilterBarView.OnFilterBarViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onItemClick(int index) {
        // Row index i matches filter i because the row starts empty and items are added in adapter
        // order. basePath is always null and the size is always 0 here.
        listener.resourceFilterChanged(filters.getRes(index), null, 0, 0);
    }
}
