// Replacement for the helper library's bordered image view: an ImageView that frames itself with
// a white border while it is selected.
package org.dobest.lib.view.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.ImageView;

public class BorderImageView extends ImageView {
    private Paint borderPaint = new Paint();

    public BorderImageView(Context context) {
        super(context);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isSelected()) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), borderPaint);
        }
    }
}
