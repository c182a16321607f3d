/*
 * Runs the whole photo editor on a 600x400 test picture on a 360 dp, xhdpi screen. The tests cover
 * the square toggle, adding, colouring and editing text tags and the one-time tag prompt, the
 * eight-sticker limit, filtering and saving the picture to the share screen, and how Back first
 * closes a bar and then asks before leaving. Each test waits until the picture's view has been
 * given a height, and destroys the activity afterwards. Actions are clicks and synthetic touches,
 * each followed by idling so that posted work runs before the checks.
 */
package com.miribex.colorphoto.snap.activity;

import static com.miribex.colorphoto.Screens.idle;
import static com.miribex.colorphoto.Screens.next;
import static com.miribex.colorphoto.Screens.photo;
import static com.miribex.colorphoto.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.miribex.colorphoto.R;
import com.miribex.colorphoto.activity.ShareActivity;
import com.miribex.colorphoto.snap.view.BestDragSnapView;
import com.miribex.colorphoto.snap.widget.ISShowTextStickerView;

import org.dobest.instatextview.textview.InstaTextView;
import org.dobest.lib.resource.widget.WBHorizontalListView;
import org.dobest.lib.util.PreferencesUtil;
import org.junit.After;
import org.junit.Before;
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
public class SnapPicMainActivityTest {
    private ActivityController<SnapPicMainActivity> controller;
    private SnapPicMainActivity activity;

    @Before
    public void setUp() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SnapPicMainActivity.class)
                .putExtra("SelectPicturePath", photo("photo.jpg", 600, 400));
        controller = Robolectric.buildActivity(SnapPicMainActivity.class, intent).setup();
        activity = controller.get();
        // The view's size is set after loading finishes, so the tests wait until its height is
        // above zero.
        waitFor(() -> view(R.id.squareMainView).getLayoutParams().height > 0);
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
        idle();
    }

    private String size() {
        ViewGroup.LayoutParams p = view(R.id.squareMainView).getLayoutParams();
        return p.width + "x" + p.height;
    }

    /** Whether the picture shows grey where its red half is. */
    private boolean grey() {
        View v = view(R.id.squareMainView);
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        int c = b.getPixel(v.getWidth() / 4, v.getHeight() / 2);
        return Math.abs(Color.red(c) - Color.blue(c)) < 8;
    }

    /** The tag bar's rows: text colours, background colours, then "add" and "done". */
    private View tagBar(int row, int item) {
        // The tag bar is the first child of the tool area, and each row is one of its children.
        ViewGroup bar = (ViewGroup) ((ViewGroup) view(R.id.vw_tool)).getChildAt(0);
        return ((ViewGroup) bar.getChildAt(row)).getChildAt(item);
    }

    private static void touch(View v, long time, int action) {
        // Every touch lands at (5, 5) in the view; only its time and action vary.
        MotionEvent e = MotionEvent.obtain(time, time, action, 5, 5, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    private void back() {
        // Back is sent straight to the activity's key handler rather than through the window.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    @Test
    public void squareTogglesAndTagsAreAddedColouredAndEditedWithThePromptOnce() {
        // the picture's shape (decoded at 1280 x 853), then square, then back
        assertEquals("720x479", size());
        click(R.id.squarebt);
        assertEquals("720x720", size());
        click(R.id.squarebt);
        assertEquals("720x479", size());

        BestDragSnapView tags = (BestDragSnapView) view(R.id.drag_snap_view);
        EditText edit = (EditText) view(R.id.edit_tag_text);
        View prompt = view(R.id.img_snap_prompt);
        click(R.id.snapbt);
        assertEquals(View.GONE, view(R.id.ly_done).getVisibility());
        // The add item opens the text field, then a text colour and a background colour are chosen
        // before the text is typed.
        tagBar(2, 0).performClick();
        assertEquals(View.VISIBLE, edit.getVisibility());
        tagBar(0, 2).performClick();
        tagBar(1, 3).performClick();
        edit.setText("Hello");
        tagBar(2, 1).performClick();
        TextView tag = (TextView) tags.getChildAt(0);
        assertEquals("Hello", tag.getText().toString());
        assertEquals(Color.RED, tag.getCurrentTextColor());
        // The chosen background colour is expected with its alpha replaced by 0x88.
        assertEquals(Color.YELLOW & 0x88ffffff, ((ColorDrawable) tag.getBackground()).getColor());
        assertEquals(View.VISIBLE, view(R.id.ly_done).getVisibility());
        assertEquals(View.VISIBLE, prompt.getVisibility());
        // The prompt is recorded in preferences as shown, so it does not appear for later tags.
        assertEquals("1", PreferencesUtil.get(activity, "bestsquare_popup_snap_flag", "snap_popup_flag"));
        prompt.performClick();
        assertEquals(View.INVISIBLE, prompt.getVisibility());

        long t = SystemClock.uptimeMillis();
        // Two taps 150 ms apart count as a double tap, which puts the tag's text back into the
        // field.
        touch(tag, t, MotionEvent.ACTION_DOWN);
        touch(tag, t + 50, MotionEvent.ACTION_UP);
        touch(tag, t + 150, MotionEvent.ACTION_DOWN);
        touch(tag, t + 200, MotionEvent.ACTION_UP);
        assertEquals("Hello", edit.getText().toString());
        edit.setText("Bye");
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Finishing the edit changes the existing tag in place instead of adding a second tag.
        assertEquals(1, tags.getChildCount());
        assertEquals("Bye", tag.getText().toString());
        // an emptied tag keeps its text and is no longer the one edited
        touch(tag, t + 1000, MotionEvent.ACTION_DOWN);
        touch(tag, t + 1050, MotionEvent.ACTION_UP);
        touch(tag, t + 1150, MotionEvent.ACTION_DOWN);
        touch(tag, t + 1200, MotionEvent.ACTION_UP);
        edit.setText("");
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);

        click(R.id.snapbt);
        tagBar(2, 0).performClick();
        edit.setText("Two");
        tagBar(2, 1).performClick();
        // The second tag is added beside the first one, which keeps "Bye". The prompt stays
        // hidden.
        assertEquals(2, tags.getChildCount());
        assertEquals("Bye", tag.getText().toString());
        assertEquals(View.INVISIBLE, prompt.getVisibility());

        // a double tap while the tag bar is open closes the bar; Back then leaves the field
        click(R.id.snapbt);
        touch(tag, t + 2000, MotionEvent.ACTION_DOWN);
        touch(tag, t + 2050, MotionEvent.ACTION_UP);
        touch(tag, t + 2150, MotionEvent.ACTION_DOWN);
        touch(tag, t + 2200, MotionEvent.ACTION_UP);
        assertEquals(View.VISIBLE, edit.getVisibility());
        // Back in the field closes it without adding a tag.
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.INVISIBLE, edit.getVisibility());
        assertEquals(2, tags.getChildCount());
    }

    @Test
    public void withoutAPictureItSaysSoAndClosesWithoutLoading() {
        // Only onCreate is run, with no picture path in the intent.
        ActivityController<SnapPicMainActivity> empty = Robolectric.buildActivity(SnapPicMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SnapPicMainActivity.class)).create();
        assertTrue(empty.get().isFinishing());
        assertEquals("data wrong", ShadowToast.getTextOfLatestToast());
        // the rest of the setup, such as the banner, is skipped
        assertEquals(0, ((ViewGroup) empty.get().findViewById(R.id.ad_banner)).getChildCount());
        empty.destroy();
    }

    @Test
    public void stickersStopAtEight() throws Exception {
        final ISShowTextStickerView layer =
                (ISShowTextStickerView) ((InstaTextView) view(R.id.instaTextView)).getShowTextView();
        final ViewGroup high = (ViewGroup) view(R.id.highbarlayout);
        click(R.id.stickerbt);
        ((GridView) ((ViewGroup) high.getChildAt(0)).getChildAt(1)).performItemClick(null, 2, 2);
        // The sticker loads asynchronously, so the test polls until it arrives. Choosing a sticker
        // closes the bar.
        waitFor(() -> layer.getStickerCount() == 1);
        assertEquals(0, high.getChildCount());
        // Seven more stickers are added directly, bringing the count to eight.
        for (int i = 1; i < 8; i++) {
            layer.addSticker(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
        }
        click(R.id.stickerbt);
        ((GridView) ((ViewGroup) high.getChildAt(0)).getChildAt(1)).performItemClick(null, 2, 2);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // A ninth choice is refused with the limit message. The count stays at eight, and the bar
        // stays open.
        assertEquals(activity.getString(R.string.max_sticker_toast), ShadowToast.getTextOfLatestToast());
        assertEquals(8, layer.getStickerCount());
        assertEquals(1, high.getChildCount());
    }

    @Test
    public void filteredPictureIsRenderedSavedAndShared() throws Exception {
        click(R.id.filterbt);
        assertTrue(view(R.id.filterImg).isSelected());
        assertFalse(grey());
        ((WBHorizontalListView) activity.findViewById(R.id.horizontalListView2)).performItemClick(null, 1, 1);
        waitFor(this::grey);
        click(R.id.ly_done);
        // Done saves the picture and opens the share screen with the saved file's uri as an extra.
        Intent share = next(activity);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        Bitmap saved = BitmapFactory.decodeFile(Uri.parse(share.getStringExtra("uri")).getPath());
        // The file is saved at the decoded 1280 px width, not at the 720 px screen width.
        assertEquals(1280, saved.getWidth());
        // x 320 is a quarter of 1280, the same spot that grey() samples on screen.
        int c = saved.getPixel(320, saved.getHeight() / 2);
        assertEquals(Color.red(c), Color.blue(c), 8);
    }

    @Test
    public void backClosesAnOpenBarThenAsksAndOkLeaves() {
        // With a sticker bar or tag bar open, Back only closes it and hides the tool area, without
        // showing the exit dialog.
        for (int bar : new int[]{R.id.stickerbt, R.id.snapbt}) {
            click(bar);
            back();
            assertEquals(0, ((ViewGroup) view(R.id.highbarlayout)).getChildCount());
            assertEquals(View.INVISIBLE, view(R.id.vw_tool).getVisibility());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
        // The first Back answers the exit dialog with the other button and the activity stays
        // open; the second answers ok, which finishes it.
        for (boolean ok : new boolean[]{false, true}) {
            back();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.findViewById(ok ? R.id.ok : R.id.btn_install).performClick();
            assertFalse(dialog.isShowing());
            assertEquals(ok, activity.isFinishing());
        }
    }
}
