package com.miribex.colorphoto.snap.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Text tags ("snaps") over the picture: each one a TextView child, placed in the middle and moved
 * by dragging. A double tap or a long press on a tag goes to the OnSnapListener; a selected tag is
 * the one being edited: colours apply to it at once and the next text replaces its text.
 */
public class BestDragSnapView extends FrameLayout {

    public interface OnSnapListener {
        void doubleTapSnap(TextView snap);

        void longPressSnap();
    }

    private OnSnapListener listener;
    private int textColor = Color.WHITE;
    private int bgColor = 0x88000000;
    private TextView selected;
    private TextView touched;
    private float lastX, lastY;
    private final GestureDetector detector;

    public BestDragSnapView(Context context) {
        this(context, null);
    }

    public BestDragSnapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (listener != null) {
                    listener.doubleTapSnap(touched);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (listener != null) {
                    listener.longPressSnap();
                }
            }
        });
    }

    public void setOnSnapListener(OnSnapListener listener) {
        this.listener = listener;
    }

    public void setSnapTextColor(int color) {
        textColor = color;
        if (selected != null) {
            selected.setTextColor(color);
        }
    }

    public void setSnapBgColor(int color) {
        bgColor = color;
        if (selected != null) {
            selected.setBackgroundColor(color);
        }
    }

    /** Replaces the selected tag's text, or adds a new tag in the middle when none is selected. */
    public void addSnapText(CharSequence text) {
        if (selected != null) {
            selected.setText(text.toString());
            selected = null;
            return;
        }
        TextView snap = new TextView(getContext());
        snap.setText(text.toString());
        snap.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        snap.setTextColor(textColor);
        snap.setBackgroundColor(bgColor);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        snap.setPadding(pad, pad / 2, pad, pad / 2);
        snap.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    touched = (TextView) v;
                } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    v.setTranslationX(v.getTranslationX() + e.getRawX() - lastX);
                    v.setTranslationY(v.getTranslationY() + e.getRawY() - lastY);
                }
                lastX = e.getRawX();
                lastY = e.getRawY();
                detector.onTouchEvent(e);
                return true;
            }
        });
        addView(snap, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public boolean containsSnap(TextView snap) {
        return indexOfChild(snap) >= 0;
    }

    /** Makes the tag the one being edited; when it is not one of these tags, none is, and false. */
    public boolean selectSnap(TextView snap) {
        selected = containsSnap(snap) ? snap : null;
        return selected != null;
    }

    /** Draws the tags onto a canvas that stands for this view at another size, scaled to it. */
    public void drawToCanvas(Canvas canvas) {
        float sx = (float) canvas.getWidth() / getWidth();
        float sy = (float) canvas.getHeight() / getHeight();
        for (int i = 0; i < getChildCount(); i++) {
            View snap = getChildAt(i);
            canvas.save();
            canvas.scale(sx, sy);
            canvas.translate(snap.getLeft() + snap.getTranslationX(), snap.getTop() + snap.getTranslationY());
            snap.draw(canvas);
            canvas.restore();
        }
    }
}
