/*
 * Shows the finished picture after editing and lets the user save it or share it, with ad and
 * recommendation panels around it. onCreate takes the bitmap from the application holder, reads an
 * optional already-saved "uri" extra, lays out the views and then starts the banner-native and
 * interstitial ads. Each share button uses the saved file when isSaved and the share URI allow it;
 * otherwise it calls saveBitmap with a type code, and the save callback finishes that same action.
 * The preview thumbnail and the full-size picture_show view are linked by paired grow and shrink
 * animations that share the picWidth, picHeight and previewWidth geometry computed in initView.
 * The Home button either shows a loaded interstitial, whose close handler goes home, or goes home
 * directly.
 */
package com.miribex.colorphoto.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miribex.colorphoto.R;
import com.miribex.colorphoto.ad.view_adx_native_view;
import com.miribex.colorphoto.application.ColorPhotoApplication;
import com.miribex.colorphoto.custome.NoRecycleImageView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.dobest.lib.activity.FragmentActivityTemplate;
import org.dobest.lib.bitmap.BitmapUtil;
import org.dobest.lib.bitmap.output.save.BitmapSaver;
import org.dobest.lib.bitmap.output.save.SaveDIR;
import org.dobest.lib.bitmap.output.save.SaveDoneListener;
import org.dobest.lib.bitmap.output.share.ShareToApp;
import org.dobest.lib.bitmap.output.share.ShareToFacebook;
import org.dobest.lib.bitmap.output.share.ShareToInstagram;
import org.dobest.lib.bitmap.output.share.ShareToWeibo;
import org.dobest.lib.packages.SharePackages;
import org.dobest.lib.screen.ScreenInfoUtil;
import org.dobest.lib.swap.SwapBitmap;
import org.dobest.libnativemanager.NatvieAdManagerInterface;
import org.dobest.view.view_fb_native_view;
import org.dobest.view.view_native_layout;

/**
 * The China-version flag swaps the Instagram and Facebook buttons for QQ and Weibo and drops the
 * preview and recommendation views; onDestroy relies on that to know which views exist.
 */
public class ShareActivity extends FragmentActivityTemplate {
    private InterstitialAd mInterstitialAd;

    private LayoutInflater inflater;
    private ViewGroup facebookNativeView;
    private NativeAd nativeAdFacebook;
    private AdChoicesView adChoicesView;
    private NoRecycleImageView previewImageView;

    /**
     * Bitmap being shown and saved; it is shared with the application holder and cleared from both
     * in onDestroy.
     */
    Bitmap resultBitmap = null;

    /**
     * Location of the saved image; set from the "uri" extra or by saveBitmap's callback, and
     * passed to Instagram sharing directly.
     */
    Uri saveUri = null;

    String isSnapCome = null;

    public static final int REBACKHOMEPAGE = 273;

    private ImageView picture_show;
    /**
     * Size in pixels of the full-size picture box; initView sets it and both preview animations
     * measure against it.
     */
    float picWidth, picHeight;
    /**
     * Side of the square thumbnail box, 60dp in pixels.
     */
    int previewWidth;
    /**
     * True while picture_show is enlarged; every share and save button shrinks it first.
     */
    boolean isShowPreview = false;
    /**
     * picture_show gets its bitmap only on the first enlarge, not during initView.
     */
    boolean isFirstShowPreview = true;
    ViewGroup native_layout;
    NatvieAdManagerInterface fbNatvieManagerInterface, admobNatvieManagerInterface;
    view_native_layout vnative_layout;
    private static final int PID = 16629;

    private TextView recommendTitelTextView, recommendTextTextView;
    private FrameLayout recommend_ad, native_ad;
    private ImageView recommendMainImageView, recommendIconImageView;
    private Bitmap recommendIcon, recommendMain;

    /**
     * URI handed to other apps; on Android N and later it is a FileProvider content URI built from
     * saveUri's path.
     */
    private Uri shareUri;
    /**
     * Once true, the share buttons reuse saveUri and shareUri instead of saving again.
     */
    boolean isSaved = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        // Must come before initView, which falls back to the swapped copy and may call finish when
        // this is null or recycled.
        resultBitmap = ColorPhotoApplication.getSwapBitmap();
        initView();
        Intent intent = getIntent();
        // isSnapCome is only stored here.
        isSnapCome = (String) intent.getCharSequenceExtra("isSnapCome");
        String strUri = intent.getStringExtra("uri");
        // A "uri" extra means the picture was already written by the calling screen, so this
        // screen starts out saved and no save is needed before sharing.
        if (strUri != null) {
            isSaved = true;
            saveUri = Uri.parse(strUri);
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    shareUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(saveUri.getPath()));
                } else {
                    shareUri = saveUri;
                }
            } catch (Exception e) {
                // If the provider cannot map the path (it throws for paths outside its configured
                // roots), the raw URI is used instead.
                shareUri = saveUri;
            }
        }
        // Runs after initView so the layout already exists.
        changeSize();
        try {
            // Ad setup is wrapped so that any failure, including errors thrown by the ad
            // libraries, is only printed and the share screen still opens.
            initShareNative();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // 初始化AD
        try {
            initInterstitiaAd();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    protected void dealAD() {
    }

    protected void loadAppStore(String pkg) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + pkg)));
        } catch (Exception e) {
        }
    }

    protected void withoutAd() {
    }

    protected void initShareNative() {
        // Banner-native ads load only above API 14.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            loadMuchBannerNativeAd();
            // vnative_layout is created inside loadMuchBannerNativeAd; if creation fails there it
            // stays null, and the resulting exception is caught in onCreate.
            vnative_layout.setIsLoop(true);
            vnative_layout.startLoop();
        }
    }

    protected void loadAdView() {
    }


    /**
     * Puts a loaded Facebook native ad on screen: returns at once while nativeAdFacebook is null,
     * otherwise unregisters the old ad's views, keeps the new ad, inflates ad_unit_share and fills
     * it through inflateAd.
     */
    private synchronized void addNativeAd(NativeAd ad) {
        if (nativeAdFacebook == null) {
            return;
        }

        if (nativeAdFacebook != null) {
            nativeAdFacebook.unregisterView();
            nativeAdFacebook = null;
        }
        nativeAdFacebook = ad;
        inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflate the Ad view.
        facebookNativeView = (ViewGroup) inflater.inflate(R.layout.ad_unit_share, null);
        inflateAd(nativeAdFacebook, facebookNativeView);
    }

    /**
     * Binds the ad's call-to-action, advertiser name and body text to the inflated views and
     * registers the whole view as one click target, with nativeAdMedia and nativeAdIcon as the
     * image views.
     */
    private void inflateAd(NativeAd nativeAd, ViewGroup adView) {
        // Create native UI using the ad metadata.
        ImageView nativeAdIcon = (ImageView) adView.findViewById(R.id.icon_image);
        TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_title);
        TextView nativeAdBody = (TextView) adView.findViewById(R.id.native_text);
        MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.native_main_image);
        Button nativeAdCallToAction = (Button) adView.findViewById(R.id.nativeAdCallToAction);


        // Set the Text.
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        nativeAdCallToAction.setVisibility(View.VISIBLE);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());

        nativeAd.getAdSocialContext();
        nativeAd.getAdCoverImage();

        // Wire up the View with the native ad, the whole ad view will be clickable.
        List<View> clickableViews = new ArrayList<View>();
        clickableViews.add(adView);
        nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);
        // Add the AdChoices icon
        if (adChoicesView == null) {
            adChoicesView = new AdChoicesView(this, nativeAd);
            adView.addView(adChoicesView, 0);
        }
        // INVISIBLE keeps the recommendation panel's space, so the layout does not jump when the
        // ad view takes its place in native_ad.
        recommend_ad.setVisibility(View.INVISIBLE);
        native_ad.removeAllViews();
        native_ad.addView(adView);
        native_ad.setVisibility(View.VISIBLE);

    }

    /**
     * Creates a Facebook native ad and starts loading it; on success the listener passes it to
     * addNativeAd, and on failure it only logs. Below API 11 it does nothing.
     */
    private void loadNativeChart() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            return;
        }
        nativeAdFacebook = new NativeAd(this, "YOUR_FACEBOOK_PLACEMENT_ID");
        nativeAdFacebook.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.v("facebook", "load ad fail");
            }

            @Override
            public void onAdLoaded(Ad ad) {
                addNativeAd((NativeAd) ad);

            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.v("facebook", "on ad click");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        try {
            // Load errors are ignored, which leaves the ad panels unchanged.
            nativeAdFacebook.loadAd();
        } catch (Exception e) {
        }
    }


    /**
     * Creates and starts loading the interstitial that the Home button can show.
     */
    private void initInterstitiaAd() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
        AdRequest adRequest = new AdRequest.Builder().build();
        // Begin loading your interstitial.
        mInterstitialAd.loadAd(adRequest);
        // The listener is attached after loadAd has started, but it only handles close, so no
        // earlier event is needed from it.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // CLEAR_TOP with SINGLE_TOP brings back the existing HomeActivity and removes the
                // activities above it, instead of stacking a new home screen.
                Intent intent = new Intent(ShareActivity.this, HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        });
    }

    private class HidePreviewClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            hidePreview();

        }
    }

    /**
     * Shrinks picture_show back onto the thumbnail, scaling toward previewWidth over the longer
     * side while moving the top-left corner to the thumbnail box. This reverses
     * ShowPreviewClickListener's animation.
     */
    private void hidePreview() {
        // Chooses the side that fills previewWidth: width for a landscape bitmap, height for a
        // portrait or square one.
        float tempOriginaleDrawableWidth = picHeight;
        if (resultBitmap.getWidth() > resultBitmap.getHeight()) {
            tempOriginaleDrawableWidth = picWidth;
        }
        // Example with a 1080x1920 screen at density 3 and a 2000x1000 bitmap: picWidth is 1020
        // and picHeight is 510, so size is 180/1020, about 0.18.
        float size = previewWidth * 1.0f / (tempOriginaleDrawableWidth * 1.0f);
        Animation scalea = new ScaleAnimation(1.0f, size, 1.0f, size);
        scalea.setDuration(500);

        // Treats the picture as centred on the screen; in the example leftMargin is (1080-1020)/2
        // = 30 and topMargin is (1920-510)/2 = 705.
        float leftMargin = (ScreenInfoUtil.screenWidth(this) - picWidth) / 2.0f;
        float topMargin = (ScreenInfoUtil.screenHeight(this) - picHeight) / 2.0f;

        // The default scale pivot is the view's top-left, so the translation moves that corner to
        // 60dp across and 10dp down (180, 30 in pixels), giving toxDelta 150.
        float toxDelta = ScreenInfoUtil.dip2px(ShareActivity.this, 60) - leftMargin;
        float toyDelta = ScreenInfoUtil.dip2px(ShareActivity.this, 10) - topMargin;

        // The shrunk picture is centred inside the square box along its shorter side: in the
        // landscape example scaledHeight is 90, so toyDelta is 30-705+45 = -630.
        if (resultBitmap.getWidth() > resultBitmap.getHeight()) {
            // 水平图
            float scaledHeight = previewWidth * resultBitmap.getHeight() * 1.0f / (resultBitmap.getWidth() * 1.0f);
            toyDelta = ScreenInfoUtil.dip2px(ShareActivity.this, 10) - topMargin + (previewWidth - scaledHeight) / 2.0f;
        } else if (resultBitmap.getWidth() < resultBitmap.getHeight()) {
            // 竖直图
            float scaledWidth = previewWidth * resultBitmap.getWidth() * 1.0f / (resultBitmap.getHeight() * 1.0f);
            toxDelta = ScreenInfoUtil.dip2px(ShareActivity.this, 60) - leftMargin + (previewWidth - scaledWidth) / 2.0f;
        }

        Animation trasa = new TranslateAnimation(0, toxDelta, 0, toyDelta);
        trasa.setDuration(500);
        AnimationSet set = new AnimationSet(true);

        set.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // With fill-after off the view would jump back to full size when the animation
                // ends, so it is hidden at that moment.
                picture_show.setVisibility(View.INVISIBLE);
            }
        });
        set.addAnimation(scalea);
        set.addAnimation(trasa);
        set.setFillAfter(false);
        picture_show.startAnimation(set);
        // Cleared at once rather than at animation end, so a second tap during the shrink enlarges
        // again.
        isShowPreview = false;
    }

    private class ShowPreviewClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The thumbnail toggles: one tap enlarges, the next tap shrinks.
            if (isShowPreview) {
                hidePreview();
            } else {
                if (isFirstShowPreview) {
                    isFirstShowPreview = false;
                    picture_show.setImageBitmap(resultBitmap);
                }
                // Same geometry as hidePreview, with the animations running from the thumbnail
                // position back to the view's own layout.
                float tempOriginaleDrawableWidth = picHeight;
                if (resultBitmap.getWidth() > resultBitmap.getHeight()) {
                    tempOriginaleDrawableWidth = picWidth;
                }

                float size = previewWidth * 1.0f / (tempOriginaleDrawableWidth * 1.0f);

                Animation scalea = new ScaleAnimation(size, 1.0f, size, 1.0f);
                scalea.setDuration(500);

                float leftMargin = (ScreenInfoUtil.screenWidth(ShareActivity.this) - picWidth) / 2.0f;
                float topMargin = (ScreenInfoUtil.screenHeight(ShareActivity.this) - picHeight) / 2.0f;

                float toxDelta = ScreenInfoUtil.dip2px(ShareActivity.this, 60) - leftMargin;
                float toyDelta = ScreenInfoUtil.dip2px(ShareActivity.this, 10) - topMargin;

                if (resultBitmap.getWidth() > resultBitmap.getHeight()) {
                    // 水平图
                    float scaledHeight = previewWidth * resultBitmap.getHeight() * 1.0f / (resultBitmap.getWidth() * 1.0f);
                    toyDelta = ScreenInfoUtil.dip2px(ShareActivity.this, 10) - topMargin + (previewWidth - scaledHeight) / 2.0f;
                } else if (resultBitmap.getWidth() < resultBitmap.getHeight()) {
                    // 竖直图
                    float scaledWidth = previewWidth * resultBitmap.getWidth() * 1.0f / (resultBitmap.getHeight() * 1.0f);
                    toxDelta = ScreenInfoUtil.dip2px(ShareActivity.this, 60) - leftMargin + (previewWidth - scaledWidth) / 2.0f;
                }

                Animation trasa = new TranslateAnimation(toxDelta, 0, toyDelta, 0);
                trasa.setDuration(500);
                AnimationSet set = new AnimationSet(true);

                set.addAnimation(scalea);
                set.addAnimation(trasa);
                // Fill-after keeps the view at full size after the animation, and it is made
                // visible at the same time the animation starts.
                set.setFillAfter(true);
                picture_show.startAnimation(set);
                picture_show.setVisibility(View.VISIBLE);
                isShowPreview = true;
            }
        }
    }

    /**
     * 初始化推荐APP界面
     */
    private void initRecommendView() {
        // Loads both recommendation images from assets again each time the screen resumes.
        recommendIcon = BitmapUtil.loadAssetBitmap(getResources(), "recommend/instabox_icon.png");
        recommendMain = BitmapUtil.loadAssetBitmap(getResources(), "recommend/instabox_pic.jpg");
        // Fits the main image to the screen width minus 20dp while keeping its aspect ratio; for
        // example 1020 pixels wide and an 800x400 asset gives 510 high.
        int recommendPreViewWidth = ScreenInfoUtil.screenWidth(this) - ScreenInfoUtil.dip2px(this, 20);
        int recommendPreViewHeight = recommendMain.getHeight() * recommendPreViewWidth / recommendMain.getWidth();
        RelativeLayout.LayoutParams paParams = (RelativeLayout.LayoutParams) recommendMainImageView.getLayoutParams();
        paParams.height = recommendPreViewHeight;
        paParams.width = recommendPreViewWidth;
        recommendMainImageView.setLayoutParams(paParams);
        // The panel is 120dp taller than the image to leave room for the icon, texts and button.
        findViewById(R.id.recommend_ad).getLayoutParams().height = recommendPreViewHeight + ScreenInfoUtil.dip2px(this, 120);
        recommendIconImageView.setImageBitmap(recommendIcon);
        recommendMainImageView.setImageBitmap(recommendMain);
        recommendTitelTextView.setText(getResources().getString(R.string.InstaBox));
        recommendTextTextView.setText(getResources().getString(R.string.InstaBoxIntroduce));
    }

    @SuppressLint("WrongViewCast")
    public void initView() {
        // Binds the six toolbar buttons; the China branch below swaps only their images and
        // labels, not their listeners.
        findViewById(R.id.share_back).setOnClickListener(new FragmentActivityTemplate.BackClickListener());
        findViewById(R.id.share_home).setOnClickListener(new HomeClickListener());
        findViewById(R.id.share_save).setOnClickListener(new SaveClickListener());
        findViewById(R.id.share_instagram).setOnClickListener(new InstagramShareClickListener());
        findViewById(R.id.share_facebook).setOnClickListener(new FacebookShareClickListener());
        findViewById(R.id.share_more).setOnClickListener(new MoreShareClickListener());

        // China-version box: a square 90% of the screen width, capped at the screen height minus
        // 180dp; 1080x1920 at density 3 gives 972 by 972.
        picWidth = ScreenInfoUtil.screenWidth(this);
        picWidth = picWidth * 9.0f / 10.0f;
        previewWidth = ScreenInfoUtil.dip2px(this, 60);

        if (AppConfig.isChinaVersion) {
            findViewById(R.id.top_preview).setVisibility(View.GONE);
            int maxHeight = ScreenInfoUtil.screenHeight(this) - ScreenInfoUtil.dip2px(this, 180);
            if (this.picWidth > maxHeight) {
                this.picWidth = maxHeight;
            }
            picHeight = picWidth;

            ((ImageView) findViewById(R.id.instagram_imageview)).setImageResource(R.drawable.btn_share_qq);
            ((ImageView) findViewById(R.id.facebook_imageview)).setImageResource(R.drawable.btn_share_weibo);
            ((TextView) findViewById(R.id.instagram_text)).setText(R.string.share_qq);
            ((TextView) findViewById(R.id.facebook_text)).setText(R.string.share_weibo);
        } else {
            findViewById(R.id.top_preview).setOnClickListener(new ShowPreviewClickListener());
            picture_show = (ImageView) findViewById(R.id.picture_show);
            picture_show.setOnClickListener(new HidePreviewClickListener());
            previewImageView = (NoRecycleImageView) findViewById(R.id.share_top_preview);
            // If the application holder had no usable bitmap, this reads the copy stored under
            // "colorphoto_share_img". Without either there is nothing to show, and the screen closes.
            if (resultBitmap == null || resultBitmap.isRecycled()) {
                try {
                    resultBitmap = SwapBitmap.read("colorphoto_share_img");
                } catch (Throwable e) {
                }
                if (resultBitmap == null) {
                    finish();
                    return;
                }
            }
            previewImageView.setImageBitmap(resultBitmap);
            FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) picture_show.getLayoutParams();
            // Fits the picture in a box of screen width minus 20dp by screen height minus 180dp: a
            // landscape bitmap takes the full width, a portrait one the full height, and a square
            // one the smaller side.
            picWidth = ScreenInfoUtil.screenWidth(this) - ScreenInfoUtil.dip2px(this, 20);
            picHeight = ScreenInfoUtil.screenHeight(this) - ScreenInfoUtil.dip2px(this, 180);
            if (resultBitmap.getWidth() > resultBitmap.getHeight()) {
                // Example: 1020 by 1380 available and a 2000x1000 bitmap gives 1020 by 510.
                picHeight = picWidth * resultBitmap.getHeight() / (resultBitmap.getWidth() * 1.0f);
            } else if (resultBitmap.getWidth() < resultBitmap.getHeight()) {
                picWidth = picHeight * resultBitmap.getWidth() / (resultBitmap.getHeight() * 1.0f);
            } else {
                if (picHeight > picWidth) {
                    picHeight = picWidth;
                } else {
                    picWidth = picHeight;
                }
            }

            p.height = (int) picHeight;
            p.width = (int) picWidth;
            p.gravity = Gravity.CENTER;


            // Only screens taller than 520dp get the 120dp button bar.
            if (ScreenInfoUtil.screenHeightDp(this) > 520) {
                findViewById(R.id.share_container).getLayoutParams().height = ScreenInfoUtil.dip2px(this, 120);
            }

            recommendIconImageView = (ImageView) findViewById(R.id.recommend_icon_image);
            recommendMainImageView = (ImageView) findViewById(R.id.recommend_main_image);
            recommendTitelTextView = (TextView) findViewById(R.id.recommend_title);
            recommendTextTextView = (TextView) findViewById(R.id.recommend_text);
            recommend_ad = (FrameLayout) findViewById(R.id.recommend_ad);
            native_ad = (FrameLayout) findViewById(R.id.native_ad);


            // The recommendation's call-to-action opens the store page for its package through
            // loadAppStore.
            findViewById(R.id.recommend_cta).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    loadAppStore("com.example.photobox");
                }
            });

        }
        // Home is disabled for the first 500 ms, so a tap made while the screen is opening does
        // nothing.
        findViewById(R.id.share_home).setEnabled(false);
        (new Handler()).postDelayed(new Runnable() {
            public void run() {
                findViewById(R.id.share_home).setEnabled(true);
            }
        }, 500);
    }

    protected void changeSize() {
        // The recommendation panel is stretched to the full screen width before AppConfig adjusts
        // the rest of the layout.
        findViewById(R.id.recommend_ad).getLayoutParams().width = ScreenInfoUtil.screenWidth(this);
        AppConfig.adjustLayout(this);
    }

    private class HomeClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // A loaded interstitial is shown after a one-second progress dialog, and its
            // onAdClosed handler goes home. With no loaded ad, this goes home at once using the
            // same flags.
            if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                showProcessDialog();

                (new Handler()).postDelayed(new Runnable() {
                    public void run() {
                        dismissProcessDialog();
                        mInterstitialAd.show();
                    }
                }, 1000);
            } else {
                Intent intent = new Intent(ShareActivity.this, HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        }
    }

    private class SaveClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // A second Save only reports where the file is, so the same image is not written
            // twice.
            if (!isSaved) {
                if (isShowPreview) {
                    hidePreview();
                }
                saveBitmap(0);
            } else {
                // Reports the saved path, or a plain message when the saved URI is missing.
                Toast.makeText(ShareActivity.this, saveUri != null ? ("Saved At:" + saveUri.getPath()) : "Already Saved!", Toast.LENGTH_LONG).show();
            }
        }
    }

    private class InstagramShareClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (isShowPreview) {
                hidePreview();
            }
            // Instagram sharing uses the raw saveUri while QQ uses shareUri, so both must exist;
            // otherwise the picture is saved first with type 1.
            if (isSaved && saveUri != null && shareUri != null) {
                if (AppConfig.isChinaVersion) {
                    ShareToApp.shareToPackage(ShareActivity.this, SharePackages.QQ, shareUri);
                } else {
                    ShareToInstagram.share(ShareActivity.this, saveUri, true);
                }
            } else {
                saveBitmap(1);
            }
        }

    }

    private class FacebookShareClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (isShowPreview) {
                hidePreview();
            }
            // Facebook and Weibo need only shareUri; without it the picture is saved first with
            // type 2.
            if (isSaved && shareUri != null) {
                if (AppConfig.isChinaVersion) {
                    ShareToWeibo.share(ShareActivity.this, shareUri);
                } else {
                    ShareToFacebook.share(ShareActivity.this, shareUri);
                }
            } else {
                saveBitmap(2);
            }
        }
    }

    private class MoreShareClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (isShowPreview) {
                hidePreview();
            }
            // Opens the system chooser with the saved image, or saves first with type 3.
            if (isSaved && shareUri != null) {
                ShareToApp.shareWithChooser(ShareActivity.this, shareUri);
            } else {
                saveBitmap(3);
            }
        }

    }

    /**
     * Writes resultBitmap as a JPEG to the app's Pictures folder and then does what type asks: 0
     * shows the path, 1 goes to Instagram or QQ, 2 to Facebook or Weibo, 3 to the chooser. The
     * progress dialog is dismissed in both callbacks.
     */
    private void saveBitmap(final int type) {
        showProcessDialog();
        // Falls back to the swapped copy when the in-memory bitmap is gone, as initView does.
        if (resultBitmap == null || resultBitmap.isRecycled()) {
            try {
                resultBitmap = SwapBitmap.read("colorphoto_share_img");
            } catch (Throwable e) {
            }
        }
        BitmapSaver.save(ShareActivity.this, resultBitmap, SaveDIR.PICTURESAPPDIR, Bitmap.CompressFormat.JPEG, new SaveDoneListener() {

            @Override
            public void onSaveDone(String path, final Uri uri) {
                // A null URI leaves the screen unsaved and only dismisses the dialog, so the next
                // tap tries to save again.
                if (uri != null) {
                    isSaved = true;
                    saveUri = uri;
                    // Builds the sharing URI the same way onCreate does for a URI passed in.
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            shareUri = FileProvider.getUriForFile(ShareActivity.this, getPackageName() + ".fileprovider", new File(saveUri.getPath()));
                        } else {
                            shareUri = saveUri;
                        }
                    } catch (Exception e) {
                        shareUri = saveUri;
                    }
                    if (type == 0) {
                        // The toast is posted through a new Handler on the current thread's looper
                        // rather than shown inline.
                        new Handler().post(new Runnable() {
                            public void run() {
                                Toast.makeText(ShareActivity.this, "SaveTo:" + uri.getPath(), Toast.LENGTH_LONG).show();
                            }
                        });
                    } else if (type == 1) {
                        if (AppConfig.isChinaVersion) {
                            ShareToApp.shareToPackage(ShareActivity.this, SharePackages.QQ, shareUri);
                        } else {
                            ShareToInstagram.share(ShareActivity.this, saveUri, true);
                        }
                    } else if (type == 2) {
                        if (AppConfig.isChinaVersion) {
                            ShareToWeibo.share(ShareActivity.this, shareUri);
                        } else {
                            ShareToFacebook.share(ShareActivity.this, shareUri);
                        }
                    } else if (type == 3) {
                        ShareToApp.shareWithChooser(ShareActivity.this, shareUri);
                    }
                }
                dismissProcessDialog();
            }

            @Override
            public void onSavingException(Exception e) {
                dismissProcessDialog();
            }
        });
    }

    /**
     * Builds the rotating native-ad panel in ly_home_nativead from an AdMob manager and a Facebook
     * manager, added in that order, then starts loading it. The container is emptied first, so a
     * repeated call does not stack panels.
     */
    public void loadMuchBannerNativeAd() {
        native_layout = (ViewGroup) findViewById(R.id.ly_home_nativead);
        native_layout.removeAllViews();
        fbNatvieManagerInterface = new view_fb_native_view(this, ColorPhotoApplication.share_ad_fb, NatvieAdManagerInterface.ADState.SHARE);
        admobNatvieManagerInterface = new view_adx_native_view(this, ColorPhotoApplication.share_native_admob, NatvieAdManagerInterface.ADState.SHARE);
        try {
            vnative_layout = new view_native_layout(this);
            vnative_layout.addAdManager(admobNatvieManagerInterface);
            vnative_layout.addAdManager(fbNatvieManagerInterface);
            native_layout.addView(vnative_layout);
            vnative_layout.setAdState(NatvieAdManagerInterface.ADState.SHARE);
            vnative_layout.loadAd();
            vnative_layout.setNatvieAdManagerlayoutInterface(new view_native_layout.NatvieAdManagerlayoutInterface() {

                @Override
                public void onAdFailed(String num) {

                }

                @Override
                public void onAdLoaded() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The analytics agent needs pause and resume reported in pairs to measure time spent on
        // this screen.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Recommendation images are reloaded on every resume, not only on the first one.
        if (!AppConfig.isChinaVersion) {
            initRecommendView();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        resultBitmap = null;
        // Clearing the application holder keeps the next share screen from picking up this bitmap.
        ColorPhotoApplication.setSwapBitmap(null);
        // recommendIconImageView is null when initView closed the screen before finding its views,
        // and the China version never binds them, so the cleanup below would fail in either case.
        if (AppConfig.isChinaVersion || recommendIconImageView == null) {
            return;
        }
        // Views are detached from their bitmaps before the bitmaps are recycled, so nothing draws
        // a recycled bitmap.
        previewImageView.setImageBitmap(null);
        picture_show.setImageBitmap(null);

        // 推荐
        recommendIconImageView.setImageBitmap(null);
        if (recommendIcon != null && !recommendIcon.isRecycled()) {
            recommendIcon.recycle();
        }
        recommendIcon = null;
        recommendMainImageView.setImageBitmap(null);
        if (recommendMain != null && !recommendMain.isRecycled()) {
            recommendMain.recycle();
        }
        recommendMain = null;
    }
}
