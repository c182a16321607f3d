/*
 * Tests the back-confirm dialog, the save progress dialog and the native ad view on a plain
 * Activity, recording each listener callback as a string in events. JUnit makes a new instance for
 * each test, so activity and events start fresh every time. Dialogs are read back through
 * ShadowDialog after the main looper is idled.
 */
package com.miribex.colorphoto.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.miribex.colorphoto.R;

import org.dobest.libnativemanager.NatvieAdManagerInterface;
import org.dobest.libnativemanager.a_2;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdDialogsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> events = new ArrayList<String>();

    /**
     * Idles after show so that work posted by the dialog runs before the dialog is looked up.
     */
    private Dialog showBackDialog(BackDialog back) {
        back.show();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void backDialogOkConfirmsOnceCloseDeclinesInstallOnlyDismisses() {
        BackDialog back = new BackDialog(activity);
        back.setListener(new BackDialog.BackDialogListener() {
            public void onConfirm() {
                events.add("confirm");
            }

            public void onDecline() {
                events.add("decline");
            }
        });
        // One BackDialog is shown three times. ok records confirm, no records decline, btn_install
        // records nothing, and each click dismisses the dialog.
        for (int id : new int[]{R.id.ok, R.id.no, R.id.btn_install}) {
            Dialog dialog = showBackDialog(back);
            assertTrue(dialog.isShowing());
            dialog.findViewById(id).performClick();
            assertFalse(dialog.isShowing());
        }
        assertEquals("[confirm, decline]", events.toString());
    }

    @Test
    public void saveProgressWithoutAdReportsFailureAndCloses() throws InterruptedException {
        SaveProgressDialog save = new SaveProgressDialog(activity);
        // Idles once after construction and before show, so work posted by the constructor has
        // run.
        shadowOf(Looper.getMainLooper()).idle();
        save.show(new SaveProgressDialog.SaveProgressListener() {
            public void onSaveResult(boolean success) {
                events.add("result " + success);
            }

            public void onCancel() {
                events.add("cancel");
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView progress = (TextView) dialog.findViewById(R.id.tv_save_progress);
        // The bar is driven by a timer thread in real time, about 3 s.
        for (int i = 0; i < 100 && events.isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The only callback is a failed result, given after the text reaches 100% and once the
        // dialog has closed.
        assertEquals("[result false]", events.toString());
        assertEquals("100%", progress.getText().toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void nativeAdReportsNoFillAndStaysUnloaded() {
        view_adx_native_view adView = new view_adx_native_view(activity, "unit",
                NatvieAdManagerInterface.ADState.SHARE);
        adView.setNativeAdLoadSuccessListener(new a_2() {
            public void a() {
                events.add("loaded");
            }

            public void b() {
                events.add("failed");
            }
        });
        // After c() and one idle, only b() has fired, recorded as failed, and getIsSuccess stays
        // false.
        adView.c();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[failed]", events.toString());
        assertFalse(adView.getIsSuccess());
    }
}
