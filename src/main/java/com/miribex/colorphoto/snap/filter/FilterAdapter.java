/*
 * Builds a fixed list of colour-matrix filters once, in the constructor, and serves them by index
 * through the ResManager calls. Index 0 has no matrix and stands for the unfiltered picture, and
 * the count is the array length.
 */
package com.miribex.colorphoto.snap.filter;

import android.content.Context;
import android.graphics.ColorMatrix;

import org.dobest.instafilter.res.FilterRes;
import org.dobest.lib.resource.WBRes;
import org.dobest.lib.resource.manager.ResManager;

/**
 * The app's filter list. Item 0 is the original picture; each item is built once, so every call
 * hands out the same objects.
 */
public class FilterAdapter implements ResManager {
    private final FilterRes[] filters;

    public FilterAdapter(Context context) {
        ColorMatrix mono = new ColorMatrix();
        mono.setSaturation(0);
        ColorMatrix vivid = new ColorMatrix();
        vivid.setSaturation(1.6f);
        ColorMatrix sepia = new ColorMatrix();
        // Greyscale comes first, then the channel scale: a grey of 200 becomes red 200, green 178
        // and blue 142.
        sepia.setSaturation(0);
        sepia.postConcat(scale(1f, 0.89f, 0.71f));
        // Each colour channel is multiplied by 0.8 and raised by 40, so 0 becomes 40 and 255
        // becomes 244, lifting blacks and dimming whites; alpha is kept.
        ColorMatrix fade = new ColorMatrix(new float[]{
                0.8f, 0, 0, 0, 40,
                0, 0.8f, 0, 0, 40,
                0, 0, 0.8f, 0, 40,
                0, 0, 0, 1, 0});
        filters = new FilterRes[]{
                new FilterRes("Original", null),
                new FilterRes("Mono", mono),
                new FilterRes("Sepia", sepia),
                new FilterRes("Vivid", vivid),
                new FilterRes("Warm", scale(1.1f, 1f, 0.85f)),
                new FilterRes("Cool", scale(0.85f, 1f, 1.1f)),
                new FilterRes("Fade", fade),
        };
        // Every filter gets the context before any of them is handed out.
        for (FilterRes res : filters) {
            res.setContext(context);
        }
    }

    private static ColorMatrix scale(float r, float g, float b) {
        ColorMatrix m = new ColorMatrix();
        m.setScale(r, g, b, 1f);
        return m;
    }

    @Override
    public int getCount() {
        return filters.length;
    }

    @Override
    public WBRes getRes(int index) {
        return filters[index];
    }
}
