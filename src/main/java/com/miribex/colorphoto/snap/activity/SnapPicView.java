/*
 * Renders the square editing view off-screen into a new bitmap of a requested size and passes it
 * to resultListener. Layers are painted bottom-up: white fill, background drawable, the leak
 * view's bitmap, the bitmap source's image, the drag snap child, then the result holder's bitmap.
 * Each layer is stretched over the whole output.
 */
package com.miribex.colorphoto.snap.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.miribex.colorphoto.R;
import com.miribex.colorphoto.snap.view.BestDragSnapView;
import com.miribex.libsquare.view.SquareView;

public class SnapPicView extends SquareView {
	BestDragSnapView dragSnapView;
	@Override
	public void renderBitmap(int size) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		int x = 0;
		int y = 0;
		// The longer side gets size. For an 800x600 view and size 1080, x=1080 and
		// y=(600/800)*1080=810. Equal sides take the else branch and give size x size.
		if (this.getWidth() > this.getHeight()) {
			x = size;
			y = (int) (((float) this.getHeight() / this.getWidth()) *  size);
		} else {
			y = size;
			x = (int) (((float) this.getWidth() / this.getHeight()) * size);
		}
		Bitmap bitmap = Bitmap.createBitmap(x, y, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.setDrawFilter(drawFilter);
		canvas.drawColor(Color.WHITE);

		// 背景绘制
		if (background != null) {
			background.setBounds(0, 0, x, y);
			background.draw(canvas);
			// Bounds go back to view size so on-screen drawing is not left at the export size.
			background.setBounds(0, 0, this.getWidth(), this.getHeight());
		}

		if (leakView != null && leakView.getImageBitmap() != null) {
			Bitmap leakBitmap = leakView.getImageBitmap();
			// A null source rect draws the whole leak bitmap, scaled into the output.
			Rect rectSrc = null;
			Rect rectDes = new Rect(0, 0, x, y);
			paint = leakView.getLeakPaint();
			canvas.drawBitmap(leakBitmap, rectSrc, rectDes, paint);
		}
		Bitmap bmp = bitmapSource.getBitmap(x, y);
		if (bmp != null && !bmp.isRecycled()) {
			canvas.drawBitmap(bmp, 0, 0, null);
			// The source's bitmap is recycled here, so getBitmap must hand back one nothing else
			// still uses.
			bmp.recycle();
		}
		// Looked up among this view's children; if it is absent, that layer is skipped.
		dragSnapView = (BestDragSnapView) findViewById(R.id.drag_snap_view);
		if (dragSnapView != null) {
			dragSnapView.drawToCanvas(canvas);
		}
		Bitmap resultBitmap = resultHolder.getResultBitmap();
		if (resultBitmap != null) {
			Rect src = new Rect(0, 0, resultBitmap.getWidth(), resultBitmap.getHeight());
			Rect dst = new Rect(0, 0, x, y);
			canvas.drawBitmap(resultBitmap, src, dst, null);
			if(!resultBitmap.isRecycled()){
				resultBitmap.recycle();
			}
		}
		
		if (resultListener != null) {
			// Without a listener, the composed bitmap is simply dropped.
			resultListener.getResultBitmapSuccess(bitmap);
		}
	}
	public SnapPicView(Context context) {
		super(context);
	}

	public SnapPicView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
