/*
 * Drives LibSquareActivity end to end under Robolectric with native graphics. Each test starts the
 * activity on a generated two-colour photo, taps items of the bottom bar and of whatever bar it
 * opens, then reads pixels drawn by the SizeView square. The helpers find views by child position,
 * so they depend on the order of each bar's items. Background work is awaited by idling the main
 * looper until a condition holds, and a progress dialog that is no longer showing marks a finished
 * load or filter. SharingActivity records shares and back presses so the last test can count them.
 */
package com.miribex.libsquare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dobest.libsticker.sticker.StickerNewBarView;
import com.miribex.colorphoto.AppStart;
import com.miribex.libsquare.R;
import com.miribex.libsquare.view.SizeView;
import com.miribex.libsquare.widget.CommonBarView;
import com.miribex.libsquare.widget.GradientBarView;
import com.miribex.libsquare.widget.SizeEditBarView;
import com.miribex.libsquare.widget.SquareBgBarNewView;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibSquareActivityTest {
    /**
     * Positions of items in the bottom bar's row, passed to bottom().
     */
    private static final int SIZE = 0, EFFECT = 1, BACKGROUND = 2, STRAW = 3, FRAME = 4, TEXT = 5, TOOLS = 6, STICKER = 7;
    private LibSquareActivity activity;
    /**
     * Kept so a test can pause and resume the activity around a result it hands in directly.
     */
    private ActivityController<? extends LibSquareActivity> controller;
    private SizeView size;

    /**
     * Subclass whose share and back hooks record instead of acting: onShareImpl keeps a copy of
     * the bitmap and onBackImpl counts calls.
     */
    public static class SharingActivity extends LibSquareActivity {
        Bitmap shared;
        int backs;

        @Override
        public void onShareImpl(Bitmap bmp) {
            // A copy, so the picture from the first share can still be compared with a later
            // share's picture.
            shared = bmp.copy(Bitmap.Config.ARGB_8888, false);
        }

        @Override
        public void onBackImpl() {
            backs++;
        }
    }

    /** A 600 x 400 photo file, of colour left on its left half and right on its right half. */
    private static Uri photo(String name, int left, int right) throws Exception {
        Bitmap bmp = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(left);
        Canvas canvas = new Canvas(bmp);
        // eraseColor fills the whole bitmap with the left colour, then the clip limits drawColor
        // to x 300 to 600, the right half.
        canvas.clipRect(300, 0, 600, 400);
        canvas.drawColor(right);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so the exact colours the pixel assertions expect come back on decode.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return Uri.fromFile(file);
    }

    /**
     * Launches the given class with the photo's file URI in the extra the activity reads. It
     * stores the controller, the activity and the square in the fields the helpers use, then waits
     * until the latest dialog stops showing before returning.
     */
    private <T extends LibSquareActivity> T start(Class<T> type) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type)
                .putExtra("SelectPicturePath", photo("photo.png", Color.RED, Color.BLUE));
        ActivityController<T> built = Robolectric.buildActivity(type, intent).setup();
        controller = built;
        T started = built.get();
        activity = started;
        size = activity.findViewById(R.id.size);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return started;
    }

    /** Runs the main thread's work until done, giving background decodes and filters time. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of a 10 ms sleep followed by an idle, about 5 s in all. Sleeping lets
        // background threads progress, and idling runs what they post back; the final assertTrue
        // fails the test if the condition never held.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The item row of a bar: the last child's content. */
    private static ViewGroup row(View bar) {
        ViewGroup group = (ViewGroup) bar;
        // Expects the bar's last child to wrap the item row as its first child; item indexes count
        // within this row.
        return (ViewGroup) ((ViewGroup) group.getChildAt(group.getChildCount() - 1)).getChildAt(0);
    }

    private static void tap(View bar, int item) {
        row(bar).getChildAt(item).performClick();
        idle();
    }

    private void bottom(int item) {
        tap(activity.findViewById(R.id.libsquare_bottom_bar), item);
    }

    /** The bar open above the bottom bar, or null. */
    private View bar() {
        // Child 0 of the toolbar container, or null once nothing is open, which the tests assert
        // after closing a bar.
        return ((ViewGroup) activity.findViewById(R.id.toolbar)).getChildAt(0);
    }

    private ImageViewTouch picture() {
        // The photo view is the square's first child.
        return (ImageViewTouch) size.getChildAt(0);
    }

    private Bitmap render() {
        // Draws the whole square at its laid-out size into a fresh bitmap, so each call reflects
        // the current state.
        Bitmap b = Bitmap.createBitmap(size.getWidth(), size.getHeight(), Bitmap.Config.ARGB_8888);
        size.draw(new Canvas(b));
        return b;
    }

    /** The colour at a fraction of the square's width and height. */
    private int pixel(float fx, float fy) {
        Bitmap b = render();
        // Scales by size minus one so that 1.0 lands on the last pixel; for a width of 960, fx
        // 0.25 gives x = 239.
        return b.getPixel((int) (fx * (b.getWidth() - 1)), (int) (fy * (b.getHeight() - 1)));
    }

    private void touch(float fx, float fy) {
        float x = fx * size.getWidth();
        float y = fy * size.getHeight();
        // A down and an up at the same point make a tap; the point is given as a fraction of the
        // square's size.
        size.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        size.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private void back() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /**
     * Opens the text tool, types into the field it adds to text_root, and submits with the Done
     * action as a keyboard would.
     */
    private void addLabel(String text) {
        bottom(TEXT);
        EditText edit = (EditText) ((ViewGroup) activity.findViewById(R.id.text_root)).getChildAt(0);
        edit.setText(text);
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
    }

    /**
     * setProgress alone ends no drag, so onStopTrackingTouch is called directly; code that runs on
     * release then sees the new progress.
     */
    private static void stopDragging(SeekBar seekBar, int progress) {
        seekBar.setProgress(progress);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
    }

    /** Waits until the square's background is a picture that wide, and gives that picture. */
    private Bitmap backgroundPicture(int width) throws Exception {
        // Reads the private squareBackground field by reflection on each poll. The wait ends only
        // once the field holds a BitmapDrawable of the given width, so an older background of
        // another width is not accepted.
        Field field = SizeView.class.getDeclaredField("squareBackground");
        field.setAccessible(true);
        Object[] background = new Object[1];
        waitFor(() -> {
            try {
                background[0] = field.get(size);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
            return background[0] instanceof BitmapDrawable && ((BitmapDrawable) background[0]).getBitmap().getWidth() == width;
        });
        return ((BitmapDrawable) background[0]).getBitmap();
    }

    @Test
    public void loadsThePhotoFittedIntoTheSquareWithoutBannerAndBackLeavesReadmesExample() throws Exception {
        start(AppStart.SquareActivity.class);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.txtmessage).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ad_banner).getVisibility());
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) activity.findViewById(R.id.image_container).getLayoutParams();
        assertEquals(100, lp.bottomMargin);
        assertTrue(row(activity.findViewById(R.id.libsquare_bottom_bar)).getChildAt(SIZE).isEnabled());
        assertEquals(Color.RED, pixel(0.25f, 0.5f));
        assertEquals(Color.BLUE, pixel(0.75f, 0.5f));
        assertEquals(Color.WHITE, pixel(0.5f, 0.02f));
        // With no bar open, back finishes the activity.
        back();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPickedThumbnailReplacesThePhoto() throws Exception {
        start(LibSquareActivity.class);
        Bitmap thumb = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        thumb.eraseColor(Color.GREEN);
        // The result with request code 1 and a bitmap under "data" is delivered between a pause
        // and a resume, as when another activity returns.
        controller.pause();
        activity.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("data", thumb));
        controller.resume();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        int middle = pixel(0.5f, 0.5f);
        // Loose bounds allow for the 60 x 40 thumbnail being resampled to fill the square.
        assertTrue(Color.green(middle) > 240 && Color.red(middle) < 16 && Color.blue(middle) < 16);
    }

    @Test
    public void sizeBarZoomsInStepsTurnsFlipsAndRestores() throws Exception {
        start(LibSquareActivity.class);
        bottom(SIZE);
        assertTrue(bar() instanceof SizeEditBarView);
        // zoom in 0, zoom out 1, original 6; zoom-outs retrace the zoom-ins, also after original
        int[] items = {0, 0, 1, 1, 1, 1, 0, 6, 0, 0, 6, 1};
        // Each zoom multiplies or divides the current scale by 1.1: 1.1, 1.21, then back down
        // through 1.1 and 1 to 0.9 and 0.81. Original resets to 1, so the next zoom in starts
        // again at 1.1.
        float[] scales = {1.1f, 1.21f, 1.1f, 1f, 0.9f, 0.81f, 0.9f, 1f, 1.1f, 1.21f, 1f, 0.9f};
        for (int i = 0; i < items.length; i++) {
            tap(bar(), items[i]);
            assertEquals("step " + i, scales[i], picture().getScale(), 0.001f);
        }
        // Item 6 restores the photo first, so the turns start upright; item 2 turns right,
        // bringing the red left half to the top.
        tap(bar(), 6);
        tap(bar(), 2);
        assertEquals("turned right: left half on top", Color.RED, pixel(0.5f, 0.3f));
        tap(bar(), 3);
        assertEquals("turned back upright", Color.BLUE, pixel(0.75f, 0.3f));
        // After a right turn the blue half is at the bottom; item 5 flips it to the top, and item
        // 4's left-right flip keeps it there.
        tap(bar(), 2);
        tap(bar(), 5);
        assertEquals("flipped top to bottom", Color.BLUE, pixel(0.5f, 0.3f));
        tap(bar(), 4);
        assertEquals("flipped left to right", Color.BLUE, pixel(0.5f, 0.3f));
        // Original undoes the turn and both flips together.
        tap(bar(), 6);
        assertEquals(Color.RED, pixel(0.25f, 0.5f));
        tap(bar(), 2);
        tap(bar(), 2);
        tap(bar(), 6);
        assertEquals("upright after two turns and original", Color.BLUE, pixel(0.75f, 0.3f));
        // Tapping the same bottom item again closes its bar.
        bottom(SIZE);
        assertEquals(null, bar());
    }

    @Test
    public void backgroundBarSetsColourImageAndHueAndBackClosesItFirst() throws Exception {
        start(LibSquareActivity.class);
        bottom(BACKGROUND);
        SquareBgBarNewView bgBar = (SquareBgBarNewView) bar();
        // Item 3 sets a solid colour, which shows in the band above the photo.
        tap(bgBar, 3);
        assertEquals(0xffe53935, size.backgroundColor);
        assertEquals(0xffe53935, pixel(0.5f, 0.02f));
        ((SeekBar) bgBar.getChildAt(0)).setProgress(180 + 120);
        int shifted = pixel(0.5f, 0.02f);
        assertTrue(Color.green(shifted) > Color.red(shifted));
        // Item 10 sets a tiled image background; its pixel at (12, 12) is polled because the image
        // arrives after background work.
        tap(bgBar, 10);
        waitFor(() -> render().getPixel(12, 12) == 0xfff48fb1);
        assertEquals("tiled dots leave the tile's corner clear", 0, Color.alpha(render().getPixel(24, 24)));
        // With a bar open, back closes the bar and does not finish the activity.
        back();
        assertEquals(null, bar());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void blurBlursThePhotoThenASecondTapPicksAnotherImage() throws Exception {
        start(LibSquareActivity.class);
        bottom(TOOLS);
        CommonBarView common = (CommonBarView) bar();
        // The first tap on item 2 blurs the photo and shows a seek bar. The item's label then
        // changes, and a second tap starts an image pick with request code 3.
        tap(common, 2);
        ViewGroup seekbars = activity.findViewById(R.id.seekbarlayout);
        assertTrue(seekbars.getChildAt(0) instanceof SeekBar);
        assertEquals("Blur +", ((TextView) row(common).getChildAt(2)).getText().toString());
        int middle = pixel(0.5f, 0.02f);
        assertTrue("red and blue blurred together", Color.red(middle) > 60 && Color.blue(middle) > 60);
        tap(common, 2);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(3, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The pick result is delivered through the shadow, and the chosen all-green file then
        // fills the top band as well.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(photo("green.png", Color.GREEN, Color.GREEN)));
        idle();
        assertEquals(Color.GREEN, pixel(0.5f, 0.02f));
    }

    @Test
    public void commonToolsGradientShadowFitMosaicAndReset() throws Exception {
        start(LibSquareActivity.class);
        bottom(TOOLS);
        // Tools item 3 swaps in the gradient bar; gradient item 1 fills the background, and item 0
        // goes back to the common bar.
        tap(bar(), 3);
        assertTrue(bar() instanceof GradientBarView);
        tap(bar(), 1);
        assertTrue("the gradient starts orange", Color.red(pixel(0.5f, 0f)) > 0xe0);
        tap(bar(), 0);
        CommonBarView common = (CommonBarView) bar();
        tap(common, 0);
        assertEquals(Color.WHITE, pixel(0.5f, 0.02f));
        // A row 3 px above the photo, whose fitted top edge sits at one sixth of the square's
        // height.
        int aboveThePhoto = size.getHeight() / 6 - 3;
        // Item 4 toggles a shadow that reaches above the photo; a second tap removes it.
        tap(common, 4);
        assertNotEquals(Color.WHITE, render().getPixel(size.getWidth() / 2, aboveThePhoto));
        tap(common, 4);
        assertEquals(Color.WHITE, render().getPixel(size.getWidth() / 2, aboveThePhoto));
        // Item 5 toggles the display type between fit to screen and fit if bigger.
        tap(common, 5);
        assertEquals(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN, size.getDisplayType());
        tap(common, 5);
        assertEquals(ImageViewTouchBase.DisplayType.FIT_IF_BIGGER, size.getDisplayType());
        tap(common, 6);
        SeekBar mosaic = (SeekBar) ((ViewGroup) activity.findViewById(R.id.seekbarlayout)).getChildAt(0);
        // the crop is 400 rounded up past a multiple of the cell: 7 -> 406, 0 (raised to 2) -> 402
        stopDragging(mosaic, 7);
        // With 7 px cells starting at 0, x 196 to 202 make up cell 28 and x 203 starts cell 29.
        Bitmap cells = backgroundPicture(406);
        assertEquals(cells.getPixel(196, 200), cells.getPixel(202, 200));
        assertNotEquals(cells.getPixel(202, 200), cells.getPixel(203, 200));
        stopDragging(mosaic, 0);
        backgroundPicture(402);
        // Item 0 again brings back the white band after the mosaic background.
        tap(common, 0);
        assertEquals(Color.WHITE, pixel(0.5f, 0.02f));
    }

    @Test
    public void eyedropperTakesThePhotosColourAndTurnsOnWithOneTapAfterAnotherTool() throws Exception {
        start(LibSquareActivity.class);
        // Item 3 turns on the eyedropper; a tap on the photo's blue half makes that colour the
        // square's background.
        bottom(STRAW);
        touch(0.75f, 0.5f);
        assertEquals(Color.BLUE, size.backgroundColor);
        assertEquals(Color.BLUE, pixel(0.5f, 0.02f));
        // After another tool has been used, a single tap on item 3 must turn the eyedropper on
        // again.
        bottom(BACKGROUND);
        bottom(STRAW);
        touch(0.25f, 0.5f);
        assertEquals(Color.RED, size.backgroundColor);
    }

    @Test
    public void framesAndEffectsApplyAndCloseTheProgressDialog() throws Exception {
        start(LibSquareActivity.class);
        // Frame item 2 draws a frame whose colour shows in the corner, and item 0 removes it; each
        // step waits for the progress dialog to close.
        bottom(FRAME);
        tap(bar(), 2);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0xff6d4c41, pixel(0f, 0f));
        tap(bar(), 0);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Color.WHITE, pixel(0f, 0f));
        bottom(EFFECT);
        // Effect item 1 turns the photo grey: all three channels equal, but not black.
        tap(bar(), 1);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        int grey = pixel(0.25f, 0.5f);
        assertTrue(Color.red(grey) == Color.green(grey) && Color.green(grey) == Color.blue(grey) && grey != Color.BLACK);
    }

    @Test
    public void stickersAndTextLabelsGoOnTheSquare() throws Exception {
        start(LibSquareActivity.class);
        bottom(STICKER);
        ViewGroup root = activity.findViewById(R.id.root_layout);
        // The sticker bar is added as the last child of root_layout. Grid items 0 and 2 are
        // picked, then the second child of the bar's first child is clicked.
        StickerNewBarView stickers = (StickerNewBarView) root.getChildAt(root.getChildCount() - 1);
        ViewGroup grid = (ViewGroup) ((ViewGroup) stickers.getChildAt(1)).getChildAt(0);
        grid.getChildAt(0).performClick();
        grid.getChildAt(2).performClick();
        ((ViewGroup) stickers.getChildAt(0)).getChildAt(1).performClick();
        waitFor(() -> size.getStickerCanvasView().getStickerCount() == 2);
        // An index of -1 means the bar has left the layout.
        assertEquals(-1, root.indexOfChild(stickers));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.top_Bar).getVisibility());
        addLabel("Hello");
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.show_text_view)).getChildCount());
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.text_root)).getChildCount());
    }

    @Test
    public void shareRendersTheSquareWithItsLabelsAndBackClosesABarFirst() throws Exception {
        SharingActivity sharing = start(SharingActivity.class);
        // Share is the top bar's second child.
        View share = ((ViewGroup) activity.findViewById(R.id.top_Bar)).getChildAt(1);
        share.performClick();
        Bitmap plain = sharing.shared;
        // The shared render is 960 square: (240, 480) falls in the red left half, and y 20 falls
        // in the white band, which is 160 px high.
        assertEquals(960, plain.getWidth());
        assertEquals(960, plain.getHeight());
        assertEquals(Color.RED, plain.getPixel(240, 480));
        assertEquals(Color.WHITE, plain.getPixel(480, 20));
        addLabel("Hello");
        share.performClick();
        assertFalse("the label is drawn over the square", plain.sameAs(sharing.shared));
        // Typing without Done and pressing back discards the edit: the field closes, the earlier
        // label stays, and onBackImpl is not reached.
        bottom(TEXT);
        ((EditText) ((ViewGroup) activity.findViewById(R.id.text_root)).getChildAt(0)).setText("Bye");
        back();
        assertEquals("Back closes the text field", 0, ((ViewGroup) activity.findViewById(R.id.text_root)).getChildCount());
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.show_text_view)).getChildCount());
        assertEquals(0, sharing.backs);
        // Back first closes the open size bar; only a back with nothing open reaches onBackImpl.
        bottom(SIZE);
        back();
        assertEquals(null, bar());
        assertEquals(0, sharing.backs);
        back();
        assertEquals(1, sharing.backs);
    }
}
