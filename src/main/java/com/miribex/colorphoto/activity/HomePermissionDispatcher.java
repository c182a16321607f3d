package com.miribex.colorphoto.activity;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import com.miribex.colorphoto.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the home screen's user for the camera and storage permissions the camera file, the gallery
 * read and saving need, and takes the answer.
 */
public class HomePermissionDispatcher {
    static final int REQUEST_CAMERA_STORAGE = 11;
    private static final String[] PERMISSIONS = { Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE };

    /** On API 23+, requests those of the permissions that are missing; does not wait. */
    public static void requestCameraStoragePermissions(Activity activity) {
        if (Build.VERSION.SDK_INT < 23) {
            return;
        }
        List<String> missing = new ArrayList<String>();
        for (String permission : PERMISSIONS) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            activity.requestPermissions(missing.toArray(new String[missing.size()]), REQUEST_CAMERA_STORAGE);
        }
    }

    /** A refusal of this dispatcher's request tells the user what no longer works. */
    public static void onCameraStoragePermissionResult(Activity activity, int requestCode, int[] grantResults) {
        if (requestCode != REQUEST_CAMERA_STORAGE) {
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(activity, R.string.permission_denied, Toast.LENGTH_LONG).show();
                return;
            }
        }
    }
}
