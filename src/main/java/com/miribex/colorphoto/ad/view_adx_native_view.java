/*
 * A FrameLayout implementing NatvieAdManagerInterface that loads one Google Mobile Ads unified
 * native ad and displays it inside itself. Construction inflates a base layout into this view and,
 * separately, an ad layout chosen by adState, then sizes its image area from the screen width. c()
 * starts the load; on success the ad's assets are bound into the inflated ad view, that view
 * replaces this view's children, adLoaded becomes true and loadListener.a() is called. On failure
 * loadListener.b() is called instead. f() clears images and destroys the loaded ad view.
 */
package com.miribex.colorphoto.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miribex.colorphoto.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.dobest.lib.k.d;
import org.dobest.libnativemanager.NatvieAdManagerInterface;

public class view_adx_native_view extends FrameLayout implements NatvieAdManagerInterface{
    /**
     * Used by the AdLoader in loadAd2 unless a constructor or setOid replaces it.
     */
    private String adUnitId = "home_top_native";
    private Context context;
    private UnifiedNativeAdView inflatedAdView;
    /**
     * Stays null until a load succeeds, and then refers to the same object as inflatedAdView.
     */
    private UnifiedNativeAdView loadedAdView;
    private RelativeLayout bigAdLayout;
    private TextView headlineView;
    private ImageView iconView;
    private TextView bodyView;
    private ImageView imageView;
    private View labelView;
    private ImageLoader imageLoader;
    private Bitmap bitmapOne, bitmapTwo;
    /**
     * Reported by getIsSuccess; it is set to true only in showAdView.
     */
    private boolean adLoaded = false;
    private Handler handler = new Handler();
    /**
     * These defaults are overwritten by adjustLayoutHeight during initLayout.
     */
    private int imageHeight = 180;
    private int imagePadding = 18;
    private int imageWidth = 320;
    private int titleMargin = 78;
    private int screenWidth = 320;
    View lightView;
    TranslateAnimation lightAnimation;
    /**
     * Lets showAdView attach the ad only once, even if the load callback fires again.
     */
    boolean adShown = false;
    private ADState adState = ADState.HOMETOP;
    private org.dobest.libnativemanager.a_2 loadListener;
    private ViewGroup adImageContainer;
    NatvieAdManagerInterface nextManager;

    public view_adx_native_view(Context context) {
        super(context);
        this.context = context;
        initLayout();
    }

    public view_adx_native_view(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initLayout();
    }

    public view_adx_native_view(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initLayout();
    }

    /**
     * The state stays HOMETOP here, so the home layout is used.
     */
    public view_adx_native_view(Context context, String adUnitId) {
        super(context);
        this.context = context;
        setOid(adUnitId);
        initLayout();
    }

    public view_adx_native_view(Context context, String adUnitId, ADState state) {
        super(context);
        // Assigned before initLayout because initLayout reads adState to pick the layout and
        // padding; assigning it afterwards would have no effect.
        adState = state;
        this.context = context;
        setOid(adUnitId);
        initLayout();
    }

    /**
     * Each asset view is registered with the ad view and then filled. A null body or call to
     * action is made INVISIBLE, which keeps its space, while a null icon is made GONE. setNativeAd
     * runs last, after all asset views are registered.
     */
    private void bindAdViews(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        MediaView mediaView = adView.findViewById(R.id.am_media);
        adView.setMediaView(mediaView);
        mediaView.setVisibility(View.VISIBLE);
        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.card_name));
        adView.setBodyView(adView.findViewById(R.id.card__des));
        adView.setCallToActionView(adView.findViewById(R.id.card_btn));
        adView.setIconView(adView.findViewById(R.id.card_icon));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }
        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(nativeAd);
    }

    private void initLayout() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The base layout is attached to this view at once; the ad layout below is inflated with
        // no parent and is attached only by showAdView.
        inflater.inflate(R.layout.view_admob_layout, this, true);

        if (adState == ADState.HOMETOP) {
            inflatedAdView = (UnifiedNativeAdView) inflater.inflate(R.layout.view_home_common_native_ax, null);
        } else if (adState == ADState.SHARE) {
            inflatedAdView = (UnifiedNativeAdView) inflater.inflate(R.layout.view_share_common_native_ax, null);
        } else if (adState == ADState.BACK) {
            inflatedAdView = (UnifiedNativeAdView) inflater.inflate(R.layout.view_back_common_native_ax, null);
        } else if (adState == ADState.SAVE) {
            // SAVE zeroes the padding and margin, so the image area uses the full width value and
            // gets no extra height.
            inflatedAdView = (UnifiedNativeAdView) inflater.inflate(R.layout.view_save_common_native_ax, null);
            imagePadding = 0;
            titleMargin = 0;
        } else {
            inflatedAdView = (UnifiedNativeAdView) inflater.inflate(R.layout.view_home_common_native_ax, null);
        }
        bigAdLayout = inflatedAdView.findViewById(R.id.big_ad);
        headlineView = (TextView) inflatedAdView.findViewById(R.id.card_name);
        iconView = (ImageView) inflatedAdView.findViewById(R.id.card_icon);
        bodyView = (TextView) inflatedAdView.findViewById(R.id.card__des);
        imageView = (ImageView) inflatedAdView.findViewById(R.id.card_image);
        labelView = (ImageView) inflatedAdView.findViewById(R.id.card_label);
        adjustLayoutHeight();
    }

    /**
     * Returns early if nothing has loaded or the ad is already shown, and otherwise replaces the
     * base layout with the ad at full width and wrapped height.
     */
    private void showAdView() {
        try {
            if (loadedAdView == null) return;
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (adShown) {
                return;
            }
            this.removeAllViews();
            this.addView(loadedAdView, layoutParams);
            loadedAdView.setVisibility(View.VISIBLE);
            loadedAdView.invalidate();
            adShown = true;
            adLoaded = true;
            if (loadListener != null) {
                loadListener.a();
            }
            startLightAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The image width is the screen width value minus titleMargin, and the height is half of that.
     * For example, if d.a(context) returned 360 with margin 78 and padding 18, the width is 282,
     * the height is 141 (integer division), and d.a(context, 159) sets the height. With SAVE the
     * same screen gives d.a(context, 180).
     */
    public void adjustLayoutHeight() {
        adImageContainer = inflatedAdView.findViewById(R.id.fb_image);
        screenWidth = d.a(context);
        imageWidth = screenWidth - titleMargin;
        imageHeight = imageWidth / 2;
        ViewGroup.LayoutParams layoutParams = adImageContainer.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = d.a(context, imageHeight + imagePadding);
        } else {
            // Only when the container has no params is a width also set.
            layoutParams = new ViewGroup.LayoutParams(d.a(context, imageWidth), d.a(context, imageHeight + imagePadding));
        }
        adImageContainer.setLayoutParams(layoutParams);
    }

    /**
     * Registers a success callback that binds and shows the ad, makes video start muted, and
     * registers a failure callback that only notifies the listener.
     */
    public void loadAd2() {
        imageLoader = ImageLoader.getInstance();
        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(context);
        imageLoader.init(config);
        AdLoader.Builder builder = new AdLoader.Builder(context, adUnitId);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                try {
                    // Assigned before binding, so showAdView sees a non-null view.
                    loadedAdView = inflatedAdView;
                    bindAdViews(nativeAd, inflatedAdView);
                    showAdView();
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();
        builder.withNativeAdOptions(adOptions);
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                if (loadListener != null) {
                    loadListener.b();
                }
            }
        })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * SaveProgressDialog calls this from its constructor to start loading.
     */
    @Override
    public void c() {
        loadAd2();
    }

    @Override
    public void d() {
        this.setVisibility(VISIBLE);
    }

    @Override
    public void e() {
        this.setVisibility(INVISIBLE);
    }

    /**
     * Images are cleared from the views before the bitmaps are recycled; each bitmap is recycled
     * and nulled only if it is not already recycled. Any error from destroy is swallowed.
     */
    @Override
    public void f() {
        iconView.setImageBitmap(null);
        imageView.setImageBitmap(null);
        if (bitmapOne != null) {
            if (!bitmapOne.isRecycled()) {
                bitmapOne.recycle();
                bitmapOne = null;
            }
        }

        if (bitmapTwo != null) {
            if (!bitmapTwo.isRecycled()) {
                bitmapTwo.recycle();
                bitmapTwo = null;
            }
        }

        try {
            if (loadedAdView != null) {
                loadedAdView.destroy();
            }
        } catch (Throwable e) {

        }
    }

    public void setOid(String adUnitId) {
        this.adUnitId = adUnitId;

    }

    /**
     * Runs only for SHARE or EXIT when the layout contains img_light.
     */
    public void startLightAnimation() {
        if (adState == ADState.SHARE || adState == ADState.EXIT) {
            lightView = inflatedAdView.findViewById(R.id.img_light);
            if (lightView == null) {
                return;
            }
            lightView.setVisibility(VISIBLE);
            int screenWidth = d.a(context);
            // The end x passed to the animation is d.a(context, ...) applied to the screen width
            // value minus 12.
            screenWidth = d.a(context, screenWidth - 12);
            lightAnimation = new TranslateAnimation(-100,
                    screenWidth, 0, 0);
            lightAnimation.setDuration(1400);
            lightAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation arg0) {
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {
                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    // Restarting the same animation on every end makes the light sweep repeat
                    // continuously.
                    lightView.startAnimation(lightAnimation);
                }
            });
            lightView.startAnimation(lightAnimation);
        }
    }

    @Override
    public String getClassName() {
        return "view_admob_native_view";
    }

    /**
     * This reflects only this view's visibility as set by d() or e(), not whether an ad has
     * loaded.
     */
    @Override
    public boolean getIsShow() {
        if (getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

    @Override
    public boolean getIsSuccess() {
        return adLoaded;
    }

    public void setNativeAdLoadSuccessListener(org.dobest.libnativemanager.a_2 listener) {
        this.loadListener = listener;
    }

    @Override
    public void setBigImageLightShow(boolean bool) {

    }

    @Override
    public NatvieAdManagerInterface getNextButtonAdManager() {
        return nextManager;
    }

    @Override
    public void setNextButtonAdManager(NatvieAdManagerInterface manager) {
        nextManager = manager;
    }
}
