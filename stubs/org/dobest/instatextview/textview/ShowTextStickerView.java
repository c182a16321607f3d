// Replacement for the text library's text layer: labels of text over the picture, moved by
// dragging, linked to the sticker layer that shows its image stickers.
package org.dobest.instatextview.textview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.dobest.lib.text.util.TextConfig;

public class ShowTextStickerView extends FrameLayout {
    protected StickerCanvasView stickerCanvasView;

    public ShowTextStickerView(Context context) {
        super(context);
    }

    public ShowTextStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStickerCanvasView(StickerCanvasView stickerCanvasView) {
        this.stickerCanvasView = stickerCanvasView;
    }

    /** Adds a label in the middle of the layer; a finger moves it. */
    public void addText(String text) {
        TextView label = new TextView(getContext());
        label.setText(text);
        label.setTextColor(Color.WHITE);
        label.setShadowLayer(3, 1, 1, Color.BLACK);
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextConfig.textSize);
        label.setOnTouchListener(new OnTouchListener() {
            float lastX, lastY;

            @Override
            public boolean onTouch(View v, MotionEvent e) {
                if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    v.setTranslationX(v.getTranslationX() + e.getRawX() - lastX);
                    v.setTranslationY(v.getTranslationY() + e.getRawY() - lastY);
                }
                lastX = e.getRawX();
                lastY = e.getRawY();
                return true;
            }
        });
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** A new transparent bitmap of the layer with its labels, or null when it holds none. */
    public Bitmap getResultBitmap() {
        if (getChildCount() == 0 || getWidth() == 0 || getHeight() == 0) return null;
        Bitmap out = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(out));
        return out;
    }
}
