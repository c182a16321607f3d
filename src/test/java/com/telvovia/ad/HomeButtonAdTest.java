/*
 * Checks HomeButtonAd's display rules without a network: each test writes a list to the cache file
 * the loader reads, then loads it into fresh views. Show type 1 fills the icon, title and
 * animation, and a tap opens the item's store page. Other show types put the item on the container
 * as a RecApp tag. Items that are installed or already tapped are passed over in order, and an
 * item flagged in home_btn_ad_config hides the container.
 */
package com.telvovia.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvovia.ad.view.AdViewHolder;

import org.dobest.lib.d.d;
import org.dobest.lib.k.c;
import org.dobest.lib.recapp.RecApp;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeButtonAdTest {
    /**
     * A type 0 item whose package is not installed, written in JSON with single quotes.
     */
    private static final String SKETCH = "{'type':'0','idFlag':'7','beRecAppName':'Sketch',"
            + "'beRecAppPackageName':'com.example.sketch','beRecAppStartActivity':'com.example.sketch.Main',"
            + "'iconSquarePath':'http://s1.adserver.example/icons/sketchpad.png'}";

    private Activity activity;
    private HomeButtonAd ad;
    private View container;
    private ImageView button;
    private ImageView icon;
    private TextView title;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Each test loads at least once, so ad is set by the time this runs.
        ad.release();
    }

    /** Caches the list the way a refresh leaves it, and loads it as the home screen does. */
    private void load(String showType, String items) throws Exception {
        // Written through d's a to recButInfo.tdata; any previous ad is released before a new
        // instance is made.
        new d(activity).a(activity.getCacheDir() + "/recButInfo.tdata",
                "{'showType':'" + showType + "','data':[" + items + "]}");
        if (ad != null) ad.release();
        container = new FrameLayout(activity);
        // Starts hidden, so a VISIBLE result shows that the load revealed it.
        container.setVisibility(View.GONE);
        button = new ImageView(activity);
        icon = new ImageView(activity);
        title = new TextView(activity);
        ad = HomeButtonAd.getInstance(activity, new AdViewHolder(container, button, icon, title, "wall", 0, null));
        ad.load("android_colorphoto", activity.getCacheDir().getPath(), "play");
    }

    private Uri tapped() {
        // Clicks the button and returns the data URI of the activity that the click started.
        button.performClick();
        return shadowOf(activity).getNextStartedActivity().getData();
    }

    @Test
    public void showTypeOneShowsTheItemAndATapOpensTheStore() throws Exception {
        load("1", SKETCH);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertNotNull(((BitmapDrawable) icon.getDrawable()).getBitmap());
        assertNotNull(icon.getAnimation());
        assertEquals("Sketch", title.getText().toString());
        assertEquals(Uri.parse("market://details?id=com.example.sketch"), tapped());
    }

    @Test
    public void otherShowTypesHandTheItemToTheDefaultManager() throws Exception {
        load("0", SKETCH);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertNotNull(((BitmapDrawable) icon.getDrawable()).getBitmap());
        assertEquals("Sketch", title.getText().toString());
        RecApp app = (RecApp) container.getTag();
        assertEquals("com.example.sketch", app.getPackageName());
        assertEquals("com.example.sketch.Main", app.getClassName());
    }

    @Test
    public void eachTypeSkipsWhatIsInstalledOrTapped() throws Exception {
        // The first item is installed, so Sketch (idFlag 7) shows. Once tapped it is skipped, so
        // the link item (idFlag 8) shows as Recommend and opens its link. After that tap the type
        // 2 item (idFlag 9) shows with an empty title. Once key 9 is set under home_btn_ad_config,
        // no item is left and the container hides.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.installed";
        shadowOf(activity.getPackageManager()).installPackage(installed);
        String items = "{'type':'0','idFlag':'1','beRecAppPackageName':'com.example.installed'}," + SKETCH
                + ",{'type':'1','idFlag':'8','rec_link':'http://www.example.com/tips'},{'type':'2','idFlag':'9'}";
        load("1", items);
        assertEquals("Sketch", title.getText().toString());
        tapped();
        load("1", items);
        assertEquals("Recommend", title.getText().toString());
        assertEquals(Uri.parse("http://www.example.com/tips"), tapped());
        load("1", items);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals("", title.getText().toString());
        c.a(activity, "home_btn_ad_config", "9", "9");
        load("1", items);
        assertEquals(View.GONE, container.getVisibility());
    }
}
