/*
 * Loads the picture named in the start intent, shrinks it, and hands it to a ColorSplashView for
 * brush-based color splash editing. It also wires up the mode bar, brush buttons, width seek bar,
 * color bar, undo/redo/reset controls, save and back. onCreate reads the source's longer side
 * through getBitmapMaxSide, either from a file path or by looking up a content URI's id in
 * MediaStore. It clamps that size and crops asynchronously, and onCropFinish passes the bitmap to
 * the view. Saving renders the result, stores it in the application and BitmapCache, writes a
 * JPEG, and opens the share screen with the saved URI when the save progress dialog reports cancel
 * or failure. Recent custom colors live in the "LocalColor" preferences and are copied into
 * ColorGallery.colors.
 */
package com.miribex.colorphoto.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore.Images.Media;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.miribex.colorphoto.R;
import com.miribex.colorphoto.ad.BackDialog;
import com.miribex.colorphoto.ad.SaveProgressDialog;
import com.miribex.colorphoto.application.ColorPhotoApplication;
import com.miribex.colorphoto.colorgallery.ColorGallery;
import com.miribex.colorphoto.colorsplash.ColorPickerDialog;
import com.miribex.colorphoto.colorsplash.ColorSplashImageView;
import com.miribex.colorphoto.colorsplash.ColorSplashView;
import com.miribex.colorphoto.colorsplash.PaintColorBarView;
import com.miribex.colorphoto.custome.NoRecycleImageView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.umeng.analytics.MobclickAgent;

import org.dobest.lib.activity.FragmentActivityTemplate;
import org.dobest.lib.activity.ProcessDialogFragment;
import org.dobest.lib.bitmap.AsyncBitmapCropper;
import org.dobest.lib.bitmap.OnBitmapCropListener;
import org.dobest.lib.bitmap.output.save.BitmapSaver;
import org.dobest.lib.bitmap.output.save.OnSaveListener;
import org.dobest.lib.bitmap.output.save.SaveDIR;
import org.dobest.lib.cache.BitmapCache;
import org.dobest.lib.screen.ScreenInfoUtil;
import org.dobest.lib.service.ImageMediaItem;

/**
 * Most state lives in package-private or private fields because the anonymous listeners below read
 * and write it.
 */
public class ColorPhotoActivity extends FragmentActivityTemplate {

    private static final String TAG = "ColorPhoto";

    /**
     * Assigned in initSplashView from the layout; most handlers null-check it before use.
     */
    ColorSplashView splashView;
    boolean isColorMode = false;//兼容底部两种状态
    /**
     * Set true only by the move button and cleared by resetBottomButtonPressState, which every
     * mode button calls.
     */
    boolean isMoveMode = false;//移动
    int PaintBrushStyle = 1;//画笔样式
    /**
     * Set by onSaveDone; jumpShareActivity consumes it and resets it to null, so a second jump
     * without a new save opens nothing.
     */
    Uri shareFileUri;//保存的文件URI，用于传递至分享
    /**
     * Recycled in onDestroy after the splash view has released it.
     */
    Bitmap srcBitmap = null;//原图
    /**
     * The same bitmap is also handed to ColorPhotoApplication as the swap bitmap and cached under
     * "colorphoto_share_img".
     */
    Bitmap resultBitmap = null;//最终结果
    Uri saveUri = null;
    /**
     * Set on save from the view's stroke state: true when at least one stroke exists.
     */
    boolean isChanged = false;//是否修改过
    /**
     * Replaced by localColor[0] in initPaintColorBarAndPrompt; it is the starting color given to
     * ColorPickerDialog.
     */
    int selectedColor = 0x00FFFFFF;
    /**
     * Created in initPaintColorBarAndPrompt, added to bottomBar by the recolor button and removed
     * after hidePaintColorView's slide-out ends.
     */
    PaintColorBarView paintColorBar = null;
    FrameLayout bottomBar;

    /**
     * Null until loadAdView creates it; once set, later loadAdView calls return at once.
     */
    private AdView adView;
    /**
     * Shown on every back action; the listener attached in onResume finishes the activity on
     * confirm.
     */
    private BackDialog mBackDialogAdUtil;
    private Uri srcBitmapUri;

    /**
     * The three most recent custom colors, index 0 newest; each starts as -11 when nothing was
     * saved yet.
     */
    private int[] localColor={0,0,0};
    /**
     * True when the layout has room to keep the width seek bar always visible; brush buttons then
     * stop toggling it.
     */
    private boolean isShowSeekBar = true; //seekbar是否显示
    /**
     * Records whether the seek bar container is currently hidden, so a repeated click on the same
     * brush can flip it.
     */
    private boolean isHideSeekBar = true; //画笔编辑是否显示
    /**
     * The selected brush, 1 to 4; 0 means none, so the next brush click always takes its selection
     * branch.
     */
    private int curPaintBrush = 0;
    SaveProgressDialog saveAdUtils = null;//保存展示广告

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, which is why the window flags
        // are set first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_color_splash);

        // When the extra is missing, no crop starts, but the view setup below still runs.
        srcBitmapUri = getIntent().getParcelableExtra("SelectPicturePath");
        if( srcBitmapUri != null) {

            //判断图片数据是否有效，如果无效，提示加载失败，并返回至图片选择界面
            int maxLen = getBitmapMaxSide(srcBitmapUri);
            // -1 means no readable file path or size was found for the URI.
            if(maxLen != -1) {
                // Clamps the crop size: a 3000 px longest side becomes 1200 on a large-memory
                // device and 960 otherwise, 150 becomes 200, and 800 is kept.
                if(maxLen>1200) {
                    if(ColorPhotoApplication.islargeMemoryDevice) {
                        maxLen=1200;
                    }else {
                        maxLen=960;
                    }
                }
                else if(maxLen<200) {
                    maxLen=200;
                }
                // The crop runs asynchronously and is started before initView assigns splashView,
                // which is why onCropFinish checks splashView for null.
                AsyncBitmapCropper.cropBitmap(ColorPhotoActivity.this, srcBitmapUri, maxLen, new OnBitmapCropListener() {
                    @Override
                    public void onBitmapCropFinish(Bitmap bitmap) {
                        onCropFinish(bitmap);
                    }
                });
            }
            else {
                // On failure it returns to the picture selector with isShowIndex false; finish
                // does not stop this method, so initView below still runs.
                Toast.makeText(this,getResources().getString(R.string.loadPicFailure),Toast.LENGTH_SHORT).show();
                Intent intent = new Intent( this, PhotoSelectorActivity.class);
                intent.putExtra("isShowIndex", false);
                startActivity(intent);
                finish();
            }
        }

        initView();
        // This progress dialog stays up until onCropFinish dismisses it.
        showProcessDialog();

        mBackDialogAdUtil = new BackDialog(this);
        saveAdUtils = new SaveProgressDialog(this);
    }

    // 创建图像获取监听到后，获取图像，进行首次加载处理
    void onCropFinish(Bitmap bitmap) {
        // The dialog is dismissed even when the crop yields null or a recycled bitmap; in that
        // case the view gets no source.
        dismissProcessDialog();
        srcBitmap = bitmap;
        if(srcBitmap!=null && !srcBitmap.isRecycled() && splashView != null) {
            splashView.setSrcBitmap(srcBitmap);
        }
    }

    /**
     * Returns the longer pixel side of the image behind the URI, or -1 when no path is found; for
     * example, a 4000x3000 photo gives 4000.
     */
    private int getBitmapMaxSide(Uri uri){
        int maxLen = -1;
        String path = null;
        if(uri != null) {
            String scheme = uri.getScheme();
            if (scheme != null) {
                if (scheme.equalsIgnoreCase("file")) {
                    path = uri.toString().substring(7);
                } else if (scheme.equalsIgnoreCase("content")) {

                    String strUri = uri.toString();
                    int i = 0;
                    int index = -1;
                    while(true) {
                        int index2 = strUri.indexOf('/', i);
                        if (index2 < 0) {
                            break;
                        }
                        // Starting the next search one past the found slash moves the scan
                        // forward; starting at the slash itself would find it again forever.
                        i = index2 + 1;//注意这里是i=index2+1,而不是i=index2
                        index = index2;
                    }
                    int imageId = -1;
                    if(index != -1) {
                        try {
                            // A non-numeric last segment makes parseInt throw; the catch below
                            // then leaves path null and the result -1.
                            imageId = Integer.parseInt(strUri.substring(index+1));
                            ImageMediaItem mediaItem = getMediaItemById(imageId);
                            if (mediaItem != null) {
                                path = mediaItem.getPath();
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "parseInt failed" + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        if(path != null) {
            BitmapFactory.Options o = new BitmapFactory.Options();
            // With inJustDecodeBounds only the header is read, so outWidth and outHeight are
            // filled without allocating pixels; BitmapFactory sets both to -1 when decoding fails,
            // which keeps the result at -1.
            o.inJustDecodeBounds = true;
            Bitmap bitmap = BitmapFactory.decodeFile(path, o);//此处返回bitmap为null
            o.inJustDecodeBounds = false;
            maxLen = o.outWidth;
            if (maxLen < o.outHeight) {
                maxLen = o.outHeight;
            }
            // recycleBitmap does nothing when bitmap is null.
            recycleBitmap(bitmap);
        }
        return maxLen;
    }

    private void initView(){
        // initSplashView runs first because the later init steps call into splashView.
        initSplashView();
        initToolBar();
        initBackAndShare();
        initControlButton();
        initPaintBrush();
        initPaintColorBarAndPrompt();

        // Wide screen case: the square editor is screen-width, and bottom_h reserves 230 dp for
        // the bars. At 1080x1920 and density 3, bottom_h is 690 and space is 1920-1080-690 = 150
        // px. That exceeds 10 dp (30 px), so the banner gets a 15 px top margin. It also exceeds
        // 25 dp (75 px), so the editor gets a 60 px bottom margin and the seek bar stays shown.
        if(ScreenWidthChecker.isWideScreen(this)) {
            splashView.getLayoutParams().width = ScreenInfoUtil.screenWidth(this);
            int bottom_h= ScreenInfoUtil.dip2px(this, 140.0F+45+45);
            int space = ScreenInfoUtil.screenHeight(this) - ScreenInfoUtil.screenWidth(this) - bottom_h;
            if( space > 0 ) {
                if(space > ScreenInfoUtil.dip2px(this, 10.0F)) {
                    LinearLayout.LayoutParams linear = (LinearLayout.LayoutParams)
                            findViewById(R.id.color_splash_ad_banner).getLayoutParams();
                    linear.topMargin = ScreenInfoUtil.dip2px(this, 5.0F);
                }
                if(space > ScreenInfoUtil.dip2px(this, 25.0F)) {
                    FrameLayout.LayoutParams linear = (FrameLayout.LayoutParams) splashView.getLayoutParams();
                    linear.bottomMargin = ScreenInfoUtil.dip2px(this, 20.0F);
                    isShowSeekBar = true;
                } else {
                    isShowSeekBar = false;
                }
            } else {
                isShowSeekBar = false;
            }
            // The banner ad is loaded only in this branch; on other screens its container is
            // hidden.
            loadAdView();
        } else {
            isShowSeekBar = false;
           findViewById(R.id.color_splash_ad_banner).setVisibility(View.GONE);
        }


        // Forces brush 4 as current and the seek bar visible, overriding the state that
        // initPaintBrush's performClick left behind.
        curPaintBrush = 4;
        isHideSeekBar = false;
        findViewById(R.id.color_splash_seekbar_container).setVisibility(View.VISIBLE);
    }

    private void initSplashView(){
        splashView = (ColorSplashView) findViewById(R.id.color_splash_view);
        // Width and height are both the screen width, so the editing area is square.
        splashView.getLayoutParams().width = ScreenInfoUtil.screenWidth(this);
        splashView.getLayoutParams().height = ScreenInfoUtil.screenWidth(this);
        splashView.setPaintBrushStyle(4);
        // The view reports availability changes through this listener, and each callback enables
        // or disables a control container together with its icon.
        splashView.setControlEnableListener(new ColorSplashImageView.ControlListener() {
            @Override
            public void onUndoAvailableChanged(boolean isAvailable) {
                findViewById(R.id.color_splash_undu_paint_container).setEnabled(isAvailable);
                findViewById(R.id.color_splash_undo_paint).setEnabled(isAvailable);
            }

            @Override
            public void onRedoAvailableChanged(boolean isAvailable) {
                findViewById(R.id.color_splash_redu_paint_container).setEnabled(isAvailable);
                findViewById(R.id.color_splash_redu_paint).setEnabled(isAvailable);
            }

            @Override
            public void onModifiedChanged(boolean isAvailable) {
                findViewById(R.id.color_splash_reset_container).setEnabled(isAvailable);
                findViewById(R.id.color_splash_reset).setEnabled(isAvailable);
            }

            @Override
            public void onTranslatedChanged(boolean isAvailable) {
                findViewById(R.id.color_splash_position_reset_container).setEnabled(isAvailable);
                findViewById(R.id.color_splash_position_reset).setEnabled(isAvailable);
            }

            @Override
            public void onPathsRedrawn() {
            }
        });
    }
    /**
     * Each of the four mode buttons clears all selections through resetBottomButtonPressState,
     * which also leaves move mode, and then selects itself.
     */
    private void initToolBar(){
        bottomBar = (FrameLayout) findViewById(R.id.color_splash_bottom_bar);
        //原图
        findViewById(R.id.color_splash_original_linear).setSelected(true);
        findViewById(R.id.color_splash_original_linear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isColorMode is only ever set to false, and only here.
                isColorMode = false;
                if(splashView !=null) {
                    splashView.setOriginalMode();
                }
                resetBottomButtonPressState();
                findViewById(R.id.color_splash_original_linear).setSelected(true);

            }
        });
        //去色
        findViewById(R.id.color_splash_gray_Linear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(splashView !=null) {
                    splashView.setSplashMode();
                }
                resetBottomButtonPressState();
                findViewById(R.id.color_splash_gray_Linear).setSelected(true);
            }
        });
        //上色
        findViewById(R.id.color_splash_recolor_linear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(splashView !=null) {
                    splashView.setPaintMode();
                }
                // The color bar has no layout params before its first add, so default ones are
                // created; the indexOfChild check keeps it from being added twice, since addView
                // throws for a view that already has a parent.
                FrameLayout.LayoutParams layParam = (FrameLayout.LayoutParams) paintColorBar.getLayoutParams();
                if(null == layParam){
                    layParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);
                }
                layParam.gravity = Gravity.CENTER;
                if(bottomBar.indexOfChild(paintColorBar)<0){
                    bottomBar.addView(paintColorBar,layParam);
                }

                // Slides the bar up from 110 dp below its place over 200 ms; hidePaintColorView
                // plays the reverse.
                int bottomBarH = ScreenInfoUtil.dip2px(ColorPhotoActivity.this, 110.0F);
                TranslateAnimation translateAnimation = new TranslateAnimation(0,0,bottomBarH,0);
                translateAnimation.setDuration(200);
                paintColorBar.startAnimation(translateAnimation);

                resetBottomButtonPressState();
                findViewById(R.id.color_splash_recolor_linear).setSelected(true);
            }
        });
        //移动
        findViewById(R.id.color_splash_moveControl_linear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reset has to come before enabling move mode, because
                // resetBottomButtonPressState sets move mode back to false.
                resetBottomButtonPressState();
                if(splashView !=null) {
                    isMoveMode = true;
                    splashView.setMoveMode(isMoveMode);
                }
                findViewById(R.id.color_splash_moveControl_linear).setSelected(true);

            }
        });
    }

    private void initBackAndShare(){
        //save
        findViewById(R.id.color_splash_ok_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a view there is nothing to render, so the click is ignored.
                if(splashView == null) return;
                isChanged = !splashView.hasNoStrokes();
                resultBitmap = splashView.getResultBitmap();
                ColorPhotoApplication.setSwapBitmap(resultBitmap);
                ColorPhotoApplication.setIsSwapRecycle(false);
                BitmapCache.put("colorphoto_share_img", resultBitmap);
                // Writes the result as JPEG into the app's pictures directory in the background;
                // onSaveDone keeps the new URI for jumpShareActivity.
                BitmapSaver.saveBitmap(ColorPhotoActivity.this, resultBitmap, SaveDIR.PICTURESAPPDIR, Bitmap.CompressFormat.JPEG, new OnSaveListener() {
                    @Override
                    public void onSaveFailed(Exception e) {
                        dismissProcessDialog();
                    }

                    @Override
                    public void onSaveDone(String filePath, Uri uri) {
                        if(uri != null) {
                            shareFileUri = uri;
                        }

                        dismissProcessDialog();
                    }
                });

                // The progress dialog runs alongside the save; the share screen is opened when it
                // is cancelled or reports an unsuccessful result.
                if(saveAdUtils != null) {
                    saveAdUtils.show(new SaveProgressDialog.SaveProgressListener() {
                        @Override
                        public void onCancel() {
                            jumpShareActivity();
                        }

                        @Override
                        public void onSaveResult(boolean isSuccess) {
                            if(!isSuccess) {
                                jumpShareActivity();
                            }
                        }
                    });
                }
            }
        });
        //back
        findViewById(R.id.color_splash_back_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackImpl();
            }
        });
    }

    /**
     * Resets the dialog's progress, then opens ShareActivity only when a saved URI exists, with
     * request code 272; onActivityResult checks only the result code.
     */
    private void jumpShareActivity() {
        saveAdUtils.resetProgress();
        if(shareFileUri != null) {
            Intent i=new Intent(ColorPhotoActivity.this,ShareActivity.class);
            i.putExtra("uri", shareFileUri.toString());
            startActivityForResult(i, 272);
            shareFileUri = null;
        }
    }

    /**
     * The four undo/redo/reset/position handlers act only through splashView; all eight views
     * start disabled until the view's ControlListener enables them.
     */
    private void initControlButton(){
        findViewById(R.id.color_splash_undu_paint_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(splashView!=null) {
                    splashView.undo();
                }
            }
        });
        findViewById(R.id.color_splash_redu_paint_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(splashView!=null) {
                    splashView.redo();
                }
            }
        });
        findViewById(R.id.color_splash_reset_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(splashView!=null) {
                    splashView.clearStrokes();
                }
            }
        });
        findViewById(R.id.color_splash_position_reset_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(splashView!=null) {
                    splashView.resetPosition();
                }
            }
        });
        findViewById(R.id.color_splash_undu_paint_container).setEnabled(false);
        findViewById(R.id.color_splash_redu_paint_container).setEnabled(false);
        findViewById(R.id.color_splash_reset_container).setEnabled(false);
        findViewById(R.id.color_splash_position_reset_container).setEnabled(false);
        findViewById(R.id.color_splash_undo_paint).setEnabled(false);
        findViewById(R.id.color_splash_redu_paint).setEnabled(false);
        findViewById(R.id.color_splash_reset).setEnabled(false);
        findViewById(R.id.color_splash_position_reset).setEnabled(false);
    }
    /**
     * The four brush handlers are identical apart from the brush number. Picking a new brush
     * selects it and sets isHideSeekBar, and the toggle then shows the seek bar. Clicking the
     * current brush again flips its visibility. Trace: current 2, click 1, isHideSeekBar becomes
     * true, the else branch runs, and the bar becomes VISIBLE; click 1 again and it becomes
     * INVISIBLE.
     */
    private void initPaintBrush(){
        //画笔1
        findViewById(R.id.color_splash_paint_style1_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(splashView != null && curPaintBrush != 1) {
                    curPaintBrush = 1;
                    splashView.setPaintBrushStyle(1);
                    resetToolBarButtonPressState();
                    findViewById(R.id.color_splash_paint_style1).setSelected(true);
                    isHideSeekBar = true;
                }

                // When the layout keeps the seek bar permanently shown, brush clicks never change
                // its visibility.
                if(isShowSeekBar ) {
                    return;
                }

                if(!isHideSeekBar ){
                    isHideSeekBar = true;
                    findViewById(R.id.color_splash_seekbar_container).setVisibility(View.INVISIBLE);
                } else {
                    isHideSeekBar = false;
                    findViewById(R.id.color_splash_seekbar_container).setVisibility(View.VISIBLE);
                }
            }
        });
        //画笔2
        findViewById(R.id.color_splash_paint_style2_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(splashView!=null && curPaintBrush != 2) {
                    curPaintBrush = 2;
                    splashView.setPaintBrushStyle(2);
                    resetToolBarButtonPressState();
                    findViewById(R.id.color_splash_paint_style2).setSelected(true);
                    isHideSeekBar = true;
                }

                if(isShowSeekBar ) {
                    return;
                }

                if(!isHideSeekBar ){
                    isHideSeekBar = true;
                    findViewById(R.id.color_splash_seekbar_container).setVisibility(View.INVISIBLE);
                } else {
                    isHideSeekBar = false;
                    findViewById(R.id.color_splash_seekbar_container).setVisibility(View.VISIBLE);
                }
            }
        });
        //画笔3
        findViewById(R.id.color_splash_paint_style3_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(splashView!=null && curPaintBrush != 3) {
                    curPaintBrush = 3;
                    splashView.setPaintBrushStyle(3);
                    resetToolBarButtonPressState();
                    findViewById(R.id.color_splash_paint_style3).setSelected(true);
                    isHideSeekBar = true;
                }

                if(isShowSeekBar ) {
                    return;
                }

                if(!isHideSeekBar ){
                    isHideSeekBar = true;
                    findViewById(R.id.color_splash_seekbar_container).setVisibility(View.INVISIBLE);
                } else {
                    isHideSeekBar = false;
                    findViewById(R.id.color_splash_seekbar_container).setVisibility(View.VISIBLE);
                }
            }
        });
        //画笔4
        findViewById(R.id.color_splash_paint_style4_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(splashView!=null && curPaintBrush != 4) {
                    curPaintBrush = 4;
                    splashView.setPaintBrushStyle(4);
                    resetToolBarButtonPressState();
                    findViewById(R.id.color_splash_paint_style4).setSelected(true);
                    isHideSeekBar = true;
                }

                if(isShowSeekBar ) {
                    return;
                }

                if(!isHideSeekBar ){
                    isHideSeekBar = true;
                    findViewById(R.id.color_splash_seekbar_container).setVisibility(View.INVISIBLE);
                } else {
                    isHideSeekBar = false;
                    findViewById(R.id.color_splash_seekbar_container).setVisibility(View.VISIBLE);
                }

            }
        });

        //设置初始画笔画刷，
        curPaintBrush = 0;
        // performClick runs the listener synchronously; curPaintBrush is 0 here, so brush 4 goes
        // through the full selection branch.
        findViewById(R.id.color_splash_paint_style4_container).performClick();

        //笔宽度
        SeekBar seekBar = (SeekBar) findViewById(R.id.color_splash_seekbrushWidth);

        // The bar range is 90 dp in pixels and the stroke width is progress+10, so at density 2
        // widths run from 10 to 190 px.
        int maxValue = ScreenInfoUtil.dip2px(this, 90);
        seekBar.setMax(maxValue);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(splashView!=null) {
                    // centerPointer shows a width preview while dragging, and onStopTrackingTouch
                    // hides it again.
                    splashView.setStrokeWidth(progress + 10);
                    splashView.centerPointer();
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if(splashView!=null) {
                    splashView.hidePointer();
                }
            }
        });
        // Setting progress after the listener is attached fires onProgressChanged; at density 2
        // that is 180*2/3 = 120, giving width 130. The preview pointer it shows is hidden just
        // below.
        seekBar.setProgress(maxValue*2/3);
        if(splashView != null) {
            splashView.hidePointer();
        }
    }

    private void initPaintColorBarAndPrompt(){
        //color
        SharedPreferences settings = getSharedPreferences("LocalColor", MODE_PRIVATE);
        // -11 is the value used when no color has been stored yet.
        localColor[0] = settings.getInt("color1", -11);
        localColor[1] = settings.getInt("color2", -11);
        localColor[2] = settings.getInt("color3", -11);
        selectedColor=localColor[0];
        // ColorGallery.colors mirrors localColor, and updateColors is called after every change so
        // the gallery picks up the new values.
        ColorGallery.colors[0] = localColor[0];
        ColorGallery.colors[1] = localColor[1];
        ColorGallery.colors[2] = localColor[2];
        ColorGallery.updateColors();
        if(splashView != null) {
            splashView.setColorSplashColor(ColorGallery.getColor(0));
        }
        // The flag is written and committed before the prompt is shown, so the first-run hint
        // appears only once.
        if(settings.getInt("isShowPrompt", 0)==0) {/**首次提示*/
            SharedPreferences settings1 = getSharedPreferences("LocalColor", MODE_PRIVATE);
            SharedPreferences.Editor editor = settings1.edit();
            editor.putInt("isShowPrompt", 1);
            editor.commit();

            final NoRecycleImageView promptView = (NoRecycleImageView) findViewById(R.id.prompt_imageview);
            promptView.setBackgroundResource(R.drawable.color_splash_prompt);
            promptView.setVisibility(View.VISIBLE);
            // The prompt is a square 60 dp narrower than the screen.
            promptView.getLayoutParams().width=ScreenInfoUtil.screenWidth(this) - ScreenInfoUtil.dip2px(this,60.0F);
            promptView.getLayoutParams().height=ScreenInfoUtil.screenWidth(this) - ScreenInfoUtil.dip2px(this,60.0F);
            promptView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing clears both background and bitmap before hiding the view.
                    promptView.setBackgroundResource(0);
                    promptView.setImageBitmap(null);
                    promptView.setVisibility(View.GONE);
                }
            });
        }
        paintColorBar = new PaintColorBarView(this);
        paintColorBar.setOnPaintColorChangListener(new PaintColorBarView.PaintColorListener() {
            @Override
            public void onColorPicked(int color) {
                if(splashView != null) {
                    splashView.setColorSplashColor(color);
                }
                selectedColor = color;
            }

            @Override
            public void onMoreColorsClicked() {
                // The picker opens on the current color. On confirm, the new color is pushed to
                // the front of the three-color history and the oldest is dropped: [A,B,C] with D
                // becomes [D,A,B], and the result is saved to preferences.
                new ColorPickerDialog(ColorPhotoActivity.this, selectedColor, new ColorPickerDialog.ColorPickerListener() {
                    @Override
                    public void onColorConfirmed(int color) {
                        splashView.setColorSplashColor(color);
                        selectedColor = color;//刷新当前选中的颜色

                        //增加更多颜色并保存到本地
                        localColor[2]=localColor[1];
                        localColor[1]=localColor[0];
                        localColor[0]=color;
                        SharedPreferences setting=getSharedPreferences("LocalColor", MODE_PRIVATE);
                        SharedPreferences.Editor editor=setting.edit();
                        editor.putInt("color1",localColor[0]);
                        editor.putInt("color2",localColor[1]);
                        editor.putInt("color3",localColor[2]);
                        editor.commit();
                        ColorGallery.colors[0] = localColor[0];
                        ColorGallery.colors[1] = localColor[1];
                        ColorGallery.colors[2] = localColor[2];
                        ColorGallery.updateColors();
                        // Points the bar at the newest entry, index 0, and clears its prior
                        // selection.
                        paintColorBar.setPointToIndex(0);
                        paintColorBar.clearSelection();
                    }

                    @Override
                    public void onCancelled() {
                    }
                }).show();
            }

            @Override
            public void onConfirmClicked() {
                hidePaintColorView();
            }
        });

        // An OnClickListener makes the bar clickable, so taps on it are consumed instead of
        // reaching the views below.
        paintColorBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Slides the bar 110 dp down over 200 ms and detaches it only when the animation ends, so the
     * recolor button can add it again later.
     */
    void hidePaintColorView(){
        int bottomBarH = ScreenInfoUtil.dip2px(this, 110.0F);
        TranslateAnimation translateAnimation = new TranslateAnimation(0,0,0,bottomBarH);
        translateAnimation.setDuration(200);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }
            @Override
            public void onAnimationRepeat(Animation arg0) {
            }
            @Override
            public void onAnimationEnd(Animation arg0) {
                bottomBar.removeView(paintColorBar);
            }
        });
        paintColorBar.startAnimation(translateAnimation);
    }

    /**
     * Besides clearing the four mode selections, this always leaves move mode.
     */
    void resetBottomButtonPressState(){
        findViewById(R.id.color_splash_original_linear).setSelected(false);
        findViewById(R.id.color_splash_gray_Linear).setSelected(false);
        findViewById(R.id.color_splash_recolor_linear).setSelected(false);
        findViewById(R.id.color_splash_moveControl_linear).setSelected(false);
        isMoveMode =false;
        splashView.setMoveMode(isMoveMode);
    }

    void resetToolBarButtonPressState(){
        findViewById(R.id.color_splash_paint_style1).setSelected(false);
        findViewById(R.id.color_splash_paint_style2).setSelected(false);
        findViewById(R.id.color_splash_paint_style3).setSelected(false);
        findViewById(R.id.color_splash_paint_style4).setSelected(false);
    }

    // 返回按钮触发逻辑
    private void onBackImpl() {
        mBackDialogAdUtil.show();
    }

    /**
     * Replaces any existing dlg with a new ProcessDialogFragment carrying its own text, then shows
     * it under the tag "process"; any exception is swallowed.
     */
    protected void showProcessDialog1() {
        try {
            if (dlg != null) {
                FragmentTransaction ft = getSupportFragmentManager()
                        .beginTransaction();
                ft.remove(dlg);
                ft.addToBackStack(null);
                ft.commit();
                dlg=null;
            }
            if (dlg == null) {
                dlg = new ProcessDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString("text", "Showing Ads \u2026......");
                dlg.setArguments(bundle);
            }
            // 显示进度框
            dlg.show(this.getSupportFragmentManager(), "process");
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key stops the default finish; the back dialog decides whether the
        // screen closes.
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
            overridePendingTransition(R.anim.activity_move_in_left, R.anim.activity_move_out_right);
            onBackImpl();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

        // The listener is attached on every resume; only onConfirm finishes the activity.
        mBackDialogAdUtil.setListener(new BackDialog.BackDialogListener() {
            @Override
            public void onConfirm() {
                ColorPhotoActivity.this.finish();
            }

            @Override
            public void onDecline() {
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {

        // The application's swap bitmap is cleared, and the result bitmap is only dereferenced,
        // not recycled.
        ColorPhotoApplication.setSwapBitmap(null);
        if(resultBitmap != null) {
            resultBitmap = null;
        }
        if(splashView != null) {
            // The view is released before srcBitmap is recycled, because the view was given that
            // bitmap in onCropFinish.
            splashView.release(true);
        }
        recycleBitmap(srcBitmap);
        super.onDestroy();
    }

    /**
     * Skips null bitmaps and bitmaps that are already recycled, so it can be called repeatedly.
     */
    private void recycleBitmap(Bitmap bmp) {
        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
        }
    }

    /**
     * Queries MediaStore's external images for one _ID. The first row fills an ImageMediaItem with
     * id, bucket, path, date added and orientation. The result is null when no row matches or any
     * exception is thrown, and the cursor is closed in finally.
     */
    public ImageMediaItem getMediaItemById(int id) {
        Cursor cursor = null;
        ImageMediaItem item = null;
        try {
            ContentResolver resolver = ColorPhotoApplication.getContext().getContentResolver();

            String[] imageColumns = new String[] {
                    Media._ID, Media.DATA, Media.DATE_TAKEN,
                    Media.BUCKET_ID, Media.BUCKET_DISPLAY_NAME, Media.ORIENTATION,
                    Media.SIZE, Media.DATE_ADDED, Media.DATE_MODIFIED
            };
            // For id 42 the selection reads "(_id = 42)" with no selection arguments.
            StringBuffer where = new StringBuffer();
            where.append("(");
            where.append(Media._ID + " = " + (id+""));
            where.append(")");

            cursor = resolver.query(Media.EXTERNAL_CONTENT_URI,
                    imageColumns, where.toString(), null, null);

            if (cursor.moveToFirst()) {
                int colId = cursor.getColumnIndexOrThrow(Media._ID);
                // Bucket columns use getColumnIndex while the other four columns use
                // getColumnIndexOrThrow, where a missing column throws and the catch returns null.
                int bucketId = cursor.getColumnIndex(Media.BUCKET_ID);
                int bucketName = cursor.getColumnIndex(Media.BUCKET_DISPLAY_NAME);
                int data = cursor.getColumnIndexOrThrow(Media.DATA);
                int dbAdded = cursor.getColumnIndexOrThrow(Media.DATE_ADDED);
                int orientation = cursor.getColumnIndexOrThrow(Media.ORIENTATION);

                item = new ImageMediaItem();
                item.setId(cursor.getString(colId));
                item.setBucketId(cursor.getString(bucketId));
                item.setBucketDisplayName(cursor.getString(bucketName));
                item.setPath(cursor.getString(data));
                item.setDateAdded(cursor.getLong(dbAdded));
                item.setOrientation(cursor.getInt(orientation));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Read images db failed" + e.getMessage());
            item = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return item;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result REBACKHOMEPAGE from any started activity runs the back button's handler, then
        // closes this screen with the slide-out transition.
        if(resultCode == ShareActivity.REBACKHOMEPAGE) {
            // performClick runs the back button's handler synchronously before finish is called.
            findViewById(R.id.color_splash_back_container).performClick();
            overridePendingTransition(R.anim.activity_move_in_left, R.anim.activity_move_out_right);
            finish();
        }
    }

    /**
     * Creates a single banner AdView inside the banner layout and loads a request whose listener
     * only logs events. On API level HONEYCOMB_MR2 the banner is hidden instead. Any Throwable is
     * swallowed, leaving the layout as it was.
     */
    protected void loadAdView() {
        if(adView != null ) {
            return;
        }

        LinearLayout adBannerLayout = (LinearLayout)findViewById(R.id.color_splash_ad_banner);
        adBannerLayout.setVisibility(View.VISIBLE);
        try {
            if(android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
                adBannerLayout.setVisibility(View.GONE);
            }
            else {
                adView = new AdView(this);
                adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
                adView.setAdSize(AdSize.BANNER);
                adBannerLayout.addView(adView);
                AdRequest adRequest =new AdRequest.Builder().setGender(AdRequest.GENDER_FEMALE).build();
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        Log.i(TAG, "onAdLoaded");
                    }
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // Code to be executed when an ad request fails.
                        Log.i(TAG, "onAdFailedToLoad");
                    }
                    @Override
                    public void onAdOpened() {
                        // Code to be executed when an ad opens an overlay that
                        // covers the screen.
                        Log.i(TAG, "onAdOpened");
                    }
                    @Override
                    public void onAdLeftApplication() {
                        // Code to be executed when the user has left the app.
                        Log.i(TAG, "onAdLeftApplication");
                    }
                    @Override
                    public void onAdClosed() {
                        // Code to be executed when the user is about to
                        // return to the app after tapping on an ad.
                        Log.i(TAG, "onAdClosed");
                    }
                });
                adView.loadAd(adRequest);
            }
        } catch( Throwable e) {
        }
    }

}
