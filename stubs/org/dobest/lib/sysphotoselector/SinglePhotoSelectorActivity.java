// Replacement for the helper library's photo selector: a screen with a gallery and a camera button.
// It opens the system picker at once (request 1); the camera writes <external>/.tmpb/capture.jpg
// (request 2). The subclass takes both results in its onActivityResult.
package org.dobest.lib.sysphotoselector;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.File;

public abstract class SinglePhotoSelectorActivity extends Activity {
    public abstract void onSelectPictureFinish(Uri uri);

    public abstract void onSelectPictureException(String msg);

    public abstract void onCameraTakePictureFinish(Uri uri);

    public abstract void onCameraTakePictureException(String msg);

    public abstract void pictureSelected(Uri uri);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        Button galleryButton = new Button(this);
        galleryButton.setText("Gallery");
        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnSelectDictoryClicked();
            }
        });
        Button cameraButton = new Button(this);
        cameraButton.setText("Camera");
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture();
            }
        });
        layout.addView(galleryButton);
        layout.addView(cameraButton);
        setContentView(layout);
        if (savedInstanceState == null) {
            OnSelectDictoryClicked();
        }
    }

    /** Opens the system picker for an image (request 1). */
    public void OnSelectDictoryClicked() {
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
    }

    /** The folder list is the system picker's here: it has no hide icon to show. */
    public void setDirListHideIconVisible(boolean visible) {
    }

    private void takePicture() {
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/.tmpb/capture.jpg");
        file.getParentFile().mkdirs();
        Uri uri = Build.VERSION.SDK_INT >= 24
                ? FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file) : Uri.fromFile(file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        try {
            startActivityForResult(intent, 2);
        } catch (android.content.ActivityNotFoundException e) {
            onCameraTakePictureException("No camera app found");
        }
    }
}
