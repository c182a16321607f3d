package com.miribex.colorphoto.colorgallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Gallery;

import org.dobest.lib.util.ScreenUtil;

/**
 * A horizontally scrolling row of colour swatches. The swatch in the middle is the selected one;
 * each selection, including the first one made when the row is laid out, reports its colour.
 */
public class ColorGalleryView extends FrameLayout {
    private Gallery gallery;
    private ColorGalleryAdapter adapter;
    private GalleryColorListener listener;

    public interface GalleryColorListener {
        public void onColorSelected(int color);
    }

    public ColorGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new ColorGalleryAdapter(context);
        gallery = new Gallery(context);
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onColorSelected(ColorGallery.colorAt(position));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        addView(gallery, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Swatch width, height and spacing in dp; callbackDuringFling reports the colours passed
     * while the row is flung, not only the one it stops at.
     */
    public void setGalleryItemSize(int width, int height, int spacing, boolean callbackDuringFling) {
        adapter.setItemSize(width, height);
        gallery.setSpacing(ScreenUtil.dip2px(getContext(), spacing));
        gallery.setCallbackDuringFling(callbackDuringFling);
        gallery.setAdapter(adapter);
    }

    public void setListener(GalleryColorListener listener) {
        this.listener = listener;
    }

    /** Selects the swatch at index and shows the palette's current colours. */
    public void setPointTo(int index) {
        adapter.notifyDataSetChanged();
        gallery.setSelection(index);
    }

    /** Takes the mark off the selected swatch. */
    public void clearSelection() {
        View selected = gallery.getSelectedView();
        if (selected != null) {
            selected.setSelected(false);
        }
    }
}
