/*
 * Checks the share screen that follows a save: the preview, saving, sharing to fixed apps through
 * FileProvider Uris, the recommendation card and the way home. Every test starts from setUp's JPEG
 * at Pictures/Color Photo/IMG_1.jpg, whose decoded bitmap is put in BitmapCache under the key the
 * editor uses. start can pass the saved file as a uri string extra. AppConfig.isChinaVersion is a
 * static switch that one test turns on, so tearDown turns it off after every test.
 */
package com.miribex.colorphoto.activity;

import static com.miribex.colorphoto.Screens.idle;
import static com.miribex.colorphoto.Screens.idleFor;
import static com.miribex.colorphoto.Screens.next;
import static com.miribex.colorphoto.Screens.photo;
import static com.miribex.colorphoto.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miribex.colorphoto.R;
import com.miribex.colorphoto.application.ColorPhotoApplication;

import java.io.File;

import org.dobest.lib.cache.BitmapCache;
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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShareActivityTest {
    /**
     * File Uri of setUp's picture; result holds its decoded bitmap, which is placed in the share
     * cache.
     */
    private Uri saved;
    private Bitmap result;
    private ShareActivity activity;

    @Before
    public void setUp() throws Exception {
        saved = photo("Pictures/Color Photo/IMG_1.jpg", 600, 400);
        result = BitmapFactory.decodeFile(saved.getPath());
        BitmapCache.put("colorphoto_share_img", result);
    }

    @After
    public void tearDown() {
        AppConfig.isChinaVersion = false;
    }

    /**
     * Without a Uri the screen has only the cached bitmap, which the unsaved-picture test relies
     * on.
     */
    private ShareActivity start(Uri uri) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class);
        if (uri != null) intent.putExtra("uri", uri.toString());
        activity = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        return activity;
    }

    /**
     * Idles so posted work runs, then waits through Screens.next for the activity the click
     * started and returns its intent. Fails the test if no activity starts.
     */
    private Intent click(int id) throws InterruptedException {
        activity.findViewById(id).performClick();
        idle();
        return next(activity);
    }

    /** The share intent's package and the file its stream Uri names. */
    private String sent(Intent send) {
        // Also fails the test unless the stream Uri has the app's FileProvider authority. A
        // missing package prints as null, as the chooser's inner intent shows.
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.example.colorphoto.fileprovider", stream.getAuthority());
        return send.getPackage() + " " + stream.getLastPathSegment();
    }

    @Test
    public void previewSharesRecommendationAndHome() throws Exception {
        start(saved);
        View full = activity.findViewById(R.id.picture_show);
        activity.findViewById(R.id.top_preview).performClick();
        assertEquals(View.VISIBLE, full.getVisibility());
        // The full-screen preview must show the very bitmap from the cache, compared by identity;
        // a tap hides it after 600 ms.
        assertEquals(result, ((BitmapDrawable) ((ImageView) full).getDrawable()).getBitmap());
        full.performClick();
        idleFor(600);
        assertEquals(View.INVISIBLE, full.getVisibility());

        activity.findViewById(R.id.share_save).performClick();
        // With a saved Uri, save writes nothing new and only reports the existing path.
        assertEquals("Saved At:" + saved.getPath(), ShadowToast.getTextOfLatestToast());
        assertEquals("com.instagram.android IMG_1.jpg", sent(click(R.id.share_instagram)));
        assertEquals("com.facebook.katana IMG_1.jpg", sent(click(R.id.share_facebook)));
        Intent chooser = click(R.id.share_more);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("null IMG_1.jpg", sent((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)));

        assertEquals(activity.getString(R.string.InstaBox),
                ((TextView) activity.findViewById(R.id.recommend_title)).getText().toString());
        assertEquals(Uri.parse("market://details?id=com.example.photobox"), click(R.id.recommend_cta).getData());

        // Advances 500 ms of main-thread time before going home.
        idleFor(500);
        Intent home = click(R.id.share_home);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The home intent carries CLEAR_TOP, and the share screen finishes itself.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withNothingToShowItCloses() {
        // With both the cache entry and the application's swap bitmap empty, the screen finishes
        // during create. Only create runs, and the controller is destroyed here because no field
        // holds it.
        BitmapCache.put("colorphoto_share_img", null);
        ColorPhotoApplication.setSwapBitmap(null);
        ActivityController<ShareActivity> share = Robolectric.buildActivity(ShareActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)).create();
        assertTrue(share.get().isFinishing());
        share.destroy();
    }

    @Test
    public void unsavedPictureIsSavedOnceThenShared() throws Exception {
        start(null);
        activity.findViewById(R.id.share_save).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        String toast = ShadowToast.getTextOfLatestToast().toString();
        assertTrue(toast.startsWith("SaveTo:"));
        // The toast is SaveTo: followed by the path, so skipping its 7 characters leaves the file
        // path. That file must differ from setUp's and decode to the same 600 px width.
        File file = new File(toast.substring(7));
        assertNotEquals(saved.getPath(), file.getPath());
        assertEquals(600, BitmapFactory.decodeFile(file.getPath()).getWidth());
        // Sharing after the save uses the file just written, not a second one.
        assertEquals("com.facebook.katana " + file.getName(), sent(click(R.id.share_facebook)));
    }

    @Test
    public void chinaVersionSharesToItsTwoAppsWithoutPreviewOrCard() throws Exception {
        // Set before start; tearDown resets it.
        AppConfig.isChinaVersion = true;
        start(saved);
        assertEquals(View.GONE, activity.findViewById(R.id.top_preview).getVisibility());
        assertEquals(activity.getString(R.string.share_qq),
                ((TextView) activity.findViewById(R.id.instagram_text)).getText().toString());
        assertEquals("com.tencent.mobileqq IMG_1.jpg", sent(click(R.id.share_instagram)));
        assertEquals("com.sina.weibo IMG_1.jpg", sent(click(R.id.share_facebook)));
        assertEquals("", ((TextView) activity.findViewById(R.id.recommend_title)).getText().toString());
    }
}
