/*
 * FrameLayout that hosts the ColorSplashImageView editor, a pointer image that follows the finger,
 * and a small preview image fed from a bitmap the editor draws into through a shared canvas. Most
 * public methods forward to the editor when it exists. The touch listener set up in initView moves
 * the pointer, shows the pointer and preview while a finger is down, and slides the preview
 * between the top and bottom of the container so the finger does not cover it. setSrcBitmap loads
 * an image and computes its default scale and offset, and release frees the bitmaps.
 */
package com.miribex.colorphoto.colorsplash;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.miribex.colorphoto.R;

import org.dobest.lib.k.d;

public class ColorSplashView extends FrameLayout {
    private Context context;
    private Canvas previewCanvas;

    /**
     * True while the preview sits at its top position. It becomes false once the preview has been
     * sent down, and true again when the preview returns or the finger lifts.
     */
    private boolean animationReady = true;
    private Bitmap previewBitmap;
    /**
     * Vertical extent used for the bottom-corner test and for the slide distance; initView
     * replaces this value.
     */
    private int containerHeight = 500;
    private ImageView pointerView;
    private boolean pointerShown = false;
    private ColorSplashImageView splashImageView;
    private ImageView previewImageView;
    float strokeWidth;

    public ColorSplashView(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    public ColorSplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.color_splash_view, this, true);

        // The preview bitmap and canvas share this size. The editor receives it together with the
        // canvas so it can draw previews into the bitmap that previewImageView shows.
        int previewDim = d.a(context, 100);
        containerHeight = d.c(this.context);

        previewBitmap = Bitmap.createBitmap(previewDim, previewDim, Bitmap.Config.ARGB_8888);
        previewCanvas = new Canvas(previewBitmap);

        pointerView = (ImageView) findViewById(R.id.pointerView);
        splashImageView = (ColorSplashImageView) findViewById(R.id.colorSplashImageView);

        splashImageView.setPreviewCanvas(previewCanvas, previewDim);

        strokeWidth = 30;

        splashImageView.setColorSplashImageViewOnTouchListener(
                new ColorSplashImageView.TouchListener() {

                    @Override
                    public void onTouchUp(PointF pos) {
                        // Clearing the animation drops its fill-after offset and puts the preview
                        // back at its layout position, which is why animationReady is reset to
                        // true here.
                        previewImageView.clearAnimation();
                        pointerView.setVisibility(View.INVISIBLE);
                        previewImageView.setVisibility(View.INVISIBLE);
                        pointerShown = false;
                        if (!animationReady) {
                            animationReady = true;
                        }
                    }

                    @Override
                    public void onTouchMove(PointF pos) {
                        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) pointerView
                                .getLayoutParams();
                        // The margins place the pointer's top-left corner half a stroke width
                        // above and to the left of the touch. This centers the pointer when its
                        // size equals the stroke width.
                        lp.topMargin = (int) (pos.y - strokeWidth / 2);
                        lp.leftMargin = (int) (pos.x - strokeWidth / 2);
                        if (!pointerShown) {
                            pointerView.setVisibility(View.VISIBLE);
                            previewImageView.setVisibility(View.VISIBLE);
                            pointerShown = true;
                        }

                        // Move the preview out of the way when the pointer enters its corner
                        int dim = d.a(context, 100) + 50;
                        // The hot zone is the preview size plus 50 on each side. While the preview
                        // is at the top, a pointer edge inside the top-left square sends it down.
                        // Once it is down, a pointer in the bottom-left band of the same width
                        // brings it back up.
                        if (pos.x - strokeWidth / 2 <= dim
                                && pos.y - strokeWidth / 2 <= dim) {
                            if (animationReady) {
                                movePreviewToBottom();
                                animationReady = false;
                            }
                        } else if (pos.x - strokeWidth / 2 <= dim
                                && pos.y + strokeWidth / 2 >= containerHeight
                                - dim) {
                            if (!animationReady) {
                                movePreviewToTop();
                                animationReady = true;
                            }
                        }

                        pointerView.setLayoutParams(lp);
                    }
                });

        // This is assigned after the listener is registered, and the callbacks dereference it, so
        // they rely on no touch reaching them before initView returns.
        previewImageView = (ImageView) findViewById(R.id.previewImageView);
        previewImageView.setImageBitmap(previewBitmap);
    }

    private void recycleBitmap(Bitmap bmp) {
        if (null != bmp && !bmp.isRecycled()) {
            bmp.recycle();
        }
    }

    private void movePreviewToTop() {
        if (splashImageView == null)
            return;

        // The offset leaves room for the preview's own height: with containerHeight 1000 and a
        // 300-pixel preview, the preview slides 700.
        int containerHeight = this.containerHeight
                - d.a(context, 100);

        // Starts at the lowered offset and animates back to the layout position over 500 ms;
        // fill-after keeps the end state.
        TranslateAnimation imgAnim = new TranslateAnimation(0, 0, containerHeight,
                0);
        imgAnim.setDuration(500);
        imgAnim.setFillAfter(true);
        imgAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // If the finger lifted during the slide, the preview is hidden once the slide
                // finishes.
                if (!pointerShown) {
                    previewImageView.setVisibility(View.INVISIBLE);

                    invalidate();
                }

            }

        });
        previewImageView.startAnimation(imgAnim);
    }

    private void movePreviewToBottom() {
        if (splashImageView == null)
            return;

        int containerHeight = this.containerHeight
                - d.a(context, 100);

        TranslateAnimation imgAnim = new TranslateAnimation(0, 0, 0,
                containerHeight);
        imgAnim.setDuration(500);
        imgAnim.setFillAfter(true);
        imgAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                if (!pointerShown) {
                    previewImageView.setVisibility(View.INVISIBLE);
                    splashImageView.invalidate();
                }

            }

        });
        previewImageView.startAnimation(imgAnim);
    }

    /**
     * Centers the pointer by gravity with zero margins. hidePointer restores top-left gravity,
     * which the touch handler's margins assume.
     */
    public void centerPointer() {
        pointerView.setVisibility(View.VISIBLE);
        LayoutParams lp = (LayoutParams) pointerView.getLayoutParams();
        lp.leftMargin = 0;
        lp.topMargin = 0;
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        pointerView.setLayoutParams(lp);
        pointerView.requestLayout();
    }

    public void releaseImage(ImageView iv) {
        if (iv != null) {
            // The drawable is cast, so this expects a BitmapDrawable or no drawable. The bitmap is
            // recycled and the view is emptied so it no longer references the bitmap.
            BitmapDrawable bmpdr = (BitmapDrawable) iv.getDrawable();
            if (bmpdr != null) {
                iv.setBackgroundResource(0);
                bmpdr.setCallback(null);
                Bitmap bmp = bmpdr.getBitmap();
                if (bmp != null && !bmp.isRecycled())
                    bmp.recycle();
                iv.setImageBitmap(null);
            }
        }
    }

    /**
     * Frees everything this view owns. previewImageView shows previewBitmap, so releaseImage has
     * already recycled it, and the isRecycled check in recycleBitmap stops it from being recycled
     * a second time.
     */
    public void release(boolean final_result) {
        releaseImage(pointerView);
        releaseImage(previewImageView);
        if (splashImageView != null) {
            splashImageView.recycle(final_result);
        }
        previewCanvas = null;
        recycleBitmap(previewBitmap);
    }

    public void hidePointer() {
        pointerView.setVisibility(View.INVISIBLE);
        LayoutParams lp = (LayoutParams) pointerView.getLayoutParams();
        lp.gravity = Gravity.LEFT | Gravity.TOP;
        pointerView.setLayoutParams(lp);
    }

    public void undo() {
        if (splashImageView != null)
            splashImageView.undo();
    }

    public void redo() {
        if (splashImageView != null)
            splashImageView.redo();
    }

    public void clearStrokes() {
        if (splashImageView != null) {
            splashImageView.resetAll();
        }
    }

    public void resetPosition() {
        if (splashImageView != null) {
            splashImageView.resetTranslate();
        }
    }

    /**
     * True when there is no editor; otherwise the inverse of the editor's changed flag.
     */
    public boolean hasNoStrokes() {
        if (splashImageView != null)
            return !splashImageView.isChanged();
        return true;
    }

    public Bitmap getResultBitmap() {
        if (splashImageView != null)
            return splashImageView.getResultBitmap();
        return null;
    }

    public void setChanged(boolean changed) {
        if (splashImageView != null)
            splashImageView.setChanged(changed);
    }

    public void setColorSplashColor(int color) {
        if (splashImageView != null)
            splashImageView.setBackgroundColor(color);
    }

    public void setControlEnableListener(ColorSplashImageView.ControlListener l) {
        if (splashImageView != null)
            splashImageView.setControlEnableListener(l);
    }

    public void setMoveMode(boolean canMove) {
        if (splashImageView != null)
            splashImageView.setMoveMode(canMove);
    }

    /**
     * The original, splash and paint modes are the codes 1, 2 and 3 passed to setBackgroundMode.
     */
    public void setOriginalMode() {
        if (splashImageView != null)
            splashImageView.setBackgroundMode(1);
    }

    public void setPaintBrushStyle(int style) {
        if (splashImageView != null) {
            splashImageView.setPaintBrushStyle(style);
        }
    }

    public void setPaintMode() {
        if (splashImageView != null)
            splashImageView.setBackgroundMode(3);
    }

    public void setSplashMode() {
        if (splashImageView != null)
            splashImageView.setBackgroundMode(2);
    }

    public void setSrcBitmap(Bitmap srcBitmap) {
        // The old image is always detached first, so a null or recycled source leaves the editor
        // empty without changing the scale or offset.
        splashImageView.setImageBitmap(null);
        if (srcBitmap != null && !srcBitmap.isRecycled()) {
            splashImageView.setImageBitmap(srcBitmap);
            float viewDim = d.c(context);
            float scale = 1.0f;
            // A bitmap smaller than viewDim on both sides is scaled up, and one larger on either
            // side is scaled down, each by viewDim over the longer side. If neither holds, scale
            // stays 1 and no default scale is set. With viewDim 1080, a 540 by 360 bitmap gets
            // scale 2.
            if (srcBitmap.getWidth() < viewDim && srcBitmap.getHeight() < viewDim) {
                float maxDim = srcBitmap.getWidth() <= srcBitmap.getHeight() ? srcBitmap
                        .getHeight() : srcBitmap.getWidth();
                scale = viewDim / maxDim;
                splashImageView.setDefaultScale(scale);
            } else if (srcBitmap.getWidth() > viewDim
                    || srcBitmap.getHeight() > viewDim) {
                float maxDim = srcBitmap.getWidth() <= srcBitmap.getHeight() ? srcBitmap
                        .getHeight() : srcBitmap.getWidth();
                scale = viewDim / maxDim;
                splashImageView.setDefaultScale(scale);
            }

            // Each offset halves the unscaled size gap and then scales it. The 540 by 360 example
            // gives dx = 270 * 2 = 540 and dy = 360 * 2 = 720.
            float dx = (viewDim - srcBitmap.getWidth()) / 2 * scale;
            float dy = (viewDim - srcBitmap.getHeight()) / 2 * scale;

            splashImageView.setDefaultTranslate(dx, dy);
            splashImageView.resetTranslate();
        }
    }

    /**
     * Resizes the pointer to the width and updates the field so onTouchMove keeps the pointer
     * centered on the finger. Nothing changes when there is no editor.
     */
    public void setStrokeWidth(int width) {
        if (splashImageView != null) {
            splashImageView.setStrokeWidth(width);
            pointerView.getLayoutParams().width = width;
            pointerView.getLayoutParams().height = width;
            strokeWidth = width;
        }
    }
}
