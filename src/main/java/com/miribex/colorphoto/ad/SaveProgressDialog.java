/*
 * Shows a non-cancelable progress dialog that counts from 0 to 100% on a Timer, with a native ad
 * that was loaded when the dialog was constructed. When the count passes 100, the timer stops and
 * the listener's onSaveResult runs on the UI thread. The value it receives is true only if the ad
 * was attached at show time: in that case the dialog stays open with "Saved" and a cancel area,
 * and otherwise it is dismissed. The context must be an Activity, because the timer casts it to
 * post UI work.
 */
package com.miribex.colorphoto.ad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.miribex.colorphoto.R;
import com.miribex.colorphoto.application.ColorPhotoApplication;

import java.util.Timer;
import java.util.TimerTask;

import org.dobest.libnativemanager.NatvieAdManagerInterface;

public class SaveProgressDialog {
	private Context context;
	private View contentView;
	private AlertDialog saveDialog;
	private Timer timer;
	private ProgressBar progressBar;
	private TextView progressText;
	private SaveProgressListener callback;
	private FrameLayout adContainer;
	/**
	 * Created once in the constructor and reused by every show() call; it may be null if loading
	 * threw.
	 */
	private view_adx_native_view adView;
	private FrameLayout cancelLayout;

	public interface SaveProgressListener {
		void onSaveResult(boolean success);

		void onCancel();
	}

	/**
	 * Ad loading failures are caught so the dialog is still built; show() then handles a null or
	 * unloaded adView.
	 */
	public SaveProgressDialog(Context context) {
		this.context = context;
		try {
			loadAd();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		initDialog();
	}

	private void initDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		contentView = View.inflate(context, R.layout.layout_dialog_save, null);
		progressBar = (ProgressBar) contentView.findViewById(R.id.pb_save);
		progressText = (TextView) contentView.findViewById(R.id.tv_save_progress);
		adContainer = (FrameLayout) contentView.findViewById(R.id.ly_save_nativead);
		cancelLayout = (FrameLayout) contentView.findViewById(R.id.fl_cancle_save);
		// Stays hidden until the timer finishes with an ad attached.
		cancelLayout.setVisibility(View.INVISIBLE);
		cancelLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onCancel();
			}
		});
		saveDialog = builder.create();
	}

	private void loadAd() {
		adView = new view_adx_native_view(context, ColorPhotoApplication.save_native_admob,
				NatvieAdManagerInterface.ADState.SAVE);
		adView.c();
	}

	private void onCancel() {
		if (saveDialog != null)
			saveDialog.dismiss();
		if (callback != null) {
			callback.onCancel();
		}
	}

	/**
	 * show() does not reset the bar. Without this call, a second show() starts at 100, so the
	 * first tick computes 101 and finishes at once.
	 */
	public void resetProgress() {
		if (progressBar != null) {
			progressBar.setProgress(0);
		}
	}

	public void show(final SaveProgressListener listener) {
		callback = listener;
		// Fixed at show time from whether the ad had loaded, and passed unchanged to onSaveResult.
		final boolean success;
		adContainer.removeAllViews();
		cancelLayout.setVisibility(View.INVISIBLE);
		if (adView != null && adView.getIsSuccess()) {
			adContainer.addView(adView);
			adContainer.setVisibility(View.VISIBLE);
			success = true;
		} else {
			adContainer.removeAllViews();
			adContainer.setVisibility(View.GONE);
			success = false;
		}
		// Each show() makes a new Timer that first fires after 30 ms and then every 30 ms.
		// Starting from 0, it takes 100 ticks, about 3000 ms, to reach 100.
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				int progress = progressBar.getProgress() + 1;
				// Values 1 to 100 advance the bar; the tick that computes 101 falls into the else
				// branch and ends the run.
				if (progress <= 100 && progress > 0) {
					progressBar.setProgress(progress);
					((Activity) context).runOnUiThread(new Runnable() {

						@Override
						public void run() {
							progressText.setText("" + progress + "%");
						}
					});
				} else {
					// Results are posted through the Activity's UI thread because this runs on the
					// Timer thread.
					timer.cancel();
					if (listener != null) {
						// With an ad, the dialog stays open, and only the cancel area can close
						// it.
						if (success) {

							((Activity) context).runOnUiThread(new Runnable() {

								@Override
								public void run() {
									listener.onSaveResult(success);
									progressText.setText("Saved");
									cancelLayout.setVisibility(View.VISIBLE);
								}
							});
						} else {
							((Activity) context).runOnUiThread(new Runnable() {

								@Override
								public void run() {
									listener.onSaveResult(success);
									saveDialog.dismiss();
									cancelLayout.setVisibility(View.INVISIBLE);
								}
							});
						}
					}
				}
			}
		}, 30, 30);

		// Back presses and outside touches cannot close it; only the cancel area or the no-ad
		// finish path does.
		saveDialog.setCancelable(false);
		saveDialog.setCanceledOnTouchOutside(false);
		saveDialog.show();
		Window window = saveDialog.getWindow();
		if (window != null) {
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		// Set after show(), once the AlertDialog has installed its own layout, so that this view
		// replaces that layout.
		saveDialog.setContentView(contentView);
	}
}
