// Stand-in for the native-ad manager library's ad slot (ad service, not rebuilt): holds its ad
// sources as children, loads them all, shows the first that loads and hides the rest, reports
// onAdLoaded or, when every source failed, onAdFailed; the loop rotates the loaded ones.
package org.dobest.view;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;

import org.dobest.libnativemanager.NatvieAdManagerInterface;
import org.dobest.libnativemanager.a_2;

import java.util.ArrayList;
import java.util.List;

public class view_native_layout extends FrameLayout {
    public interface NatvieAdManagerlayoutInterface {
        void onAdLoaded();

        void onAdFailed(String msg);
    }

    private static final int LOOP_MS = 10000;
    private final List<NatvieAdManagerInterface> managers = new ArrayList<NatvieAdManagerInterface>();
    private final Handler handler = new Handler();
    private NatvieAdManagerlayoutInterface layoutListener;
    private NatvieAdManagerInterface shown;
    private int failed;
    private boolean isLoop;

    private final Runnable loop = new Runnable() {
        @Override
        public void run() {
            List<NatvieAdManagerInterface> loaded = new ArrayList<NatvieAdManagerInterface>();
            for (NatvieAdManagerInterface m : managers) {
                if (m.getIsSuccess()) loaded.add(m);
            }
            if (loaded.size() > 1) show(loaded.get((loaded.indexOf(shown) + 1) % loaded.size()));
            if (isLoop) handler.postDelayed(this, LOOP_MS);
        }
    };

    public view_native_layout(Context context) {
        super(context);
    }

    public void addAdManager(final NatvieAdManagerInterface manager) {
        managers.add(manager);
        addView((View) manager);
        manager.setNativeAdLoadSuccessListener(new a_2() {
            @Override
            public void a() {
                if (shown != null) return;
                show(manager);
                if (layoutListener != null) layoutListener.onAdLoaded();
            }

            @Override
            public void b() {
                if (++failed == managers.size() && layoutListener != null) layoutListener.onAdFailed("no fill");
            }
        });
    }

    /** Hides every source until one has loaded. */
    public void initAds() {
        for (NatvieAdManagerInterface m : managers) m.e();
    }

    /** The sources got their state when they were made. */
    public void setAdState(NatvieAdManagerInterface.ADState state) {
    }

    public void loadAd() {
        failed = 0;
        shown = null;
        for (NatvieAdManagerInterface m : managers) m.c();
    }

    private void show(NatvieAdManagerInterface manager) {
        for (NatvieAdManagerInterface m : managers) {
            if (m != manager) m.e();
        }
        manager.d();
        shown = manager;
    }

    public void setNatvieAdManagerlayoutInterface(NatvieAdManagerlayoutInterface listener) {
        layoutListener = listener;
    }

    public void setIsLoop(boolean isLoop) {
        this.isLoop = isLoop;
    }

    public void startLoop() {
        handler.removeCallbacks(loop);
        if (isLoop) handler.postDelayed(loop, LOOP_MS);
    }

    public void destroy() {
        handler.removeCallbacks(loop);
        for (NatvieAdManagerInterface m : managers) m.f();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(loop);
    }
}
