// Replacement for the helper library's share helper for one app (see ShareToApp).
package org.dobest.lib.bitmap.output.share;

import android.app.Activity;
import android.net.Uri;

public class ShareToFacebook {
    public static void share(Activity activity, Uri uri) {
        ShareToApp.shareToPackage(activity, "com.facebook.katana", uri);
    }
}
