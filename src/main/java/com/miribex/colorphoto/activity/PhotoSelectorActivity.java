/*
 * Every successful pick or capture ends in one hand-off: an Intent to the screen picked by
 * target(), carrying the image Uri, then finish(). Failures show a long toast and leave the picker
 * open. onActivityResult handles request codes 1 and 2 itself, and falls back to a Uri pulled from
 * the result extras when the direct source is missing.
 */
package com.miribex.colorphoto.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import com.miribex.colorphoto.R;
import com.miribex.colorphoto.snap.activity.SnapPicMainActivity;

import java.io.File;

import org.dobest.lib.service.ImageMediaItem;
import org.dobest.lib.sysphotoselector.SinglePhotoSelectorActivity;

/**
 * Photo picker that passes the chosen or captured image under the "SelectPicturePath" extra to
 * SnapPicMainActivity when the intent's "JumpType" is 1, else to ColorPhotoActivity, then closes
 * itself.
 */
public class PhotoSelectorActivity extends SinglePhotoSelectorActivity {

	Uri photoUri = null;
	public final static String SELECTPICTUREPATH = "SelectPicturePath";

	private Class<?> target() {
		// A missing JumpType reads as 0, so ColorPhotoActivity is the default target.
		return getIntent().getIntExtra("JumpType", 0) == 1 ? SnapPicMainActivity.class : ColorPhotoActivity.class;
	}

	@Override
	public void onSelectPictureException(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onSelectPictureFinish(Uri uri) {
		// A null Uri is ignored: nothing is started and the picker stays open.
		if (uri != null) {
			Intent intent = new Intent(PhotoSelectorActivity.this, target());
			intent.putExtra(SELECTPICTUREPATH, uri);
			this.startActivity(intent);
			finish();
		}

	}
	@Override
	public void onCameraTakePictureException(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}
	@Override
	public void OnSelectDictoryClicked() {
		super.OnSelectDictoryClicked();
		
	}
	@Override
	public void onCameraTakePictureFinish(Uri uri) {
		if (uri != null) {
			Intent intent = new Intent(PhotoSelectorActivity.this, target());
			intent.putExtra(SELECTPICTUREPATH, uri);
			this.startActivity(intent);
			finish();
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setDirListHideIconVisible(true);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void pictureSelected(Uri uri) {
			Intent intent = new Intent(PhotoSelectorActivity.this, target());
			intent.putExtra(SELECTPICTUREPATH, uri);
			this.startActivity(intent);
			finish();
		}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK, including a cancel, is dropped without feedback.
		if (resultCode != Activity.RESULT_OK) {

			return;
		}
		switch (requestCode) {
		// The Uri comes from the result Intent's data; the library helper on the extras is only
		// tried when that is null.
		case 1:
			Uri uri = data.getData();
			if (uri == null) {
				if (data.getExtras() != null) {
					uri = org.dobest.lib.uri.UriUtil.getUriFromIntent(data);
				}
			}
			if (uri != null) {
				this.onSelectPictureFinish(uri);
			} else {
				this.onSelectPictureException(getResources().getString(
						R.string.take_pic_fail));
			}
			break;
		case 2:

			// The fixed capture file under external storage wins when it exists; otherwise the
			// extras are tried, and with no extras pic_not_exist is shown and nothing is started.
			File capture = new File(Environment.getExternalStorageDirectory().getPath()+"/.tmpb/capture.jpg");
			Uri sdUri = capture.exists() ? Uri.fromFile(capture) : null;
			if (sdUri == null) {
				if (data != null && data.getExtras() != null) {
					sdUri = org.dobest.lib.uri.UriUtil.getUriFromIntent(data);
				} else {

					this.onCameraTakePictureException(getResources().getString(
							R.string.pic_not_exist));
					return;
				}
			}
		
			onCameraTakePictureFinish(sdUri);
			
			break;
		} // end switch
	}

	/**
	 * The ImageMediaItem is ignored; only the Uri is passed on.
	 */
	public void onSelectPictureFinish(Uri uri, ImageMediaItem item) {
		if (uri != null) {
			Intent intent = new Intent(PhotoSelectorActivity.this, target());
			intent.putExtra(SELECTPICTUREPATH, uri);
			this.startActivity(intent);
			finish();
		}
	}
}
