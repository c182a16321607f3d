/*
 * Holds process-wide state for the app: static slots that let screens hand a bitmap, a save URI
 * and a few flags to each other, a memory tier chosen once at startup, and a screen wake lock tied
 * to which activity is in front. onCreate runs once per process; it sets the static context,
 * initializes the ad SDK, classifies device memory, acquires the wake lock and registers the
 * lifecycle hooks that toggle it, then starts the native image and ad-rate libraries. The
 * back-press interstitial is loaded on demand through initBackInterstitiaAd, which checks a stored
 * timestamp to avoid reloading within a half-hour window. The static fields are plain and
 * unsynchronized, and they return to their defaults whenever the process restarts.
 */
package com.miribex.colorphoto.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.util.Date;

import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary;

import org.dobest.lib.util.PreferencesUtil;
import org.dobest.libnativemanager.AdRate.manager.AdRateManager;

public class ColorPhotoApplication extends MultiDexApplication {

    /**
     * Static, so a value set by one screen replaces it for every other screen; nothing in this
     * class recycles or clears the bitmap.
     */
    private static Uri saveUri = null;
    private static Bitmap swapBitmap = null;
    private static boolean isSwapRecycle = true;
    /**
     * onCreate sets exactly one of the three tiers to true, because the thresholds split the
     * memory class into non-overlapping ranges; before onCreate runs, all three are false.
     */
    public static boolean isLowMemoryDevice = false;
    public static boolean isMiddleMemoryDevice = false;
    public static boolean islargeMemoryDevice = false;
    public static boolean isFontCamera = true;
    static Context context;
    private static PowerManager powerManager;
    public static PowerManager.WakeLock wakeLock;
    /**
     * Per-app heap limit in megabytes, as returned by getMemoryClass.
     */
    int memoryVolume;


    public static String channel = "uemng";

    //social
    public static String share_ad_fb = "YOUR_FB_SHARE_PLACEMENT_ID";
    public static int share_ad_dap = 14301;
    public static String share_ad_kika;
    public static String share_ad_batmobi;
    public static String share_native_admob = "YOUR_ADMOB_SHARE_NATIVE_UNIT_ID";

    //save
    public static String save_native_admob = "YOUR_ADMOB_SAVE_NATIVE_UNIT_ID";

    //top
    public static String hometop_ad_fb = "YOUR_FB_HOMETOP_PLACEMENT_ID";
    public static int hometop_ad_dap =13825;
    public static String hometop_ad_kika = "";
    public static String hometop_ad_batmobi = "YOUR_BATMOBI_HOMETOP_PLACEMENT_ID";

    //h btn
    public static int homebtn_ad_dap = 0;
    public static String homebtn_ad_kika;

    // wall
    public static String homewall_ad_mobvistawall = "YOUR_MOBVISTA_WALL_UNIT_ID";
    public static String home_top_native_admob = "YOUR_ADMOB_HOMETOP_NATIVE_UNIT_ID";

    //exit
    public static String homeexit_ad_fb;
    public static int homeexit_ad_dap = 0;
    public static String homeexit_ad_kika;
    public static String homeexit_ad_batmobi;

    public static String editorview_banner_ad_fb;
    public static int editorview_banner_ad_dap = 14301;
    public static String editorview_banner_ad_kika;
    public static String editorview_banner_ad_batmobi;

    public static int editorview_back_ad_dap = 14302;
    public static final String back_Admob_i_id="YOUR_ADMOB_BACK_INTERSTITIAL_UNIT_ID";
    public InterstitialAd mBackInterstitialAd;

    /**
     * Epoch milliseconds of the latest initBackInterstitiaAd call. onAdLoaded saves this value, so
     * the stored time marks when a load was requested, not when it finished. A reload started from
     * onAdClosed saves the same, older value.
     */
    long nowtime=0;

    private void initAdIdFromXmlByChannel(Context context){

        return;
    }

    private void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
        }
    }

    public static Bitmap getSwapBitmap() {
        return swapBitmap;
    }

    public static void setSwapBitmap(Bitmap bitmapSwap) {
        swapBitmap = bitmapSwap;
    }

    public static void setSaveUri(Uri uri) {
        saveUri = uri;
    }

    public static Uri getSaveUri() {
        return saveUri;
    }


    public static void setIsSwapRecycle(boolean value) {
        isSwapRecycle = value;
    }

    public static boolean isSwapRecycle() {
        return isSwapRecycle;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Reads assets/json.txt in 4 KB chunks and decodes it with the platform default charset. If
     * opening or reading fails, the error is logged and the bytes read so far are returned, which
     * is an empty string when the asset cannot be opened.
     */
    private String getConfigJSON(Context context) {
        BufferedInputStream inputStream = null;
        ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
        try{
            byte[] datas = new byte[4096];
            int length = -1;
            inputStream = new BufferedInputStream(context.getAssets().open(
                    "json.txt"));
            while ((length = inputStream.read(datas)) > 0) {
                dataStream.write(datas, 0, length);
            }
            return dataStream.toString();
        }catch (IOException e) {
            Log.e("", "IOException :" + e.getMessage());
        }finally{
            closeQuietly(inputStream);
        }
        return dataStream.toString();
    }

    /**
     * RGB_565 uses 2 bytes per pixel and ARGB_8888 uses 4, so a 1000x1000 bitmap takes about 2 MB
     * instead of 4 MB on low-memory devices. The result is only meaningful after onCreate has set
     * isLowMemoryDevice.
     */
    public static Bitmap.Config getBestBitmapConfig() {
        if (isLowMemoryDevice) {
            return Bitmap.Config.RGB_565;
        } else {
            return Bitmap.Config.ARGB_8888;
        }
    }

    public static boolean isFontCamera() {
        return isFontCamera;
    }

    public static void setFontCamera(boolean value) {
        isFontCamera = value;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    protected void finalize() throws Throwable {
        wakeLock.release();
        super.finalize();
    }

    public void initBackInterstitiaAd() {

        nowtime=new Date().getTime();

        // The current ad is kept only when a stored time exists and parses, under 1,800,000 ms (30
        // minutes) have passed since it, and the ad is loaded or still loading. Example: stored
        // 1,000,000 and now 2,500,000 gives a difference of 1,500,000, so a loaded ad is kept; at
        // now 2,900,000 a new ad is created. A value that fails to parse is swallowed and falls
        // through to a fresh load.
        String load_time= PreferencesUtil.get(this, "config_info", "back_load_time");

        if (load_time != null) {
            try{

                long last_time=Long.parseLong(load_time);
                if(nowtime-last_time<1800000&&mBackInterstitialAd!=null&&(mBackInterstitialAd.isLoaded()||mBackInterstitialAd.isLoading())){
                    return;
                }
            }catch ( Exception e){

            }
        }

        // Replacing the field drops the previous ad object. The listener reads the field whenever
        // it fires, so it always acts on the current ad.
        mBackInterstitialAd = new InterstitialAd(this);
        mBackInterstitialAd.setAdUnitId(back_Admob_i_id);
        AdRequest adRequest = new AdRequest.Builder().build();
        mBackInterstitialAd.loadAd(adRequest);
        mBackInterstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                // Starts the next load as soon as an ad is dismissed, so a ready ad is waiting for
                // a later back press.
                mBackInterstitialAd.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

            }

            @Override
            public void onAdLoaded() {
                PreferencesUtil.set(ColorPhotoApplication.this, "config_info", "back_load_time",
                        String.valueOf(nowtime));
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned first, so getContext() already returns the application context to anything the
        // later steps start.
        context = getApplicationContext();
        // Any exception or error from ad SDK startup is printed and swallowed, so the rest of
        // onCreate still runs.
        try{
            MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");

        }catch (Exception e){
            e.printStackTrace();
        }catch (Throwable t){
            t.printStackTrace();
        }
        ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        memoryVolume = am.getMemoryClass();
        // Example: a memory class of 32 is low, 48 is middle only, and 64 is large.
        isLowMemoryDevice = am.getMemoryClass() <= 32;
        isMiddleMemoryDevice = (am.getMemoryClass() > 32 && am.getMemoryClass() < 64);
        islargeMemoryDevice = (am.getMemoryClass() >= 64);

        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // The lock is held from application start, then only while one of the app's screens is
        // in front.
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK,
                "KEEP WEEK LOCK");
        // Because the lock is not reference counted, the acquire on every resume does not pile up,
        // and one release on pause frees it however many acquires came before.
        wakeLock.setReferenceCounted(false);
        wakeLock.acquire();
        // When screens switch, the old activity pauses before the new one resumes, so the lock is
        // briefly released between the two.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            public void onActivityResumed(Activity activity) {
                wakeLock.acquire();
            }

            public void onActivityPaused(Activity activity) {
                wakeLock.release();
            }

            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            public void onActivityStarted(Activity activity) {
            }

            public void onActivityStopped(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            public void onActivityDestroyed(Activity activity) {
            }
        });
        GPUImageNativeLibrary.initGpuNativeLibrary(context);
        AdRateManager.init("android_colorphoto", this);
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }


}
