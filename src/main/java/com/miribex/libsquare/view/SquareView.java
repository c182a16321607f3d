package com.miribex.libsquare.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import org.dobest.instafilter.res.FilterRes;
import org.dobest.instatextview.textview.StickerCanvasView;
import org.dobest.lib.filter.OnFilterFinishedListener;
import org.dobest.lib.filter.cpu.normal.FastBlurFilter;
import org.dobest.lib.resource.WBImageRes;
import org.dobest.lib.resource.WBRes;

/**
 * The square editor's view: a background over the whole view, the picture fitted on top of it
 * (turned, flipped, filtered, with its border effect or frame) and the sticker canvas over the
 * picture. Children declared inside it in a layout lie above these layers. Subclasses compose the
 * layers for export in renderBitmap.
 */
public abstract class SquareView extends FrameLayout {

    public interface OnGetResultBitmapListener {
        void getResultBitmapSuccess(Bitmap resultBitmap);
    }

    protected DrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    protected Drawable background;
    /** The overlap layer under the picture; null unless overlapping is on. */
    protected LeakLayer leakView;
    protected PictureLayer bitmapSource;
    protected StickerCanvasView resultHolder;
    protected OnGetResultBitmapListener resultListener;
    public int backgroundColor = Color.WHITE;

    private Bitmap original;
    private Bitmap picture;
    private Bitmap blurBitmap;
    private Bitmap borderBitmap;
    private boolean isBlurBackground;
    private float blurRatio;
    private boolean fill;
    private boolean flipX;
    private boolean flipY;
    private int rotation;
    private boolean shadow;
    private boolean feather;

    public SquareView(Context context) {
        this(context, null);
    }

    public SquareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        bitmapSource = new PictureLayer(context);
        resultHolder = new StickerCanvasView(context);
        addView(bitmapSource, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(resultHolder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Composes the view's layers into a bitmap whose longer side is size and hands it to the listener. */
    public abstract void renderBitmap(int size);

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(drawFilter);
        if (background != null) {
            background.setBounds(0, 0, getWidth(), getHeight());
            background.draw(canvas);
        }
        if (leakView != null && leakView.getImageBitmap() != null) {
            canvas.drawBitmap(leakView.getImageBitmap(), null, new RectF(0, 0, getWidth(), getHeight()), leakView.getLeakPaint());
        }
    }

    public void setPicture(Bitmap bmp) {
        original = bmp;
        setShownPicture(bmp);
    }

    private void setShownPicture(Bitmap bmp) {
        if (picture != null && picture != original) {
            picture.recycle();
        }
        picture = bmp;
        invalidate();
        bitmapSource.invalidate();
    }

    /** Blurs the picture into the background; it is blurred again when forced or the ratio (0..1) changes. */
    public void setBlurBackground(float oldRatio, float newRatio, boolean force) {
        if (!force && isBlurBackground && oldRatio == newRatio) {
            return;
        }
        blurRatio = newRatio;
        isBlurBackground = true;
        blurPicture();
    }

    private void blurPicture() {
        if (picture == null) {
            return;
        }
        // A small copy keeps the blur quick; it is stretched over the view anyway.
        float scale = 200f / Math.max(picture.getWidth(), picture.getHeight());
        Bitmap small = Bitmap.createBitmap(Math.max(1, (int) (picture.getWidth() * scale)),
                Math.max(1, (int) (picture.getHeight() * scale)), Bitmap.Config.ARGB_8888);
        new Canvas(small).drawBitmap(picture, null, new RectF(0, 0, small.getWidth(), small.getHeight()),
                new Paint(Paint.FILTER_BITMAP_FLAG));
        Bitmap blurred = FastBlurFilter.blur(small, (int) (blurRatio * 25), true);
        Bitmap old = blurBitmap;
        blurBitmap = blurred;
        background = new BitmapDrawable(getResources(), blurred);
        invalidate();
        if (old != null) {
            old.recycle();
        }
    }

    public boolean getIsBlurBackground() {
        return isBlurBackground;
    }

    public void setSquareBackground(Drawable drawable, boolean fromBlurBar) {
        isBlurBackground = false;
        background = drawable;
        invalidate();
    }

    /** Filters the original picture off the UI thread; the listener hears of the end on the UI thread, also on failure. */
    public void setFilter(final WBRes res, final OnFilterFinishedListener listener) {
        FilterRes.filterAsync(res, original, new FilterRes.OnFilteredListener() {
            @Override
            public void onFiltered(Bitmap filtered) {
                if (filtered != null) {
                    setShownPicture(filtered);
                    if (isBlurBackground) {
                        blurPicture();
                    }
                }
                listener.postFinished();
            }
        });
    }

    /** The picture covers the whole view. */
    public void setPicFill() {
        fill = true;
        bitmapSource.invalidate();
    }

    /** The whole picture shows, centred. */
    public void setPicToCenter() {
        fill = false;
        bitmapSource.invalidate();
    }

    /** 180 mirrors top to bottom, 0 left to right. */
    public void flip(int degree) {
        if (degree == 180) {
            flipY = !flipY;
        } else {
            flipX = !flipX;
        }
        bitmapSource.invalidate();
    }

    public void rotate(int degree) {
        rotation = (rotation + degree) % 360;
        bitmapSource.invalidate();
    }

    public void setShadow(boolean shadow) {
        this.shadow = shadow;
        bitmapSource.invalidate();
    }

    public void setFeatherBitmap(boolean feather) {
        this.feather = feather;
        bitmapSource.invalidate();
    }

    public void setOverlapping(boolean overlapping) {
        leakView = overlapping ? new LeakLayer() : null;
        invalidate();
    }

    /** Lays the resource's image over the picture as its frame. */
    public void setBorder(WBRes res, OnFilterFinishedListener listener) {
        clearBorder();
        borderBitmap = ((WBImageRes) res).getLocalImageBitmap();
        bitmapSource.invalidate();
        if (listener != null) {
            listener.postFinished();
        }
    }

    public void clearBorder() {
        if (borderBitmap != null) {
            borderBitmap.recycle();
        }
        borderBitmap = null;
        bitmapSource.invalidate();
    }

    public StickerCanvasView getStickerCanvasView() {
        return resultHolder;
    }

    public void setOnGetResultBitmapListener(OnGetResultBitmapListener listener) {
        resultListener = listener;
    }

    /** Frees the bitmaps the view made; the picture given to setPicture stays its owner's. */
    public void release() {
        setShownPicture(null);
        original = null;
        clearBorder();
        background = null;
        if (blurBitmap != null) {
            blurBitmap.recycle();
        }
        blurBitmap = null;
    }

    /** The picture as a translucent copy stretched over the whole view, under the fitted picture. */
    public class LeakLayer {
        private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

        LeakLayer() {
            paint.setAlpha(100);
        }

        public Bitmap getImageBitmap() {
            return picture;
        }

        public Paint getLeakPaint() {
            return paint;
        }
    }

    /** The picture layer over the background: the fitted picture with its effects and frame. */
    public class PictureLayer extends View {

        PictureLayer(Context context) {
            super(context);
        }

        /** A new w x h bitmap of this layer as on screen, transparent around the picture. */
        public Bitmap getBitmap(int w, int h) {
            Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(out);
            canvas.scale((float) w / getWidth(), (float) h / getHeight());
            onDraw(canvas);
            return out;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (picture == null || picture.isRecycled()) {
                return;
            }
            canvas.setDrawFilter(drawFilter);
            int w = getWidth();
            int h = getHeight();
            boolean turned = rotation % 180 != 0;
            float pw = turned ? picture.getHeight() : picture.getWidth();
            float ph = turned ? picture.getWidth() : picture.getHeight();
            float scale = fill ? Math.max(w / pw, h / ph) : Math.min(w / pw, h / ph);
            Matrix m = new Matrix();
            m.postTranslate(-picture.getWidth() / 2f, -picture.getHeight() / 2f);
            m.postRotate(rotation);
            m.postScale(flipX ? -1 : 1, flipY ? -1 : 1);
            m.postScale(scale, scale);
            m.postTranslate(w / 2f, h / 2f);
            RectF bounds = new RectF(0, 0, picture.getWidth(), picture.getHeight());
            m.mapRect(bounds);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            if (shadow) {
                Paint shade = new Paint(Paint.ANTI_ALIAS_FLAG);
                shade.setShadowLayer(Math.min(w, h) / 30f, 0, 0, 0xaa000000);
                canvas.drawRect(bounds, shade);
            }
            int layer = canvas.saveLayer(0, 0, w, h, null);
            canvas.drawBitmap(picture, m, paint);
            if (feather) {
                // Fades the picture's edges out: each gradient keeps the middle and clears the edge.
                float f = Math.min(bounds.width(), bounds.height()) / 8f;
                int[] colors = {0, Color.BLACK, Color.BLACK, 0};
                Paint mask = new Paint();
                mask.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                mask.setShader(new LinearGradient(bounds.left, 0, bounds.right, 0, colors,
                        new float[]{0, f / bounds.width(), 1 - f / bounds.width(), 1}, Shader.TileMode.CLAMP));
                canvas.drawRect(bounds, mask);
                mask.setShader(new LinearGradient(0, bounds.top, 0, bounds.bottom, colors,
                        new float[]{0, f / bounds.height(), 1 - f / bounds.height(), 1}, Shader.TileMode.CLAMP));
                canvas.drawRect(bounds, mask);
            }
            canvas.restoreToCount(layer);
            if (borderBitmap != null) {
                canvas.drawBitmap(borderBitmap, null, bounds, paint);
            }
        }
    }
}
