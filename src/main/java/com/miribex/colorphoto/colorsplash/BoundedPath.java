/*
 * Path that also records the end point of every moveTo and quadTo call in a list and keeps a
 * running bounding box of those points. It carries per-stroke drawing settings (width, color,
 * brush style, background mode, blended flag) for whatever replays it. moveTo and quadTo extend
 * the bounds, updateBounds lets callers add other points, and reset returns the path, the point
 * list and the bounds to their starting state.
 */
package com.miribex.colorphoto.colorsplash;

import android.graphics.Path;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

public class BoundedPath extends Path {
    private int backgroundMode = 1;
    private float strokeWidth = 30;
    private int strokeColor = 0xffffff;
    private int brushStyle = 1;
    private boolean blended = false;
    private List<PointF> points = new ArrayList<PointF>();
    /**
     * minX and minY start at -1 to mean no point yet, and the first moveTo or quadTo replaces
     * them. The max pair starts at 0, so a first moveTo to (10, 20) sets minX to 10 through the
     * sentinel check; x < minX then fails and x > maxX sets maxX to 10.
     */
    float minX = -1.0f, minY = -1.0f, maxX = 0.0f, maxY = 0.0f;

    public int getBackgroundMode() {
        return backgroundMode;
    }

    public void setStrokeWidth(float stroke) {
        this.strokeWidth = stroke;
    }

    public void updateBounds(float x, float y) {
        // Only non-negative values can lower the minimum. While minX is still -1, no such x is
        // below it, so only maxX can change here.
        if (x < minX && x >= 0)
            minX = x;
        else if (x > maxX)
            maxX = x;

        if (y < minY && y >= 0)
            minY = y;
        else if (y > maxY)
            maxY = y;
    }

    public void setBackgroundMode(int backgroundMode) {
        this.backgroundMode = backgroundMode;
    }

    public void setBlended(boolean blended) {
        this.blended = blended;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setBrushStyle(int brushStyle) {
        this.brushStyle = brushStyle;
    }

    public int getBrushStyle() {
        return brushStyle;
    }

    public boolean isBlended() {
        return blended;
    }

    public PointF getMinPoint() {
        return new PointF(minX, minY);
    }

    public PointF getMaxPoint() {
        return new PointF(maxX, maxY);
    }

    @Override
    public void moveTo(float x, float y) {
        super.moveTo(x, y);
        points.add(new PointF(x, y));
        if (minX == -1.0f)
            minX = x;
        if (minY == -1.0f)
            minY = y;

        if (x < minX)
            minX = x;
        else if (x > maxX)
            maxX = x;
        if (y < minY)
            minY = y;
        else if (y > maxY)
            maxY = y;

    }

    @Override
    public void quadTo(float x1, float y1, float x2, float y2) {
        super.quadTo(x1, y1, x2, y2);
        points.add(new PointF(x2, y2));

        if (minX == -1.0f)
            minX = x2;
        if (minY == -1.0f)
            minY = y2;

        if (x2 < minX)
            minX = x2;
        else if (x2 > maxX)
            maxX = x2;
        if (y2 < minY)
            minY = y2;
        else if (y2 > maxY)
            maxY = y2;
    }

    @Override
    public void reset() {
        super.reset();
        points.clear();
        minX = -1.0f;
        minY = -1.0f;
        maxX = 0.0f;
        maxY = 0.0f;
    }

}
