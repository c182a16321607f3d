/*
 * Draws one dot per page of an attached ViewPager and fills the current page's dot. Once
 * setViewPager registers the view as the pager's page listener, page events arrive here. They
 * update currentPage, trigger a redraw, and are then passed on to the optional delegate listener.
 * Touch down, and up or cancel, go to a separate touch listener. setViewPager must come before
 * setCurrentItem.
 */
package com.miribex.colorphoto.Indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A row of dots under a ViewPager, the current page's filled. It passes the pager's page events on
 * to a delegate listener and reports when a finger goes down on it and up again.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    public interface OnCirclePageIndicatorTouchListener {
        void onTouchDown();

        void onTouchUp();
    }

    /**
     * Reused by every onDraw call; only its colour changes from dot to dot.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private OnCirclePageIndicatorTouchListener touchListener;
    private int currentPage;

    public CirclePageIndicator(Context context) {
        super(context);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void setOnCirclePageIndicatorTouchListener(OnCirclePageIndicatorTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    /**
     * Needs setViewPager first, since it uses the pager without a null check.
     */
    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
        currentPage = item;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The dot count comes from the pager's adapter and is 0 with no pager or adapter, so
        // nothing is drawn. The radius is a quarter of the height, centres are four radii apart,
        // and the row is centred horizontally: height 40 and width 200 with 3 pages give radius
        // 10, step 40 and centres at 60, 100 and 140.
        int count = viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        float radius = getHeight() / 4f;
        float step = radius * 4;
        float x = (getWidth() - step * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == currentPage ? 0xFFFF7043 : 0xFFBDBDBD);
            canvas.drawCircle(x + i * step, getHeight() / 2f, radius, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchListener != null) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                touchListener.onTouchDown();
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                touchListener.onTouchUp();
            }
        }
        // Returning true keeps the rest of the gesture coming to this view, so the up or cancel
        // that follows a down is seen.
        return true;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
