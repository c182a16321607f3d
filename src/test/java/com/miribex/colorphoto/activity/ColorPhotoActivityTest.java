/*
 * Drives the colour-splash editor screen under Robolectric with native graphics on a 360 x 640 dp
 * xhdpi screen, opening it on a picture Uri written by Screens.photo. Each test builds the
 * activity through start or load, which keep the controller and activity in fields. Helpers then
 * click, touch and force draw passes, and coloured() counts non-grey pixels of the splash view's
 * result to check painting, undo, redo and reset. Tests that close the screen part-way reload it
 * into the same fields, so tearDown only has the last controller to destroy.
 */
package com.miribex.colorphoto.activity;

import static com.miribex.colorphoto.Screens.idle;
import static com.miribex.colorphoto.Screens.next;
import static com.miribex.colorphoto.Screens.photo;
import static com.miribex.colorphoto.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.google.android.gms.ads.AdView;
import com.miribex.colorphoto.R;
import com.miribex.colorphoto.application.ColorPhotoApplication;
import com.miribex.colorphoto.colorgallery.ColorGallery;

import java.io.File;
import java.io.FileOutputStream;

import org.dobest.lib.cache.BitmapCache;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ColorPhotoActivityTest {
    /**
     * Replaced on every start. A test that reopens the screen must destroy the old controller
     * itself first, because tearDown destroys only the one held here.
     */
    private ActivityController<ColorPhotoActivity> controller;
    private ColorPhotoActivity activity;

    @After
    public void tearDown() {
        controller.destroy();
    }

    /**
     * Passes the picture as the SelectPicturePath extra and runs setup, so the activity is
     * created, started, resumed and visible before this returns; the picture may still be decoding
     * at that point.
     */
    private ColorPhotoActivity start(Uri picture) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ColorPhotoActivity.class)
                .putExtra("SelectPicturePath", picture);
        controller = Robolectric.buildActivity(ColorPhotoActivity.class, intent).setup();
        activity = controller.get();
        return activity;
    }

    /**
     * Waits for srcBitmap to be set, using Screens.waitFor's 1000 rounds of 10 ms sleep plus
     * main-looper idle, and fails the test if it never is. A picture that cannot be decoded must
     * use start instead.
     */
    private ColorPhotoActivity load(Uri picture) throws InterruptedException {
        start(picture);
        waitFor(() -> activity.srcBitmap != null);
        return activity;
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    /**
     * The idle runs main-thread work that the click posted, so its effects are visible to the next
     * assertion.
     */
    private void click(int id) {
        view(id).performClick();
        idle();
    }

    private void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are the same instant and meta state is 0; recycling after
        // dispatch returns the event to the pool.
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** A drag across the picture's middle, drawn as one frame before the finger lifts. */
    private void drag() {
        View image = view(R.id.colorSplashImageView);
        // The finger goes down at x 100 and moves in 10 px steps to 300, which is 20 move events,
        // all on the row y 360.
        touch(image, MotionEvent.ACTION_DOWN, 100, 360);
        for (int x = 110; x <= 300; x += 10) {
            touch(image, MotionEvent.ACTION_MOVE, x, 360);
        }
        draw();
        touch(image, MotionEvent.ACTION_UP, 300, 360);
        draw();
    }

    private void draw() {
        View v = view(R.id.color_splash_view);
        // The canvas and its bitmap are thrown away; only the view's draw pass matters. The tests
        // call this before every coloured() count.
        v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** How many of the result's sampled pixels are coloured (the rest are grey). */
    private int coloured() {
        Bitmap result = activity.splashView.getResultBitmap();
        int n = 0;
        // Every tenth pixel in both directions is sampled, so a 600 x 400 result would give 60 x
        // 40 = 2400 samples. A pixel is grey when its red, green and blue are equal, so a wholly
        // uncoloured result returns 0.
        for (int y = 0; y < result.getHeight(); y += 10) {
            for (int x = 0; x < result.getWidth(); x += 10) {
                int c = result.getPixel(x, y);
                n += Color.red(c) == Color.green(c) && Color.green(c) == Color.blue(c) ? 0 : 1;
            }
        }
        return n;
    }

    @Test
    public void cropsLargePicturesToTheMemoryBoundAndAFailedLoadReopensTheSelector() throws Exception {
        Uri big = photo("big.jpg", 2000, 1000);
        // The static flag is set before each load. With the same 2000 x 1000 picture the test
        // expects a width of 960 px when the flag is false and 1200 px when it is true.
        ColorPhotoApplication.islargeMemoryDevice = false;
        assertEquals(960, load(big).srcBitmap.getWidth());
        controller.destroy();
        ColorPhotoApplication.islargeMemoryDevice = true;
        assertEquals(1200, load(big).srcBitmap.getWidth());
        controller.destroy();

        // Plain text bytes in a .jpg file, so decoding fails. start is used here because srcBitmap
        // never gets set.
        File broken = new File(RuntimeEnvironment.getApplication().getCacheDir(), "broken.jpg");
        FileOutputStream out = new FileOutputStream(broken);
        out.write("not a picture".getBytes());
        out.close();
        start(Uri.fromFile(broken));
        assertEquals(activity.getString(R.string.loadPicFailure), ShadowToast.getTextOfLatestToast());
        Intent selector = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoSelectorActivity.class.getName(), selector.getComponent().getClassName());
        // The default passed is true, so this holds only if the extra is present and false.
        assertFalse(selector.getBooleanExtra("isShowIndex", true));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void modesBrushesWidthAndHistoryWorkFromTheirButtons() throws Exception {
        load(photo("photo.jpg", 600, 400));
        assertTrue(((ViewGroup) view(R.id.color_splash_ad_banner)).getChildAt(0) instanceof AdView);
        // Defaults on opening: the original-colour mode and the fourth brush style are selected.
        assertTrue(view(R.id.color_splash_original_linear).isSelected());
        assertTrue(view(R.id.color_splash_paint_style4).isSelected());
        click(R.id.color_splash_paint_style2_container);
        assertTrue(view(R.id.color_splash_paint_style2).isSelected());
        assertFalse(view(R.id.color_splash_paint_style4).isSelected());
        ((SeekBar) view(R.id.color_splash_seekbrushWidth)).setProgress(50);
        assertEquals(60, view(R.id.pointerView).getLayoutParams().width);

        draw();
        assertEquals(0, coloured());
        // Undo starts disabled because no stroke exists yet; the drag enables it.
        assertFalse(view(R.id.color_splash_undu_paint_container).isEnabled());
        drag();
        int painted = coloured();
        assertTrue(painted > 0);
        assertTrue(view(R.id.color_splash_undu_paint_container).isEnabled());
        click(R.id.color_splash_undu_paint_container);
        draw();
        assertEquals(0, coloured());
        assertTrue(view(R.id.color_splash_redu_paint_container).isEnabled());
        click(R.id.color_splash_redu_paint_container);
        draw();
        // Redo must bring back exactly the sampled count from before the undo.
        assertEquals(painted, coloured());
        click(R.id.color_splash_reset_container);
        draw();
        assertEquals(0, coloured());

        // In grey mode with move control chosen, a drag moves the picture instead of painting.
        // Nothing gets coloured, and position reset stays available until it is clicked.
        click(R.id.color_splash_gray_Linear);
        assertTrue(view(R.id.color_splash_gray_Linear).isSelected());
        assertFalse(view(R.id.color_splash_original_linear).isSelected());
        click(R.id.color_splash_moveControl_linear);
        drag();
        assertEquals(0, coloured());
        assertTrue(view(R.id.color_splash_position_reset_container).isEnabled());
        click(R.id.color_splash_position_reset_container);
        assertFalse(view(R.id.color_splash_position_reset_container).isEnabled());
    }

    @Test
    public void paletteColourPersistsInLocalColorAndThePromptShowsOnce() throws Exception {
        Uri picture = photo("photo.jpg", 600, 400);
        load(picture);
        // The prompt is visible on first load and a tap hides it; the second load below checks
        // that it stays hidden.
        View prompt = view(R.id.prompt_imageview);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        prompt.performClick();
        assertEquals(View.GONE, prompt.getVisibility());

        click(R.id.color_splash_recolor_linear);
        assertTrue(view(R.id.color_splash_recolor_linear).isSelected());
        activity.paintColorBar.findViewById(R.id.btn_more_color_container).performClick();
        idle();
        Dialog picker = ShadowDialog.getLatestDialog();
        View hue = picker.findViewById(R.id.color_picker_viewHue);
        View square = picker.findViewById(R.id.color_picker_viewSatBri);
        touch(hue, MotionEvent.ACTION_DOWN, hue.getWidth() / 2f, 5);
        touch(hue, MotionEvent.ACTION_UP, hue.getWidth() / 2f, 5);
        touch(square, MotionEvent.ACTION_DOWN, square.getWidth() / 2f, square.getHeight() / 2f);
        touch(square, MotionEvent.ACTION_UP, square.getWidth() / 2f, square.getHeight() / 2f);
        picker.findViewById(R.id.color_picker_confirm).performClick();
        // The test expects this colour from a tap near the top of the hue bar, a tap in the middle
        // of the saturation-brightness square, and then confirm. The colour is stored as color1 in
        // the LocalColor preferences.
        int teal = Color.HSVToColor(new float[]{180, 0.5f, 0.5f});
        assertEquals(teal, activity.getSharedPreferences("LocalColor", 0).getInt("color1", 0));
        controller.destroy();

        // Clearing the first gallery slot before reloading proves the value comes back from the
        // preferences, not from the static array still being set.
        ColorGallery.colors[0] = 0;
        load(picture);
        assertEquals(teal, ColorGallery.colors[0]);
        assertEquals(View.GONE, view(R.id.prompt_imageview).getVisibility());
    }

    @Test
    @Config(qualifiers = "w360dp-h560dp-xhdpi")
    public void shortScreenHasNoBanner() throws Exception {
        load(photo("photo.jpg", 600, 400));
        assertEquals(View.GONE, view(R.id.color_splash_ad_banner).getVisibility());
    }

    @Test
    public void saveWritesTheJpegAndOpensTheShareScreenWithItsUri() throws Exception {
        load(photo("photo.jpg", 600, 400));
        click(R.id.color_splash_ok_container);
        // The save dialog shows at once. next then waits, up to Screens.waitFor's limit, for the
        // share screen to be started.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Intent share = next(activity);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The share screen gets the saved file as a Uri string in the uri extra. Decoding that
        // file gives the source width of 600, and the share cache key must hold a bitmap.
        File saved = new File(Uri.parse(share.getStringExtra("uri")).getPath());
        assertEquals(600, BitmapFactory.decodeFile(saved.getPath()).getWidth());
        assertNotNull(BitmapCache.get("colorphoto_share_img"));
    }

    @Test
    public void backAsksFirstAndOkLeaves() throws Exception {
        load(photo("photo.jpg", 600, 400));
        // The first pass clicks btn_install, which closes the dialog but keeps the screen open.
        // The second pass clicks ok, which closes the dialog and finishes the activity.
        for (boolean ok : new boolean[]{false, true}) {
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            Dialog back = ShadowDialog.getLatestDialog();
            assertTrue(back.isShowing());
            back.findViewById(ok ? R.id.ok : R.id.btn_install).performClick();
            assertFalse(back.isShowing());
            assertEquals(ok, activity.isFinishing());
        }
    }
}
