/*
 * Runs the home screen. It wires the camera, gallery, snap, rate and ad buttons, plays a
 * three-page showcase that advances on its own, hosts a top native ad area and an exit dialog
 * view, and slides a start-page image away on the first resume. A camera shot is written to a
 * fixed file on external storage, and onActivityResult (request code 2) reads it back and opens
 * ColorPhotoActivity with it. Showcase and start-page bitmaps are decoded in onStart and recycled
 * in onStop, so they exist only while the screen is visible. The active, skipNextAdvance and
 * indicatorTouched flags are shared between the lifecycle methods, the pager listeners and the
 * slide runnable.
 */
package com.miribex.colorphoto.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvovia.ad.HomeButtonAd;
import com.telvovia.ad.view.AdViewHolder;
import com.miribex.colorphoto.Indicator.CirclePageIndicator;
import com.miribex.colorphoto.R;
import com.miribex.colorphoto.ad.view_adx_native_view;
import com.miribex.colorphoto.application.ColorPhotoApplication;
import com.miribex.colorphoto.custome.NoRecycleImageView;
import com.miribex.colorphoto.rate.RateUtil;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.dobest.lib.bitmap.BitmapUtil;
import org.dobest.lib.capture.CaptureUtil;
import org.dobest.lib.helper.RateHelper;
import org.dobest.lib.packages.PackageUtil;
import org.dobest.lib.rate.RateManager;
import org.dobest.lib.recapp.RecApp;
import org.dobest.lib.util.ScreenUtil;
import org.dobest.libnativemanager.NatvieAdManagerInterface;
import org.dobest.view.view_fb_native_view;
import org.dobest.view.view_native_layout;

public class HomeActivity extends Activity {

    private FrameLayout nativeAdContainer;
    private Dialog exitDialog;
    /**
     * The ly_native container; it is made visible only when nativeLayout reports a loaded ad.
     */
    ViewGroup nativeAdGroup;
    view_native_layout nativeLayout;
    NatvieAdManagerInterface topAdManager;
    NatvieAdManagerInterface topFbAdManager;
    private ViewPager viewPager;
    private int[] pageDrawables;
    private List<NoRecycleImageView> pageImages;
    CirclePageIndicator pageIndicator;
    /**
     * Index of the showcase page, kept in 0..pageDrawables.length-1 by the modulo in the slide
     * runnable and updated by onPageSelected.
     */
    private int currentPage = 0;
    boolean active = true;
    Handler autoSlideHandler = new Handler();
    /**
     * Set when the page changes to an index other than currentPage; the next slide tick consumes
     * it without advancing, so a swiped page stays up for a full extra delay.
     */
    boolean skipNextAdvance = false;
    int autoSlideDelay = 2000;
    /**
     * True while a finger is down on the indicator; every tick in that time skips advancing.
     */
    boolean indicatorTouched = false;
    Handler uiHandler = new Handler();
    /**
     * Limits the start-page slide animation to the first onResume only.
     */
    private boolean firstResume = true;
    private boolean animationDisabled = false;
    private HomeButtonAd adLoader;
    /**
     * Set by prepareRecDir, which onCreate calls before adLoader.load uses this path.
     */
    private String recPath = "";
    boolean homeAdShown = false;
    boolean homeAdFailed = false;

    private void openStore(Context context, String pName) {
        try {
            String url = "market://details?id=" + pName;
            Intent in = new Intent(Intent.ACTION_VIEW);
            in.setData(Uri.parse(url));
            context.startActivity(in);

        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + pName)));
        } catch (Exception e) { }
    }

    private boolean isPackageInstalled(String pName) {
        // A null package counts as not installed, without querying PackageUtil.
        if(pName==null)
            return false;
        return PackageUtil.isInstalled(this, pName);
    }

    @SuppressLint("WrongViewCast")
    private void setupClickListeners() {
        findViewById(R.id.home_camera_container).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The capture is started only when external storage is mounted; otherwise
                        // the tap does nothing.
                        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                            // This directory and file name are rebuilt in onActivityResult, so the
                            // two places must stay in step.
                            File path = new File(Environment.getExternalStorageDirectory().getPath() + "/.tmpb/");
                            path.mkdirs();
                            File poto = new File(path, "capture.jpg");
                            Uri fileUri;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                fileUri = FileProvider.getUriForFile(HomeActivity.this,"com.example.colorphoto.fileprovider",poto);
                            } else {
                                fileUri = Uri.fromFile(poto);
                            }
                            Intent intent = null;
                            try {
                                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                                // Request code 2 is the one case onActivityResult handles.
                                startActivityForResult(intent, 2);
                            } catch (Exception e) {
                                // Reached when starting the capture throws, such as
                                // ActivityNotFoundException when no camera app exists.
                                Toast.makeText(ColorPhotoApplication.getContext(), R.string.warning_no_camera, Toast.LENGTH_LONG)
                                        .show();
                            }
                        }

                    }
                });
        findViewById(R.id.home_gallery_container).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(HomeActivity.this, PhotoSelectorActivity.class);
                        startActivity(intent);
                    }
                });
        findViewById(R.id.home_snap_container).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(HomeActivity.this, PhotoSelectorActivity.class);
                        // Same picker as the gallery button, but with the JumpType extra set to 1.
                        intent.putExtra("JumpType", 1);
                        startActivity(intent);
                    }
                });
        rateContainer = findViewById(R.id.home_rate_container);
        rateContainer.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // With a RecApp tag, the tap opens that app's given class when installed
                        // and its store page otherwise; with no tag, it rates this app.
                        if (v.getTag() != null) {
                            RecApp ent = (RecApp) v.getTag();
                            String pName = ent.getPackageName();
                            if (isPackageInstalled(pName)) {

                                try {
                                    Intent i = new Intent();
                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    i.setComponent(new ComponentName(pName, ent.getClassName()));
                                    i.setAction(Intent.ACTION_VIEW);
                                    startActivity(i);
                                } catch (Exception e) {
                                    // A launch failure, such as a class that cannot be started,
                                    // falls back to the store page.
                                    openStore(HomeActivity.this, pName);
                                }
                            } else
                                openStore(HomeActivity.this, pName);

                        } else
                            RateUtil.rateApp(HomeActivity.this, "com.example.colorphoto");
                    }
                });
        recImage = (ImageView) findViewById(R.id.img_rec);
        recText = (TextView) findViewById(R.id.txt_rec);
        View containerView = findViewById(R.id.view_container);
        containerView.getLayoutParams().height = ScreenUtil.getContainerHeight(this);

        this.viewPager = (ViewPager) findViewById(R.id.home_viewPager);
        pageDrawables = new int[] { R.drawable.home_show1,
                R.drawable.home_show2, R.drawable.home_show3 };

        pageImages = new ArrayList<NoRecycleImageView>();
        // One image view per drawable; their bitmaps are set in onStart, not here.
        for (int i = 0; i < pageDrawables.length; i++) {
            NoRecycleImageView im = new NoRecycleImageView(this);
            pageImages.add(im);
        }

        // The adapter reuses the fixed views in pageImages: instantiateItem adds the view for a
        // position and returns that same view, so the identity check in isViewFromObject matches
        // it.
        PagerAdapter pagerAdapter = new PagerAdapter() {

            @Override
            public int getCount() {
                return pageImages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public void destroyItem(ViewGroup container, int position,
                                    Object object) {
                container.removeView(pageImages.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pageImages.get(position));
                return pageImages.get(position);
            }

            @Override
            public int getItemPosition(Object o) {
                // The PagerAdapter default, POSITION_UNCHANGED, so pages are never re-created on
                // notifyDataSetChanged.
                return super.getItemPosition(o);
            }
        };
        this.viewPager.setAdapter(pagerAdapter);

        pageIndicator = (CirclePageIndicator) findViewById(R.id.home_viewPageIndicator);
        pageIndicator.setViewPager(this.viewPager);
        pageIndicator
                .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageSelected(int index) {
                        // The slide runnable sets currentPage before it calls setCurrentItem, so
                        // its own page change finds an equal index here and sets no skip; only
                        // changes from the user, such as a swipe from 0 to 1, set skipNextAdvance.
                        if (currentPage != index) {
                            currentPage = index;
                            skipNextAdvance = true;
                        }
                    }

                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int arg0) {
                    }
                });
        pageIndicator
                .setOnCirclePageIndicatorTouchListener(new CirclePageIndicator.OnCirclePageIndicatorTouchListener() {

                    @Override
                    public void onTouchDown() {
                        Log.i("ColorPhoto", "OnCirclePageIndicatorTouchDown");
                        indicatorTouched = true;
                    }

                    @Override
                    public void onTouchUp() {
                        Log.i("ColorPhoto", "OnCirclePageIndicatorTouchUp");
                        indicatorTouched = false;
                    }
                });
        startPageImage = (ImageView) findViewById(R.id.vw_startpage);
        startPageContainer = (View) findViewById(R.id.ly_startpage);
    }

    /**
     * Used only to delay nativeLayout.loadAd by 100 ms in initNativeAds.
     */
    private Handler delayHandler = new Handler();

    private void prepareRecDir(){
        File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/.colorphoto/rec_button");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // recPath is set even if mkdirs fails, so the directory may not exist.
        recPath = dir.getPath();
    }

    public void onAdReady(){

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The permission result comes back through onRequestPermissionsResult, which passes it to
        // the same dispatcher.
        HomePermissionDispatcher.requestCameraStoragePermissions(this);
        // requestWindowFeature must come before setContentView, or Android throws
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setBackgroundDrawable(null);
        setContentView(R.layout.activity_home);

        ImageView adTrigger = (ImageView)findViewById(R.id.ad_trigger);
        Glide.with(this)
                .asGif()
                .load(R.drawable.gif_home_top_adbtn)
                .into(adTrigger);

        adTrigger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, AdLoadActivity.class);
                startActivity(intent);
            }
        });

        rateHelper = new RateHelper(this);
        rateHelper.init();
        // Order matters: setupClickListeners assigns rateContainer, recImage and recText, which
        // the AdViewHolder below uses, and prepareRecDir must run before load reads recPath.
        setupClickListeners();
        initNativeAds();
        initExitDialog();
        prepareRecDir();
        adLoader = HomeButtonAd.getInstance(this, new AdViewHolder(rateContainer,
                (ImageView) findViewById(R.id.img_rec_ad),
                recImage,recText, ColorPhotoApplication.homewall_ad_mobvistawall,ColorPhotoApplication.homebtn_ad_dap,ColorPhotoApplication.homebtn_ad_kika));
        adLoader.load("android_colorphoto",recPath,"play");
    }

    /**
     * Releases the bitmap shown by the given image view.
     * @param view
     */

    public void recycleImageView(ImageView view) {
        // Expects a BitmapDrawable. The bitmap is detached from the view before recycle so the
        // view never draws a recycled bitmap; onStart decodes fresh bitmaps afterwards.
        if (view != null) {
            BitmapDrawable drawable = (BitmapDrawable) view.getDrawable();
            if (drawable != null) {
                view.setBackgroundResource(0);
                drawable.setCallback(null);
                Bitmap bitmap = drawable.getBitmap();
                view.setImageBitmap(null);
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
    }

    private View exitDialogView;

    protected void initExitDialog() {

        try {
            // An inflation failure is swallowed and leaves exitDialogView and nativeAdContainer
            // null.
            exitDialogView = View.inflate(this, R.layout.dialog_exit, null);

            nativeAdContainer = (FrameLayout) exitDialogView.findViewById(R.id.ly_home_nativead);
            exitDialogView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View view) {
                    // Finishes the activity first, then dismisses the dialog only if one exists.
                    finish();
                    if (exitDialog != null)
                        exitDialog.dismiss();
                }
            });
        } catch (Throwable t) {
        }
    }

    protected void initNativeAds(){
        // ICE_CREAM_SANDWICH is API 14, so native ads are set up only on API 15 and up.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            try {
                loadNativeAds();
            } catch (java.lang.Exception e) {
                e.printStackTrace();
            } catch (Throwable t) {
                t.printStackTrace();
            }

            // The load runs 100 ms after setup and only if loadNativeAds got far enough to create
            // nativeLayout.
            delayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (nativeLayout != null) {
                        nativeLayout.loadAd();
                    }
                }
            }, 100);
        }
    }

    public void loadNativeAds(){
        nativeAdGroup = (ViewGroup) findViewById(R.id.ly_native);
        // Clears the container so a repeat call does not stack a second layout.
        nativeAdGroup.removeAllViews();

            // The two managers are built outside the inner try, so their exceptions reach the
            // catch in initNativeAds.
            topAdManager = new view_adx_native_view(this, ColorPhotoApplication.home_top_native_admob);
            topFbAdManager = new view_fb_native_view(this, ColorPhotoApplication.hometop_ad_fb);
        try {
            nativeLayout = new view_native_layout(this);
            // Both managers go into one layout, the adx manager first and the fb manager second.
            nativeLayout.addAdManager(topAdManager);
            nativeLayout.addAdManager(topFbAdManager);
            nativeAdGroup.addView(nativeLayout);
            nativeLayout.initAds();
            nativeLayout.setAdState(NatvieAdManagerInterface.ADState.HOMETOP);

            nativeLayout.setNatvieAdManagerlayoutInterface(new view_native_layout.NatvieAdManagerlayoutInterface() {

                @Override
                public void onAdLoaded() {
                    nativeAdGroup.setVisibility(View.VISIBLE);

                }

                // A failure leaves nativeAdGroup as it was.
                @Override
                public void onAdFailed(String arg0) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent localIntent) {

        Uri uri = null;
        // A cancelled or failed capture is ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 2:
                File path = new File(Environment.getExternalStorageDirectory().getPath() + "/.tmpb/", "capture.jpg");
                // Prefers the file written to the capture path; when it is missing, the result
                // intent's extras are tried through CaptureUtil, and if both fail, uri stays null
                // and is passed on as null.
                uri = path.exists() ? Uri.fromFile(path) : null;
                if (uri == null && localIntent != null && localIntent.getExtras() != null) {
                    uri = CaptureUtil.getUriFromIntent(localIntent);
                }

                Intent i = new Intent(this, ColorPhotoActivity.class);
                i.putExtra("SelectPicturePath", uri);
                startActivity(i);
                break;
            default:
                // Any other request code is ignored.
                return;
        }
    }

    private Bitmap startBitmap;
    private View startPageContainer;
    private ImageView startPageImage;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try{
            // nativeLayout is null when native setup was skipped or failed; the Throwable catch
            // covers that.
            nativeLayout.destroy();
        }catch (Throwable e){
            
        }
        adLoader.release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the slide chain at its next tick, which then does not repost.
        active = false;
        MobclickAgent.onPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        HomePermissionDispatcher.onCameraStoragePermissionResult(this, requestCode, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

        // On the first resume, the start page is shown at once and, after 100 ms, slid up by the
        // full screen height over 1000 ms; every later resume hides it at once.
        if (firstResume && animationDisabled == false) {
            // slide the start page up out of view
            final int screenHeight = ScreenUtil.getScreenHeight(this);
            autoSlideHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    TranslateAnimation ta = new TranslateAnimation(0, 0, 0, 0
                            - screenHeight);
                    ta.setDuration(1000);
                    startPageContainer
                            .startAnimation(ta);
                    // An animating view is still drawn while INVISIBLE, so the slide plays out and
                    // the page stays hidden afterwards.
                    startPageContainer
                            .setVisibility(View.INVISIBLE);
                }
            }, 100);
            startPageContainer.setVisibility(View.VISIBLE);
        } else {
            startPageContainer.setVisibility(View.INVISIBLE);
        }
        firstResume = false;
        // Lets the home button ad loader resume on every resume, not only the first.
        adLoader.resume();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Decoded on each start because onStop recycles these bitmaps.
        for (int i = 0; i < pageImages.size(); i++) {
            pageImages.get(i).setImageBitmap(BitmapFactory.decodeResource(getResources(), pageDrawables[i]));
        }

        // While the rate prompt is shown, the slide is not started, and active stays false.
        if (RateManager.showRateIfNeeded(this, rateHelper)) {
            active = false;
        } else {
            // auto-advance the showcase pages
            active = true;
            // This runnable reposts itself every autoSlideDelay ms and stops once active is false.
            // onPause and onStop clear it, and only onStart sets it again, dropping the runnable
            // still pending from an earlier start.
            autoSlideHandler.removeCallbacksAndMessages(null);
            autoSlideHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (active) {
                        // The tick neither advances nor clears indicatorTouched; only touch-up
                        // clears that flag.
                        if (skipNextAdvance || indicatorTouched) {
                            skipNextAdvance = false;
                        } else {
                            currentPage++;
                            // With three pages, from page 2 the increment gives 3 and 3 % 3 = 0,
                            // so the show wraps to the first page; with autoSlideDelay 2000 the
                            // first tick comes 2 s after start.
                            currentPage = currentPage % pageDrawables.length;
                            pageIndicator.setCurrentItem(currentPage);
                        }
                        autoSlideHandler.postDelayed(this, autoSlideDelay);
                    }
                }
            }, autoSlideDelay);

        }

        // The image is detached and the previous bitmap recycled before a fresh one is loaded, so
        // a restart never leaves two start bitmaps alive.
        startPageImage.setImageBitmap(null);
        if (startBitmap != null && !startBitmap.isRecycled())
            startBitmap.recycle();
        startBitmap = null;
        startBitmap = BitmapUtil.loadBitmap(getResources(),
                "img_startpage4.png");
        startPageImage.setImageBitmap(startBitmap);
    }

    @Override
    protected void onStop() {
        // Cleared first so a pending slide tick stops before the page bitmaps are recycled below.
        active = false;

        for (int i = 0; i < pageImages.size(); i++) {
            recycleImageView(pageImages.get(i));
        }

        super.onStop();
        startPageImage.setImageBitmap(null);
        if (startBitmap != null && !startBitmap.isRecycled())
            startBitmap.recycle();
        startBitmap = null;
    }

    /**
     * Created and started in onCreate, then passed to RateManager on every onStart.
     */
    private RateHelper rateHelper;
    /**
     * Assigned in setupClickListeners and passed to AdViewHolder in onCreate.
     */
    private View rateContainer;
    private TextView recText;
    private ImageView recImage;
}
