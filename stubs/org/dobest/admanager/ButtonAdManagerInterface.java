// Replacement for the ad library's button-ad contract: a() starts loading, b() is ready, c() is the
// next in the fallback chain (or null), a(activity, views) fills the button, d() releases.
package org.dobest.admanager;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public interface ButtonAdManagerInterface {
    void a();

    boolean b();

    ButtonAdManagerInterface c();

    void a(Activity activity, ImageView icon, View button, TextView title);

    void d();
}
