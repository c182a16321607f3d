// Replacement for the helper library's camera-result helper under its other name (see UriUtil).
package org.dobest.lib.capture;

import android.content.Intent;
import android.net.Uri;

import org.dobest.lib.uri.UriUtil;

public class CaptureUtil {
    public static Uri getUriFromIntent(Intent intent) {
        return UriUtil.getUriFromIntent(intent);
    }
}
