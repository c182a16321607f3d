/*
 * Checks that double-tapping a tag in a BestDragSnapView selects it for editing. The listener
 * records whether the tag was found and selected. The colour setters then repaint that tag. The
 * next added text replaces the tag's text instead of making a new tag, and only text added after
 * that makes a second tag.
 */
package com.miribex.colorphoto.snap.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BestDragSnapViewTest {

    /**
     * Sends one event at (5, 5) in the tag's own coordinates, using the given time as both down
     * time and event time. The pooled event from obtain is recycled once it has been dispatched.
     */
    private static void touch(TextView tag, long time, int action) {
        MotionEvent e = MotionEvent.obtain(time, time, action, 5, 5, 0);
        tag.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void doubleTapSelectsTagForRecolouringAndNewText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final BestDragSnapView snaps = new BestDragSnapView(activity);
        FrameLayout root = new FrameLayout(activity);
        root.addView(snaps, new FrameLayout.LayoutParams(300, 300));
        activity.setContentView(root);
        final boolean[] selected = {false};
        // As the editor's doubleTapSnap does.
        snaps.setOnSnapListener(new BestDragSnapView.OnSnapListener() {
            @Override
            public void doubleTapSnap(TextView snap) {
                selected[0] = snaps.containsSnap(snap) && snaps.selectSnap(snap);
            }

            @Override
            public void longPressSnap() {
            }
        });
        snaps.addSnapText("One");
        // Runs any main-looper work the add left queued, so the tag is in place before
        // getChildAt(0) reads it.
        shadowOf(Looper.getMainLooper()).idle();
        TextView tag = (TextView) snaps.getChildAt(0);
        assertEquals(Color.WHITE, tag.getCurrentTextColor());

        // Two down/up pairs form a double tap: up at t+50, second down at t+150, second up at
        // t+200, all well inside one short window.
        long t = SystemClock.uptimeMillis();
        touch(tag, t, MotionEvent.ACTION_DOWN);
        touch(tag, t + 50, MotionEvent.ACTION_UP);
        touch(tag, t + 150, MotionEvent.ACTION_DOWN);
        touch(tag, t + 200, MotionEvent.ACTION_UP);
        assertEquals(true, selected[0]);

        // Both setters act on the selected tag, so the tag read before the double tap shows the
        // new text and background colours.
        snaps.setSnapTextColor(Color.RED);
        snaps.setSnapBgColor(Color.BLUE);
        assertEquals(Color.RED, tag.getCurrentTextColor());
        assertEquals(Color.BLUE, ((ColorDrawable) tag.getBackground()).getColor());

        // The edited tag takes the new text; the text after it makes a new tag.
        snaps.addSnapText("Two");
        assertEquals(1, snaps.getChildCount());
        assertEquals("Two", tag.getText().toString());
        snaps.addSnapText("Three");
        assertEquals(2, snaps.getChildCount());
    }
}
