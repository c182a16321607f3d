/*
 * Bar for choosing a paint color, with a color gallery, a more-colors button and a confirm button,
 * each forwarded to one PaintColorListener when one is set. A flag set at the end of setup
 * swallows one gallery selection callback. The setPointTo methods move the gallery's selection
 * from outside.
 */
package com.miribex.colorphoto.colorsplash;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.miribex.colorphoto.R;
import com.miribex.colorphoto.colorgallery.ColorGallery;
import com.miribex.colorphoto.colorgallery.ColorGalleryView;

/**
 * Local colors and gallery colors
 */
public class PaintColorBarView extends RelativeLayout {
    private PaintColorListener listener;
    private Context context;
    private ColorGalleryView galleryView;
    /**
     * Only a gallery callback that arrives while a listener is set consumes this flag. With no
     * listener the callback returns early and the flag stays set for the next one.
     */
    private boolean ignoreGalleryEvent = false;
    /**
     * Three colors copied in by setLocalColor; all are white until then.
     */
    private int[] localColors = new int[]{Color.WHITE, Color.WHITE, Color.WHITE};

    public PaintColorBarView(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_color_splash_paint_color, this, true);

        findViewById(R.id.btn_more_color_container).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onMoreColorsClicked();
            }
        });

        galleryView = (ColorGalleryView) findViewById(R.id.color_gallery_view);
        galleryView.setFocusable(true);
        galleryView.setGalleryItemSize(36, 60, 6, true);
        galleryView.setListener(new ColorGalleryView.GalleryColorListener() {
            @Override
            public void onColorSelected(int color) {
                if (listener != null) {
                    if (ignoreGalleryEvent) {
                        ignoreGalleryEvent = false;
                        return;
                    }
                    listener.onColorPicked(color);
                }
            }
        });

        findViewById(R.id.color_splash_paint_color_ok_container).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onConfirmClicked();
            }
        });

        // The first gallery callback after setup is skipped
        ignoreGalleryEvent = true;

    }

    public void clearSelection() {
        // Clear gallery color selection
        if (galleryView != null) {
            galleryView.clearSelection();
        }
    }

    /**
     * Copies the first three entries, so the array must hold at least three; the caller's array is
     * not kept.
     */
    public void setLocalColor(int[] colors) {
        localColors[0] = colors[0];
        localColors[1] = colors[1];
        localColors[2] = colors[2];
    }

    public void setOnPaintColorChangListener(PaintColorListener listener) {
        this.listener = listener;
    }

    public void setPointTo(int color) {
        if (galleryView != null) {
            // An index of -1 from ColorGallery.indexOfColor is treated as no match and leaves the
            // selection unchanged.
            int gallery_c = ColorGallery.indexOfColor(color);
            if (gallery_c != -1)
                galleryView.setPointTo(gallery_c);
        }
    }

    public void setPointToIndex(int index) {
        // Ignores -1, the same no-match value that setPointTo checks for.
        if (galleryView != null && index != -1) {
            galleryView.setPointTo(index);
        }
    }

    /**
     * onColorPicked carries gallery selections, and the other two report button clicks.
     */
    public interface PaintColorListener {
        void onColorPicked(int color);

        void onMoreColorsClicked();

        void onConfirmClicked();

    }

}
