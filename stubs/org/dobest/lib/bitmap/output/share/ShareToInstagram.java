// Replacement for the helper library's share helper for one app (see ShareToApp).
package org.dobest.lib.bitmap.output.share;

import android.app.Activity;
import android.net.Uri;

public class ShareToInstagram {
    /** The flag is the caller's; the picture goes out the same way either way. */
    public static void share(Activity activity, Uri uri, boolean flag) {
        ShareToApp.shareToPackage(activity, "com.instagram.android", uri);
    }
}
