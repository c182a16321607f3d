/*
 * Tests the two colour-choosing widgets of the splash editor. The paint colour bar reports the
 * swatch that its gallery selects, and its two buttons report their clicks. The HSV picker dialog
 * builds a colour from taps on its hue strip and its saturation and brightness square, keeps the
 * starting colour shown, and reports a confirmed colour or a cancel before it closes. Each
 * listener writes to one shared event list, whose contents are checked as strings.
 */
package com.miribex.colorphoto.colorsplash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Gallery;

import com.miribex.colorphoto.R;
import com.miribex.colorphoto.colorgallery.ColorGallery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PaletteTest {
    /**
     * JUnit creates a new instance for each test, so each test gets a fresh activity and an empty
     * event list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> events = new ArrayList<String>();

    /**
     * A tap is a down and an up at the same point and time, sent straight to the view.
     */
    private static void touch(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    @Test
    public void selectedSwatchReportsItsColourAndTheButtonsTheirClicks() {
        // The saved colours are static and shared by every gallery. They are set before the bar is
        // built, so it reads these values.
        ColorGallery.colors[0] = 0xFF123456;
        ColorGallery.colors[1] = ColorGallery.UNSET;
        ColorGallery.colors[2] = ColorGallery.UNSET;
        ColorGallery.updateColors();
        PaintColorBarView bar = new PaintColorBarView(activity);
        bar.setOnPaintColorChangListener(new PaintColorBarView.PaintColorListener() {
            public void onColorPicked(int color) {
                events.add(Integer.toHexString(color));
            }

            public void onMoreColorsClicked() {
                events.add("more");
            }

            public void onConfirmClicked() {
                events.add("ok");
            }
        });
        activity.setContentView(bar);
        shadowOf(Looper.getMainLooper()).idle();
        // Building the bar and running its posted work must report no colour yet.
        assertEquals("[]", events.toString());

        // A tap scrolls the swatch to the middle, where the gallery selects it. (Robolectric's
        // setSelection reports once more itself, so the last report is checked.)
        ((Gallery) ((ViewGroup) bar.findViewById(R.id.color_gallery_view)).getChildAt(0)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        // The first saved slot is set, the other two are skipped, so swatch 1 is the first preset.
        assertEquals(Integer.toHexString(ColorGallery.colors[3]), events.get(events.size() - 1));
        // Pointing the bar at the saved colour reports it back in lowercase hex.
        bar.setPointTo(0xFF123456);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ff123456", events.get(events.size() - 1));

        events.clear();
        bar.findViewById(R.id.btn_more_color_container).performClick();
        bar.findViewById(R.id.color_splash_paint_color_ok_container).performClick();
        // Each button reports exactly one click, in the order they were pressed.
        assertEquals("[more, ok]", events.toString());
    }

    private ColorPickerDialog picker() {
        // The picker opens with red, which must remain in the old-colour swatch while a new colour
        // is picked.
        ColorPickerDialog dialog = new ColorPickerDialog(activity, Color.RED, new ColorPickerDialog.ColorPickerListener() {
            public void onColorConfirmed(int color) {
                events.add(Integer.toHexString(color));
            }

            public void onCancelled() {
                events.add("cancelled");
            }
        });
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void pickerConfirmReturnsTheColourSetOnHueAndSquare() {
        ColorPickerDialog dialog = picker();
        View hue = dialog.findViewById(R.id.color_picker_viewHue);
        View square = dialog.findViewById(R.id.color_picker_viewSatBri);
        // A tap in the middle of the hue strip gives the expected hue of 180, half of 360.
        touch(hue, hue.getWidth() / 2f, 5);
        // A tap in the centre of the square gives saturation 0.5 and brightness 0.5, matching the
        // expected HSV value.
        touch(square, square.getWidth() / 2f, square.getHeight() / 2f);
        int expected = Color.HSVToColor(new float[]{180, 0.5f, 0.5f});
        View cursor = dialog.findViewById(R.id.color_picker_cursor);
        // The hue cursor is centred on the tapped x: half the strip width minus half the cursor
        // width.
        assertEquals(hue.getWidth() / 2 - cursor.getWidth() / 2,
                ((FrameLayout.LayoutParams) cursor.getLayoutParams()).leftMargin);
        assertEquals(expected, ((ColorDrawable) dialog.findViewById(R.id.color_picker_warnaBaru).getBackground()).getColor());
        assertEquals(Color.RED, ((ColorDrawable) dialog.findViewById(R.id.color_picker_warnaLama).getBackground()).getColor());

        dialog.findViewById(R.id.color_picker_confirm).performClick();
        assertEquals("[" + Integer.toHexString(expected) + "]", events.toString());
        // Confirming reports the new colour once and dismisses the dialog.
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void pickerCancelReturnsNoColour() {
        ColorPickerDialog dialog = picker();
        dialog.findViewById(R.id.color_picker_cancel).performClick();
        assertEquals("[cancelled]", events.toString());
        // Cancel reports only the cancel and dismisses the dialog, and no other dialog is opened
        // after it.
        assertTrue(!dialog.isShowing() && ShadowDialog.getLatestDialog() == dialog);
    }
}
