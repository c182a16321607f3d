/*
 * Runs a square-canvas photo editor on Android. onCreate reads a picture URI from the launching
 * intent, and onResume crops it in the background into oriBitmap, which is handed to the SizeView
 * that draws the photo over a square background. Each bottom-bar index goes to a toggle handler
 * that first closes every open tool panel through resetBarViewStats, then slides one bar into the
 * toolbar frame. Callbacks from that bar change SizeView's background (color, image, gradient,
 * blur, mosaic), zoom, rotation, frame, filter or shadow. Shared fields such as bgBitmap,
 * oriBitmap, bgState and isBottomOperationViewShow tie the panels, back-key handling and sharing
 * together; sharing renders SizeView, draws the text-sticker layer over it and passes the result
 * to onShareImpl.
 */
package com.miribex.libsquare.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.miribex.libsquare.KeyDownAction;
import com.miribex.libsquare.LibSquareConfig;
import com.miribex.libsquare.R;
import com.miribex.libsquare.manager.bg.SquareBgImageRes;
import com.miribex.libsquare.manager.res.GradientRes;
import com.miribex.libsquare.view.SizeView;
import com.miribex.libsquare.widget.CommonBarView;
import com.miribex.libsquare.widget.EffectBarView;
import com.miribex.libsquare.widget.FilterBarView;
import com.miribex.libsquare.widget.GradientBarView;
import com.miribex.libsquare.widget.LibSquareBottomBar;
import com.miribex.libsquare.widget.MosaicHelper;
import com.miribex.libsquare.widget.SizeEditBarView;
import com.miribex.libsquare.widget.SquareBgBarNewView;
import com.miribex.libsquare.widget.SquareFrameBarView;
import com.miribex.libsquare.widget.TopBar;
import com.miribex.libsquare.widget.label.ISShowTextStickerView;
import com.dobest.libsticker.sticker.StickerNewBarView;

import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dobest.lib.bitmap.AsyncBitmapCrop;
import org.dobest.lib.bitmap.BitmapCrop;
import org.dobest.lib.bitmap.OnBitmapCropListener;
import org.dobest.lib.filter.OnFilterFinishedListener;
import org.dobest.lib.filter.cpu.normal.FastBlurFilter;
import org.dobest.lib.resource.ColorRes;
import org.dobest.lib.resource.WBImageRes;
import org.dobest.lib.resource.WBRes;
import org.dobest.lib.screen.ScreenInfoUtil;
import org.dobest.lib.text.EditTextUtil;
import org.dobest.lib.text.util.TextConfig;
import org.dobest.lib.uri.UriUtil;
import org.dobest.lib.widget.colorgradient.ColorGradientDialogView;
import org.dobest.lib.widget.colorpicker.OnColorChangedListener;

/**
 * Receives callbacks from every bar it creates through the listener interfaces it implements.
 * Subclasses supply the behaviour left empty here through onBackImpl, onShareImpl, getAdSetting
 * and loadAdView.
 */
public class LibSquareActivity extends ActivityFather implements CommonBarView.OnCommonClickedListener, FilterBarView.OnFilterBarViewListener, GradientBarView.OnGradientBgChangedListener, SizeEditBarView.OnSizeEditBarViewListener, SquareFrameBarView.OnSquareFrameChangedListener, TopBar.OnTopBarListener, OnColorChangedListener {
    /**
     * Request code used when the blur panel opens the gallery for a new background image;
     * onActivityResult matches on it.
     */
    static final int BG_PICK_IMAGE = 3;
    static final int CROP_REQUEST_CODE = 16;
    static final int FILTER_REQUEST_CODE = 1110;
    static final int MIRROR_PICK_IMAGE = 569;
    static final int TONE_REQUEST_CODE = 1929;
    /**
     * Fallback intent extra key, read only when the "SelectPicturePath" extra is absent.
     */
    private static final String PICTUREPATH = "uri";
    AlertDialog colorGradientDialog;
    ColorGradientDialogView colorGradientView;
    FrameLayout seekbarlayout;
    public RelativeLayout rootLayout;
    public ISShowTextStickerView stickerView;
    /**
     * Panel that gets the first chance at the back key. Only the color background bar sets it, and
     * resetBarViewStats clears it.
     */
    KeyDownAction mViewOnKeyDownAction;
    File vFile;
    Bitmap shareBitmap = null;
    /**
     * True while a tool panel is open. onKeyDown uses it to choose between closing panels and
     * calling onBackImpl.
     */
    public boolean isBottomOperationViewShow = false;
    /**
     * Blur seek bar position on a 0 to 100 scale, divided by 100 into a fraction; the default 20
     * gives 0.2, which setBlurBackground turns into radius (int) (0.2 * 55) = 11.
     */
    int mBlurProgress = 20;
    /**
     * Mosaic seek bar position on a 0 to 10 scale; setMosaicBackground raises any value below 2 to
     * 2.
     */
    int mMosaicProgress = 2;
    /**
     * Kind of the current background: 0 after color, image, gradient or hue changes, 1 after blur,
     * 2 after mosaic.
     */
    int bgState = 0;
    /**
     * Written by setMosaicBackground and read later in its result callback, which then decides
     * whether SizeView's mosaic intensity is also set.
     */
    boolean isFeather = false;
    boolean isMirrorBack = false;
    float currentFrame = 0;
    int animationDuration = 300;
    private Uri imageUri;
    private SizeView sizeView;
    protected TopBar mTopBar;
    private LibSquareBottomBar mBottomBar;
    private FrameLayout toolbar;
    private SizeEditBarView size_eidt_bar;
    private CommonBarView common_bar;
    private EffectBarView effect_bar;
    private int imgLastTopMargin;
    private SeekBar blurSeekBar;
    private SeekBar mosaicSeekBar;
    private SquareBgBarNewView mViewSizeBg;
    private GradientBarView gradientBar;
    private SquareFrameBarView mFrameBar;
    private TextView txtmessage;
    private String fileName;
    /**
     * Source of the blur background. It may be the same object as oriBitmap, so every recycle of
     * it first compares references to keep the displayed photo alive.
     */
    private Bitmap bgBitmap;
    /**
     * Cropped main photo, set by onCropFinish and recycled only in onDestroy.
     */
    private Bitmap oriBitmap;
    private Bitmap newbmp;

    private EditTextUtil mEditTextUtil;
    private StickerNewBarView mViewStickerBar;
    /**
     * Set when any result arrives with code 256; the next onResume then closes all panels.
     */
    private boolean updateStickerBarFlag;
    private View vBack;
    /**
     * False means the next onResume must crop and load imageUri. onImagePickReturn sets it back to
     * false so a newly picked photo gets loaded.
     */
    private boolean isCropedImage = false;
    /**
     * Running product of the edit bar's zoom steps, where 1 is the original size; case 7 of
     * onSizeEditItemClick resets it.
     */
    private float currentScale = 1f;
    /**
     * Labels recording the last filter, frame and background chosen; onTopShareClick reads them
     * when sharing.
     */
    private String useFilterString = "";
    private String useShotString = "";
    private String useFrameString = "";
    private String useBackString = "";
    private boolean isUseShadow = false;
    private boolean isSelectNewBg = false;
    /**
     * Value stored by the last mosaic callback: one ninth of the source picture's longer side.
     * Item 6 of CommonClicked passes it to setMosaicIntensity.
     */
    private int mMosaicSize = 0;
    /**
     * The crop and output sizes used below come from LibSquareConfig, not from these two fields.
     */
    private int mCropMaxSize = 960;
    private int mOutputMaxSize = 960;

    /**
     * Copy of SizeView's straw mode, taken on each toggle in onBottomColorStrawClick.
     */
    private boolean strawing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.square_activity_size);
        // initView must run before iniInstaTextView, because the latter reads sizeView's sticker
        // canvas.
        initView();
        iniInstaTextView();
        Intent mIntent = getIntent();
        imageUri = (Uri) mIntent.getParcelableExtra("SelectPicturePath");
        if (imageUri == null) {
            imageUri = (Uri) mIntent.getParcelableExtra(PICTUREPATH);
        }
        // finish() called from onCreate leads straight to onDestroy without onResume, so no crop
        // is attempted on a null URI.
        if (imageUri == null) {
            Toast.makeText(LibSquareActivity.this, "load image failed", Toast.LENGTH_LONG).show();
            LibSquareActivity.this.finish();
        }
        // Loads the AsyncTask class before any ad setup. A Throwable anywhere in this block, ad
        // loading included, is caught so the editor still opens.
        try {
            Class.forName("android.os.AsyncTask");
            // Only TOP moves the layout and loads a banner. This class returns NOAD, so without a
            // subclass no ad appears.
            if (getAdSetting() == EADEnum.TOP) {
                resizeToTopAd();
                loadAdView((LinearLayout) findViewById(R.id.ad_banner));
            }
        } catch (Throwable e) {

        }

    }

    /**
     * Connects text editing to the editor. EditTextUtil gets the label root and the text sticker
     * view, and the ad is hidden while text is being edited and shown again afterwards.
     */
    private void iniInstaTextView() {
        FrameLayout mLableRoot = (FrameLayout) findViewById(R.id.text_root);
        stickerView = (ISShowTextStickerView) findViewById(R.id.show_text_view);
        mEditTextUtil = new EditTextUtil(mLableRoot, stickerView);
        TextConfig.init(this);
        mEditTextUtil.setEditTextListener(new EditTextUtil.EditTextListener() {

            @Override
            public void onEditStart() {
                hideAD();
            }

            @Override
            public void onEditFinish() {
                showAD();
            }
        });
        // Links both sticker layers in both directions: text stickers draw on SizeView's sticker
        // canvas, and that canvas calls back into the text view.
        mEditTextUtil.getShowTextView().setStickerCanvasView(sizeView.getStickerCanvasView());
        sizeView.getStickerCanvasView().setStickerCallBack(mEditTextUtil.getShowTextView());
    }

    /**
     * Hook for subclasses; returning TOP places a banner above the image.
     */
    protected EADEnum getAdSetting() {
        return EADEnum.NOAD;
    }

    protected boolean isPadScreenMode() {
        return false;
    }

    protected void loadAdmobNormalAd() {
    }

    @Override
    protected void loadAdView(ViewGroup parent) {
    }

    /**
     * Bars are released before SizeView is recycled, and then the bitmaps this activity owns are
     * recycled and dropped.
     */
    @Override
    protected void onDestroy() {
        if (mBottomBar != null) {
            mBottomBar.release();
        }
        resetBarViewStats();
        sizeView.recycleView();
        if (oriBitmap != null && !oriBitmap.isRecycled()) {
            oriBitmap.recycle();
        }
        oriBitmap = null;

        if (newbmp != null) {
            if (!newbmp.isRecycled()) {
                newbmp.recycle();
            }
            newbmp = null;
        }
        if (shareBitmap != null) {
            if (!shareBitmap.isRecycled()) {
                shareBitmap.recycle();
            }
            shareBitmap = null;
        }
        // bgBitmap can be the same object as oriBitmap. Because oriBitmap was recycled above,
        // isRecycled() is then true and the bitmap is not recycled twice.
        if (bgBitmap != null && !bgBitmap.isRecycled()) {
            bgBitmap.recycle();
            bgBitmap = null;
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        sizeView.resume();

        // Runs on the first resume and again after onImagePickReturn clears the flag. The flag is
        // set before the async call so later resumes do not start a second crop.
        if (!isCropedImage) {
            isCropedImage = true;
            showProcessDialog();
            // The photo is scaled so its longer side is at most the configured crop size; the
            // progress dialog stays up until the callback runs.
            int maxSize = LibSquareConfig.getInstance().getSizeConfig().getCropMaxSize();
            AsyncBitmapCrop.asyncBitmapCrop(this, imageUri, maxSize, new OnBitmapCropListener() {
                @Override
                public void onBitmapCropFinish(Bitmap bitmap) {
                    onCropFinish(bitmap);
                    dismissProcessDialog();
                    // Refreshes the bottom bar once the photo exists, so its items act on a loaded
                    // picture.
                    mBottomBar.refresh();
                }
            });
        }
        // Reacts to the code-256 result recorded in onActivityResult by closing whatever panel was
        // open.
        if (updateStickerBarFlag) {
            resetBarViewStats();
            updateStickerBarFlag = false;
        }
        // While the full-screen sticker bar is open the ad stays hidden, even after returning from
        // another screen.
        if (mViewStickerBar != null) {
            hideAD();
        }
        mEditTextUtil.resume();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == RESULT_OK) {
            // Any successful result turns straw mode off before the request is handled.
            sizeView.setStrawable(false);
            switch (requestCode) {
                case BG_PICK_IMAGE:
                    // The background image can come back as a data URI, as a URI that UriUtil
                    // finds in the extras, or only as a "data" thumbnail bitmap; the three are
                    // tried in that order.
                    Uri selectedImage = intent.getData();
                    if (selectedImage == null && intent.getExtras() != null) {
                        selectedImage = UriUtil.getUriFromIntent(intent);
                        if (selectedImage == null) {
                            Bundle extras = intent.getExtras();
                            // The old background is recycled only when it is not the main photo,
                            // so the photo shown in SizeView survives. The thumbnail then becomes
                            // the blur source directly.
                            if (bgBitmap != oriBitmap && bgBitmap != null && !bgBitmap.isRecycled()) {
                                bgBitmap.recycle();
                                bgBitmap = null;
                            }
                            bgBitmap = (Bitmap) extras.get("data");
                            setBlurSeekBar();
                            return;
                        }
                    }
                    if (selectedImage != null) {
                        if (bgBitmap != null && !bgBitmap.isRecycled()) {
                            // With a photo loaded, the old background is freed unless it is that
                            // photo. Without a photo, the old background is freed in any case,
                            // since nothing else holds it.
                            if (oriBitmap != null && bgBitmap != oriBitmap) {
                                bgBitmap.recycle();
                                bgBitmap = null;
                            }
                            if (oriBitmap == null) {
                                bgBitmap.recycle();
                                bgBitmap = null;
                            }

                        }
                        // The new background is decoded with its longer side capped at 400,
                        // matching the 400-pixel square that setBlurBackground crops to.
                        bgBitmap = BitmapCrop.cropBitmapFromUri(this, selectedImage, 400);
                        setBlurSeekBar();
                    } else {
                        Toast.makeText(this, "The image does not exist!", Toast.LENGTH_LONG).show();
                    }
                    break;
                // Result from picking a new main photo; onImagePickReturn stores its URI for the
                // next onResume.
                case 1:
                    onImagePickReturn(intent);
                    break;
            }
        }
        // Result code 256 is checked whatever the request code; it only marks that panels should
        // close on resume.
        if (resultCode == 256) {
            updateStickerBarFlag = true;
        }
    }

    /**
     * Stores the cropped photo as oriBitmap, the source later used for blur and mosaic, and hides
     * the hint text.
     */
    private void onCropFinish(Bitmap bitmap) {
        sizeView.setPictureImageBitmap(bitmap);
        sizeView.setSizeScaleEnable(true);
        txtmessage.setVisibility(View.INVISIBLE);
        oriBitmap = bitmap;
        isCropedImage = true;
    }

    /**
     * Maps bottom-bar indices to tools. Every mapped index except 8, the straw toggle, turns straw
     * mode off first. The flag below is set after any index, including ones with no case.
     */
    protected void onBottomItemClickImpl(int itemIndex) {
        switch (itemIndex) {
            case 5:
                sizeView.setStrawable(false);
                onBottomBgClick();
                break;
            case 2:
                sizeView.setStrawable(false);
                onBottomEditClick();
                break;
            case 7:
                sizeView.setStrawable(false);
                onBottomColorPickerClick();
                break;
            case 8:
                onBottomColorStrawClick();
                break;
            case 20:
                sizeView.setStrawable(false);
                onBottomStickerClick();
                break;
            case 17:
                sizeView.setStrawable(false);
                onFrameChangeClick();
                break;
            case 18:
                sizeView.setStrawable(false);
                onBottomLabelClick();
                break;
            case 4:
                sizeView.setStrawable(false);
                onBottomEffectClick();
                break;
            case 19:
                sizeView.setStrawable(false);
                onBottomCommonClick();
                break;
            case 21:
                sizeView.setStrawable(false);
                onBottomMirrorClick();
                break;
        }
        isBottomOperationViewShow = true;
    }

    /**
     * Closes every panel and hides the ad and the bottom bar while the text editor is on screen.
     */
    private void onBottomLabelClick() {
        resetBarViewStats();
        hideAD();
        mEditTextUtil.showEditView();
        if (mBottomBar != null) {
            mBottomBar.hide();
        }
    }

    private void onBottomStickerClick() {
        onStickerItemClicked();
    }

    /**
     * Works as a toggle. A second tap while the bar is open only closes it; otherwise every panel
     * is closed and a new bar is created.
     */
    private void onBottomEditClick() {
        if (size_eidt_bar != null) {
            resetBarViewStats();
            size_eidt_bar = null;
            return;
        } else {
            resetBarViewStats();
        }
        if (size_eidt_bar == null) {
            size_eidt_bar = new SizeEditBarView(this);
            size_eidt_bar.setOnSizeEditBarViewListener(this);
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) size_eidt_bar.getLayoutParams();
        if (lp == null) {
            lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        lp.gravity = Gravity.BOTTOM;
        // The indexOfChild check keeps the bar from being added twice; addView throws when the
        // view already has a parent. The bar slides up from 70 dp below.
        if (toolbar.indexOfChild(size_eidt_bar) < 0) {
            toolbar.addView(size_eidt_bar, lp);
            startAnimation(size_eidt_bar, ScreenInfoUtil.dip2px(this, 70));
        }
    }

    private void onFrameChangeClick() {
        if (mFrameBar != null) {
            resetBarViewStats();
            mFrameBar = null;
            return;
        } else {
            resetBarViewStats();
        }
        if (mFrameBar == null) {
            mFrameBar = new SquareFrameBarView(this);
            mFrameBar.setOnSquareFrameChangedListener(this);
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mFrameBar.getLayoutParams();
        if (lp == null) {
            lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        lp.gravity = Gravity.BOTTOM;
        if (toolbar.indexOfChild(mFrameBar) < 0) {
            toolbar.addView(mFrameBar, lp);
            startAnimation(mFrameBar, ScreenInfoUtil.dip2px(this, 70));
        }
    }

    /**
     * The common bar counts as open when either it or the gradient bar it leads to is shown, so a
     * tap then only closes them.
     */
    private void onBottomCommonClick() {
        if (common_bar == null && gradientBar == null) {
            resetBarViewStats();
        } else {
            resetBarViewStats();
            common_bar = null;
            gradientBar = null;
            return;
        }
        if (common_bar == null) {
            common_bar = new CommonBarView(this);
            common_bar.setOnCommonClickedListener(LibSquareActivity.this);
        }
        isBottomOperationViewShow = true;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) common_bar.getLayoutParams();
        if (lp == null) {
            lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        lp.gravity = Gravity.BOTTOM;
        if (toolbar.indexOfChild(common_bar) < 0) {
            toolbar.addView(common_bar, lp);
            startAnimation(common_bar, ScreenInfoUtil.dip2px(this, 70));
        }
        // Each time the bar opens, the blur source is reset to the main photo, so blur starts from
        // the photo and not from a background picked earlier. The add-image button stays hidden
        // until a blur seek bar is shown.
        bgBitmap = oriBitmap;
        common_bar.setBlurImage(bgBitmap);
        common_bar.setImgAddVisible(false);
    }

    /**
     * Toggles the background bar. On a second tap resetBarViewStats also clears mViewSizeBg, so no
     * explicit null is needed here.
     */
    private void onBottomColorPickerClick() {
        if (mViewSizeBg != null) {
            resetBarViewStats();
            return;
        } else {
            resetBarViewStats();
        }
        mViewSizeBg = new SquareBgBarNewView(this);
        // Gives the back key to this bar first through onKeyDown, until resetBarViewStats clears
        // it.
        mViewOnKeyDownAction = mViewSizeBg;
        mViewSizeBg.setOnNewBgItemClickListener(new SquareBgBarNewView.OnNewBgItemClickListener() {

            @Override
            public void onHueChanged(float progress) {
                sizeView.setHueValue(progress);
                bgState = 0;
                sizeView.applyHue();
            }

            @Override
            public void onBgItemClick(WBRes res, int position) {
                if (res == null) {
                    return;
                }

                // An image resource is copied into a new SquareBgImageRes with the same file name,
                // location type and fit type, and the hue is reset to 0. Location and fit values
                // other than the ones checked keep SquareBgImageRes's own defaults.
                if (res instanceof WBImageRes) {
                    sizeView.setHueValue(0);
                    useBackString = "ImageBg_" + res.getName();
                    WBImageRes imgRes = (WBImageRes) res;
                    final WBImageRes theimgRes = new SquareBgImageRes();
                    theimgRes.setContext(LibSquareActivity.this);
                    theimgRes.setImageFileName(imgRes.getImageFileName());
                    if (imgRes.getImageType() == WBRes.LocationType.ASSERT) {
                        theimgRes.setImageType(WBRes.LocationType.ASSERT);
                    } else if (imgRes.getImageType() == WBRes.LocationType.CACHE) {
                        theimgRes.setImageType(WBRes.LocationType.CACHE);
                    }
                    if (imgRes.getFitType() == WBImageRes.FitType.TITLE) {
                        theimgRes.setFitType(WBImageRes.FitType.TITLE);
                    } else if (imgRes.getFitType() == WBImageRes.FitType.SCALE) {
                        theimgRes.setFitType(WBImageRes.FitType.SCALE);
                    }
                    theimgRes.getImageBitmap(LibSquareActivity.this, new WBImageRes.OnResImageLoadListener() {
                        @Override
                        public void onImageLoadFinish(Bitmap bitmap) {
                            if (bitmap == null || bitmap.isRecycled()) {
                                return;
                            }
                            Drawable drawable = new BitmapDrawable(getResources(), bitmap);
                            // The TITLE fit tiles the bitmap with REPEAT on both axes; any other
                            // fit leaves it untiled. Dithering is turned on in either case.
                            if (theimgRes.getFitType() == WBImageRes.FitType.TITLE) {
                                ((BitmapDrawable) drawable).setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                            }
                            ((BitmapDrawable) drawable).setDither(true);
                            bgState = 0;
                            sizeView.setSquareBackground(drawable);
                        }

                        @Override
                        public void onImageLoadFail() {
                        }
                    });
                } else if (res instanceof ColorRes) {
                    // A color resource is also stored in SizeView's backgroundColor field, besides
                    // being set as a ColorDrawable.
                    int color = ((ColorRes) res).getColorValue();
                    useBackString = "Color" + String.valueOf(color);
                    ColorDrawable colorDrawable = new ColorDrawable(color);
                    sizeView.backgroundColor = color;
                    bgState = 0;
                    sizeView.setSquareBackground(colorDrawable);
                }
            }

        });
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mViewSizeBg.getLayoutParams();
        if (lp == null) {
            lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        lp.gravity = Gravity.BOTTOM;
        if (toolbar.indexOfChild(mViewSizeBg) < 0) {
            toolbar.addView(mViewSizeBg, lp);
            // This bar slides in from 90 dp below, unlike the 70 dp used for the other bars.
            startAnimation(mViewSizeBg, ScreenInfoUtil.dip2px(this, 90));
        }
    }

    private void onBottomColorStrawClick() {
        // The toggle reads SizeView's own straw state rather than the strawing field, so the two
        // cannot drift apart here.
        strawing = !sizeView.isStrawable();
        sizeView.setStrawable(strawing);
        sizeView.invalidate();
    }

    /**
     * Only closes the open panels.
     */
    private void onBottomMirrorClick() {
        resetBarViewStats();
    }

    /**
     * Toggle like the others. The effect bar is released before resetBarViewStats, which would
     * also release it.
     */
    protected void onBottomEffectClick() {
        if (effect_bar != null) {
            effect_bar.release();
            resetBarViewStats();
            effect_bar = null;
            return;
        } else {
            resetBarViewStats();
        }
        if (effect_bar == null) {
            effect_bar = new EffectBarView(this);
            effect_bar.setOnFilterBarViewListener(LibSquareActivity.this);
        }

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) effect_bar.getLayoutParams();
        if (lp == null) {
            lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        lp.gravity = Gravity.BOTTOM;
        if (toolbar.indexOfChild(effect_bar) < 0) {
            toolbar.addView(effect_bar, lp);
            startAnimation(effect_bar, ScreenInfoUtil.dip2px(this, 70));
        }
    }

    /**
     * Closes the open panels; being protected, a subclass can extend it.
     */
    protected void onBottomBgClick() {
        resetBarViewStats();
    }

    /**
     * Looks up the fixed views, routes bottom-bar and top-bar events, and sizes SizeView as a
     * square.
     */
    protected void initView() {
        rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
        toolbar = (FrameLayout) findViewById(R.id.toolbar);
        seekbarlayout = (FrameLayout) findViewById(R.id.seekbarlayout);
        txtmessage = (TextView) findViewById(R.id.txtmessage);
        mBottomBar = (LibSquareBottomBar) findViewById(R.id.libsquare_bottom_bar);
        mBottomBar.setOnBottomBarListener(new LibSquareBottomBar.OnBottomBarListener() {
            @Override
            public void onBottomItemClick(int itemIndex) {
                onBottomItemClickImpl(itemIndex);
            }
        });
        mTopBar = (TopBar) findViewById(R.id.top_Bar);
        mTopBar.setOnTopBarListener(this);
        vBack = findViewById(R.id.vTopBack);
        vBack.setOnClickListener(new BackClickListener());
        sizeView = (SizeView) findViewById(R.id.size);
        // Gives SizeView a click listener that does nothing, which makes the view clickable
        // without any action.
        sizeView.setOnClickListener(new EmptyClickListener());
        // The square side is the screen height in dp minus 150, converted to pixels, and capped at
        // the screen width minus 30 pixels. For example, a 640 dp screen at density 2 with 720 px
        // width gives 980 px, which is capped to 690 px, so the view is 690 by 690.
        int imgViewW = ScreenInfoUtil.dip2px(this, (ScreenInfoUtil.screenHeightDp(this) - 150));
        int imgViewMaxW = ScreenInfoUtil.screenWidth(this) - 30;
        if (imgViewW > imgViewMaxW) {
            FrameLayout.LayoutParams imgPm = (FrameLayout.LayoutParams) sizeView.getLayoutParams();
            imgPm.width = imgViewMaxW;
            imgPm.height = imgViewMaxW;
        } else {
            FrameLayout.LayoutParams imgPm = (FrameLayout.LayoutParams) sizeView.getLayoutParams();
            imgPm.width = imgViewW;
            imgPm.height = imgViewW;
        }
    }

    /**
     * Moves the image 52 dp down for a top banner. The space left is the screen height in dp minus
     * 230; when it exceeds the width, a 130 dp bottom margin is added. For example, 700 dp by 360
     * dp gives 470 > 360, so the margin is set.
     */
    protected void resizeToTopAd() {
        RelativeLayout.LayoutParams bitmapPm = (RelativeLayout.LayoutParams) findViewById(R.id.image_container).getLayoutParams();
        if (bitmapPm != null) {
            bitmapPm.topMargin = ScreenInfoUtil.dip2px(this, 52);
            int imgViewH = ScreenInfoUtil.screenHeightDp(this) - 50 - 50 - 130;
            if (imgViewH > ScreenInfoUtil.screenWidthDp(this)) {
                bitmapPm.bottomMargin = ScreenInfoUtil.dip2px(this, 130);
            }
        }

        // The banner itself sits 50 dp from the top.
        RelativeLayout.LayoutParams adPm = (RelativeLayout.LayoutParams) findViewById(R.id.ad_banner).getLayoutParams();
        if (adPm != null) {
            adPm.topMargin = ScreenInfoUtil.dip2px(this, 50);
        }
    }

    @Override
    protected void withoutAd() {
        RelativeLayout.LayoutParams imagePm = (RelativeLayout.LayoutParams) findViewById(R.id.image_container).getLayoutParams();
        if (imagePm != null) {
            imagePm.bottomMargin = ScreenInfoUtil.dip2px(this, 100);
        }
        RelativeLayout.LayoutParams bottombarPm = (RelativeLayout.LayoutParams) findViewById(R.id.libsquare_bottombar_conatiner).getLayoutParams();
        if (bottombarPm != null) {
            bottombarPm.bottomMargin = ScreenInfoUtil.dip2px(this, 0);
        }
        RelativeLayout.LayoutParams toolbarPm = (RelativeLayout.LayoutParams) findViewById(R.id.toolbar).getLayoutParams();
        if (toolbarPm != null) {
            toolbarPm.bottomMargin = ScreenInfoUtil.dip2px(this, 50);
        }
        findViewById(R.id.ad_banner).setVisibility(View.INVISIBLE);
    }

    /**
     * Closing the edit bar closes all panels.
     */
    public void onSizeEditBarDisappear() {
        resetBarViewStats();
    }

    @Override
    public void onSizeEditItemClick(int itemIndex) {
        try {
            String event = "Edit_" + String.valueOf(itemIndex);
            Map<String, String> map = new HashMap<String, String>();
            map.put(event, event);

        } catch (Exception excep) {
        }
        // Zoom steps keep currentScale on a ladder around 1. Above or at 1, zoom in multiplies by
        // 1.1; below 0.95, zoom in undoes one 0.9 step. Between 0.95 and 1 nothing happens. For
        // example, 1 → zoom out → 0.9 → zoom in → 0.9 / 0.9 = 1.0, and 1 → 1.1 → 1.21 → zoom out →
        // 1.1.
        switch (itemIndex) {
            case 1:
                if (currentScale >= 1) {
                    sizeView.zoomBy(1.1f);
                    currentScale *= 1.1f;
                } else if (currentScale < 0.95f) {
                    sizeView.zoomBy(1.0f / 0.9f);
                    currentScale = currentScale * 1.0f / 0.9f;
                }

                break;
            // Mirror of case 1: at or below 1 it multiplies by 0.9, and above 1.05 it divides by
            // 1.1, undoing one zoom-in step.
            case 2:
                if (currentScale <= 1) {
                    sizeView.zoomBy(0.9f);
                    currentScale *= 0.9f;
                } else if (currentScale > 1.05f) {
                    sizeView.zoomBy(1.0f / 1.1f);
                    currentScale = currentScale * 1.0f / 1.1f;
                }
                break;
            // Cases 3 and 4 rotate by plus and minus 90 degrees, 5 and 6 pass a reversal of 180 or
            // 0, and 7 restores SizeView and resets the tracked scale.
            case 3:
                sizeView.setSizeRotation(90);
                break;
            case 4:
                sizeView.setSizeRotation(-90);
                break;
            case 5:
                sizeView.setSizeReversal(180);
                break;
            case 6:
                sizeView.setSizeReversal(0);
                break;
            case 7:
                sizeView.setOrignial();
                currentScale = 1f;
                break;
        }
    }

    /**
     * Closing the filter bar closes all panels.
     */
    public void onFilterBarDisappear() {
        resetBarViewStats();
    }

    @Override
    public void onGradientBackOnClick() {
        resetBarViewStats();
        sizeView.setStrawable(false);
        onBottomCommonClick();
    }

    @Override
    public void onGradientResourceChanged(WBRes res) {
        GradientDrawable gradientDrawable = ((GradientRes) res).getGradientDrawable();
        sizeView.setSquareBackground(gradientDrawable);
        bgState = 0;
        sizeView.applyHue();
    }

    @Override
    public void onGradientResourceChangedByPressItem(WBRes res) {
        sizeView.setHueValue(0);
        GradientDrawable gradientDrawable = ((GradientRes) res).getGradientDrawable();
        bgState = 0;
        sizeView.setSquareBackground(gradientDrawable);
    }

    @Override
    public void onGradientSeekbarChanged(float progress) {
        sizeView.setHueValue(progress);
        sizeView.applyHue();
    }

    /**
     * Slides the view up from y pixels below its place to its final spot over animationDuration
     * milliseconds, 300 by default.
     */
    protected void startAnimation(View v, int y) {
        TranslateAnimation animation = new TranslateAnimation(0, 0, y, 0);
        animation.setDuration(animationDuration);
        v.startAnimation(animation);
    }

    /**
     * Closes every tool panel and resets panel state. Each open bar is released where it supports
     * release, removed and nulled, so a later toggle sees it as closed.
     */
    protected void resetBarViewStats() {
        showAD();
        txtmessage.setVisibility(View.INVISIBLE);
        if (size_eidt_bar != null) {
            toolbar.removeView(size_eidt_bar);
            size_eidt_bar = null;
        }

        if (common_bar != null) {
            toolbar.removeView(common_bar);
            common_bar = null;
        }

        if (effect_bar != null) {
            effect_bar.release();
            toolbar.removeView(effect_bar);
            effect_bar = null;
        }

        if (mFrameBar != null) {
            mFrameBar.release();
            toolbar.removeView(mFrameBar);
            mFrameBar = null;
        }

        if (mViewSizeBg != null) {
            mViewSizeBg.release();
            toolbar.removeView(mViewSizeBg);
            mViewSizeBg = null;
        }

        // The blur and mosaic seek bars are children of seekbarlayout, so the removeAllViews call
        // below is what takes them off the screen.
        if (blurSeekBar != null) {
            blurSeekBar.destroyDrawingCache();
            toolbar.removeView(blurSeekBar);
            blurSeekBar = null;
        }

        if (mosaicSeekBar != null) {
            mosaicSeekBar.destroyDrawingCache();
            toolbar.removeView(mosaicSeekBar);
            mosaicSeekBar = null;
        }

        // The sticker bar is a child of rootLayout, not of the toolbar. Closing it shows the text
        // stickers and the top bar again.
        if (mViewStickerBar != null) {
            rootLayout.removeView(mViewStickerBar);
            mViewStickerBar.release();
            mViewStickerBar = null;
            stickerView.setVisibility(View.VISIBLE);
            mTopBar.setVisibility(View.VISIBLE);
        }
        if (gradientBar != null) {
            gradientBar.release();
            toolbar.removeView(gradientBar);
            gradientBar = null;
        }
        // Also clears the per-panel state: no panel open, no back-key handler, and no pending
        // new-background pick.
        seekbarlayout.removeAllViews();
        isBottomOperationViewShow = false;
        mViewOnKeyDownAction = null;
        isSelectNewBg = false;

    }

    @Override
    public void FrameChanged(WBRes res) {
        showProcessDialog();
        useFrameString = "Frame_" + res.getName();
        sizeView.setBorder(res, new OnFilterFinishedListener() {
            @Override
            public void postFinished() {
                dismissProcessDialog();
            }
        });
    }

    @Override
    public void resourceFilterChanged(WBRes res, String basePath, int width, int height) {
        // Shows the progress dialog until SizeView reports that the filter has been applied; the
        // filter name is kept for sharing.
        showProcessDialog();
        useFilterString = "Filter_" + res.getName();

        sizeView.setFilter(res, new OnFilterFinishedListener() {
            @Override
            public void postFinished() {
                dismissProcessDialog();
            }
        });
    }

    @Override
    public void onColorChanged(int color) {
        ColorDrawable colorDrawable = new ColorDrawable(color);
        sizeView.setSquareBackground(colorDrawable);

    }

    @Override
    public void CommonClicked(int item) {
        // Tapping any item while the blur seek bar is showing removes it and marks a
        // new-background pick. Example: the first tap on item 2 finds no bar and shows it. The
        // second tap finds the bar, sets isSelectNewBg, and with bgBitmap set the gallery opens.
        if (blurSeekBar != null) {
            isSelectNewBg = true;
            blurSeekBar.destroyDrawingCache();
            seekbarlayout.removeView(blurSeekBar);
            if (common_bar != null) {
                common_bar.setImgAddVisible(false);
            }
            blurSeekBar = null;
        } else {
            isSelectNewBg = false;
        }

        // Any item tap also removes a showing mosaic seek bar and hides the add-image button.
        if (mosaicSeekBar != null) {
            mosaicSeekBar.destroyDrawingCache();
            seekbarlayout.removeView(mosaicSeekBar);
            if (common_bar != null) {
                common_bar.setImgAddVisible(false);
            }
            mosaicSeekBar = null;
        }
        useBackString = "Common_" + String.valueOf(item);
        if (item == 0) {
            resetPic();

        }
        if (item == 1) {
            onBottomColorStrawClick();
        } else if (item == 2) {
            sizeView.setStrawable(false);

            // The gallery opens only on the second blur tap described above. Its result goes to
            // the BG_PICK_IMAGE case, which sets bgBitmap and re-blurs.
            if (bgBitmap != null && isSelectNewBg) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                startActivityForResult(intent, BG_PICK_IMAGE);
                return;
            }

            setBlurSeekBar();
        } else if (item == 3) {
            sizeView.setStrawable(false);
            // resetBarViewStats also removes the common bar, so the gradient bar takes its place.
            // The bottom bar is put back into its COMMON state, and this bar appears without the
            // slide-in animation.
            if (gradientBar != null) {
                resetBarViewStats();
                gradientBar = null;
                return;
            } else {
                resetBarViewStats();
            }
            if (gradientBar == null) {
                gradientBar = new GradientBarView(this, null);
                gradientBar.setOnGradientBgChangedListener(this);
            }
            isBottomOperationViewShow = true;
            mBottomBar.state = LibSquareBottomBar.BottomBarState.COMMON;
            mBottomBar.setState(mBottomBar.state);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) gradientBar.getLayoutParams();
            if (lp == null) {
                lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            }
            lp.gravity = Gravity.BOTTOM;
            if (toolbar.indexOfChild(gradientBar) < 0) {
                toolbar.addView(gradientBar, lp);
            }
        } else if (item == 6) {
            // Applies a feathered mosaic at the smallest size 2 first; setMosaicSeekBar then
            // reapplies it at the saved progress. Shadow is turned off, and mMosaicSize holds the
            // value stored by the latest mosaic callback.
            setMosaicBackground(2, oriBitmap, true, false);
            sizeView.setStrawable(false);
            setMosaicSeekBar();
            sizeView.setMosaicIntensity(mMosaicSize);
            sizeView.setShadow(0);
            isUseShadow = false;
            if (common_bar != null)
                common_bar.setShadowSelected(isUseShadow);
        } else if (item == 4) {
            sizeView.setStrawable(false);
            // Toggles the shadow between 15 and 0 and clears the feather flag, so later mosaic
            // callbacks no longer set the intensity.
            isFeather = false;
            if (!isUseShadow) {
                sizeView.setShadow(15);
                isUseShadow = true;
            } else {
                sizeView.setShadow(0);
                isUseShadow = false;
            }
            if (common_bar == null) {

            } else {
                common_bar.setShadowSelected(isUseShadow);
            }
        } else if (item == 5) {
            sizeView.setStrawable(false);
            // After fitting, the fit button is hidden when SizeView reports FIT_TO_SCREEN and
            // shown otherwise.
            sizeView.fitToScreen();
            if (sizeView.getDisplayType() == ImageViewTouchBase.DisplayType.FIT_TO_SCREEN) {
                if (common_bar != null) {
                    common_bar.setFitVisible(false);
                }
            } else {
                if (common_bar != null) {
                    common_bar.setFitVisible(true);
                }
            }
        }

    }

    /**
     * Returns the square to a plain white background with no shadow, no mosaic intensity and straw
     * mode off.
     */
    private void resetPic() {
        sizeView.setStrawable(false);
        sizeView.setShadow(0);
        sizeView.setMosaicIntensity(0);
        isUseShadow = false;
        ColorDrawable colorDrawable = new ColorDrawable(Color.WHITE);
        sizeView.backgroundColor = Color.WHITE;
        sizeView.setSquareBackground(colorDrawable);
        if (common_bar != null)
            common_bar.setShadowSelected(isUseShadow);
    }


    /**
     * Hook for subclasses, run by the top back view and by the back key when no panel is open.
     */
    public void onBackImpl() {


    }

    /**
     * Hook for subclasses that receives the rendered share bitmap.
     */
    public void onShareImpl(Bitmap bmp) {

    }

    /**
     * View.setBackground exists only from API 16; the annotation tells lint that callers check the
     * level.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setBackground16(ImageView img, Drawable background) {
        img.setBackground(background);
    }

    /**
     * create a SeekBar while use Blur filter
     */
    private void setBlurSeekBar() {
        // The common bar's thumbnail shows the current blur source before the seek bar is created
        // or re-shown.
        if (bgBitmap != null && common_bar != null) {
            common_bar.setBlurImage(bgBitmap);
        }
        // The seek bar is created once per opening, with range 0 to 100 and the last position kept
        // in mBlurProgress.
        if (blurSeekBar == null) {
            blurSeekBar = new SeekBar(this);
            blurSeekBar.setMax(100);
            blurSeekBar.setProgress(mBlurProgress);
            blurSeekBar.setThumb(getResources().getDrawable(R.drawable.effect_frosted_glass_seekthumb));
            blurSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.effect_frosted_glass_seekbar));
            blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    mBlurProgress = seekBar.getProgress();
                    final float r = ((float) seekBar.getProgress() / 100);
                    setBlurBackground(r);
                    bgState = 1;
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    final float r = ((float) seekBar.getProgress() / 100);
                    // While dragging, only position 0 is applied at once, showing the unblurred
                    // crop; other values are applied when the finger lifts.
                    if (r == 0.0f) {
                        setBlurBackground(r);
                    }
                    bgState = 1;
                }
            });
        }
        ViewGroup.LayoutParams lp = blurSeekBar.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        if (seekbarlayout.indexOfChild(blurSeekBar) < 0) {
            seekbarlayout.addView(blurSeekBar, lp);
            if (common_bar != null) {
                // The add-image button appears only when the bar is newly placed in seekbarlayout.
                common_bar.setImgAddVisible(true);
            }
        }
        // Blur is applied at the saved position every time, even when the bar was already showing.
        setBlurBackground((float) mBlurProgress / 100);
        bgState = 1;
    }

    /**
     * Shows the 0 to 10 mosaic seek bar and applies the mosaic at the saved position. Positions
     * apply only when the finger lifts, always feathered and without shadow.
     */
    private void setMosaicSeekBar() {
        if (mosaicSeekBar == null) {
            mosaicSeekBar = new SeekBar(this);
            mosaicSeekBar.setMax(10);
            mosaicSeekBar.setProgress(mMosaicProgress);
            mosaicSeekBar.setThumb(getResources().getDrawable(R.drawable.effect_frosted_glass_seekthumb));
            mosaicSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.effect_frosted_glass_seekbar));
            mosaicSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    mMosaicProgress = seekBar.getProgress();
                    setMosaicBackground(mMosaicProgress, oriBitmap, true, false);
                    bgState = 2;
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }
            });
        }
        ViewGroup.LayoutParams lp = mosaicSeekBar.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        if (seekbarlayout.indexOfChild(mosaicSeekBar) < 0) {
            seekbarlayout.addView(mosaicSeekBar, lp);
        }
        setMosaicBackground(mMosaicProgress, oriBitmap, true, false);
        bgState = 2;
    }

    /***
     * Use blur filter to blur a bitmap
     */
    private void setBlurBackground(float r) {
        sizeView.setStrawable(false);
        // Falls back to the main photo when no usable background is set.
        if (bgBitmap == null || bgBitmap.isRecycled()) {
            bgBitmap = oriBitmap;
        }


        // Center-crops the source to 400 by 400 and, if that yields nothing, tries 200 by 200.
        Bitmap blurBitmap = BitmapCrop.cropCenterScaleBitmap(bgBitmap, 400, 400);
        if ((blurBitmap == null || blurBitmap.isRecycled())) {
            if (bgBitmap != null && !bgBitmap.isRecycled()) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("Blur_Crop_bgBlurBitmap_IsNull", String.valueOf(bgBitmap.getWidth()) + "_" + String.valueOf(bgBitmap.getHeight()));

            }
            try {
                blurBitmap = BitmapCrop.cropCenterScaleBitmap(bgBitmap, 200, 200);
                if ((blurBitmap == null || blurBitmap.isRecycled())) {
                    if (bgBitmap != null) {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("Blur_Crop_bgBlurBitmap_IsNull", String.valueOf(bgBitmap.getWidth()) + "_" + String.valueOf(bgBitmap.getHeight()));
                    }
                }
            } catch (Exception e) {

            }
        }


        Log.i("blur", "BlurStart");
        // The radius is the fraction times 55, truncated: 0.2 gives 11 and 1.0 gives 55. At 0 the
        // crop is shown unblurred. If the blur throws, blurBitmap still holds the crop, which is
        // then shown.
        if (r != 0) {
            if (blurBitmap != null && !blurBitmap.isRecycled()) {
                try {
                    blurBitmap = FastBlurFilter.blur(blurBitmap, (int) (r * 55), true);

                } catch (Exception e) {

                    Map<String, String> map = new HashMap<String, String>();
                    map.put("Blur_Crop_blurBitmap_Error", e.toString());

                } catch (Throwable te) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("Blur_Crop_blurBitmap_Error", te.toString());
                }

            } else {

                if (bgBitmap != null) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("Blur_Crop_blurBitmap_IsNull", String.valueOf(bgBitmap.getWidth()) + "_" + String.valueOf(bgBitmap.getHeight()));

                }
            }
        }
        Log.i("blur", "BlurEnd");
        if (blurBitmap != null && !blurBitmap.isRecycled()) {
            BitmapDrawable drawable = new BitmapDrawable(getResources(), blurBitmap);
            drawable.setDither(true);
            sizeView.setSquareBackground(drawable);
        }
    }

    public void setMosaicBackground(int mosaicSize, Bitmap bitmap, boolean isFeather, boolean isUseShadow) {
        // Stored in the field because the async callback below reads the field, not the parameter.
        this.isFeather = isFeather;

        int mosaicTmpSize = 2;
        // Mosaic sizes below 2 are raised to 2.
        if (mosaicSize < mosaicTmpSize) {
            mosaicSize = mosaicTmpSize;
        }
        // Makes the crop side a multiple of the mosaic size larger than 400. For example, size 3
        // gives 400 + 3 - 1 = 402 = 3 × 134, and size 2 gives 402 = 2 × 201.
        int createSize = 400 + mosaicSize - 400 % mosaicSize;
        final Bitmap sourceBitmap = bitmap;
        Bitmap blurBitmap = BitmapCrop.cropCenterScaleBitmap(bitmap, createSize, createSize);
        if ((blurBitmap == null || blurBitmap.isRecycled())) {
            try {
                blurBitmap = BitmapCrop.cropCenterScaleBitmap(bitmap, 200, 200);
                if ((blurBitmap == null || blurBitmap.isRecycled())) {
                    Log.i("SquareMaker", "blurBitmap is null or isRecycled");
                    return;
                }
            } catch (Exception e) {

            }
        }

        MosaicHelper.applyMosaic(blurBitmap, mosaicSize, new MosaicHelper.MosaicCallback() {
            @Override
            public void onMosaicResult(Bitmap bitmap) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                    drawable.setDither(true);
                    // The intensity is one ninth of the source picture's longer side, for example
                    // 960 by 720 gives 106, and it is kept in mMosaicSize for later use.
                    int size = sourceBitmap.getWidth() > sourceBitmap.getHeight() ? sourceBitmap.getWidth() : sourceBitmap.getHeight();
                    size = size / 9;
                    mMosaicSize = size;
                    sizeView.setSquareBackground(drawable);
                    // Intensity is set only when feathering was requested. The isUseShadow read
                    // here is the method's parameter, which hides the field of the same name, and
                    // it picks the two-argument form.
                    if (LibSquareActivity.this.isFeather) {
                        if (!isUseShadow) {
                            sizeView.setMosaicIntensity(size);
                        } else {
                            sizeView.setMosaicIntensity(size, true);
                        }
                    }
                }
            }

            @Override
            public void onMosaicError(String msg) {

            }
        }, true);
    }


    /**
     * Routes the top back view to onBackImpl.
     */
    protected class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            onBackImpl();
        }
    }

    /**
     * Click listener with no action, used to make SizeView clickable.
     */
    protected class EmptyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            sizeView.setStrawable(false);
            if (mViewOnKeyDownAction != null) {
                if (mViewOnKeyDownAction.handleKeyDown(keyCode, event)) {
                    return false;
                }
            }
            if (!isBottomOperationViewShow) {
                onBackImpl();
                return true;
            } else {
                resetBarViewStats();
                if (mBottomBar != null) {
                    mBottomBar.state = LibSquareBottomBar.BottomBarState.NONE;
                    mBottomBar.hide();
                }
                return false;
            }
        }
        return false;
    }

    @Override
    public void onTopItemClick(int itemIndex) {
        sizeView.setStrawable(false);
        switch (itemIndex) {
            case 3:
                onTopShareClick();
                break;
        }
    }

    private void onTopShareClick() {
        try {
            if (useFrameString != null && useFrameString != "") {
                Map<String, String> map = new HashMap<String, String>();
                map.put("FrameUse", useFrameString);

            }
            if (useFilterString != null && useFilterString != "") {
                Map<String, String> map = new HashMap<String, String>();
                map.put("FilterUse", useFilterString);
            }
            if (useBackString != null && useBackString != "") {
                Map<String, String> map = new HashMap<String, String>();
                map.put("BackUse", useBackString);
            }
            if (useShotString != null && useShotString != "") {
                Map<String, String> map = new HashMap<String, String>();
                map.put("ShotUse", useShotString);
            }
        } catch (Exception e) {

        }

        // Any earlier share bitmap is recycled before a new one is rendered at the configured
        // output size.
        int outMax = LibSquareConfig.getInstance().getSizeConfig().getOutputMaxSize();
        if (shareBitmap != null) {
            if (!shareBitmap.isRecycled()) {
                shareBitmap.recycle();
            }
            shareBitmap = null;
        }

        try {
            shareBitmap = sizeView.createShareBitmap(outMax);
            // 添加文字贴纸
            Canvas newCanvas = new Canvas(shareBitmap);
            newCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

            Bitmap mTextBitmap = mEditTextUtil.getResultBitmap();
            if (mTextBitmap != null) {
                // The whole text-sticker layer is scaled onto the full share bitmap and recycled
                // once drawn.
                newCanvas.drawBitmap(mTextBitmap, new Rect(0, 0, mTextBitmap.getWidth(), mTextBitmap.getHeight()), new RectF(
                        0,
                        0,
                        shareBitmap.getWidth(),
                        shareBitmap.getHeight()),
                        null);
                if (!mTextBitmap.isRecycled()) {
                    mTextBitmap.recycle();
                }
            }
        } catch (Exception | OutOfMemoryError excep) {
            // A failure at full size, out of memory included, is retried smaller; the two retries
            // inside catch OutOfMemoryError.
            System.gc();
            // With a 960 output size the retries use 960 * 9 / 10 = 864, then 864 * 9 / 10 = 777
            // in integer arithmetic.
            int fixMax = LibSquareConfig.getInstance().getSizeConfig().getOutputMaxSize() * 9 / 10;
            try {
                shareBitmap = sizeView.createShareBitmap(fixMax);
            } catch (OutOfMemoryError omme) {
                System.gc();
                fixMax = LibSquareConfig.getInstance().getSizeConfig().getOutputMaxSize() * 9 / 10 * 9 / 10;
                try {
                    shareBitmap = sizeView.createShareBitmap(fixMax);
                } catch (OutOfMemoryError ex) {
                    dismissProcessDialog();
                }
            }
        }
        // shareBitmap is null here when every attempt failed, so implementations of onShareImpl
        // must accept null.
        onShareImpl(shareBitmap);
    }


    /**
     * Toggles the sticker picker, a bar as tall as the screen added to rootLayout. While it is
     * open the text stickers and the top bar are hidden, and closing it shows both again.
     */
    public void onStickerItemClicked() {
        if (mViewStickerBar != null) {
            resetBarViewStats();
            stickerView.setVisibility(View.VISIBLE);
            mTopBar.setVisibility(View.VISIBLE);
            return;
        } else {
            resetBarViewStats();
        }
        isBottomOperationViewShow = true;
        mViewStickerBar = new StickerNewBarView(this);
        stickerView.setVisibility(View.INVISIBLE);
        mTopBar.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mViewStickerBar.getLayoutParams();
        int height = ScreenInfoUtil.screenHeight(this);
        if (lp == null) {
            lp = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
        }

        mViewStickerBar.setLayoutParams(lp);
        rootLayout.addView(mViewStickerBar);
        mViewStickerBar.setOnStickerNewChooseListener(new StickerNewBarView.OnStickerNewChooseListener() {

            @Override
            public void onStickerChoose(List<WBRes> lst) {
                // An empty choice closes the picker the same way onStickerClose does.
                if (lst.size() == 0) {
                    resetBarViewStats();
                    stickerView.setVisibility(View.VISIBLE);
                    mTopBar.setVisibility(View.VISIBLE);
                }
                Iterator<WBRes> iterator = lst.iterator();
                while (iterator.hasNext()) {
                    WBRes resoures = iterator.next();
                    ((WBImageRes) resoures).getImageBitmap(LibSquareActivity.this, new WBImageRes.OnResImageLoadListener() {
                        @Override
                        public void onImageLoadFinish(Bitmap bitmap) {
                            if (stickerView != null) {
                                stickerView.addImage(bitmap);
                                resetBarViewStats();
                                stickerView.setVisibility(View.VISIBLE);
                                mTopBar.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onImageLoadFail() {
                            Toast.makeText(LibSquareActivity.this, "Resource Load faile !", Toast.LENGTH_LONG).show();
                        }
                    });
                }


            }

            @Override
            public void onStickerClose() {
                resetBarViewStats();
                stickerView.setVisibility(View.VISIBLE);
                mTopBar.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Takes the new main photo's URI and clears isCropedImage. onActivityResult runs before
     * onResume, so the photo is cropped and shown as soon as the editor returns.
     */
    private void onImagePickReturn(Intent data) {
        if (data != null) {
            imageUri = data.getData();
            if (imageUri == null && data.getExtras() != null) {
                // A thumbnail-only result is written to the cache file fileName and then recycled,
                // so only the file's URI is kept. Without data or thumbnail, the current photo stays.
                Bitmap tmpBmp = (Bitmap) data.getExtras().get("data");
                if (tmpBmp != null) {
                    // The thumbnail goes to one fixed cache file, overwritten on each pick, saved
                    // as JPEG at quality 100.
                    fileName = new File(getCacheDir(), "picked.jpg").getPath();
                    try {
                        FileOutputStream out = new FileOutputStream(fileName);
                        tmpBmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    imageUri = Uri.fromFile(new File(fileName));
                    if (tmpBmp != null && !tmpBmp.isRecycled()) {
                        tmpBmp.recycle();
                        tmpBmp = null;
                    }
                } else {
                    Toast.makeText(this, "Fail to get Data,Very Sorry", Toast.LENGTH_LONG).show();
                    return;
                }
            }
        } else {
            Toast.makeText(this, "Fail to get Data,Very Sorry", Toast.LENGTH_LONG).show();
            return;
        }
        isCropedImage = false;
    }


    /**
     * Returns the activity's own photo bitmap, which stays owned here and is recycled in
     * onDestroy.
     */
    public Bitmap getOriBitmap() {
        return oriBitmap;
    }

    /**
     * Ad placements a subclass can return from getAdSetting; onCreate acts only on TOP.
     */
    public enum EADEnum {TOP, BOTTOM, NOAD}

}
