/*
 * Tests SnapPicView's offscreen rendering inside a 200x100 frame. The picture, the background and
 * the drag-tag layer are composed into one bitmap at a requested width, which is delivered through
 * the result listener. Filters are applied asynchronously: they are chosen from a filter bar or
 * passed directly, and each one reports through a finished callback that the tests poll for. The
 * checks sample pixels at known points of the picture, background and tag.
 */
package com.miribex.colorphoto.snap.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.miribex.colorphoto.R;
import com.miribex.colorphoto.snap.filter.LibCollageFilterBarView;
import com.miribex.colorphoto.snap.view.BestDragSnapView;
import com.miribex.libsquare.view.SquareView;

import org.dobest.lib.filter.OnFilterFinishedListener;
import org.dobest.lib.resource.WBRes;
import org.dobest.lib.resource.widget.WBHorizontalListView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SnapPicViewTest {
    private Activity activity;
    private SnapPicView view;
    private BestDragSnapView snaps;
    private Bitmap result;
    private boolean finished;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new SnapPicView(activity);
        snaps = new BestDragSnapView(activity);
        // The tag layer gets the same id as the one in the editor's layout, and is added as a
        // child of the picture view.
        snaps.setId(R.id.drag_snap_view);
        view.addView(snaps);
        FrameLayout root = new FrameLayout(activity);
        // A 200x100 frame, so rendering at width 400 is a scale of exactly 2.
        root.addView(view, new FrameLayout.LayoutParams(200, 100));
        activity.setContentView(root);
        view.setOnGetResultBitmapListener(new SquareView.OnGetResultBitmapListener() {
            @Override
            public void getResultBitmapSuccess(Bitmap resultBitmap) {
                result = resultBitmap;
            }
        });
    }

    private static Bitmap solid(int w, int h, int color) {
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(color);
        return bmp;
    }

    /**
     * Polls for up to about 5 s, in 500 rounds of 10 ms, and idles the main looper each round so
     * the filter's posted callback can run.
     */
    private void waitForFilter() throws InterruptedException {
        for (int i = 0; i < 500 && !finished; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(finished);
    }

    private final OnFilterFinishedListener done = new OnFilterFinishedListener() {
        @Override
        public void postFinished() {
            finished = true;
        }
    };

    @Test
    public void renderComposesBackgroundPictureAndTagAtTheOutputSize() {
        view.setPicture(solid(40, 40, Color.RED));
        view.setSquareBackground(new ColorDrawable(Color.BLUE), false);
        snaps.addSnapText("Tag");
        shadowOf(Looper.getMainLooper()).idle();

        view.renderBitmap(400);

        // Output height follows the view's 2:1 shape: 400 wide gives 200 high.
        assertEquals(400, result.getWidth());
        assertEquals(200, result.getHeight());
        // The square picture is centred: background at the sides, picture above the tag.
        assertEquals(Color.BLUE, result.getPixel(20, 100));
        assertEquals(Color.RED, result.getPixel(200, 10));
        TextView tag = (TextView) snaps.getChildAt(0);
        // View coordinates are doubled to match the 2x output. The offset of 2 keeps the sample
        // inside the tag.
        int inTag = result.getPixel((tag.getLeft() + 2) * 2, (tag.getTop() + 2) * 2);
        // A reduced red with no blue shows the tag drawn over the red picture, not over the blue
        // background.
        assertEquals(0x77, Color.red(inTag), 3);
        assertEquals(0, Color.blue(inTag));
    }

    @Test
    public void filterFromTheBarTurnsPictureAndBlurredBackgroundGrey() throws Exception {
        view.setPicture(solid(40, 40, Color.RED));
        // The background is a blur of the picture itself, so filtering the picture must also grey
        // the background.
        view.setBlurBackground(0, 0.5f, false);
        // The bar gets its own red picture, from which its preview thumbnails are made.
        LibCollageFilterBarView bar = new LibCollageFilterBarView(activity, solid(260, 200, Color.RED));
        bar.setOnFilterBarViewListener(new LibCollageFilterBarView.ResourceChangeListener() {
            @Override
            public void onResourceChanged(WBRes res, String packName, int status, int pos) {
                view.setFilter(res, done);
            }
        });
        WBHorizontalListView list = (WBHorizontalListView) bar.findViewById(R.id.horizontalListView2);
        // Item 1 is Mono; its preview is the 130px thumbnail of the bar's picture, filtered.
        ImageView icon = (ImageView) ((ViewGroup) list.getAdapter().getView(1, null, list)).getChildAt(0);
        Bitmap thumb = ((BitmapDrawable) icon.getDrawable()).getBitmap();
        assertEquals(130, thumb.getWidth());
        assertGrey(thumb.getPixel(65, 65));

        // Choosing the item fires the listener above, which applies the filter to the view.
        list.performItemClick(null, 1, 1);
        waitForFilter();
        view.renderBitmap(400);

        // The centre of the output shows the picture; x 20 at the side shows the blurred
        // background.
        assertGrey(result.getPixel(200, 100));
        assertGrey(result.getPixel(20, 100));
    }

    @Test
    public void filterWithoutAPictureStillReportsFinished() throws Exception {
        // No picture has been set, yet the finished callback must still come.
        view.setFilter(new com.miribex.colorphoto.snap.filter.FilterAdapter(activity).getRes(1), done);
        waitForFilter();
    }

    /**
     * A pixel passes only if it is no longer pure red and its three channels are within 2 of each
     * other.
     */
    private static void assertGrey(int pixel) {
        assertNotEquals(Color.RED, pixel);
        assertEquals(Color.red(pixel), Color.green(pixel), 2);
        assertEquals(Color.red(pixel), Color.blue(pixel), 2);
    }
}
