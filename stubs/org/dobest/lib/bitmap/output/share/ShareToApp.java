// Replacement for the helper library's share helpers: sends the picture (ACTION_SEND image/jpeg,
// readable by the receiver) to one app, with a toast when it is missing, or through the chooser;
// a file:// Uri goes out through the app's FileProvider on API 24+.
package org.dobest.lib.bitmap.output.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;

public class ShareToApp {
    private static Intent sendIntent(Activity activity, Uri uri) {
        if ("file".equals(uri.getScheme()) && Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(uri.getPath()));
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    public static void shareToPackage(Activity activity, String pkg, Uri uri) {
        Intent intent = sendIntent(activity, uri);
        intent.setPackage(pkg);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "This app is not installed", Toast.LENGTH_LONG).show();
        }
    }

    public static void shareWithChooser(Activity activity, Uri uri) {
        activity.startActivity(Intent.createChooser(sendIntent(activity, uri), "Share to"));
    }
}
