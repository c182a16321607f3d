package com.miribex.libsquare.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.dobest.instafilter.res.FilterRes;
import org.dobest.instatextview.textview.ShowTextStickerView;
import org.dobest.instatextview.textview.StickerCanvasView;
import org.dobest.lib.filter.OnFilterFinishedListener;
import org.dobest.lib.resource.WBImageRes;
import org.dobest.lib.resource.WBRes;
import org.dobest.lib.screen.ScreenInfoUtil;
import org.dobest.lib.widget.colorpicker.OnColorChangedListener;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

/**
 * The square: a background (colour, gradient or picture, shifted in hue) under the zoomable
 * photo, its frame, its image stickers and the text layer declared inside it in the layout. The
 * photo can be zoomed, turned, flipped, shadowed or feathered into the background and filtered.
 * In eyedropper mode a touch takes the colour under the finger for the background.
 */
public class SizeView extends FrameLayout {
    /** The solid background colour, read by the eyedropper and the reset. */
    public int backgroundColor = Color.WHITE;
    private final Picture picture;
    private final ImageView frameView;
    private final StickerCanvasView stickerCanvasView;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Drawable squareBackground = new ColorDrawable(Color.WHITE);
    private float hueValue;
    private int shadow;
    private int mosaicIntensity;
    private boolean strawable;
    private float strawX = -1;
    private float strawY;
    private Bitmap srcBitmap;
    private Bitmap filteredBitmap;
    private Bitmap frameBitmap;

    public SizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        picture = new Picture(context);
        frameView = new ImageView(context);
        frameView.setScaleType(ImageView.ScaleType.FIT_XY);
        stickerCanvasView = new StickerCanvasView(context);
        addView(picture);
        addView(frameView);
        addView(stickerCanvasView);
    }

    public void setPictureImageBitmap(Bitmap bitmap) {
        srcBitmap = bitmap;
        showPicture(bitmap, null);
    }

    /** Shows the photo or a filtered copy of it, keeping the given zoom (null: the default). */
    private void showPicture(Bitmap bitmap, Matrix zoom) {
        Bitmap old = filteredBitmap;
        filteredBitmap = bitmap == srcBitmap ? null : bitmap;
        picture.setImageBitmap(bitmap, zoom, ImageViewTouchBase.ZOOM_INVALID, ImageViewTouchBase.ZOOM_INVALID);
        if (old != null) {
            old.recycle();
        }
    }

    public void setSizeScaleEnable(boolean enable) {
        picture.setScaleEnabled(enable);
        picture.setScrollEnabled(enable);
    }

    public void setSquareBackground(Drawable drawable) {
        squareBackground = drawable;
        invalidate();
    }

    /** The hue shift in degrees (0: none) that applyHue gives the background. */
    public void setHueValue(float hue) {
        hueValue = hue;
    }

    public void applyHue() {
        squareBackground.setColorFilter(hueValue == 0 ? null : new ColorMatrixColorFilter(hueMatrix(hueValue)));
        invalidate();
    }

    /** Turns the colours about the grey axis, keeping their brightness (SVG's hueRotate). */
    private static ColorMatrix hueMatrix(float degrees) {
        float c = (float) Math.cos(Math.toRadians(degrees));
        float s = (float) Math.sin(Math.toRadians(degrees));
        float r = 0.213f;
        float g = 0.715f;
        float b = 0.072f;
        return new ColorMatrix(new float[]{
                r + c * (1 - r) - s * r, g - c * g - s * g, b - c * b + s * (1 - b), 0, 0,
                r - c * r + s * 0.143f, g + c * (1 - g) + s * 0.14f, b - c * b - s * 0.283f, 0, 0,
                r - c * r - s * (1 - r), g - c * g + s * g, b + c * (1 - b) + s * b, 0, 0,
                0, 0, 0, 1, 0});
    }

    public void setStrawable(boolean strawable) {
        this.strawable = strawable;
        strawX = -1;
        invalidate();
    }

    public boolean isStrawable() {
        return strawable;
    }

    /** Multiplies the photo's zoom, about the middle of the square. */
    public void zoomBy(float factor) {
        picture.zoomBy(factor);
    }

    /** Turns the photo by a quarter turn (±90), adding to the turns before. */
    public void setSizeRotation(int degrees) {
        picture.setRotation(picture.getRotation() + degrees);
    }

    /**
     * Mirrors the photo: 180 left to right, 0 top to bottom, as seen on the screen (after a quarter
     * turn the photo's own axes are swapped).
     */
    public void setSizeReversal(int degrees) {
        if ((degrees == 180) == (picture.getRotation() % 180 == 0)) {
            picture.setScaleX(-picture.getScaleX());
        } else {
            picture.setScaleY(-picture.getScaleY());
        }
    }

    /** Undoes zoom, turns and mirrors. */
    public void setOrignial() {
        picture.setRotation(0);
        picture.setScaleX(1);
        picture.setScaleY(1);
        picture.resetMatrix();
    }

    /** Switches between the whole photo fitted to the square and the photo at most at its own size. */
    public void fitToScreen() {
        picture.setDisplayType(getDisplayType() == ImageViewTouchBase.DisplayType.FIT_TO_SCREEN
                ? ImageViewTouchBase.DisplayType.FIT_IF_BIGGER : ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
    }

    public ImageViewTouchBase.DisplayType getDisplayType() {
        return picture.getDisplayType();
    }

    /** A shadow of that radius around the photo (0: none); it replaces the feathered edge. */
    public void setShadow(int radius) {
        shadow = radius;
        if (radius > 0) {
            mosaicIntensity = 0;
        }
        invalidate();
    }

    public void setMosaicIntensity(int intensity) {
        setMosaicIntensity(intensity, false);
    }

    /**
     * Feathers the photo's edge into the background over that many photo pixels (0: none), with or
     * without the shadow.
     */
    public void setMosaicIntensity(int intensity, boolean withShadow) {
        mosaicIntensity = intensity;
        shadow = withShadow ? 15 : 0;
        invalidate();
    }

    /** Lays the frame image of the res over the square, or takes the frame off when it has none. */
    public void setBorder(WBRes res, final OnFilterFinishedListener listener) {
        ((WBImageRes) res).getImageBitmap(getContext(), new WBImageRes.OnResImageLoadListener() {
            @Override
            public void onImageLoadFinish(Bitmap bmp) {
                setFrame(bmp);
                listener.postFinished();
            }

            @Override
            public void onImageLoadFail() {
                setFrame(null);
                listener.postFinished();
            }
        });
    }

    private void setFrame(Bitmap bmp) {
        frameView.setImageBitmap(bmp);
        if (frameBitmap != null) {
            frameBitmap.recycle();
        }
        frameBitmap = bmp;
    }

    /** Filters the photo off the main thread; the unfiltered photo is kept for the next filter. */
    public void setFilter(final WBRes res, final OnFilterFinishedListener listener) {
        FilterRes.filterAsync(res, srcBitmap, new FilterRes.OnFilteredListener() {
            @Override
            public void onFiltered(Bitmap filtered) {
                if (filtered != null) {
                    showPicture(filtered, picture.getDisplayMatrix());
                }
                listener.postFinished();
            }
        });
    }

    public StickerCanvasView getStickerCanvasView() {
        return stickerCanvasView;
    }

    /** A new size x size bitmap of the square, without the text layer. */
    public Bitmap createShareBitmap(int size) {
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.scale((float) size / getWidth(), (float) size / getHeight());
        onDraw(canvas);
        for (int i = 0; i < getChildCount(); i++) {
            if (!(getChildAt(i) instanceof ShowTextStickerView)) {
                drawChild(canvas, getChildAt(i), getDrawingTime());
            }
        }
        return out;
    }

    public void resume() {
        invalidate();
    }

    public void recycleView() {
        picture.setImageBitmap(null);
        frameView.setImageBitmap(null);
        Bitmap bg = squareBackground instanceof BitmapDrawable ? ((BitmapDrawable) squareBackground).getBitmap() : null;
        for (Bitmap bmp : new Bitmap[]{srcBitmap, filteredBitmap, frameBitmap, bg}) {
            if (bmp != null) {
                bmp.recycle();
            }
        }
    }

    /** Where the photo is in the square, or null before there is one. */
    private RectF pictureRect() {
        if (picture.getDrawable() == null) {
            return null;
        }
        RectF rect = new RectF(picture.getBitmapRect());
        picture.getMatrix().mapRect(rect);
        rect.offset(picture.getLeft(), picture.getTop());
        return rect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        squareBackground.setBounds(0, 0, getWidth(), getHeight());
        squareBackground.draw(canvas);
        RectF rect = pictureRect();
        if (shadow > 0 && rect != null) {
            paint.setColor(Color.BLACK);
            paint.setShadowLayer(shadow, 0, 0, Color.BLACK);
            canvas.drawRect(rect, paint);
            paint.clearShadowLayer();
        }
    }

    /** Draws the photo with its edges faded out over the feather width. */
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        RectF r = child == picture && mosaicIntensity > 0 ? pictureRect() : null;
        if (r == null) {
            return super.drawChild(canvas, child, drawingTime);
        }
        Drawable photo = picture.getDrawable();
        float f = mosaicIntensity * Math.max(r.width(), r.height()) / Math.max(photo.getIntrinsicWidth(), photo.getIntrinsicHeight());
        int layer = canvas.saveLayer(null, null);
        boolean more = super.drawChild(canvas, child, drawingTime);
        Paint fade = new Paint();
        fade.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        float[][] edges = {{r.left, 0, r.left + f, 0}, {r.right, 0, r.right - f, 0},
                {0, r.top, 0, r.top + f}, {0, r.bottom, 0, r.bottom - f}};
        for (float[] e : edges) {
            fade.setShader(new LinearGradient(e[0], e[1], e[2], e[3], Color.BLACK, Color.TRANSPARENT, Shader.TileMode.CLAMP));
            canvas.drawRect(r, fade);
        }
        canvas.restoreToCount(layer);
        return more;
    }

    /** The eyedropper's mark: the colour taken, above the finger. */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (strawable && strawX >= 0) {
            float radius = ScreenInfoUtil.dip2px(getContext(), 16);
            paint.setColor(backgroundColor);
            canvas.drawCircle(strawX, strawY - 2 * radius, radius, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(3);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(strawX, strawY - 2 * radius, radius, paint);
            paint.setStyle(Paint.Style.FILL);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return strawable || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!strawable) {
            return super.onTouchEvent(event);
        }
        strawX = event.getX();
        strawY = event.getY();
        Bitmap pixel = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(pixel);
        canvas.translate(-strawX, -strawY);
        strawable = false;
        draw(canvas);
        strawable = true;
        backgroundColor = pixel.getPixel(0, 0);
        pixel.recycle();
        ((OnColorChangedListener) getContext()).onColorChanged(backgroundColor);
        return true;
    }

    /** The zoomable photo; it may be zoomed out to a quarter of its smallest fit. */
    private static class Picture extends ImageViewTouch {
        private float turn;

        Picture(Context context) {
            super(context, null);
        }

        /** imagezoom answers 0, which makes View.setRotation drop a turn back to 0. */
        @Override
        public float getRotation() {
            return turn;
        }

        @Override
        public void setRotation(float rotation) {
            super.setRotation(rotation);
            turn = rotation;
        }

        @Override
        protected float computeMinZoom() {
            return super.computeMinZoom() / 4;
        }

        void zoomBy(float factor) {
            zoomTo(getScale() * factor, getWidth() / 2f, getHeight() / 2f);
        }
    }
}
