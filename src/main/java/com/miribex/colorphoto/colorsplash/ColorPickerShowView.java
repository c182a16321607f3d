/*
 * View that paints the saturation/brightness square for one hue. It draws a left-to-right gradient
 * from white to the fully saturated, fully bright hue color, then multiplies it by a top-to-bottom
 * white-to-black gradient, so the top row keeps full brightness and the bottom row is black. Only
 * the hue varies: setHue stores it and requests a redraw.
 */
package com.miribex.colorphoto.colorsplash;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class ColorPickerShowView extends View {
    final float[] hsv = {1.0f, 1.0f, 1.0f};
    Paint overlayPaint;
    Shader shader;

    public ColorPickerShowView(Context context) {
        this(context, null);
    }

    public ColorPickerShowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPickerShowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint paint = new Paint();
        int rgb = Color.HSVToColor(hsv);
        // The vertical overlay does not depend on the hue, so it is built once from the height
        // measured at the first draw and then reused. The horizontal gradient is rebuilt on every
        // draw because the hue may have changed.
        if (shader == null) {
            shader = new LinearGradient(0, 0, 0, getMeasuredHeight(), Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP);
            overlayPaint = new Paint();
            overlayPaint.setShader(shader);
            overlayPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        }


        Shader rShader = new LinearGradient(0, 0, getMeasuredWidth(), 0, Color.WHITE, rgb, Shader.TileMode.CLAMP);

        paint.setShader(rShader);

        canvas.drawRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), paint);

        canvas.drawRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), overlayPaint);

    }

    void setHue(float hue) {
        hsv[0] = hue;
        invalidate();

    }
}
