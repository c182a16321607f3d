/*
 * Runs HomeButtonAd's refresh against a Python server script started once for the whole class.
 * With a connected Wi-Fi network reported, a load fetches the list and the item icons into the
 * cache directory and deletes a .pdata file the list does not name. A later load then shows the
 * first item's title. The second test checks that the last-refresh time kept in preferences limits
 * fetching to once every two hours.
 */
package com.telvovia.ad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvovia.ad.view.AdViewHolder;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.dobest.lib.d.d;
import org.dobest.lib.k.c;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Runs in its own JVM, whose hosts file sends the server names to the stand-in (see pom.xml). */
@RunWith(RobolectricTestRunner.class)
public class HomeButtonAdRefreshTest {
    private static final String SERVER = "stubs/recommend-server/";
    private static Process server;
    private Activity activity;
    private File dir;

    @BeforeClass
    public static void startServer() throws Exception {
        // Output and errors go to a log under target. The loop polls port 80 every 100 ms and
        // rethrows the last failure after 101 tries, about 10 s.
        server = new ProcessBuilder("python3", SERVER + "server.py").redirectErrorStream(true)
                .redirectOutput(new File("target/recommend-server.log")).start();
        for (int i = 0; ; i++) {
            try (Socket s = new Socket("s1.adserver.example", 80)) {
                return;
            } catch (Exception e) {
                if (i == 100) throw e;
                Thread.sleep(100);
            }
        }
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        dir = activity.getCacheDir();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports a connected Wi-Fi network, so code that checks connectivity sees the device
        // online.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Builds a holder around a new title view, loads with the cache directory as storage, and
     * releases at once. The title view is returned so the caller can read what the load put in it.
     */
    private TextView load() {
        TextView title = new TextView(activity);
        HomeButtonAd ad = HomeButtonAd.getInstance(activity, new AdViewHolder(new FrameLayout(activity),
                new ImageView(activity), new ImageView(activity), title, "wall", 0, null));
        ad.load("android_colorphoto", dir.getPath(), "play");
        ad.release();
        return title;
    }

    private File cached(String url) {
        // The name the loader is expected to give a fetched icon: d.b of the URL plus .pdata.
        return new File(dir, d.b(url) + ".pdata");
    }

    private void await(File... files) throws InterruptedException {
        // Up to 200 rounds of an idle and a 50 ms sleep, about 10 s, returning as soon as every
        // file exists.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean all = true;
            for (File f : files) all &= f.exists();
            if (all) return;
            Thread.sleep(50);
        }
        fail("not fetched");
    }

    @Test
    public void refreshCachesTheListAndIconsDropsStaleIconsAndFeedsTheButton() throws Exception {
        // A .pdata file that no listed item names; the refresh must delete it.
        File stale = new File(dir, "gone.pdata");
        stale.createNewFile();
        load();
        File tips = cached("http://s2.adserver.example/icons/tips.png");
        await(new File(dir, "recButInfo.tdata"), cached("http://s1.adserver.example/icons/sketchpad.png"), tips);
        // The cached list must equal list.json with its first line removed, read back through d's
        // a.
        String list = new String(Files.readAllBytes(Paths.get(SERVER + "list.json")), "UTF-8");
        assertEquals(list.substring(list.indexOf('\n') + 1), new d(activity).a(dir + "/recButInfo.tdata"));
        assertArrayEquals(Files.readAllBytes(Paths.get(SERVER + "icons/tips.png")), Files.readAllBytes(tips.toPath()));
        assertFalse(stale.exists());
        // A second load reads the cached list and shows the first item's title.
        assertEquals("Sketch Pad", load().getText().toString());
    }

    @Test
    public void refreshesAtMostEveryTwoHours() throws Exception {
        // A refresh time one hour old must stop the load from fetching, so the stored time stays
        // unchanged. Two hours old lets the next load fetch the list.
        String hourAgo = String.valueOf(System.currentTimeMillis() - 3600000L);
        c.a(activity, "rec_apps_button", "last_time_dy", hourAgo);
        load();
        assertEquals(hourAgo, c.a(activity, "rec_apps_button", "last_time_dy"));
        c.a(activity, "rec_apps_button", "last_time_dy", String.valueOf(System.currentTimeMillis() - 7200000L));
        load();
        await(new File(dir, "recButInfo.tdata"));
    }
}
