package com.miribex.colorphoto.snap.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Layout that reports its size changes, as when the soft keyboard opens or closes over a window
 * that resizes for it.
 */
public class BestKeyboardLayout extends RelativeLayout {

    public interface OnSizeChangedListener {
        void onSizeChanged(boolean sizeChanged, int w, int h, int oldh);
    }

    private OnSizeChangedListener listener;

    public BestKeyboardLayout(Context context) {
        super(context);
    }

    public BestKeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (listener != null) {
            listener.onSizeChanged(h != oldh, w, h, oldh);
        }
    }
}
