// Stand-in for the Audience Network native ad source (ad service, not rebuilt): every load reports
// no fill on the main thread, so it never shows.
package org.dobest.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import org.dobest.libnativemanager.NatvieAdManagerInterface;
import org.dobest.libnativemanager.a_2;

public class view_fb_native_view extends FrameLayout implements NatvieAdManagerInterface {
    private a_2 listener;
    private NatvieAdManagerInterface next;

    public view_fb_native_view(Context context, String placementId) {
        super(context);
    }

    public view_fb_native_view(Context context, String placementId, ADState state) {
        super(context);
    }

    @Override
    public void c() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.b();
            }
        });
    }

    @Override
    public void d() {
        setVisibility(View.VISIBLE);
    }

    @Override
    public void e() {
        setVisibility(View.GONE);
    }

    @Override
    public void f() {
        listener = null;
    }

    @Override
    public String getClassName() {
        return getClass().getName();
    }

    @Override
    public boolean getIsShow() {
        return false;
    }

    @Override
    public boolean getIsSuccess() {
        return false;
    }

    @Override
    public void setBigImageLightShow(boolean bool) {
    }

    @Override
    public NatvieAdManagerInterface getNextButtonAdManager() {
        return next;
    }

    @Override
    public void setNextButtonAdManager(NatvieAdManagerInterface manager) {
        next = manager;
    }

    @Override
    public void setNativeAdLoadSuccessListener(a_2 listener) {
        this.listener = listener;
    }
}
