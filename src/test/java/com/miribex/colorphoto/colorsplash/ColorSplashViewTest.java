/*
 * Drives a full-screen ColorSplashView with synthetic touch strokes over a plain pink picture, and
 * reads back its result bitmap. The tests check that colour mode reveals the picture only under
 * the brush and paint mode tints it, and that undo, redo and clear replay exactly the earlier
 * bitmaps. They also cover move mode panning without painting, and the pointer and magnifier that
 * follow the finger. Each stroke is drawn as a frame before the finger lifts, and the result is
 * copied, so snapshots can be compared pixel by pixel.
 */
package com.miribex.colorphoto.colorsplash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.miribex.colorphoto.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColorSplashViewTest {
    /**
     * A fully opaque, non-grey colour, so any pixel whose channels differ shows where the
     * picture's own colour came through.
     */
    private static final int PINK = 0xFFFFC0C0;
    private ColorSplashView splashView;
    private View imageView;
    private final List<String> events = new ArrayList<String>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The view is made square with the screen width as its side, so every stroke coordinate
        // used below is inside it.
        int side = activity.getResources().getDisplayMetrics().widthPixels;
        splashView = new ColorSplashView(activity);
        activity.setContentView(splashView, new ViewGroup.LayoutParams(side, side));
        // Style 4 is the brush used unless a test changes it; the blur test switches to 3 and back
        // to 4.
        splashView.setPaintBrushStyle(4);
        // Only the undo, redo and move callbacks are recorded, as short strings, so a test can
        // compare the whole sequence of state changes at once.
        splashView.setControlEnableListener(new ColorSplashImageView.ControlListener() {
            public void onPathsRedrawn() {
            }

            public void onUndoAvailableChanged(boolean canUndo) {
                events.add("undo " + canUndo);
            }

            public void onModifiedChanged(boolean modified) {
            }

            public void onRedoAvailableChanged(boolean canRedo) {
                events.add("redo " + canRedo);
            }

            public void onTranslatedChanged(boolean translated) {
                events.add("moved " + translated);
            }
        });
        Bitmap src = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        src.eraseColor(PINK);
        splashView.setSrcBitmap(src);
        // Runs the work posted to the main thread after the source bitmap is set, before the inner
        // image view is looked up and drawn.
        shadowOf(Looper.getMainLooper()).idle();
        imageView = splashView.findViewById(R.id.colorSplashImageView);
        draw();
    }

    private void touch(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        imageView.dispatchTouchEvent(e);
        e.recycle();
    }

    /** A horizontal stroke at y from x0 to x1, drawn as one frame before the finger lifts. */
    private void stroke(float y, float x0, float x1) {
        touch(MotionEvent.ACTION_DOWN, x0, y);
        // A move is sent every 10 px, so a stroke from 60 to 260 sends 20 moves, at x = 70 through
        // 260.
        for (float x = x0 + 10; x <= x1; x += 10) {
            touch(MotionEvent.ACTION_MOVE, x, y);
        }
        draw();
        touch(MotionEvent.ACTION_UP, x1, y);
    }

    private void draw() {
        splashView.draw(new Canvas(Bitmap.createBitmap(splashView.getWidth(), splashView.getHeight(),
                Bitmap.Config.ARGB_8888)));
    }

    private Bitmap result() {
        // The result is copied, so a snapshot stays fixed while later strokes change the view's
        // own bitmap.
        return splashView.getResultBitmap().copy(Bitmap.Config.ARGB_8888, false);
    }

    /**
     * A pixel counts as grey only when its red, green and blue values are exactly equal.
     */
    private static boolean grey(int c) {
        return Color.red(c) == Color.green(c) && Color.green(c) == Color.blue(c);
    }

    @Test
    public void strokesColourOnlyUnderTheBrushAndUndoRedoReplayThem() {
        // Before any stroke the whole picture is shown in grey.
        assertTrue(grey(result().getPixel(160, 100)));
        assertTrue(splashView.hasNoStrokes());

        stroke(100, 60, 260);
        assertFalse(splashView.hasNoStrokes());
        Bitmap afterColour = result();
        assertEquals(PINK, afterColour.getPixel(160, 100));
        // Thirty pixels below the stroke the picture stays grey, so the brush does not reach that
        // far.
        assertTrue(grey(afterColour.getPixel(160, 130)));

        splashView.setPaintMode();
        splashView.setColorSplashColor(Color.BLUE);
        stroke(200, 60, 260);
        Bitmap afterPaint = result();
        int painted = afterPaint.getPixel(160, 200);
        // The painted pixel must have blue well above red, and red above green, so the blue is
        // blended with the picture and not simply copied.
        assertTrue(Color.blue(painted) > Color.red(painted) + 40 && Color.red(painted) > Color.green(painted));
        assertTrue(grey(afterPaint.getPixel(160, 240)));
        assertEquals(PINK, afterPaint.getPixel(160, 100));

        splashView.undo();
        draw();
        assertTrue(result().sameAs(afterColour));
        splashView.redo();
        draw();
        assertTrue(result().sameAs(afterPaint));
        // Trace: the first stroke makes undo available. The second stroke sends nothing new. Undo
        // makes redo available, and redo uses it up. Undo never becomes unavailable, because one
        // stroke is still left.
        assertEquals("[undo true, redo true, redo false]", events.toString());

        // Clearing removes every stroke, so the first stroke's row turns grey again.
        splashView.clearStrokes();
        draw();
        assertTrue(grey(result().getPixel(160, 100)));
    }

    @Test
    public void undoReplaysABlendedGreyStrokeBlended() {
        // Colours the whole row, greys its left part again in splash mode, then adds a style 2
        // stroke on the right, which the next checks require to leave colour.
        stroke(100, 20, 300);
        splashView.setSplashMode();
        stroke(100, 30, 70);
        splashView.setPaintBrushStyle(2);
        stroke(100, 230, 270);
        Bitmap before = result();
        int blended = before.getPixel(250, 100);
        assertFalse(grey(blended));
        assertTrue(grey(before.getPixel(50, 100)));

        // A stroke on another row is added and then undone, so the replayed strokes must give back
        // the earlier bitmap exactly.
        stroke(250, 60, 260);
        splashView.undo();
        draw();
        assertTrue(result().sameAs(before));
    }

    @Test
    public void aHardStrokeAfterUndoReplaysABlurredOneStaysHard() {
        stroke(60, 60, 260);
        Bitmap hard = result();
        splashView.setPaintBrushStyle(3);
        stroke(140, 60, 260);
        splashView.setPaintBrushStyle(4);
        stroke(220, 60, 260);
        splashView.undo();
        draw();
        // A hard stroke drawn on the row of the undone blurred stroke must match the first hard
        // stroke pixel for pixel, over 30 rows above and below its centre.
        stroke(220, 60, 260);
        Bitmap after = result();
        for (int dy = -30; dy <= 30; dy++) {
            assertEquals(hard.getPixel(160, 60 + dy), after.getPixel(160, 220 + dy));
        }
    }

    @Test
    public void moveModePansWithoutPaintingAndResetBringsThePictureBack() {
        Bitmap before = result();
        // In move mode the same stroke pans the picture: the result stays unchanged, and only one
        // move event is reported for all 20 moves.
        splashView.setMoveMode(true);
        stroke(100, 60, 260);
        assertTrue(result().sameAs(before));
        assertEquals("[moved true]", events.toString());
        // Resetting the position reports the picture as no longer moved.
        splashView.resetPosition();
        assertEquals("[moved true, moved false]", events.toString());
    }

    @Test
    public void pointerFollowsTheFingerAndTheLoupeLeavesItsCorner() {
        View pointer = splashView.findViewById(R.id.pointerView);
        View preview = splashView.findViewById(R.id.previewImageView);
        touch(MotionEvent.ACTION_DOWN, 30, 30);
        touch(MotionEvent.ACTION_MOVE, 60, 40);
        assertEquals(View.VISIBLE, pointer.getVisibility());
        assertEquals(View.VISIBLE, preview.getVisibility());
        // For a finger that moved from x 30 to x 60, the expected left margin of 45 ties the
        // pointer to the latest touch point.
        assertEquals(45, ((ViewGroup.MarginLayoutParams) pointer.getLayoutParams()).leftMargin);
        // A running animation on the magnifier shows it moving away from its corner while the
        // finger is near it.
        assertTrue(preview.getAnimation() != null);
        touch(MotionEvent.ACTION_UP, 60, 40);
        // Lifting the finger hides both the pointer and the magnifier.
        assertEquals(View.INVISIBLE, pointer.getVisibility());
        assertEquals(View.INVISIBLE, preview.getVisibility());
    }
}
