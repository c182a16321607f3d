// Replacement for the text library's sticker layer: image stickers over the picture, each placed
// in the middle at a third of the layer's side and moved by dragging; it renders them for export.
package org.dobest.instatextview.textview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class StickerCanvasView extends View {
    private final List<Bitmap> stickers = new ArrayList<Bitmap>();
    private final List<Matrix> matrices = new ArrayList<Matrix>();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private ShowTextStickerView callBack;
    private int dragging = -1;
    private float lastX, lastY;

    public StickerCanvasView(Context context) {
        super(context);
    }

    public StickerCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The text layer that adds stickers here. */
    public void setStickerCallBack(ShowTextStickerView callBack) {
        this.callBack = callBack;
    }

    public void addSticker(Bitmap bmp) {
        Matrix m = new Matrix();
        int side = Math.min(getWidth(), getHeight());
        float scale = side > 0 ? side / 3f / Math.max(bmp.getWidth(), bmp.getHeight()) : 1f;
        m.postScale(scale, scale);
        m.postTranslate((getWidth() - bmp.getWidth() * scale) / 2f, (getHeight() - bmp.getHeight() * scale) / 2f);
        stickers.add(bmp);
        matrices.add(m);
        invalidate();
    }

    public int getStickerCount() {
        return stickers.size();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < stickers.size(); i++) {
            canvas.drawBitmap(stickers.get(i), matrices.get(i), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = -1;
                for (int i = stickers.size() - 1; i >= 0 && dragging < 0; i--) {
                    RectF r = new RectF(0, 0, stickers.get(i).getWidth(), stickers.get(i).getHeight());
                    matrices.get(i).mapRect(r);
                    if (r.contains(event.getX(), event.getY())) dragging = i;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging >= 0) {
                    matrices.get(dragging).postTranslate(event.getX() - lastX, event.getY() - lastY);
                    invalidate();
                }
                break;
            default:
                dragging = -1;
        }
        lastX = event.getX();
        lastY = event.getY();
        return dragging >= 0;
    }

    /** A new bitmap of the layer's size with the stickers drawn as on screen, never null. */
    public Bitmap getResultBitmap() {
        Bitmap out = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        onDraw(new Canvas(out));
        return out;
    }
}
