/*
 * Robolectric tests for the application object that the manifest starts before any screen. They
 * check that it becomes the static context, takes a wake lock that is held only while an activity
 * is resumed, and sets exactly one of three memory-size flags from the device's memory class each
 * time onCreate runs.
 */
package com.miribex.colorphoto.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.PowerManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class ColorPhotoApplicationTest {

    @Test
    public void startsFromTheManifestAndHoldsTheWakeLockWhileAScreenIsInFront() {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof ColorPhotoApplication);
        assertEquals(app, ColorPhotoApplication.getContext());
        // The latest wake lock is expected to be the one the application took on start, because no
        // other code in the test has asked for one.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        // Pausing the only resumed screen must release the lock, and resuming it must take the
        // lock again.
        screen.pause();
        assertFalse(lock.isHeld());
        screen.resume();
        assertTrue(lock.isHeld());
    }

    @Test
    public void memoryFlagsFollowTheMemoryClass() {
        ColorPhotoApplication app = (ColorPhotoApplication) RuntimeEnvironment.getApplication();
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // Each row is a memory class in megabytes, then the expected low, middle and large flags
        // as 1 or 0. For example, 48 expects only the middle flag.
        int[][] cases = {{32, 1, 0, 0}, {48, 0, 1, 0}, {64, 0, 0, 1}};
        for (int[] c : cases) {
            shadowOf(am).setMemoryClass(c[0]);
            // onCreate is run again by hand, so the flags are worked out again from the memory
            // class just set on the shadow.
            app.onCreate();
            assertEquals(c[1] == 1, ColorPhotoApplication.isLowMemoryDevice);
            assertEquals(c[2] == 1, ColorPhotoApplication.isMiddleMemoryDevice);
            assertEquals(c[3] == 1, ColorPhotoApplication.islargeMemoryDevice);
        }
        // This runs after the last case, a memory class of 64, so the large-device bitmap config
        // is expected not to be RGB_565.
        assertFalse(ColorPhotoApplication.getBestBitmapConfig() == android.graphics.Bitmap.Config.RGB_565);
    }
}
