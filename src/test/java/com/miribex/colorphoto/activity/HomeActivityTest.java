/*
 * Exercises the home screen and the screens it opens: the permission request, the start page and
 * self-advancing showcase pager, the rate prompt, the camera and gallery flows through
 * PhotoSelectorActivity, the rate/recommend button and the ad loading screen. Every activity built
 * through start is kept in started, so tearDown destroys all of them. A test that rebuilds the
 * home screen destroys the earlier one first with started.remove(0). Timed behaviour is checked by
 * advancing the main looper with Screens.idleFor, and started intents are read from Robolectric's
 * shadow queues.
 */
package com.miribex.colorphoto.activity;

import static com.miribex.colorphoto.Screens.idleFor;
import static com.miribex.colorphoto.Screens.next;
import static com.miribex.colorphoto.Screens.photo;
import static com.miribex.colorphoto.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.miribex.colorphoto.R;
import com.miribex.colorphoto.snap.activity.SnapPicMainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeActivityTest {
    /**
     * Holds controllers in start order, so index 0 is the first home screen a test opened.
     */
    private final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

    @After
    public void tearDown() {
        // also releases the recommend button's singletons
        for (ActivityController<?> c : started) c.destroy();
    }

    /**
     * Runs setup so the activity is resumed and visible, and records the controller for tearDown.
     */
    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        started.add(c);
        return c.get();
    }

    private HomeActivity home() {
        return start(HomeActivity.class, null);
    }

    private static void touch(View v, int action) {
        long t = SystemClock.uptimeMillis();
        // Always at (10, 10) in the view's own coordinates; for the callers only the action
        // matters.
        MotionEvent e = MotionEvent.obtain(t, t, action, 10, 10, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    private static String started(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void startPageSlidesAwayAndTheShowcaseAdvancesWrapsAndPausesWhileHeld() {
        HomeActivity home = home();
        // The first request must include camera and both storage permissions. Answering with
        // camera denied and the others granted must toast permission_denied.
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).containsAll(Arrays.asList(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)));
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, 0, 0});
        assertEquals(home.getString(R.string.permission_denied), ShadowToast.getTextOfLatestToast());

        View startPage = home.findViewById(R.id.ly_startpage);
        assertEquals(View.VISIBLE, startPage.getVisibility());
        assertNotNull(((ImageView) home.findViewById(R.id.vw_startpage)).getDrawable());
        // 100 ms of main-looper time is enough for the start page to slide away.
        idleFor(100);
        assertEquals(View.INVISIBLE, startPage.getVisibility());

        ViewPager pager = (ViewPager) home.findViewById(R.id.home_viewPager);
        int[] pages = new int[3];
        // Each 2000 ms step advances the pager by one page: from page 0 it goes to 1, then 2, then
        // wraps to 0.
        for (int i = 0; i < 3; i++) {
            idleFor(2000);
            pages[i] = pager.getCurrentItem();
        }
        assertEquals("[1, 2, 0]", Arrays.toString(pages));
        View indicator = home.findViewById(R.id.home_viewPageIndicator);
        // A finger held down on the indicator stops the advance, so 4000 ms pass on page 0.
        // Lifting it restarts the timer, and 2000 ms later the pager is on page 1.
        touch(indicator, MotionEvent.ACTION_DOWN);
        idleFor(4000);
        assertEquals(0, pager.getCurrentItem());
        touch(indicator, MotionEvent.ACTION_UP);
        idleFor(2000);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.GONE, home.findViewById(R.id.ly_native).getVisibility());
    }

    @Test
    public void ratePromptShowsWhenDueAndStopsTheShowcase() {
        // Seeds the rate helper's preferences with these values before the screen opens, so the
        // rate dialog shows on create. The pager then stays on page 0 for 4000 ms.
        RuntimeEnvironment.getApplication().getSharedPreferences("rate_helper", 0).edit()
                .putInt("launches", 4).putLong("first_time", 1).commit();
        HomeActivity home = home();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        idleFor(4000);
        assertEquals(0, ((ViewPager) home.findViewById(R.id.home_viewPager)).getCurrentItem());
    }

    @Test
    public void cameraCaptureOpensTheEditorAndWithoutACameraAppItSaysSo() throws Exception {
        // The capture file is written before the camera starts, at the path that the camera
        // intent's output Uri points to.
        Uri capture = photo(".tmpb/capture.jpg", 600, 400);
        HomeActivity home = home();
        home.findViewById(R.id.home_camera_container).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(2, camera.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The output is a FileProvider content Uri whose ext root maps to external storage, not a
        // file Uri.
        assertEquals("content://com.example.colorphoto.fileprovider/ext/.tmpb/capture.jpg",
                camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString());
        // A RESULT_OK with an empty intent is enough: the editor gets the file Uri of the capture
        // path, not any returned data.
        shadowOf(home).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        Intent editor = shadowOf(home).getNextStartedActivity();
        assertEquals(ColorPhotoActivity.class.getName(), started(editor));
        assertEquals(capture, editor.getParcelableExtra("SelectPicturePath"));

        // With activity checking on, Robolectric throws on a start whose intent no installed
        // activity resolves. The camera click then finds no camera app and toasts
        // warning_no_camera.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        home.findViewById(R.id.home_camera_container).performClick();
        assertEquals(home.getString(R.string.warning_no_camera), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void galleryPickOpensTheColourEditorAndSnapsCameraPictureTheSnapEditor() throws Exception {
        Uri picture = photo("DCIM/photo.jpg", 600, 400);
        HomeActivity home = home();
        home.findViewById(R.id.home_gallery_container).performClick();
        // The selector is built from the intent that home started. On create it starts its own
        // ACTION_PICK for a result, with request code 1.
        PhotoSelectorActivity selector = start(PhotoSelectorActivity.class, shadowOf(home).getNextStartedActivity());
        ShadowActivity.IntentForResult pick = shadowOf(selector).getNextStartedActivityForResult();
        assertEquals(1, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // An empty pick result toasts take_pic_fail. Only a result that carries data opens the
        // editor with that Uri and finishes the selector.
        shadowOf(selector).receiveResult(pick.intent, Activity.RESULT_OK, new Intent());
        assertEquals(selector.getString(R.string.take_pic_fail), ShadowToast.getTextOfLatestToast());
        shadowOf(selector).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
        Intent editor = shadowOf(selector).getNextStartedActivity();
        assertEquals(ColorPhotoActivity.class.getName(), started(editor));
        assertEquals(picture, editor.getParcelableExtra("SelectPicturePath"));
        assertTrue(selector.isFinishing());

        home.findViewById(R.id.home_snap_container).performClick();
        selector = start(PhotoSelectorActivity.class, shadowOf(home).getNextStartedActivity());
        // Drops the pick request that the snap selector also starts, so the next queued request is
        // the camera one.
        shadowOf(selector).getNextStartedActivityForResult();
        // The camera button is the second child of the content view's root.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) selector.findViewById(android.R.id.content)).getChildAt(0);
        buttons.getChildAt(1).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(selector).getNextStartedActivityForResult();
        assertEquals(2, camera.requestCode);
        // Writes the capture after the camera starts but before its result arrives. The snap flow
        // opens SnapPicMainActivity instead of the colour editor.
        Uri capture = photo(".tmpb/capture.jpg", 600, 400);
        shadowOf(selector).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        editor = shadowOf(selector).getNextStartedActivity();
        assertEquals(SnapPicMainActivity.class.getName(), started(editor));
        assertEquals(capture, editor.getParcelableExtra("SelectPicturePath"));
    }

    /** A finger's tap on the middle of the view, through the window, once the start page is gone. */
    private static void tapOn(HomeActivity home, View v) {
        // Advances past the start page's 100 ms.
        idleFor(100);
        shadowOf(home).clearNextStartedActivities(); // the permission request
        int[] at = new int[2];
        // The point is the view's centre in window coordinates. The event goes through the decor
        // view, so the touch reaches whatever view the window hit-tests there, as a real finger
        // would, rather than going straight to v.
        v.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(t, t, action, at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f, 0);
            home.getWindow().getDecorView().dispatchTouchEvent(e);
            e.recycle();
        }
    }

    /** Caches a recommendation list of one app under the show type. */
    private static void recommendSketch(String showType) throws Exception {
        // Writes under .colorphoto/rec_button in external storage; the directory is not created
        // here. The text uses single quotes and has one entry under data.
        FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(),
                ".colorphoto/rec_button/recButInfo.tdata"));
        out.write(("{'showType':'" + showType + "','data':[{'type':'0','idFlag':'7','beRecAppName':'Sketch',"
                + "'beRecAppPackageName':'com.example.sketch','beRecAppStartActivity':'com.example.sketch.Main'}]}")
                .getBytes());
        out.close();
    }

    @Test
    public void rateButtonRatesThisAppUntilItRecommendsAnother() throws Exception {
        HomeActivity home = home();
        tapOn(home, home.findViewById(R.id.txt_rec));
        // With no cached list, the button rates this app itself and opens its market page.
        assertEquals(Uri.parse("market://details?id=com.example.colorphoto"), next(home).getData());
        // Destroys the first home screen before the next one reads the new list.
        started.remove(0).destroy();

        recommendSketch("0");
        home = home();
        // With showType 0, the recommended app's name replaces the button text, and the rate
        // container opens that app's market page.
        assertEquals("Sketch", ((TextView) home.findViewById(R.id.txt_rec)).getText().toString());
        home.findViewById(R.id.home_rate_container).performClick();
        assertEquals(Uri.parse("market://details?id=com.example.sketch"), next(home).getData());
        started.remove(0).destroy();

        // shown in the button itself: a tap on its name opens it too
        recommendSketch("1");
        home = home();
        tapOn(home, home.findViewById(R.id.txt_rec));
        assertEquals(Uri.parse("market://details?id=com.example.sketch"), next(home).getData());
    }

    @Test
    public void adTriggerOpensTheLoadingScreenWhichClosesAfter15sOrOnBack() throws Exception {
        HomeActivity home = home();
        home.findViewById(R.id.ad_trigger).performClick();
        Intent intent = next(home);
        assertEquals(AdLoadActivity.class.getName(), started(intent));
        final AdLoadActivity loading = start(AdLoadActivity.class, intent);
        // Waits until the loading image holds a GIF drawable. The screen must still be open at 14
        // 900 ms and finishing by 15 100 ms.
        waitFor(() -> ((ImageView) loading.findViewById(R.id.ad_loading)).getDrawable() instanceof GifDrawable);
        idleFor(14900);
        assertFalse(loading.isFinishing());
        idleFor(200);
        assertTrue(loading.isFinishing());

        // A second loading screen started from the same intent finishes at once on the back key.
        AdLoadActivity again = start(AdLoadActivity.class, intent);
        again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(again.isFinishing());
    }
}
