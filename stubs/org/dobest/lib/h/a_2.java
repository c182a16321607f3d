// Replacement for the helper library's request fields, read from the device: b() app name,
// d() language, f() country, g() model, h() SDK level, e() system version, i() package.
package org.dobest.lib.h;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

public class a_2 {
    private Context context;
    private String appId;

    public a_2(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    /** A request option of the library; the fields here don't depend on it. */
    public void a(int option) {
    }

    public String b() {
        return appId;
    }

    public String d() {
        return Locale.getDefault().getLanguage();
    }

    public String f() {
        return Locale.getDefault().getCountry();
    }

    public String g() {
        return Build.MODEL;
    }

    public int h() {
        return Build.VERSION.SDK_INT;
    }

    public String e() {
        return Build.VERSION.RELEASE;
    }

    public String i() {
        return context.getPackageName();
    }
}
