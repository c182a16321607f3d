/*
 * Modal color picker that edits one color as hue, saturation and brightness held in a shared
 * three-element array. The constructor loads the starting color into that array and wires two
 * touch surfaces: a hue strip whose x position sets the hue, and a saturation/brightness square
 * whose x and y set the other two values. Each touch writes the array, moves the matching cursor
 * through layout margins and repaints the new-color swatch, while the old-color swatch keeps the
 * starting color. Confirm reports the current color to the listener, cancel reports cancellation,
 * and both dismiss the dialog.
 */
package com.miribex.colorphoto.colorsplash;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.miribex.colorphoto.R;

import org.dobest.lib.k.d;

public class ColorPickerDialog extends Dialog {
    private ColorPickerListener listener;
    /**
     * hsv[0] is the hue in degrees, hsv[1] the saturation and hsv[2] the brightness, each from 0
     * to 1. Every getter, every setter and getColor read or write this array.
     */
    private float[] hsv = new float[3];
    private View hueView;
    private ColorPickerShowView satBriView;
    private ImageView hueCursor;
    private View oldColorView;
    private View newColorView;
    private ImageView satBriCursor;
    private int dialogWidth = 2 * 334;
    private int defaultDialogWidth = 334;
    private ViewGroup container;
    private int dialogHeight;
    private Context context;

    public ColorPickerDialog(Context context, int paintColor, ColorPickerListener listener) {
        super(context, R.style.color_picker_dialog);

        this.context = context;
        this.listener = listener;
        setContentView(R.layout.color_picker_dialog);

        Window window = getWindow();
        // The width and height set here replace the field defaults before the window attributes
        // are applied.
        dialogWidth = d.a(context, 280);
        dialogHeight = d.a(context, 350);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.x = 0;
        layoutParams.y = 0;
        layoutParams.width = dialogWidth;
        layoutParams.height = dialogHeight;
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);
        getWindow().setBackgroundDrawableResource(R.color.template_tool_bar_bg);


        // Fills hsv from the given color; the square is then tinted with its hue.
        Color.colorToHSV(paintColor, hsv);
        // picker views
        hueView = findViewById(R.id.color_picker_viewHue);
        satBriView = (ColorPickerShowView) findViewById(R.id.color_picker_viewSatBri);
        hueCursor = (ImageView) findViewById(R.id.color_picker_cursor);

        oldColorView = findViewById(R.id.color_picker_warnaLama);
        newColorView = findViewById(R.id.color_picker_warnaBaru);

        satBriCursor = (ImageView) findViewById(R.id.color_picker_target);

        container = (ViewGroup) findViewById(R.id.color_picker_view_container);

        satBriView.setHue(getHue());

        // Both swatches start at the given color, and only the new one changes as the user drags.
        oldColorView.setBackgroundColor(paintColor);
        newColorView.setBackgroundColor(paintColor);

        hueView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE
                        || event.getAction() == MotionEvent.ACTION_DOWN
                        || event.getAction() == MotionEvent.ACTION_UP) {
                    float x = event.getX();

                    // Clamps x into the strip. The right edge is pulled just inside, so that side
                    // can never produce a hue of exactly 0.
                    if (x < 0.f) x = 0.f;
                    if (x > hueView.getMeasuredWidth())
                        x = hueView.getMeasuredWidth() - 0.001f;

                    // Hue runs from right to left. On a strip 300 wide, x = 75 gives 360 - 75 *
                    // 1.2 = 270, and x = 0 gives 360, which the next line wraps to 0.
                    float hue = 360.f - x * (360.f / hueView.getMeasuredWidth());

                    if (hue == 360.f) hue = 0.f;
                    setHue(hue);

                    //update view
                    satBriView.setHue(getHue());
                    positionHueCursor();
                    newColorView.setBackgroundColor(getColor());
                    return true;
                }
                return false;
            }
        });

        satBriView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE
                        || event.getAction() == MotionEvent.ACTION_DOWN
                        || event.getAction() == MotionEvent.ACTION_UP) {
                    float x = event.getX();
                    float y = event.getY();

                    if (x < 0.f) x = 0.f;
                    if (x > satBriView.getMeasuredWidth())
                        x = satBriView.getMeasuredWidth();
                    if (y < 0.f) y = 0.f;
                    if (y > satBriView.getMeasuredHeight())
                        y = satBriView.getMeasuredHeight();

                    // Saturation grows from left to right and brightness falls from top to bottom.
                    // In a 200 by 100 square, a touch at (50, 25) gives saturation 0.25 and
                    // brightness 0.75.
                    setSaturation(1.f / satBriView.getMeasuredWidth() * x);
                    setBrightness(1.f - (1.f / satBriView.getMeasuredHeight() * y));

                    positionSatBriCursor();

                    newColorView.setBackgroundColor(getColor());
                    return true;
                }
                return false;
            }
        });

        findViewById(R.id.color_picker_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener may be null; the dialog is dismissed either way.
                if (ColorPickerDialog.this.listener != null) {
                    ColorPickerDialog.this.listener.onCancelled();
                }
                dismiss();
            }
        });

        findViewById(R.id.color_picker_confirm).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ColorPickerDialog.this.listener != null) {
                    ColorPickerDialog.this.listener.onColorConfirmed(getColor());
                }
                dismiss();
            }
        });
    }

    private void setHue(float hue) {
        hsv[0] = hue;
    }

    private void setSaturation(float sat) {
        hsv[1] = sat;
    }

    private int getColor() {
        return Color.HSVToColor(hsv);
    }

    private void setBrightness(float bri) {
        hsv[2] = bri;
    }

    private float getHue() {
        return hsv[0];
    }

    private float getSaturation() {
        return hsv[1];
    }

    private float getBrightness() {
        return hsv[2];
    }


    /**
     * Inverts the touch mapping: hue 270 on a 300-wide strip gives 300 - 270 * 300 / 360 = 75. Hue
     * 0 would land on the right edge and is moved to x = 0, matching the touch handler, which
     * turns the left edge into hue 0.
     */
    protected void positionHueCursor() {
        // mv hue cursor
        float x = hueView.getMeasuredWidth() - ((getHue() * hueView
                .getMeasuredWidth()) / 360.f);
        if (x == hueView.getMeasuredWidth())
            x = 0.f;

        FrameLayout.LayoutParams params0 = (FrameLayout.LayoutParams) hueCursor
                .getLayoutParams();
        // The margins center the cursor image horizontally on x and vertically on the strip's top
        // edge, relative to where the strip sits in its parent.
        params0.leftMargin = (int) (x + hueView.getLeft() - Math
                .floor(hueCursor.getMeasuredWidth() / 2));
        params0.topMargin = (int) (hueView.getTop() - Math.floor(hueCursor
                .getMeasuredHeight() / 2));

        hueCursor.setLayoutParams(params0);
    }

    protected void positionSatBriCursor() {
        // Maps saturation and brightness back to coordinates in the square. The margins center the
        // cursor on that point and subtract the container's padding.
        float x = getSaturation() * satBriView.getMeasuredWidth();
        float y = ((1.f - getBrightness()) * satBriView.getMeasuredHeight());

        FrameLayout.LayoutParams params0 = (FrameLayout.LayoutParams) satBriCursor
                .getLayoutParams();
        params0.leftMargin = (int) (x + satBriView.getLeft() - Math
                .floor(satBriCursor.getMeasuredWidth() / 2) - container.getPaddingLeft());
        params0.topMargin = (int) (y + satBriView.getTop() - Math
                .floor(satBriCursor.getMeasuredHeight() / 2) - container.getPaddingTop());
        satBriCursor.setLayoutParams(params0);
    }

    /**
     * Callbacks from the confirm and cancel buttons; onColorConfirmed receives the color built
     * from hsv.
     */
    public interface ColorPickerListener {
        void onColorConfirmed(int color);

        void onCancelled();

    }
}
