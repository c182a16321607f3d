/*
 * Loads a picture named by the launching intent, crops and scales it off the UI thread, and shows
 * it in a SnapPicView. The user can switch between a square and an aspect-fitted canvas, apply
 * filters, frames, backgrounds, blur, flips and rotations, add stickers, and place draggable text
 * tags. Each tool panel is built on demand inside a shared container; every panel-opening method
 * first calls resetBottomBar, so only one panel is open at a time, and tapping an open panel's
 * button again closes it. The done button asks the view to render a bitmap, which comes back
 * through getResultBitmapSuccess. That method saves the bitmap as JPEG and, through the
 * save-progress dialog, opens ShareActivity with the saved URI.
 */
package com.miribex.colorphoto.snap.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miribex.colorphoto.R;
import com.miribex.colorphoto.activity.ScreenWidthChecker;
import com.miribex.colorphoto.activity.ShareActivity;
import com.miribex.colorphoto.ad.BackDialog;
import com.miribex.colorphoto.ad.SaveProgressDialog;
import com.miribex.colorphoto.application.ColorPhotoApplication;
import com.miribex.colorphoto.snap.filter.LibCollageFilterBarView;
import com.miribex.colorphoto.snap.sticker.BestStickerBarView;
import com.miribex.colorphoto.snap.view.BestDragSnapView;
import com.miribex.colorphoto.snap.view.BestKeyboardLayout;
import com.miribex.colorphoto.snap.view.BestTagBarView;
import com.miribex.colorphoto.snap.widget.ISShowTextStickerView;
import com.miribex.libsquare.SquareConfig;
import com.miribex.libsquare.manager.res.GradientRes;
import com.miribex.libsquare.uiview.SquareUiBackgroundToolBarView;
import com.miribex.libsquare.uiview.SquareUiBgToolBarView;
import com.miribex.libsquare.uiview.SquareUiBlurAdjustView;
import com.miribex.libsquare.uiview.SquareUiEditorToolBarView;
import com.miribex.libsquare.uiview.SquareUiFilterToolBarView;
import com.miribex.libsquare.uiview.SquareUiFrameToolBarView;
import com.miribex.libsquare.view.SquareView;
import com.dobest.libsticker.sticker.StickerBarView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.umeng.analytics.MobclickAgent;

import org.dobest.instatextview.textview.InstaTextConfig;
import org.dobest.instatextview.textview.InstaTextView;
import org.dobest.lib.activity.FragmentActivityTemplate;
import org.dobest.lib.activity.ProcessDialogFragment;
import org.dobest.lib.bitmap.BitmapCropper;
import org.dobest.lib.bitmap.BitmapUtil;
import org.dobest.lib.bitmap.OnBitmapCropListener;
import org.dobest.lib.bitmap.output.save.BitmapSaver;
import org.dobest.lib.bitmap.output.save.OnSaveBitmapListener;
import org.dobest.lib.bitmap.output.save.SaveDIR;
import org.dobest.lib.cache.BitmapCache;
import org.dobest.lib.filter.OnFilterFinishedListener;
import org.dobest.lib.resource.WBColorRes;
import org.dobest.lib.resource.WBImageRes;
import org.dobest.lib.resource.WBRes;
import org.dobest.lib.util.PreferencesUtil;
import org.dobest.lib.util.ScreenInfoUtil;

/**
 * Implements OnSnapListener to receive double-tap and long-press gestures on text tags, and
 * OnGetResultBitmapListener to receive the rendered output from squareMainView.
 */
public class SnapPicMainActivity extends FragmentActivityTemplate implements BestDragSnapView.OnSnapListener,SquareView.OnGetResultBitmapListener {
	
         /**
          * Set by the save callback in getResultBitmapSuccess. jumpShareActivity reads it and then
          * clears it, so a second jump without a new save does nothing.
          */
         Uri shareFileUri = null;
         private InstaTextView instaTextView;

	
	/**
	 * Shown by onBackImpl. Its confirm and decline listener is attached again on every onResume.
	 */
	private BackDialog mBackDialogAdUtil;
	SaveProgressDialog saveAdUtils = null;
	/**
	 * Pixel width of the canvas, written by resetPicWH. It is the lower bound for the output size
	 * used when cropping and rendering, and it is 0 until resetPicWH first runs.
	 */
	private int containerWidth;
	private RelativeLayout layout_sub_toolbar;
	private FrameLayout highbarlayout; 
   
	private StickerBarView mStickerBarView;
	BestStickerBarView mStickerView;
	private SquareUiFilterToolBarView filterBarView;
	private SquareUiFrameToolBarView frameBarView;
	private SquareUiBackgroundToolBarView backgroundBarView;
	private SquareUiBgToolBarView bgBarView;
	

	private SquareUiEditorToolBarView editorToolBarView;
	private SquareUiBlurAdjustView blurAdjustBarView;
	private LibCollageFilterBarView mFilteBar;
	private View ly_done;
	private View ly_back;
	
	/**
	 * Selected index inside the background panel, passed back in when the panel is rebuilt so the
	 * same item stays highlighted.
	 */
	private int mCurrentBackgroundPos;
	private Bitmap shareBitmap;
	/**
	 * Selected frame index. It is set to 1 after each new picture loads, matching the border that
	 * resetBorder has just cleared.
	 */
	private int mCurrentFramePos;
	
	private int mCurrentFilterPos;
	private Uri imageUri;
	private Bitmap oriBitmap;
	private Bitmap mFilterShowBitmap;
	private View filterImg;
	
	private SnapPicView squareMainView;
	/**
	 * Last blur ratio passed to setBlurBackground. A value of 0 means blur has not been set yet,
	 * and callers then substitute 0.5.
	 */
	private float mCurrentBlurRatio;
	/**
	 * True while any tool panel or the tag bar is open. onKeyDown reads it to decide whether the
	 * back key only closes the panel.
	 */
	private boolean isBottomOperationViewShow = false;
	private AdView adView;
	ViewGroup ad_banner;
	
	/**
	 * Slide-in duration in milliseconds for the tool panels.
	 */
	int animationDuration = 300;
	
	/**
	 * Shape the canvas has after the last resetPicWH call, which flips it each time. It starts
	 * true, so the first call after loading produces the aspect-fitted shape.
	 */
	boolean square = true;


	/**
	 * For example, a 4000x3000 picture gives 1.333 and a 1080x1920 picture gives 0.5625.
	 */
	float imageWHR = 1.0f;//宽和高的比例
	/**
	 * Output size rule: use SquareConfig.outputSize, fall back to 1280 when it is not positive,
	 * and raise it to containerWidth if that is larger. With outputSize 0, containerWidth 1080
	 * gives 1280 and containerWidth 1440 gives 1440.
	 */
	private void cropBitmapImpl(Uri uri) {
		int max_height = SquareConfig.outputSize;
		if(max_height<=0) max_height = 1280;

		if(max_height <= containerWidth) max_height = containerWidth;
		final int maxSize = max_height;
		BitmapCropper.cropAsync(this, uri,
				max_height, new OnBitmapCropListener() {
					@Override
					public void onBitmapCropFinish(Bitmap bmp)
					{
					    // When the crop yields null, nothing on the canvas changes and only the
					    // progress dialog is dismissed.
					    if(bmp != null) {
                            Bitmap result = BitmapUtil.scaleToSize(bmp, maxSize);
                            // Recycles the cropped bitmap only when scaling returned a different,
                            // valid bitmap. If both references point to one bitmap, recycling it
                            // would break the picture about to be shown.
                            if(result != bmp && result != null && !result.isRecycled()) {
                                bmp.recycle();
                            }
                            oriBitmap = result;
                            squareMainView.setPicture(oriBitmap);
						
    						 // Must follow setPicture so the blur is built from the new picture.
    						 // The ratio defaults to 0.5 when blur has never been set.
    						 setBlurBackground(mCurrentBlurRatio == 0 ? 0.5f: mCurrentBlurRatio, false);	
                            
                            // Must be computed before resetPicWH, which sizes the fitted canvas
                            // from this ratio.
                            imageWHR = (float)oriBitmap.getWidth()/(float)oriBitmap.getHeight();
                            
                            resetPicWH();
                            // Clears any shadow, feather, overlay or border left from a previous
                            // picture, and the filter and frame indices are reset to match.
                            resetBorder();
                            mCurrentFilterPos = 0;
                            mCurrentFramePos = 1;
                        }
                        
                        // Closes the progress dialog opened by initData, whether or not the crop
                        // succeeded.
                        dismissProcessDialog();
					}
				});
	}
	/**
	 * Binds the four main buttons. squarebt calls resetPicWH directly, so each tap toggles between
	 * the square and the fitted canvas.
	 */
	private void initButton() {
		findViewById(R.id.snapbt).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				tagBtnClick(false);
			}
		});

		findViewById(R.id.stickerbt).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				onStickerItemClicked();
			}
		});
		findViewById(R.id.squarebt).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				resetPicWH();
			}
		});
		findViewById(R.id.filterbt).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				onFilterItemClickImpl();
			}
		});
	}

	/**
	 * The progress dialog shown here is dismissed inside the asynchronous crop callback.
	 */
	private void initData(Uri uri) {
		showProcessDialog();
		cropBitmapImpl(uri);
	}
	
	/**
	 * Must run before initData, because the crop callback uses squareMainView.
	 */
	private void initViewImpl() {
		layout_sub_toolbar = (RelativeLayout)findViewById(R.id.layout_sub_toolbar);
		highbarlayout = (FrameLayout)findViewById(R.id.highbarlayout);
		
		ly_back = findViewById(R.id.ly_back);
		ly_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackImpl();
			}
		});
		ly_done = findViewById(R.id.ly_done);
		ly_done.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the same size rule as cropBitmapImpl. The rendered bitmap arrives
				// asynchronously in getResultBitmapSuccess.
				int max_height = SquareConfig.outputSize;
				if(max_height<=0) max_height = 1280;
				
				if(max_height <= containerWidth) max_height = containerWidth;
				squareMainView.renderBitmap(max_height);
			}
		});
		
		filterImg = findViewById(R.id.filterImg);
		filterImg.setSelected(false);
		
		squareMainView = (SnapPicView)findViewById(R.id.squareMainView);

	}

	/**
	 * Resets the save dialog's progress each time it is called. It starts ShareActivity with
	 * request code 272 only when a saved URI is present, then clears that URI.
	 */
	private void jumpShareActivity() {
		saveAdUtils.resetProgress();
		if (shareFileUri != null) {
			Intent intent = new Intent(this, ShareActivity.class);
			intent.putExtra("uri", shareFileUri.toString());
			startActivityForResult(intent, 272);
			shareFileUri = null;
		}
	}

	/**
	 * Acts as a toggle: if the blur panel is already open, this call only closes it. Otherwise all
	 * panels are torn down and a 100dp blur panel slides up from below.
	 */
	private void onAdustItemClickImpl() {
		if(blurAdjustBarView != null)
		{
			resetBottomBar();
			ChangeViewHeight(0);
			return;
		}
		
		resetBottomBar();
		isBottomOperationViewShow = true;
		blurAdjustBarView = new SquareUiBlurAdjustView(this);
		// A stored ratio of 0 counts as unset, so the slider starts at the same 0.5 default used
		// when a picture loads.
		blurAdjustBarView.setCurrentRatio(mCurrentBlurRatio == 0 ? 0.5f: mCurrentBlurRatio);
		blurAdjustBarView.setOnSquareUiBlurAdjustViewListener(new SquareUiBlurAdjustView.OnSquareUiBlurAdjustViewListener() {
			@Override
			public void onBlurRatioChanged(float ratio) {
				setBlurBackground(ratio, false);
			}
			@Override
			public void onWhiteBackgroundSelected() {
				WBColorRes res = new WBColorRes();
				res.setContext(SnapPicMainActivity.this);
				res.setColorValue(Color.WHITE);
				Drawable drawable = new ColorDrawable(res.getColorValue());				
				
				// The white option records backgroundColor on the view and passes true to
				// setSquareBackground. The background panel's own colour items pass false.
				squareMainView.backgroundColor = res.getColorValue();
				squareMainView.setSquareBackground(drawable,true);
				
			}
		});
		
		// A freshly built view usually has no layout params yet. In that case full-width,
		// 100dp-tall params are created.
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)blurAdjustBarView.getLayoutParams();
		
			int height = ScreenInfoUtil.dip2px(this, 100);
			if(param == null) {
				param = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, height);
			}
			blurAdjustBarView.setLayoutParams(param);
			// Starts one panel height below its resting place and slides to it, which makes the
			// panel appear to rise.
			TranslateAnimation animation = new TranslateAnimation(0, 0, height, 0);			
			animation.setDuration(animationDuration);		
			layout_sub_toolbar.addView(blurAdjustBarView);
			// Raises the picture container so its bottom margin becomes 150dp (100 + 50) and
			// clears the panel.
			ChangeViewHeight(100);		
			blurAdjustBarView.startAnimation(animation);
		
	}

	private void onBackImpl() {
		mBackDialogAdUtil.show();
	}

	/**
	 * Follows the same toggle pattern as the blur panel. flip(180) and flip(0) are wired to the
	 * vertical and horizontal flip items, and rotate takes ±90 degrees.
	 */
	private void onEditorItemClickImpl() {
		if(editorToolBarView != null)
		{
			resetBottomBar();
			ChangeViewHeight(0);
			return;
		}	
			
		resetBottomBar();

		isBottomOperationViewShow = true;

		editorToolBarView = new SquareUiEditorToolBarView(this);
		editorToolBarView.setOnSquareUiEditorToolBarViewListner(new SquareUiEditorToolBarView.OnSquareUiEditorToolBarViewListener() {
			@Override
			public void fillImageItemClicked() {
				squareMainView.setPicFill();
				
			}
			@Override
			public void centerImageItemClicked() {
				squareMainView.setPicToCenter();
				
			}
			@Override
			public void flipVertivalItemClicked() {
				squareMainView.flip(180);
				
			}
			@Override
			public void flipHorivalItemClicked() {
				squareMainView.flip(0);
				
			}
			@Override
			public void rotateLeftItemClicked() {
				squareMainView.rotate(-90);
				
			}
			@Override
			public void rotateRightItemClicked() {
				squareMainView.rotate(90);
				
			}
		});
		
			int height = ScreenInfoUtil.dip2px(this, 100);
			TranslateAnimation animation = new TranslateAnimation(0, 0, height, 0);			
			animation.setDuration(animationDuration);		
			layout_sub_toolbar.addView(editorToolBarView);
			ChangeViewHeight(100);		
			editorToolBarView.startAnimation(animation);
	}

    /**
     * Toggles the filter bar. Its thumbnails use a preview bitmap loaded from assets, which
     * resetBottomBar recycles when the bar closes.
     */
    private void onFilterItemClickImpl() {
        if (mFilteBar != null) 
        {
			resetBottomBar();
			ChangeViewHeight(0);
			return;
		}
            
		resetBottomBar();
		filterImg.setSelected(true);
		isBottomOperationViewShow = true;

        mFilterShowBitmap = BitmapUtil.getImageFromAssets(getResources(), "filter/mm.jpg");
		mFilteBar = new LibCollageFilterBarView(this,mFilterShowBitmap);
		mFilteBar
				.setOnFilterBarViewListener(new LibCollageFilterBarView.ResourceChangeListener() {
					@Override
					public void onResourceChanged(WBRes res,String libpkg, int resIdx, int pos) {
						// The process dialog stays up until the filter reports postFinished.
						showProcessDialog();
						Log.i("StyleInstaBoxSnap", "start filter");

                        mCurrentFilterPos = pos;
						
						squareMainView.setFilter(res,new OnFilterFinishedListener() {

							@Override
							public void postFinished() {
								Log.i("StyleInstaBoxSnap", "end filter");
								dismissProcessDialog();
							}
							
						});
                        
                        // When a blur background is active, it is rebuilt with force true so it
                        // reflects the filtered picture. Old and new ratios are equal here, so
                        // only force triggers the rebuild.
                        if(mCurrentBlurRatio != 0 && squareMainView.getIsBlurBackground()) {
                            setBlurBackground(mCurrentBlurRatio, true);
                        }
					}
				});

		// The slide distance is 70dp, but the container is still raised by the 100dp panel height.
		int height = ScreenInfoUtil.dip2px(this, 70);
		TranslateAnimation animation = new TranslateAnimation(0, 0, height, 0);
		animation.setDuration(animationDuration);
		layout_sub_toolbar.addView(mFilteBar);
		ChangeViewHeight(100);		
		mFilteBar.startAnimation(animation);
	}
	

    /**
     * Toggles the frame panel. Each choice first clears every border effect through resetBorder,
     * so only one effect is active at a time.
     */
    private void onFrameItemClicked() {
        if(frameBarView != null)
		{
			resetBottomBar();
			ChangeViewHeight(0);
			return;
		}
		
		resetBottomBar();
		isBottomOperationViewShow = true;

		frameBarView = new SquareUiFrameToolBarView(this, mCurrentFramePos);
		frameBarView.setOnSquareUiFrameToolBarViewListener(new SquareUiFrameToolBarView.OnSquareUiFrameToolBarViewListener() {
			@Override
			public void onFrameChanged(WBRes resource, int pos) {
				if(resource == null) return;
				// Resources with no name are ignored, because the effect is chosen by comparing
				// names.
				if(resource.getName() == null)  return;
				
				mCurrentFramePos = pos;
				
				resetBorder();
				// Three reserved names switch on built-in effects. Any other name is applied as a
				// border resource.
				if((resource.getName()).compareTo("border_shadow") == 0) {
					squareMainView.setShadow(true);
					
				} else if((resource.getName()).compareTo("border_feather") == 0) {
					squareMainView.setFeatherBitmap(true);
					
				} else if((resource.getName()).compareTo("border_overlay") == 0) {
					squareMainView.setOverlapping(true);
					
				} else {
					squareMainView.setBorder(resource, null);
				}
			}
		});
		
		int height = ScreenInfoUtil.dip2px(this, 100);
		
		TranslateAnimation animation = new TranslateAnimation(0, 0, height, 0);			
		animation.setDuration(animationDuration);		
		layout_sub_toolbar.addView(frameBarView);
		ChangeViewHeight(100);		
		frameBarView.startAnimation(animation);		
		
	}

	/**
	 * Toggles the background panel. Colour resources become a ColorDrawable, gradients are sized
	 * to the view, and image resources are tiled or stretched. Any other resource or fit type is
	 * ignored.
	 */
	public void onSquareBgItemClicked() {
		if(backgroundBarView != null)
		{
			resetBottomBar();
			ChangeViewHeight(0);
			return;
		}
		
		resetBottomBar();
		isBottomOperationViewShow = true;

		backgroundBarView = new SquareUiBackgroundToolBarView(this, mCurrentBackgroundPos);
		backgroundBarView.setOnSquareUiBackgroundToolBarViewListener(new SquareUiBackgroundToolBarView.OnSquareUiBackgroundToolBarViewListener() {
			@Override
			public void onBackgroundChanged(WBRes resource, int pos) {
				if(resource == null) return;
				
				mCurrentBackgroundPos = pos;
				
				Drawable drawable;
				if(resource instanceof WBColorRes) {
					WBColorRes colorRes = (WBColorRes)resource;
					drawable = new ColorDrawable(colorRes.getColorValue());
					// Only colour choices update backgroundColor. Gradient and image choices leave
					// the previous value in place.
					squareMainView.backgroundColor = colorRes.getColorValue();
				} else if(resource instanceof GradientRes) {
					GradientDrawable gradientDrawable = ((GradientRes)resource).getGradientDrawable();
					// Bounds are set to the view's current size, so a gradient chosen before
					// layout has completed gets zero bounds.
					gradientDrawable.setBounds(0, 0, squareMainView.getWidth(), squareMainView.getHeight());
					squareMainView.setSquareBackground(gradientDrawable, false);
					// Returns early because the gradient has already been applied. Falling through
					// would reach the final call with drawable unassigned.
					return;
				} else if(resource instanceof WBImageRes) {
					WBImageRes srcRes = (WBImageRes)resource;
					// Copies the chosen resource into a new WBImageRes bound to this activity's
					// context before its bitmap is loaded.
					WBImageRes imageRes = new WBImageRes();
					imageRes.setContext(SnapPicMainActivity.this);
					imageRes.setImageFileName(srcRes.getImageFileName());
					// The location type is copied only when it is ASSERT. Otherwise the new
					// resource keeps its own default.
					if(srcRes.getImageLocationType() == WBRes.LocationType.ASSERT) {
						imageRes.setImageLocationType(WBRes.LocationType.ASSERT);
					}
					if(srcRes.getFitType() == WBImageRes.FitType.TITLE) {
						imageRes.setFitType(WBImageRes.FitType.TITLE);
					} else if(srcRes.getFitType() == WBImageRes.FitType.SCALE) {
						imageRes.setFitType(WBImageRes.FitType.SCALE);
					}
					
					// TITLE fit repeats the image in both directions. SCALE fit stretches a single
					// image to the view's current bounds.
					if(srcRes.getFitType() == WBImageRes.FitType.TITLE) {
						Bitmap bmp = imageRes.getLocalImageBitmap();
						BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bmp);
						drawable = bitmapDrawable;
						bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
						bitmapDrawable.setDither(true);
					} else if(srcRes.getFitType() == WBImageRes.FitType.SCALE) {
						imageRes.setFitType(WBImageRes.FitType.SCALE);
						Bitmap bmp = imageRes.getLocalImageBitmap();
						BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bmp);
						drawable = bitmapDrawable;
						bitmapDrawable.setBounds(0, 0, squareMainView.getWidth(), squareMainView.getHeight());
					} else {
						return;
					}
				} else {
					return;
				}
				squareMainView.setSquareBackground(drawable, false);
			}
		});
		
		int height = ScreenInfoUtil.dip2px(this, 100);
		
		TranslateAnimation animation = new TranslateAnimation(0, 0, height, 0);			
		animation.setDuration(animationDuration);		
		layout_sub_toolbar.addView(backgroundBarView);
		ChangeViewHeight(100);		
		backgroundBarView.startAnimation(animation);		
	}

	/**
	 * Switches off all four border effects so the next frame choice starts from a bare picture.
	 */
	private void resetBorder() {
		squareMainView.setOverlapping(false);
		squareMainView.setFeatherBitmap(false);
		squareMainView.setShadow(false);
		squareMainView.clearBorder();
	}
	

	/**
	 * Central teardown for all tool UI. It empties both panel containers, releases each panel, and
	 * sets the panel fields to null so the toggle checks see them as closed. It also recycles the
	 * filter preview bitmap and closes the tag bar.
	 */
	private void resetBottomBar() {
		layout_sub_toolbar.removeAllViews();
		highbarlayout.removeAllViews();	

		if(editorToolBarView != null) {
			editorToolBarView = null;
		}	
		
		if(blurAdjustBarView != null) {
			blurAdjustBarView = null;
		}
		
		if (bgBarView != null) {
			bgBarView.release();
			bgBarView = null;
		}
		
		if (mStickerBarView != null) {
			mStickerBarView.release();
			mStickerBarView = null;
		}
		if (mStickerView != null) {
			vw_tool.removeView(mStickerView);
			mStickerView.release();
			mStickerView = null;
		}
		
		
		if (filterBarView != null) {
			filterBarView.release();
			filterBarView = null;
		}
		if (mFilteBar != null) {
			layout_sub_toolbar.removeView(mFilteBar);
			mFilteBar.release();
			mFilteBar = null;
			filterImg.setSelected(false);
		}
		
		// The preview bitmap is recycled even when no filter bar was open, and the field is always
		// cleared so it is never recycled twice.
		if (mFilterShowBitmap != null && !mFilterShowBitmap.isRecycled()) {
			mFilterShowBitmap.recycle();
		}
		mFilterShowBitmap = null;
		
		
		if (frameBarView != null) {
			frameBarView.release();
			frameBarView = null;
		}	
		
		if (backgroundBarView != null) {
			backgroundBarView.release();
			backgroundBarView = null;
		}	
		
		if(tagNewBar != null)
		{
			vw_tool.removeView(tagNewBar);
			tagNewBar.close();
			tagNewBar = null;
		}
		
		// Restores the idle state: container margin back to 50dp, tool area hidden, and the done
		// and back buttons, which tagBtnClick hides, shown again.
		isBottomOperationViewShow = false;

		ChangeViewHeight(0);
		vw_tool.removeAllViews();
		vw_tool.setVisibility(View.INVISIBLE);
		ly_done.setVisibility(View.VISIBLE);
		ly_back.setVisibility(View.VISIBLE);
		
		isBottomShow = false;
		isTagBarShown = false;
		
	}

	/**
	 * Despite their names, max_width holds the available vertical space (screen height minus 200dp
	 * or 150dp of toolbars) and max_height holds the screen width in pixels. Each call flips the
	 * square flag.
	 */
	private void resetPicWH(){
		
		
		int subWidth = SquareConfig.isLargeScreen?200:150;
		int max_width = ScreenInfoUtil.dip2px(this,ScreenInfoUtil.getScreenHeightDp(this)-subWidth);
		int max_height = ScreenInfoUtil.getScreenWidth(this);
		
		FrameLayout.LayoutParams param = (FrameLayout.LayoutParams)squareMainView.getLayoutParams();
		
		// Square mode uses the smaller of the two limits for both sides. With a width of 1080 and
		// 1600 of available height, the canvas becomes 1080x1080.
		if(!square) {
			if(max_width > max_height) {
				param.width = max_height;
				param.height = max_height;
				containerWidth = max_height;
			} else {
				param.width = max_width;
				param.height = max_width;
				containerWidth = max_width;
			}
			square = true;
		} else {
			// The fitted shape compares the picture's ratio with width over available height. With
			// 1080 and 1600 the threshold is 0.675: a 3:4 picture (0.75) becomes 1080x1440, while
			// a 9:16 picture (0.5625) becomes 900x1600.
			if(imageWHR < (float)max_height/(float)max_width)
			{
				param.width = (int)(max_width * imageWHR);
				param.height = max_width;
				containerWidth = param.width;
				
			}else {
				param.width = max_height;
				param.height = (int)(max_height / imageWHR);
				containerWidth = param.width;
				
			}
			
			square = false;
		}
		
		squareMainView.setLayoutParams(param);
	}


    /**
     * Passes the previous ratio together with the new one, and stores the new one only afterwards.
     * Reversing these two steps would make the view see both values as equal.
     */
    private void setBlurBackground(float ratio, boolean force) {
        squareMainView.setBlurBackground(mCurrentBlurRatio, ratio, force);
        mCurrentBlurRatio = ratio; 
    }
	
	/**
	 * Sets the picture container's bottom margin to h + 50 dp on any screen size: 0 gives 50dp
	 * (idle) and 100 gives 150dp (panel open).
	 */
	protected void ChangeViewHeight(int h){
		View layouts = findViewById(R.id.layout_container);
		RelativeLayout.LayoutParams param = (android.widget.RelativeLayout.LayoutParams) layouts.getLayoutParams();
		
		if(SquareConfig.isLargeScreen)
		{
			if(param != null)
				param.bottomMargin =  ScreenInfoUtil.dip2px(this, h+50);				
		}
		else{
			if(param != null)
				param.bottomMargin = ScreenInfoUtil.dip2px(this, h+50);				
		}
		layouts.setLayoutParams(param);
	}
	FrameLayout root;
	BestKeyboardLayout root_tag_text;
	BestDragSnapView dragSnapView;
	EditText editTagText;
	InputMethodManager imm;
    ImageView snapImageView;
    FrameLayout vw_tool;
    BestTagBarView tagNewBar;
	/**
	 * 初始化tag相关布局
	 */
	private void initSnap() {
		root = (FrameLayout) findViewById(R.id.root);
		root_tag_text = (BestKeyboardLayout) findViewById(R.id.root_tag_text);
		root_tag_text
				.setOnSizeChangedListener(new BestKeyboardLayout.OnSizeChangedListener() {
					@Override
					public void onSizeChanged(boolean sizeChanged, int w, int h,
							int oldh) {
						if (tagNewBar != null) {
							tagNewBar.onKeyboardSizeChanged(w, h, oldh);
						}
					}
				});
		dragSnapView = (BestDragSnapView) findViewById(R.id.drag_snap_view);
		dragSnapView.setOnSnapListener(this);
		editTagText = (EditText) findViewById(R.id.edit_tag_text);
		editTagText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// The Done action closes the tag bar, commits the typed text as a tag and tears
				// down the panels. Every editor action is reported as handled.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					if(tagNewBar != null ) {
						tagNewBar.close();
					}
					doneEditText();
					resetBottomBar();
				}
				return true;
			}
		});
		editTagText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode,
					KeyEvent event) {
				// The back key inside the tag editor commits and closes in the same way and is
				// consumed. Other keys pass through.
				if(keyCode == KeyEvent.KEYCODE_BACK) {
					if(tagNewBar != null) {
						tagNewBar.close();
					}
					doneEditText();
					resetBottomBar();
					return true;
				}
				return false;
			}
		});
		imm = (InputMethodManager) editTagText.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		snapImageView = (ImageView) findViewById(R.id.img_snap_prompt);
		vw_tool = (FrameLayout) findViewById(R.id.vw_tool);
	}
	/**
	 * The argument is treated as dp and converted to pixels. The panel then slides up over 400ms
	 * from that distance below.
	 */
	private TranslateAnimation getPopupTranslateAnimation(int margin_bottom) {
		int distance = ScreenInfoUtil.dip2px(this, margin_bottom);
		TranslateAnimation mateAnimation = new TranslateAnimation(0, 0, distance, 0);
		mateAnimation.setDuration(400);
		return mateAnimation;
	}
	/**
	 * New tags start as white text on a semi-transparent black background. The edit field is
	 * cleared only when isDoubleTap is true.
	 */
	public void addTagClick(boolean isDoubleTap) {
		dragSnapView.setSnapTextColor(Color.WHITE);
		dragSnapView.setSnapBgColor(Color.parseColor("#88000000"));
		editTagText.setVisibility(View.VISIBLE);
		showEditViewWithClearText(isDoubleTap);
	}
	/**
	 * 更改标签文字颜色
	 * @param color
	 */
	public void changeTagTextColor(int color){
		dragSnapView.setSnapTextColor(color);
	}
	/**
	 * 更改标签文字背景颜色
	 * @param tagTextBgColor
	 */
	public void changeTagTextBgColor(int tagTextBgColor) {
		dragSnapView.setSnapBgColor(tagTextBgColor);
	}
    public void clearEditTagText() {
		this.editTagText.setText("");
	}
	/**
	 * Adds a tag only for non-empty text, then deselects all tags, drops focus, hides the field
	 * and closes the soft keyboard when it is active.
	 */
	public void doneEditText() {
		if (editTagText.getText().toString()!=null&&!editTagText.getText().toString().equals("")) {
			dragSnapView.addSnapText(editTagText.getText());
		}
		dragSnapView.selectSnap(null);
		editTagText.setFocusable(false);
		editTagText.setFocusableInTouchMode(false);
		editTagText.setVisibility(View.INVISIBLE);
		isTagBarShown = false;
		if (imm != null && imm.isActive())
			imm.hideSoftInputFromWindow(editTagText.getApplicationWindowToken(), 0);
	}
	boolean isBottomShow = false;
    boolean isTagBarShown = false;
    Bitmap snapBitmap = null;
	@Override
	public void doubleTapSnap(TextView snap) {
		if (dragSnapView.containsSnap(snap)) {
			editTagText.setText("");
			editTagText.setText(snap.getText());
			editTagText.setSelection(editTagText.length());
		}
		if (dragSnapView.selectSnap(snap)) {
			editTagText.setVisibility(View.VISIBLE);
			onDoubleTapToShowTagBar();
			showEditViewWithClearText(false);
		}
	}
	public void onDoubleTapToShowTagBar() {
		tagBtnClick(true);
	}
	@Override
	public void longPressSnap() {
	}
	public int getDragSnapViewCount() {
		return dragSnapView.getChildCount();
	}
	/**
	 * Toggles the tag bar. While it is open the done and back buttons are hidden, and
	 * resetBottomBar restores them. A fresh open clears the edit text, but an open from a double
	 * tap keeps it.
	 */
	public void tagBtnClick(boolean isDoubleTap){
		if(tagNewBar != null) {
			resetBottomBar();
			return;
		}
		resetBottomBar();
		isBottomOperationViewShow = true;
		tagNewBar = new BestTagBarView(this, editTagText, imm);
		ly_done.setVisibility(View.GONE);
		ly_back.setVisibility(View.GONE);
		isTagBarShown = true;
		if (isDoubleTap == false) {
			clearEditTagText();
		}
		tagNewBar.setOnTagNewListenerListener(new BestTagBarView.OnTagNewListener() {
			@Override
			public void onAddTag() {
				addTagClick(false);
			}
			@Override
			public void onDone() {
				// Finishing a tag commits the text, shows the one-time prompt image, and then
				// closes everything.
				tagNewBar.close();
				doneEditText();
				popupSnapPromptImage();
				resetBottomBar();
			}
		});
		
		vw_tool.addView(tagNewBar);
		vw_tool.setVisibility(View.VISIBLE);
		
		tagNewBar.show();
	}
	public void showEditViewWithClearText(boolean clear) {
		if(clear)
			editTagText.setText("");
		editTagText.setFocusable(true);
		editTagText.setFocusableInTouchMode(true);
		editTagText.requestFocus();
		imm.showSoftInput(editTagText, 0);
	}
	/**
	 * Toggles a full-screen sticker chooser that is aligned to the top of the upper container and
	 * slides up from below.
	 */
	public void stickerBtnClick(){
		if(mStickerView != null) {
			
			resetBottomBar();
			ChangeViewHeight(0);
			return;
		}
		
		resetBottomBar();
		isBottomOperationViewShow = true;
		
		mStickerView = new BestStickerBarView(this);
		
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)mStickerView.getLayoutParams();
		
		int sub_height = ScreenInfoUtil.getScreenHeight(this);
		int sub_width = ScreenInfoUtil.getScreenWidth(this);
		if(param == null)
			param = new RelativeLayout.LayoutParams(sub_width, sub_height);
		mStickerView.setLayoutParams(param);
		
		param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		
		param.bottomMargin = ScreenInfoUtil.dip2px(this, 0);

		if(highbarlayout.indexOfChild(mStickerView) < 0) {
			highbarlayout.addView(mStickerView,param);
			mStickerView.startAnimation(getPopupTranslateAnimation(ScreenInfoUtil.getScreenHeight(this)));
		}
		
        mStickerView.setOnStickerChooseListener(new BestStickerBarView.OnStickerChooseListener() {
            @Override
            public void onStickerClose() {
                resetBottomBar();
                
            }

            @Override
            public void onStickerChoose(WBRes sticker) {
                ((WBImageRes)sticker).getImageBitmapAsync(SnapPicMainActivity.this, new WBImageRes.OnResImageLoadListener() {
                    
                    @Override
                    public void onImageLoadFail() {
                        Toast.makeText(SnapPicMainActivity.this, "Resource Load faile !", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onImageLoadFinish(Bitmap bmp) {
                        if(instaTextView == null) {
                            return;
                            
                        }
                        ISShowTextStickerView textView = (ISShowTextStickerView)instaTextView.getShowTextView();
                        if(textView == null) return;
                        
                        if(textView.getStickerCount() >= 8) {
                            String toastStr = getResources().getString(R.string.max_sticker_toast);
                            Toast.makeText(SnapPicMainActivity.this, toastStr, Toast.LENGTH_LONG).show();
                            
                            return;
                        }
                        
                        textView.addSticker(bmp);
                        resetBottomBar();
                    }
                });
            }

        });
		
	}
	public void onStickerItemClicked() {
		stickerBtnClick();
	}

	/**
	 * Closes any panel before adding a text item, so the text editor is not covered.
	 */
	public void onTextItemClicked() {
		resetBottomBar();
		if(instaTextView != null)
			instaTextView.addText();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
			}
		},500);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_snap);
		

		initViewImpl();
		initSnap();
		initButton();
		
		// The picture URI comes from the intent data, or failing that from the SelectPicturePath
		// extra. Without either, the activity finishes before any ad or text setup runs.
		Intent data = getIntent();
		
		imageUri = data.getData();
		if (imageUri == null) {
			imageUri = (Uri) data.getParcelableExtra("SelectPicturePath");
		}
		if (imageUri == null) {
			Toast.makeText(this, "data wrong", Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		initData(imageUri);
		
		// Ads load only on wide screens. Any Throwable raised while loading them is swallowed so
		// the editor still opens. On other screens the banner space is given up instead.
		if(ScreenWidthChecker.isWideScreen(this))
        {
			try {
				Class.forName("android.os.AsyncTask");
				loadAdView();
			} catch (Throwable e) {
				// ignore to init ad
			}
        }
        else
        	withoutAdView();
		
        instaTextView = (InstaTextView)findViewById(R.id.instaTextView);
        InstaTextConfig.init(this);
        // Links the text view and the sticker canvas in both directions, so stickers added through
        // instaTextView are drawn on the picture's canvas.
        instaTextView.getShowTextView().setStickerCanvasView(squareMainView.getStickerCanvasView());
        squareMainView.getStickerCanvasView().setStickerCallBack(instaTextView.getShowTextView());
		squareMainView.setOnGetResultBitmapListener(this);
		
		
		mBackDialogAdUtil = new BackDialog(this);

		saveAdUtils = new SaveProgressDialog(this);
	}
	
	/**
	 * Used when no ad loads. It sets a 50dp top margin on the picture container and makes the
	 * banner invisible, so it is not drawn.
	 */
	protected void withoutAdView() {
		View layouts = findViewById(R.id.layout_container);
		RelativeLayout.LayoutParams param = (android.widget.RelativeLayout.LayoutParams) layouts.getLayoutParams();
		
		if(param != null) {
			int height = ScreenInfoUtil.dip2px(this, 50);
			param.topMargin = height;
		}
		
		View vw_ad = findViewById(R.id.ad_banner);
		vw_ad.setVisibility(View.INVISIBLE);
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			if(instaTextView != null && instaTextView.backKey())
			{
				return false;
			}
			else if(isBottomOperationViewShow)
			{
				resetBottomBar();
				
				return true;
			}				
			else {
				onBackImpl();
				return false;
			}
		}
		return false;
	}
	
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		// Tears down panels and releases the view, then the ad. Finally it recycles the original
		// picture and the last rendered bitmap.
		resetBottomBar();
		squareMainView.release();
		if (adView != null) {
			adView.destroy();
		}

		
		if(oriBitmap != null && !oriBitmap.isRecycled()){
			oriBitmap.recycle();
		}
		oriBitmap = null;
		if(shareBitmap != null) {
			if(!shareBitmap.isRecycled()) {
				shareBitmap.recycle();
			}
			shareBitmap = null;
		}
	}
	/**
	 * Shows the tag prompt image only once per install, tracked by a preferences flag. Tapping the
	 * image removes it and recycles its bitmap.
	 */
	private void popupSnapPromptImage(){
		if(!isHasPopupSnapPromptImage()){
            snapImageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					root.removeView(snapImageView);
					if (snapImageView != null) {
						snapImageView.setImageBitmap(null);
						snapImageView.setVisibility(View.INVISIBLE);
					}
					if (snapBitmap != null && !snapBitmap.isRecycled()) {
						snapBitmap.recycle();
					}
					snapBitmap = null;
				}
			});
			snapImageView.setVisibility(View.VISIBLE);
			snapBitmap = BitmapUtil.getImageFromAssets(getResources(), "snap_prompt.png");
			snapImageView.setImageBitmap(snapBitmap);
			recordHavePopupSnapImage();
		}
	}
	public void recordHavePopupSnapImage() {
		
		PreferencesUtil.put(this, "bestsquare_popup_snap_flag", "snap_popup_flag", "1");
	}
	public boolean isHasPopupSnapPromptImage() {
		String result = PreferencesUtil.get(this,"bestsquare_popup_snap_flag", "snap_popup_flag");
		if (result == null) {
			return false;
		}
		// Only the exact stored value "1" counts as shown. A missing or different value returns
		// false.
		return result.compareTo("1") == 0 ? true : false;
	}
	
	/**
	 * Removes any existing process dialog fragment in a back-stacked transaction, then shows a new
	 * one with fixed text. Every exception is swallowed.
	 */
	protected void showProcessDialog1()
	{
		try {
	    	if(dlg != null)
	    	{
	    		FragmentManager fmanager = getSupportFragmentManager();
	    		FragmentTransaction ftransition = fmanager.beginTransaction();
	    		ftransition.remove(dlg);
	    		ftransition.addToBackStack(null);
	    		ftransition.commit();
	    		dlg = null;
	    	}
	    	
	    	if(dlg == null)
	    	{
	    		dlg = new  ProcessDialogFragment();	    		    		
	    		String text = "Showing Ads \u2026......";
	    		Bundle bundle = new Bundle();		
				bundle.putString("text", text);
				dlg.setArguments(bundle);
	    		
	    	}
	    	
	    	dlg.show(getSupportFragmentManager(), "process");
			
		} catch (Exception e) { }
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);		
		
		mBackDialogAdUtil.setListener(new BackDialog.BackDialogListener() {
			@Override
			public void onConfirm() {
				SnapPicMainActivity.this.finish();
			}

			@Override
			public void onDecline() {
			}
		});
	}
	
	@Override
	public void getResultBitmapSuccess(Bitmap resultBitmap) {
		if (shareBitmap != null) {
			if (!shareBitmap.isRecycled()) {
				shareBitmap.recycle();
			}
			shareBitmap = null;
		}
		shareBitmap = resultBitmap;
		
        ColorPhotoApplication.setSwapBitmap(shareBitmap);
        ColorPhotoApplication.setIsSwapRecycle(false);
		
		BitmapCache.put("colorphoto_share_img", shareBitmap);
		BitmapSaver.save(this, shareBitmap, SaveDIR.PICTURESAPPDIR, CompressFormat.JPEG, new OnSaveBitmapListener() {
			@Override
			public void onSaveDone(String filePath, Uri savedImageURI) {
				// Only a non-null saved URI is kept. On failure shareFileUri stays null, so
				// jumpShareActivity will not open ShareActivity.
				if (savedImageURI != null) {
					shareFileUri = savedImageURI;
				}
				dismissProcessDialog();
			}

			@Override
			public void onSaveFail(Exception e) {
				dismissProcessDialog();
			}
		});
		// The save-progress dialog goes to sharing when it reports failure or is cancelled. A
		// successful result does not call jumpShareActivity here.
		if (saveAdUtils != null) {
			saveAdUtils.show(new SaveProgressDialog.SaveProgressListener() {
				@Override
				public void onSaveResult(boolean success) {
					if (!success) {
						jumpShareActivity();
					}
				}

				@Override
				public void onCancel() {
					jumpShareActivity();
				}
			});
		}
	}

	/**
	 * Asks for confirmation. Yes finishes the activity and no only closes the dialog.
	 */
	public void showQuitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.tips);
		builder.setMessage(R.string.quit_string);
		builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				SnapPicMainActivity.this.finish();
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}
	
	/**
	 * Creates a banner-size AdView, adds it to the banner container and starts loading with a
	 * default request. The listener overrides only call their super methods.
	 */
	public void loadAdView() {
		final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
		
		adView = new AdView(this);
        
		adView.setAdUnitId(AD_UNIT_ID);
		adView.setAdSize(AdSize.BANNER);
		
		getBannerAdContainer().addView(adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				super.onAdClosed();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
			}

			@Override
			public void onAdLeftApplication() {
				super.onAdLeftApplication();
			}

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
			}

			@Override
			public void onAdOpened() {
				super.onAdOpened();
			}
		});
		adView.loadAd(adRequest);
	}
	
	/**
	 * Looked up on each call, so this returns whatever view currently has the ad_banner id.
	 */
	public ViewGroup getBannerAdContainer() {
		return (ViewGroup) findViewById(R.id.ad_banner);
	}
}
