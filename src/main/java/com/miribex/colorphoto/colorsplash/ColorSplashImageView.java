/*
 * Shows a photo as a grey copy and lets the user paint colour back in with finger strokes, with
 * undo, redo, pinch zoom and panning. setImageBitmap keeps the source bitmap and builds
 * resultBitmap as its desaturated copy. onTouch maps each touch through imageBounds into bitmap
 * coordinates and records strokes as BoundedPath objects in paths. onDraw replays them onto
 * resultBitmap: brushPaint clears the stroke area to transparency, drawBrushPath or
 * drawStrokeBlend fills the holes with the original, grey or tinted source, and the result is
 * drawn through matrixForBitmaps. undo and redo only move paths between lists and set historyState
 * and redrawAll, which decide on the next draw whether everything is replayed or only recent
 * paths.
 */
package com.miribex.colorphoto.colorsplash;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.miribex.colorphoto.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Acts as its own OnTouchListener, so every touch on the view goes to onTouch and is consumed
 * there. State is shared through fields between onTouch, onDraw and the public setters, and the
 * drawing methods expect setImageBitmap to have supplied a bitmap first.
 */
public class ColorSplashImageView extends ImageView implements View.OnTouchListener {

	/**
	 * Optional; every notification is guarded by a null check, and each callback fires only when
	 * the matching flag actually changes.
	 */
	ControlListener controlListener;
	/**
	 * Optional receiver of touch points; onDraw draws the loupe only when this is set.
	 */
	private TouchListener touchListener;

	/**
	 * The original that every fill is taken from; the view recycles it when another bitmap is set.
	 */
	Bitmap srcBitmap;

	/**
	 * Scale about the view centre followed by the pan, rebuilt by applyZoom from matrixScale,
	 * scaleDelta and translateValues and used to draw resultBitmap.
	 */
	Matrix matrixForBitmaps;
	/**
	 * Every committed stroke in drawing order; undo takes from its end, redo appends to its end,
	 * and a full replay walks it from the start.
	 */
	ArrayList<BoundedPath> paths = new ArrayList<BoundedPath>();
	/**
	 * Undone strokes used as a stack: undo pushes to the end and redo pops from the end; any new
	 * stroke clears it.
	 */
	ArrayList<BoundedPath> redoPaths = new ArrayList<BoundedPath>();
	/**
	 * Strokes drawn incrementally after a redo. Adding a path and then dropping index 0 once the
	 * size reaches historyLimit keeps at most one entry with the limit of 2: a second add makes
	 * the size 2, which removes the older one.
	 */
	ArrayList<BoundedPath> recentPaths = new ArrayList<BoundedPath>();
	/**
	 * Set by undo so the next onDraw rebuilds resultBitmap from grey and replays all of paths,
	 * because a cleared and refilled area cannot be taken back in place.
	 */
	private boolean redrawAll = false;
	private int historyLimit = 2;

	/**
	 * Stroke of the current gesture; created on the first painting move and set to null on finger
	 * up, so the next gesture starts a new path.
	 */
	private BoundedPath currentPath = null;
	/**
	 * Holds only the segments added since the last frame; onDraw draws it and then restarts it at
	 * lastPoint, so each frame clears just the new part of the stroke.
	 */
	private BoundedPath tempPath = new BoundedPath();
	/**
	 * Brush width in screen pixels; new paths divide it by currentScale, and brushBase is added to
	 * it for the loupe size.
	 */
	private int brushSize = 30;
	/**
	 * Stroke colour copied into new paths; it only matters as the tint in background mode 3.
	 */
	private int backgroundColor = 0x7F7F7F;
	private int previewSize = 10;
	private int brushBase = 30;
	/**
	 * 1 means a hard edge and 2 a blurred one, matching the mask filter set on brushPaint.
	 */
	private int edgeStyle = 1;
	/**
	 * 1 after a finger goes down, 2 while it paints, 3 after it lifts; onDraw draws the loupe in
	 * states 1 and 2 and turns 1 into 0, so a still finger shows it only once.
	 */
	private int touchState = 3;
	/**
	 * Fill used by new paths: 1 restores the original colour, 2 the grey image, 3 a tinted copy;
	 * any other value leaves cleared areas transparent.
	 */
	private int backgroundMode = 1;

	/**
	 * 0 for a normal frame, 1 after redo (draw recentPaths only), 2 after undo; onDraw sets it
	 * back to 0.
	 */
	private int historyState = 0;
	/**
	 * When set, onDraw replays all paths and gives every one the blurred edge instead of its own;
	 * it is cleared after that frame.
	 */
	private boolean fullRedraw = false;
	
	/**
	 * True from the second finger down until the next first-finger down, so painting stays off for
	 * the rest of a pinch gesture even with one finger left.
	 */
	private boolean zooming = false;
	private boolean smoothStroke = true;
	private boolean changed = false;
	/**
	 * While set, one-finger moves pan the image instead of painting, and onDraw only redraws the
	 * bitmap.
	 */
	private boolean moveMode = false;
	private boolean drawing = false;
	private boolean enabled = true;
	/**
	 * These mirror what the listener was last told, so it hears only changes.
	 */
	boolean canUndo = false, canRedo = false;
	boolean modified = false;
	/**
	 * Set by the first pan or pinch and cleared by resetTranslate and resetAll.
	 */
	boolean translatedOrScaled = false;
	int selection = 0;

	/* This is used to interpolate between two points when gaps appear in the
	 * stroke during a move motion. */
	PointF lastPoint = new PointF();

	/* This is the screen coordinate of the last motion event so that one can
	 * pan around the image while doing other stuff. */
	PointF lastTouch = new PointF();

	/* This is the mid-point between two fingers when a pinch starts. */
	PointF pinchMiddle = new PointF();

	/* This is the distance between two fingers when zooming the image. */
	float pinchDistance = 0f;

	/* This is the base scale that the zoom delta is added to. */
	float matrixScale = 1.0f;

	/* This is the zoom factor of the image, used to scale the brush width. */
	float currentScale = 1.0f;

	/* This is to initialise the view before drawing it on first paint. */
	boolean needsInit = true;

	/* This is set when the background mode changes. */
	boolean needsRebuild = true;

	boolean setpath = false;
	Context context;
	/**
	 * Pan restored by resetTranslate and resetAll; set through setDefaultTranslate.
	 */
	float[] defaultTranslateValues = { 0, 0 };
	/**
	 * Current pan in screen pixels, applied after the scale.
	 */
	float[] translateValues = { 0, 0 };

	/**
	 * Zoom gathered during the current pinch; onTouch folds it into matrixScale on each new finger
	 * down, so the effective zoom is their sum.
	 */
	float scaleDelta = 0f;
	float defaultScale = 1.0f;
	/**
	 * Pointer count of the last handled event; a move with a different count is skipped, so adding
	 * or lifting a finger does not make the pan jump.
	 */
	int pointerCount = 0;



	public ColorSplashImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public ColorSplashImageView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	/**
	 * Distance between the first two pointers; the event must carry at least two.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/* Recreates the loupe to match a new size */
	private void recreateLoupe(int max) {
		/* Make sure the last bitmap is recycled so that memory is not leaked */
		if (loupeBitmap != null) {
			loupeCanvas = null;
			recycleBitmap(loupeBitmap);
		}

		/* Recreate bitmaps for the loupe */
		if (max < 50)
			max = 50;

		// The requested size has been raised to at least 50 px, so brushSize 30 plus brushBase 30
		// gives a 60 x 60 loupe, while small brushes still get 50 x 50.
		loupeBitmap = Bitmap.createBitmap(max, max, Bitmap.Config.ARGB_8888);
		if (loupeBitmap != null && !loupeBitmap.isRecycled()) {
			loupeCanvas = new Canvas(loupeBitmap);
		}
	}
	
	/* Safely recycles a bitmap under the appropriate conditions */
	private void recycleBitmap(final Bitmap b) {
		if (b != null && !b.isRecycled()) {
			b.recycle();
		}
	}

	/* Draws the desaturated image onto a given canvas */
	private void drawDesaturated(final Canvas canvas, final Bitmap desaturate) {
		// Draws the source through a zero-saturation colour matrix at the origin, so the grey copy
		// lines up pixel for pixel; onDraw and resetAll call it to restart the result from grey.
		Paint p = new Paint();

		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(0f); //desaturate, you hear me?
		ColorMatrixColorFilter cmColorFilter = new ColorMatrixColorFilter(cm);
		p.setColorFilter(cmColorFilter);

		canvas.drawBitmap(desaturate, 0.0f, 0.0f, p);
	}

	/* Draws the active brush stroke onto canvas, using the user's selected settings
	 * to determine how to paint the stroke onto the currently active layer. */
	private void drawBrushPath(Canvas c, BoundedPath p) {
		// Fills every transparent pixel of c with the path's chosen source: DST_ATOP keeps c where
		// it is opaque and shows the source only where brushPaint cleared it, so the whole bitmap
		// can be drawn without a clip. Errors are reported as analytics events through
		// MobclickAgent and swallowed, so drawing goes on.
		try{
			int mode = p.getBackgroundMode();
			
			Paint pt;
			Bitmap toDraw;
			if (mode == 1) {
				pt = new Paint();
				pt.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
				toDraw = srcBitmap;
			} else if (mode == 2) {
				pt = new Paint();
				ColorMatrix cm = new ColorMatrix();
				cm.setSaturation(0f); //desaturate, you hear me?
				ColorMatrixColorFilter cmColorFilter = new ColorMatrixColorFilter(cm);
				pt.setColorFilter(cmColorFilter);
				pt.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
				toDraw = srcBitmap;
			} else if (mode == 3) {
				Paint tmpPaintA = new Paint();

				int colorstmp = p.getStrokeColor();
				int rc = Color.red(colorstmp);
				int gc = Color.green(colorstmp);
				int bc = Color.blue(colorstmp);
				
				/* Use the colour's components to tint a copy of the source: lighten for light colours, darken otherwise */
				int maskColor = colorstmp;

				colorstmp = Color.rgb(rc, gc, bc);
				tmpPaintA.setColor(colorstmp);
				tmpPaintA.setAlpha(128);
				
				// maskBitmap is shared with drawBrushPathClip and drawStrokeBlend and is created
				// at source size on first use.
				if(null != maskBitmap && !maskBitmap.isRecycled()){
					if(null == maskCanvas) maskCanvas = new Canvas(maskBitmap);
				} else {
					maskBitmap = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);
					maskCanvas = new Canvas(maskBitmap);
				}
				// The whole source is copied and tinted on each call, which overwrites anything
				// left in maskBitmap.
				maskCanvas.drawBitmap(srcBitmap, 0f, 0f, null);
				if (Color.red(maskColor) >= 100 && Color.green(maskColor) >= 100 && Color.blue(maskColor) >= 100) {
					tmpPaintA.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
				} else {
					tmpPaintA.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DARKEN));
				}
				maskCanvas.drawRect(new Rect(0, 0, srcBitmap.getWidth(), srcBitmap.getHeight()), tmpPaintA);
				
			 	/* Mask the filtered color onto the desaturated image */
				pt = new Paint();
				pt.setColor(Color.WHITE);
				pt.setAlpha(255);
				pt.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
				toDraw = maskBitmap;
			} else {
				// Unknown modes draw nothing, leaving the cleared stroke transparent.
				return;
			}
			c.drawBitmap(toDraw, 0, 0, pt);
		}catch(Exception ex){
			Map<String, String> loginUser = new HashMap<String, String>();
			loginUser.put("splash_recycle_bug", "ColorSplashImageView_ex_error");
			MobclickAgent.onEventValue(this.getContext(), "splash_recycle_bug",loginUser, 1 );
			
			Map<String, String> loginu = new HashMap<String, String>();
			loginu.put("splash_recycle_error_tmp", ex.toString());
			MobclickAgent.onEventValue(this.getContext(), "splash_recycle_error_tmp", loginu, 1);
		}catch(Throwable th){
			Map<String, String> loginUser = new HashMap<String, String>();
			loginUser.put("splash_recycle_bug", "ColorSplashImageView_th_error");
			MobclickAgent.onEventValue(this.getContext(), "splash_recycle_bug",loginUser, 1 );
			
			Map<String, String> loginu = new HashMap<String, String>();
			loginu.put("splash_recycle_error_tmp", th.toString());
			MobclickAgent.onEventValue(this.getContext(), "splash_recycle_error_tmp", loginu, 1);
		}
		

	}

	/* Same as drawBrushPath, but only draws within clipRect. */
	private void drawBrushPathClip(Canvas c, BoundedPath p, Rect clipRect) {
		// Writes the fill straight into c inside clipRect with no DST_ATOP, replacing what was
		// there; drawStrokeBlend uses it to prepare maskBitmap. Errors are handled as in
		// drawBrushPath.
		try{
			
			Paint pt;
			Bitmap toDraw;
			int mode = p.getBackgroundMode();
			if (mode == 1) {
				/* Draw the original image within the rectangle */
				c.drawBitmap(srcBitmap, clipRect, clipRect, null);
				return;
			} else if (mode == 2) {
				pt = new Paint();
				ColorMatrix cm = new ColorMatrix();
				cm.setSaturation(0f); //desaturate, you hear me?
				ColorMatrixColorFilter cmColorFilter = new ColorMatrixColorFilter(cm);
				pt.setColorFilter(cmColorFilter);
				toDraw = srcBitmap;
			} else if (mode == 3) {
				Paint tmpPaintA = new Paint();
				
				int colorstmp = p.getStrokeColor();
				int rc = Color.red(colorstmp);
				int gc = Color.green(colorstmp);
				int bc = Color.blue(colorstmp);
				
				/* Use the colour's components to tint a copy of the source: lighten for light colours, darken otherwise */
				int maskColor = colorstmp;

				colorstmp = Color.rgb(rc, gc, bc);
				tmpPaintA.setColor(colorstmp);
				tmpPaintA.setAlpha(128);
				
				if(null != maskBitmap && !maskBitmap.isRecycled()){
					if(null == maskCanvas) maskCanvas = new Canvas(maskBitmap);
				} else {
					maskBitmap = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);
					maskCanvas = new Canvas(maskBitmap);
				}
				// Only clipRect is refreshed and tinted here, so the rest of maskBitmap keeps
				// older content.
				maskCanvas.drawBitmap(srcBitmap, clipRect, clipRect, null);
				if (Color.red(maskColor) >= 100 && Color.green(maskColor) >= 100 && Color.blue(maskColor) >= 100) {
					tmpPaintA.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
				} else {
					tmpPaintA.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DARKEN));
				}
				maskCanvas.drawRect(clipRect, tmpPaintA);
				
				pt = new Paint();
				pt.setColor(Color.WHITE);
				pt.setAlpha(255);
				toDraw = maskBitmap;
			} else {
				return;
			}
			c.drawBitmap(toDraw, clipRect, clipRect, pt);
		}catch(Exception ex){
			Map<String, String> loginUser = new HashMap<String, String>();
			loginUser.put("splash_recycle_bug", "ColorSplashImageView_ex_error");
			MobclickAgent.onEventValue(this.getContext(), "splash_recycle_bug",loginUser, 1 );
			
			Map<String, String> loginu = new HashMap<String, String>();
			loginu.put("splash_recycle_error_tmp", ex.toString());
			MobclickAgent.onEventValue(this.getContext(), "splash_recycle_error_tmp", loginu, 1);
		}catch(Throwable th){
			Map<String, String> loginUser = new HashMap<String, String>();
			loginUser.put("splash_recycle_bug", "ColorSplashImageView_th_error");
			MobclickAgent.onEventValue(this.getContext(), "splash_recycle_bug",loginUser, 1 );
			
			Map<String, String> loginu = new HashMap<String, String>();
			loginu.put("splash_recycle_error_tmp", th.toString());
			MobclickAgent.onEventValue(this.getContext(), "splash_recycle_error_tmp", loginu, 1);
		}
	}

	/**
	 * Stores the average position of the first two pointers in point.
	 */
	private void midpoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/* Blends a stroke into the result bitmap within the stroke's bounds (plus a margin),
	 * using an 80% alpha copy of the result for soft edges. */
	private void drawStrokeBlend(BoundedPath p, BoundedPath pCurrent) {
		
		
		// Bounds come from pCurrent but the margin from p's width, because during a live stroke
		// onDraw passes tempPath as pCurrent, so only the new segment is touched. Example: width
		// 30 gives a 50 px margin around the bounds, clamped to the bitmap.
		PointF min = pCurrent.getMinPoint();
		PointF max = pCurrent.getMaxPoint();
		int radius = (int)p.getStrokeWidth() + 20;
		float x1 = min.x - radius;
		float y1 = min.y - radius;
		float x2 = max.x + radius;
		float y2 = max.y + radius;
		
		if (x1 < 0)
			x1 = 0;
		if (y1 < 0)
			y1 = 0;
		if (x2 > srcBitmap.getWidth())
			x2 = srcBitmap.getWidth();
		if (y2 > srcBitmap.getHeight())
			y2 = srcBitmap.getHeight();
		
		Rect clipRect = new Rect((int) x1, (int) y1, (int) x2, (int) y2);
		
		if(null != maskBitmap && !maskBitmap.isRecycled()){
			if(null == maskCanvas) maskCanvas = new Canvas(maskBitmap);
		} else {
			maskBitmap = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);
			maskCanvas = new Canvas(maskBitmap);
		}
		
		Paint pt = new Paint();
		// Step one: maskBitmap receives the fill inside clipRect.
		drawBrushPathClip(maskCanvas, p, clipRect);
		// Identity colour matrix except that alpha is multiplied by 0.8, so the old result laid
		// over the fill lets 20% of the fill through.
		float[] arrayfTmp = { 1F, 0.0F, 0.0F, 0.0F, 0F, 0.0F, 1F, 0.0F, 0F, 0F, 0F, 0F, 1F, 0F, 0F, 0F, 0F, 0F, 0.8F, 0F };
		ColorMatrix cmTmp = new ColorMatrix(arrayfTmp);
		ColorMatrixColorFilter colorFilterTmp = new ColorMatrixColorFilter(cmTmp);
		pt.setColorFilter(colorFilterTmp);
		pt.setAntiAlias(true);
		maskCanvas.drawBitmap(resultBitmap, clipRect, clipRect, pt);
		// Step two clears the stroke in resultBitmap; at this point the mask holds the old result
		// over the fill.
		resultCanvas.drawPath(pCurrent, brushPaint);
			
		
		pt = new Paint();
		pt.setAntiAlias(true);
		// Runs once: the cleared result is drawn over the mask so both match outside the hole,
		// then the mask is drawn back into the result, filling the hole with the mixed pixels.
		for (int a = 0; a < 1; ) {
			maskCanvas.drawBitmap(resultBitmap, clipRect, clipRect, pt);
			resultCanvas.drawBitmap(maskBitmap, clipRect, clipRect, pt);
			a++;
		}
	}

	/**
	 * brushPaint uses CLEAR with round caps and joins, so drawing a path punches a transparent
	 * hole in the result for a fill to show through; onDraw resets its width and edge per path.
	 * The view also registers itself for touches, uses matrix scaling, makes the first loupe and
	 * loads the circle marker.
	 */
	private void initView() {
		brushPaint = new Paint();
		brushPaint.setColor(Color.TRANSPARENT);
		brushPaint.setAlpha(255);
		brushPaint.setStrokeWidth(brushSize);
		brushPaint.setDither(true);
		brushPaint.setStrokeJoin(Paint.Join.ROUND);
		brushPaint.setStyle(Paint.Style.STROKE);
		brushPaint.setStrokeCap(Paint.Cap.ROUND);
		brushPaint.setAntiAlias(true);
		brushPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

		/* This view can listen to touch events */
		this.setOnTouchListener(this);
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
		this.setScaleType(ScaleType.MATRIX);

		recreateLoupe(brushBase + 30);

		circleBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.color_splash_circle);

		/* We'll use this matrix for position and zoom */
		matrixForBitmaps = this.getImageMatrix();
	}

	/**
	 * Moves the most recently undone path back to the end of paths and into recentPaths;
	 * historyState 1 makes the next onDraw paint only recentPaths over the current result instead
	 * of replaying everything. Does nothing when the redo stack is empty.
	 */
	public void redo() {
		if (this.redoPaths.size() > 0) {
			this.paths.add(this.redoPaths.remove(this.redoPaths.size() - 1));
			this.recentPaths.add(this.paths.get(this.paths.size() - 1));
			if (this.recentPaths.size() >= this.historyLimit) {
				this.recentPaths.remove(0);
			}
			this.historyState = 1;

			if (this.redoPaths.size() == 0) {
				this.canRedo = false;
				if(controlListener != null){
					controlListener.onRedoAvailableChanged(this.canRedo);
				}
			}

			if (this.canUndo == false) {
				this.canUndo = true;
				if(controlListener != null){
					controlListener.onUndoAvailableChanged(this.canUndo);
				}
			}
			this.changed = true;
			this.invalidate();
		}
	}

	/**
	 * Stops drawing and drops bitmaps and canvases. With finishing false resultBitmap is only
	 * dereferenced, so a bitmap taken from getResultBitmap stays usable; with true it is recycled.
	 * The source is dereferenced without being recycled, and the circle marker, loaded only by
	 * initView, is recycled.
	 */
	public void recycle(boolean finishing) {
		enabled = false;
		resultCanvas = null;
		previewCanvas = null;
		loupeCanvas = null;
		maskCanvas = null;

		srcBitmap = null;
		
		if(finishing == true){
			recycleBitmap(resultBitmap);
		}else{
			resultBitmap = null;
		}
		
		recycleBitmap(maskBitmap);
		recycleBitmap(loupeBitmap);
		recycleBitmap(circleBitmap);
		
		this.currentPath = null;
	}

	/**
	 * Rebuilds matrixForBitmaps and imageBounds by mapping the view's corners through scale and
	 * pan, giving the screen rectangle of the image that onTouch inverts. Zoom is matrixScale plus
	 * scaleDelta with a floor of 0.2: 1.0 plus a delta of -0.9 gives 0.1, so matrixScale becomes
	 * 0.2 and the delta 0.
	 */
	public void applyZoom(boolean initial, float x1, float y1) {

		/* Top-left and bottom-right corners of the view */
		imageBounds[0] = 0f;
		imageBounds[1] = 0f;
		imageBounds[2] = getWidth();
		imageBounds[3] = getHeight();

		float zoomScale = matrixScale + scaleDelta;
		if (zoomScale < 0.2f) {
			scaleDelta = 0f;
			zoomScale = matrixScale = 0.2f;
		}

		/* Zoom from the center or a supplied point? */
		if (initial)
			matrixForBitmaps.setScale(zoomScale, zoomScale, imageBounds[2] / 2, imageBounds[3] / 2);
		else
			matrixForBitmaps.setScale(zoomScale, zoomScale, x1, y1);

		/* Add pan/translation */
		matrixForBitmaps.postTranslate(translateValues[0], translateValues[1]);

		/* Map the corners to the transformed image bounds */
		matrixForBitmaps.mapPoints(imageBounds);
		// New paths divide brushSize by this, so a stroke keeps its on-screen width at any zoom.
		currentScale = zoomScale;

	}

	/**
	 * Moves the last path onto the redo stack and drops the newest recentPaths entry; because
	 * cleared pixels cannot be restored in place, redrawAll makes onDraw rebuild from grey and
	 * replay the rest. tempPath is reset so no pending segment of the undone stroke is drawn. Does
	 * nothing when paths is empty.
	 */
	public void undo() {
		if (this.paths.size() > 0) {
			this.redoPaths.add(this.paths.remove(this.paths.size() - 1));
			if (this.recentPaths.size() > 0) {
				this.recentPaths.remove(this.recentPaths.size() - 1);
			}
			this.redrawAll = true;
			this.historyState = 2;
			this.tempPath.reset();

			if (this.canRedo == false) {
				this.canRedo = true;
				if(controlListener != null){
					controlListener.onRedoAvailableChanged(this.canRedo);
				}
			}

			if (this.paths.size() == 0) {
				this.canUndo = false;
				if(controlListener != null){
					controlListener.onUndoAvailableChanged(this.canUndo);
				}
			}
			this.changed = true;
			this.invalidate();
		}
	}

	/**
	 * Restores the default pan and zoom and discards any pinch zoom gathered so far.
	 */
	public void resetTranslate() {
		this.translateValues[0] = defaultTranslateValues[0];
		this.translateValues[1] = defaultTranslateValues[1];
		scaleDelta = 0f;
		matrixScale = defaultScale;
		this.refreshMatrix();
		this.invalidate();
		if(translatedOrScaled == true){
			translatedOrScaled = false;
			if(controlListener != null){
				controlListener.onTranslatedChanged(this.translatedOrScaled);
			}
		}
	}

	/* Resets all paths and transformations */
	public void resetAll() {
		// Clears all history, repaints the result grey and restores the default transform, then
		// reports each flag that was set.
		this.paths.clear();
		this.redoPaths.clear();
		this.recentPaths.clear();
		this.currentPath = null;
		
		this.translateValues[0] = defaultTranslateValues[0];
		this.translateValues[1] = defaultTranslateValues[1];
		scaleDelta = 0f;
		matrixScale = defaultScale;

		if(null != srcBitmap && !srcBitmap.isRecycled()){
			drawDesaturated(resultCanvas, srcBitmap);
		}

		this.refreshMatrix();
		this.invalidate();

		if (this.canUndo == true) {
			this.canUndo = false;
			if(controlListener != null){
				controlListener.onUndoAvailableChanged(this.canUndo);
			}
		}
		if (this.canRedo == true) {
			this.canRedo = false;
			if(controlListener != null){
				controlListener.onRedoAvailableChanged(this.canRedo);
			}
		}
		if (this.modified == true) {
			this.modified = false;
			if(controlListener != null){
				controlListener.onModifiedChanged(this.modified);
			}
		}
		if(translatedOrScaled == true){
			translatedOrScaled = false;
			if(controlListener != null){
				controlListener.onTranslatedChanged(this.translatedOrScaled);
			}
		}
		// changed is toggled rather than set, so isChanged afterwards depends on its earlier
		// value.
		this.changed = !this.changed;
	}



	/**
	 * Always scales about the view centre, so pinches zoom around the centre rather than between
	 * the fingers.
	 */
	public void refreshMatrix() {
		applyZoom(true, 0, 0);
	}

	public boolean isChanged() {
		return this.changed;
	}

	/**
	 * Returns the live list, not a copy; changing it changes what the next replay draws.
	 */
	public ArrayList<BoundedPath> getPathList() {
		return this.paths;
	}

	public Canvas getPreviewCanvas() {
		return previewCanvas;
	}

	public Bitmap getResultBitmap() {
		return resultBitmap;
	}

	/**
	 * Clears to white, brings resultBitmap up to date and draws it through matrixForBitmaps. A
	 * failure in super.onDraw is only reported. Nothing is drawn after recycle has cleared
	 * enabled, or without a live source bitmap. While zooming or in move mode only the bitmap is
	 * drawn, and pending stroke and history work waits for a later frame.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		try{
			super.onDraw(canvas);
		}catch(Exception ex){
			Map<String, String> loginUser = new HashMap<String, String>();
			loginUser.put("splash_recycle_bug", "ColorSplashImageView_ex_error");
			MobclickAgent.onEventValue(this.getContext(), "splash_recycle_bug",loginUser, 1 );
			
			Map<String, String> loginu = new HashMap<String, String>();
			loginu.put("splash_recycle_error_tmp", ex.toString());
			MobclickAgent.onEventValue(this.getContext(), "splash_recycle_error_tmp", loginu, 1);
		}catch(Throwable th){
			Map<String, String> loginUser = new HashMap<String, String>();
			loginUser.put("splash_recycle_bug", "ColorSplashImageView_th_error");
			MobclickAgent.onEventValue(this.getContext(), "splash_recycle_bug",loginUser, 1 );
			
			Map<String, String> loginu = new HashMap<String, String>();
			loginu.put("splash_recycle_error_tmp", th.toString());
			MobclickAgent.onEventValue(this.getContext(), "splash_recycle_error_tmp", loginu, 1);
		}
		if (!enabled) return;
		try{
			canvas.drawColor(Color.WHITE);
			

			// The first draw runs refreshMatrix once the view has its size, so imageBounds and the
			// matrix match the laid-out view.
			if (needsInit) {
				needsInit = false;
				refreshMatrix();
			}
			
			if (null != srcBitmap) {
				if(!srcBitmap.isRecycled()){
					// A missing or recycled result is rebuilt grey; earlier paths appear on it
					// again only through a replay.
					if (null == resultBitmap || resultBitmap.isRecycled()) {
						
						resultBitmap = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);
						resultCanvas = new Canvas(resultBitmap);
						drawDesaturated(resultCanvas, srcBitmap);
					}
					
					if (null != resultBitmap){
						if (!resultBitmap.isRecycled()) {
							if (this.zooming || this.moveMode) {
								/* Draw the modified bitmap onto the canvas using the updated Matrix */
								canvas.drawBitmap(resultBitmap, matrixForBitmaps, null);
								return;
							}
							drawing = true;
			
							// Replaying paths changes edgeStyle through setPaintEdgeStyle, so the
							// user's value is saved here and set back on the brush afterwards.
							int edgeStyleTmp = this.edgeStyle;
							if (this.redrawAll || this.fullRedraw) { // after an undo or a full redraw
								Iterator<BoundedPath> pathListIterator = this.paths.iterator();
								// start from the desaturated image and redraw every path
								drawDesaturated(resultCanvas, srcBitmap);
								if(fullRedraw) {
									this.setPaintEdgeStyle(2);
								}
								BoundedPath pCurrent = null;
								// A path that ended a group is held in p and becomes the next
								// pCurrent without being read again from the iterator; the loop
								// stops once both are exhausted.
								for (; pCurrent != null || pathListIterator.hasNext();) {
									BoundedPath p = null;
									if (pCurrent == null) {
										pCurrent = pathListIterator.next();
									}
									if (pCurrent != null) {
										if (!pCurrent.isEmpty()) {
											int currMode = pCurrent.getBackgroundMode();
											this.brushPaint.setStrokeWidth(pCurrent.getStrokeWidth());
											if(!fullRedraw) {
												this.setPaintEdgeStyle(pCurrent.getBrushStyle());
											}
											if (pCurrent.isBlended()) {
												drawStrokeBlend(pCurrent, pCurrent);
											} else {
												resultCanvas.drawPath(pCurrent, this.brushPaint);
											}
											// Mode-2 paths with the same style and colour after a
											// non-blended one: hard ones only get their holes
											// cleared here, for the single drawBrushPath after this
											// loop, blended ones are blended. Others end the group.
											for (; pathListIterator.hasNext()
													&& !pCurrent.isBlended();) {
												p = pathListIterator.next();
												if ((p == null)
														|| (p.getBackgroundMode() != currMode)
														|| (p.getBrushStyle() != pCurrent
																.getBrushStyle())
														|| currMode != 2
														|| pCurrent.getStrokeColor() != p.getStrokeColor()) {
													break; // stop grouping at the first path that differs
												}
												this.brushPaint.setStrokeWidth(p.getStrokeWidth());
												if(!fullRedraw) {
													this.setPaintEdgeStyle(pCurrent.getBrushStyle());
												}
												if (p.isBlended()) {
													drawStrokeBlend(p, p);
												} else {
													resultCanvas.drawPath(p, this.brushPaint);
												}
												p = null;
											}
											// Also runs after a blended path and fills whatever
											// the blend left transparent.
											drawBrushPath(resultCanvas, pCurrent);
										}
									}
									pCurrent = p;
								}
			
								// redrawAll is cleared only when the replay came from undo.
								if (this.historyState == 2)
									this.redrawAll = false;
			
								if(controlListener != null){
									controlListener.onPathsRedrawn();
								}
							} else if (this.historyState == 1) { // after a redo only the recent paths are drawn
			
								// recentPaths holds at most the path just redone, drawn over the
								// existing result.
								for (BoundedPath p : this.recentPaths) {
									if (p != null && !p.isEmpty()) {
										this.brushPaint.setStrokeWidth(p.getStrokeWidth());
										this.setPaintEdgeStyle(p.getBrushStyle());
										if (p.isBlended()) {
											drawStrokeBlend(p, p);
										} else {
											resultCanvas.drawPath(p, this.brushPaint);
										}
										drawBrushPath(resultCanvas, p);
									}
								}
								if(controlListener != null){
									controlListener.onPathsRedrawn();
								}
							} else { // otherwise draw the stroke in progress
			
								// Only tempPath, the segments since the last frame, is cleared;
								// blended strokes are mixed through drawStrokeBlend with bounds
								// from tempPath, hard ones are filled with drawBrushPath.
								if (this.tempPath != null && !this.tempPath.isEmpty()) {
									if (this.currentPath != null && !this.currentPath.isEmpty()) {
										this.brushPaint.setStrokeWidth(currentPath.getStrokeWidth());
										this.setPaintEdgeStyle(currentPath.getBrushStyle());
										if (currentPath.isBlended()) {
											drawStrokeBlend(currentPath, tempPath);
										} else {
											resultCanvas.drawPath(this.tempPath, this.brushPaint);
											drawBrushPath(resultCanvas, currentPath);
										}
										// once we display the path, clear it
										this.tempPath.reset();
										// The next segment continues from the stroke's last point.
										this.tempPath.moveTo(this.lastPoint.x, this.lastPoint.y);
									}
								}
							}
							// Every branch returns to the normal state, so the next frame only
							// draws new segments.
							this.historyState = 0;
							if(this.fullRedraw) {
								this.fullRedraw = false;
							}
							this.setPaintEdgeStyle(edgeStyleTmp);
			
							
							
							
							/* Draw the modified bitmap onto the canvas using the updated Matrix */
							canvas.drawBitmap(resultBitmap, matrixForBitmaps, null);
						}else{
							return;
						}
					}	
				}else{
					return;
				}	
			} else{
				return;
			}
						
			
			
			drawing = false;
			// The loupe needs a TouchListener, a preview canvas, a live loupe bitmap and a path to
			// size the circle: the current stroke, else the last one; with no paths nothing is
			// drawn.
			if (touchListener != null && (touchState == 1 || touchState == 2) && previewCanvas != null && loupeBitmap != null && !loupeBitmap.isRecycled()){
	
				BoundedPath p = currentPath;
				if (p == null || p.isEmpty()) {
					if (paths.size() > 0) {
						p = paths.get(paths.size() - 1);
					} else {
						return;
					}
				}
				
				int loupeSize = loupeBitmap.getWidth();
				// The region copied from the result is the loupe width divided by matrixScale, at
				// least 50 px, centred on lastPoint in bitmap coordinates. Example: a 60 px loupe
				// at scale 2 gives 30, raised to 50, so the square runs from lastPoint minus 25 to
				// plus 25.
				float regionSizeTemp = loupeBitmap.getWidth() * 1.0f / matrixScale;
				
				if(regionSizeTemp < 50){
					regionSizeTemp = 50;
				}
				
				float regionSizeTemp2 = regionSizeTemp * 1.0f / 2;
				
				int left = (int) (lastPoint.x - regionSizeTemp2);
				int top = (int) (lastPoint.y - regionSizeTemp2);
				int regionSize = (int)regionSizeTemp;
				
				
				loupeCanvas.drawColor(Color.BLACK);
				loupeCanvas.drawBitmap(resultBitmap, new Rect(left, top, left + regionSize, top + regionSize), new RectF(0, 0, loupeSize,loupeSize), null);
				
				
				if (previewCanvas != null && loupeBitmap != null && !loupeBitmap.isRecycled()) {
					/* Scale from the loupe bitmap to the preview size */
					float wScaledViewer = previewSize * 1.0f / (loupeBitmap.getWidth() * 1.0f);
					// Works out to strokeWidth times previewSize divided by regionSize: width 30,
					// preview 100 and region 50 give a circle 60 px across.
					float currRadius = (p.getStrokeWidth()) * wScaledViewer * (loupeBitmap.getWidth() *1.0f / regionSize);
					
					
					Matrix mtxViewer = new Matrix();
					mtxViewer.setScale(wScaledViewer, wScaledViewer);
					previewCanvas.drawBitmap(loupeBitmap, mtxViewer, null);

					if (circleBitmap != null && !circleBitmap.isRecycled()) {
						Matrix mtxCircle = new Matrix();
						// The circle is shifted on both axes by half the difference between
						// previewSize and its width, then scaled about the preview centre so its
						// width becomes currRadius.
						float wScaledCircle = currRadius / circleBitmap.getWidth();
						float dx = (previewSize - circleBitmap.getWidth()) * 1.0f / 2;

						mtxCircle.postTranslate(dx, dx);
						mtxCircle.postScale(wScaledCircle, wScaledCircle, previewSize * 1.0f / 2, previewSize * 1.0f / 2);
						previewCanvas.drawBitmap(circleBitmap, mtxCircle, null);
					}
				}
				if (touchState == 1) {
					touchState = 0;
				}
			}
		}catch(Exception ex){
			Map<String, String> loginUser = new HashMap<String, String>();
			loginUser.put("splash_recycle_bug", "ColorSplashImageView_ex_error");
			MobclickAgent.onEventValue(this.getContext(), "splash_recycle_bug",loginUser, 1 );
			
			Map<String, String> loginu = new HashMap<String, String>();
			loginu.put("splash_recycle_error_tmp", ex.toString());
			MobclickAgent.onEventValue(this.getContext(), "splash_recycle_error_tmp", loginu, 1);
		}catch(Throwable th){
			Map<String, String> loginUser = new HashMap<String, String>();
			loginUser.put("splash_recycle_bug", "ColorSplashImageView_th_error");
			MobclickAgent.onEventValue(this.getContext(), "splash_recycle_bug",loginUser, 1 );
			
			Map<String, String> loginu = new HashMap<String, String>();
			loginu.put("splash_recycle_error_tmp", th.toString());
			MobclickAgent.onEventValue(this.getContext(), "splash_recycle_error_tmp", loginu, 1);
		}
	}

	/**
	 * Every event is consumed. Touches are mapped back to bitmap coordinates; pinches and pans
	 * change scaleDelta and translateValues, while one-finger moves outside move mode extend
	 * currentPath and tempPath.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int pointerCount = event.getPointerCount();

		final float scaledImageWidth = imageBounds[2] - imageBounds[0];
		final float scaledImageHeight = imageBounds[3] - imageBounds[1];
		final float originalWidth = getWidth();
		final float originalHeight = getHeight();

		// eventX and eventY undo scale and pan by measuring the touch against imageBounds.
		// Example: a 400 px wide view zoomed 2x about its centre has imageBounds x from -200 to
		// 600, so a touch at x 0 maps to (0 + 200) / 800 * 400 = 100.
		float eventXTmp = event.getX();
		float eventYTmp = event.getY();
		
		/* Touch coordinates in the unzoomed view */
		final float eventX = (eventXTmp - imageBounds[0]) / scaledImageWidth * originalWidth;
		final float eventY = (eventYTmp - imageBounds[1]) / scaledImageHeight * originalHeight;

		switch (event.getActionMasked()) {

		// A new gesture ends any pinch and folds its zoom into matrixScale.
		case MotionEvent.ACTION_DOWN: {
			this.lastPoint.set(eventX, eventY);
			this.lastTouch.set(eventXTmp, eventYTmp);
			this.zooming = false;

			matrixScale += scaleDelta;
			scaleDelta = 0f;

			touchState = 1;

			// Resizes the loupe when the brush size changed since it was made.
			if (loupeBitmap == null || (loupeBitmap != null && loupeBitmap.getWidth() != (brushSize + brushBase))) {
				// recreate the loupe to the relevant zoom size
				recreateLoupe(brushSize + brushBase);
			}
			this.pointerCount = 1;
			refreshMatrix();

			break;
		}
		case MotionEvent.ACTION_MOVE: {
			if (pointerCount != this.pointerCount) {
				this.pointerCount = pointerCount;
				return true;
			}
			
			/* If we're in the middle of performing a zoom motion event */
			if (this.zooming) {
				/* Update the image's view controller */
				if (touchListener != null) {
					// Reported on every zoom move, as on finger up.
					touchListener.onTouchUp(lastPoint);
				}
				/* Zoom as soon as more than one finger touches the screen */
				if (pointerCount > 1) {
					// A zero pinchDistance marks the first move after the second finger went down;
					// it sets the baseline and restarts the pan from here.
					if (pinchDistance == 0) {
						/* Current distance between the two fingers */
						pinchDistance = spacing(event);
						this.lastTouch.set(eventXTmp, eventYTmp);
					}
					float newDist = spacing(event);
					// The ratio is added, not multiplied: spreading from 100 to 110 px adds 0.1 to
					// the zoom, and the new distance becomes the next baseline.
					float scale =  newDist / pinchDistance;
					scaleDelta += (scale - 1);
					pinchDistance = newDist;
					// The pan follows the first pointer.
					float deltaX = eventXTmp - lastTouch.x;
					float deltaY = eventYTmp - lastTouch.y;
					translateValues[0] += deltaX;
					translateValues[1] += deltaY;
					this.lastTouch.set(eventXTmp, eventYTmp);
					refreshMatrix();
					if (!this.modified) {
						this.modified = true;
						if(controlListener != null){
							controlListener.onModifiedChanged(this.modified);
						}
					}
					if (!this.translatedOrScaled) {
						this.translatedOrScaled = true;
						if(controlListener != null){
							controlListener.onTranslatedChanged(this.translatedOrScaled);
						}
					}
					invalidate();
				}
				// With one finger left after a pinch nothing happens until the next first-finger
				// down clears zooming.
				break;
			} else{
				if((this.moveMode == true)){
					float deltaX = eventXTmp - lastTouch.x;
					float deltaY = eventYTmp - lastTouch.y;
					translateValues[0] += deltaX;
					translateValues[1] += deltaY;
					this.lastTouch.set(eventXTmp, eventYTmp);
					refreshMatrix();
					if (!this.modified) {
						this.modified = true;
						if(controlListener != null){
							controlListener.onModifiedChanged(this.modified);
						}
					}
					if (!this.translatedOrScaled) {
						this.translatedOrScaled = true;
						if(controlListener != null){
							controlListener.onTranslatedChanged(this.translatedOrScaled);
						}
					}
					invalidate();
					return true;	
				}
				/* Else if we're trying to paint on the image */
				// Paint on the temporary path to indicate where the brush stroke is going
			}

			// The first painting move creates the path from the current settings, adds it to paths
			// and recentPaths and clears the redo stack, since a new stroke ends redo.
			if (this.currentPath == null) {
				this.currentPath = new BoundedPath();
				this.currentPath.reset();
				this.currentPath.setBackgroundMode(this.backgroundMode);
				// Width is kept in bitmap pixels: brushSize 30 at zoom 2 gives 15, which appears
				// 30 px wide on screen.
				this.currentPath.setStrokeWidth(this.brushSize / this.currentScale);
				this.currentPath.setStrokeColor(this.backgroundColor);
				this.currentPath.setBrushStyle(this.edgeStyle);
				this.currentPath.setBlended(this.smoothStroke);
				this.paths.add(this.currentPath);
				this.recentPaths.add(this.currentPath);

				this.redoPaths.clear();
				if (this.recentPaths.size() >= this.historyLimit) {
					this.recentPaths.remove(0);
				}

				this.currentPath.moveTo(eventX, eventY);
				this.tempPath.reset();
				this.tempPath.moveTo(eventX, eventY);

				if (this.canUndo == false) {
					this.canUndo = true;
					if(controlListener != null){
						controlListener.onUndoAvailableChanged(this.canUndo);
					}
				}
				if (this.modified == false) {
					this.modified = true;
					if(controlListener != null){
						controlListener.onModifiedChanged(this.modified);
					}
				}
				if (this.canRedo == true) {
					this.canRedo = false;
					if(controlListener != null){
						controlListener.onRedoAvailableChanged(this.canRedo);
					}
				}

				this.refreshMatrix();
			}
			// A point is added only once the finger has moved at least 3 px on one axis from
			// lastPoint; smaller moves leave lastPoint where it is, so they add up.
			float dx = Math.abs(lastPoint.x - eventX);
			float dy = Math.abs(lastPoint.y - eventY);
			if (dx >= 3 || dy >= 3) {
				if (touchListener != null) {
					touchListener.onTouchMove(new PointF(eventXTmp, eventYTmp));
				}
				// The quadratic's control point is the midpoint between the last point and the new
				// one.
				float midX = (lastPoint.x + eventX) / 2;
				float midY = (lastPoint.y + eventY) / 2;

				this.currentPath.quadTo(midX, midY, eventX, eventY);
				this.tempPath.quadTo(midX, midY, eventX, eventY);
				lastPoint.set(eventX, eventY);
				touchState = 2;
				this.lastTouch.set(eventXTmp, eventYTmp);
				this.changed = true;

				invalidate();

			}
			// tempPath's bounds grow on every move, even below the 3 px step.
			this.tempPath.updateBounds(eventX, eventY);

			break;
		}
		case MotionEvent.ACTION_UP: {
			touchState = 3;
			if (touchListener != null) {
				touchListener.onTouchUp(lastPoint);
			}
			// The finished path stays in paths; the next painting move starts a new one.
			currentPath = null;
			
			this.lastTouch.set(eventXTmp, eventYTmp);
			break;
		}
		case MotionEvent.ACTION_POINTER_DOWN: {
			/* A further finger starts a pinch zoom */
			if (pointerCount >= 1) {
				// Resetting the distance lets the first move take a fresh baseline.
				pinchDistance = 0f;
				midpoint(pinchMiddle, event);
				this.zooming = true;

				matrixScale += scaleDelta;
				scaleDelta = 0f;
				this.pointerCount = pointerCount;
				return true;
			} else {
				break;
			}
		}
		// With a TouchListener this falls through to default; either way the event is consumed.
		case MotionEvent.ACTION_POINTER_UP: {
			touchState = 3;
			/* Report the last point when a finger lifts */
			if (touchListener != null) {
				touchListener.onTouchUp(lastPoint);
			} else {
				break;
			}
		}
		default:
			break;
		}
		
		return true;
	}

	/**
	 * Overrides View but only stores the stroke colour for later paths; the view's own background
	 * is left as it is.
	 */
	@Override
	public void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	/**
	 * Applies only to paths created afterwards; existing paths keep their own mode.
	 */
	public void setBackgroundMode(int backgroundMode) {
		if (this.backgroundMode == backgroundMode) {
			return;
		}

		this.backgroundMode = backgroundMode;
		this.needsRebuild = true;
	}

	public void setChanged(boolean changed) {
		this.changed = changed;
	}
	
	public void setColorSplashImageViewOnTouchListener(TouchListener touchListener) {
		this.touchListener = touchListener;
	}
	
	/**
	 * Receives the screen point of painting moves, and the bitmap-space lastPoint on finger up and
	 * during zoom moves.
	 */
	public interface TouchListener{
		public void onTouchUp(PointF pointF);
		public void onTouchMove(PointF newPoint);
	}
	
	public void setControlEnableListener(ControlListener controlListener){
		this.controlListener = controlListener;
	}
	
	/**
	 * onPathsRedrawn fires after a replay or a redo draw; the other calls report flag changes.
	 */
	public interface ControlListener{
		public void onPathsRedrawn();
		public void onUndoAvailableChanged(boolean canUndo);
		public void onModifiedChanged(boolean modified);
		public void onRedoAvailableChanged(boolean canRedo);
		public void onTranslatedChanged(boolean translatedOrScaled);
	}	

	/**
	 * Also becomes the scale restored by resetTranslate and resetAll.
	 */
	public void setDefaultScale(float scale) {
		defaultScale = scale;
		scaleDelta = 0f;
		matrixScale = defaultScale;
		refreshMatrix();
		invalidate();
	}

	/**
	 * Also sets the current pan; there is no invalidate here, so the change shows on the next
	 * draw.
	 */
	public void setDefaultTranslate(float x, float y) {
		this.defaultTranslateValues[0] = x;
		this.defaultTranslateValues[1] = y;
		this.translateValues[0] = x;
		this.translateValues[1] = y;
		refreshMatrix();
	}

	/**
	 * Takes ownership of the bitmap: the previous source is recycled, so callers must not reuse
	 * it. super.setImageBitmap is not called; the image appears only through onDraw painting
	 * resultBitmap. A new grey result is built and existing paths are kept. A null or recycled
	 * bitmap still recycles the old source and leaves srcBitmap pointing at it, so onDraw then
	 * draws nothing.
	 */
	@Override
	public void setImageBitmap(Bitmap bitmap) {
		recycleBitmap(srcBitmap);
		if (bitmap != null && !bitmap.isRecycled()) {
			srcBitmap = bitmap;
			resultBitmap = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);
			resultCanvas = new Canvas(resultBitmap);
			drawDesaturated(resultCanvas, srcBitmap);
			Log.i("ColorPhoto", "setImageBitmap width:" + bitmap.getWidth() + ",height:" + bitmap.getHeight());
		}
	}

	public void setMoveMode(boolean moveMode) {
		this.moveMode = moveMode;
	}

	/**
	 * Adds 4 px, so a size of 26 becomes brushSize 30; onDraw replaces brushPaint's width per path
	 * anyway.
	 */
	public void setPaintBruseSize(int size) {
		brushPaint.setStrokeWidth(brushSize = size + 4);
	}

	/* Styles 1 and 3 use a blurred edge, 2 and 4 a hard edge; 1 and 2 blend the stroke. */
	public void setPaintBrushStyle(int brushStyle) {
		// smoothStroke becomes the blended flag of new paths, which sends them through
		// drawStrokeBlend. The filter is applied even when the style is unchanged.
		switch (brushStyle) {
		case 1:
			edgeStyle = 2;
			smoothStroke = true;
			break;
		case 2:
			edgeStyle = 1;
			smoothStroke = true;
			break;
		case 3:
			edgeStyle = 2;
			smoothStroke = false;
			break;
		case 4:
			edgeStyle = 1;
			smoothStroke = false;
			break;
		default:
			break;
		}
		if (edgeStyle == 1) {
			brushPaint.setMaskFilter(null);
		} else if (edgeStyle == 2) {
			brushPaint.setMaskFilter(new BlurMaskFilter(10.0f, BlurMaskFilter.Blur.NORMAL));
		}
	}

	/**
	 * Called per path while replaying; returns early when the style is already set, so the blur
	 * filter is not rebuilt for each path. Values other than 1 and 2 are stored but keep the
	 * current filter.
	 */
	public void setPaintEdgeStyle(int style) {
		if (edgeStyle == style) {
			return;
		}
		edgeStyle = style;
		if (edgeStyle == 1) {
			brushPaint.setMaskFilter(null);
		} else if (edgeStyle == 2) {
			brushPaint.setMaskFilter(new BlurMaskFilter(10.0f, BlurMaskFilter.Blur.NORMAL));
		}
	}

	/**
	 * onDraw draws the loupe into this canvas, scaled to previewSize pixels.
	 */
	public void setPreviewCanvas(Canvas previewCanvas, int previewSize) {
		this.previewCanvas = previewCanvas;
		this.previewSize = previewSize;
	}

	/**
	 * Unlike setPaintBruseSize, adds no 4 px, leaves brushPaint alone, and resizes the stroke in
	 * progress without dividing by currentScale.
	 */
	public void setStrokeWidth(int width) {
		brushSize = width;
		if (currentPath != null) {
			currentPath.setStrokeWidth(width);
		}
	}
	
	/**
	 * After applyZoom: screen x and y of the image's top-left corner, then of its bottom-right
	 * corner; onTouch reads them to map touches.
	 */
	public float[] imageBounds = new float[4];
	
	/** The edited image to be drawn. */
	Bitmap resultBitmap;
	/** Scratch bitmap for tinted and blended brush strokes. */
	Bitmap maskBitmap;
	/** Used to display the brush stroke in a magnified loupe view */
	Bitmap loupeBitmap;
	/** Circle to indicate the complete brush stroke width in the loupe */
	Bitmap circleBitmap;

	/** This canvas is where we draw the actual color splash caused by using the brush */
	Canvas resultCanvas;
	/** This canvas is used to hold the bitmap of the magnified loupe view */
	Canvas loupeCanvas;
	/** This is a reference to the canvas that this view has to draw the loupe bitmap onto */
	Canvas previewCanvas = null;
	/** This canvas draws into maskBitmap */
	Canvas maskCanvas;

	/** Clears the stroke area on the result bitmap before the brush fills it in. */
	public Paint brushPaint;

}
