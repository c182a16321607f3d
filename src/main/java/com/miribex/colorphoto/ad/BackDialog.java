/*
 * Builds a back-press confirmation dialog from a layout and starts the application's back
 * interstitial ad loading as soon as it is constructed. The ok button logs an analytics event,
 * dismisses the dialog, shows the interstitial if it has finished loading, then calls the
 * listener's onConfirm. The close button logs and calls onDecline, and the install button only
 * logs and dismisses. The dialog field is created only in show(), so every click handler depends
 * on show() having run first.
 */
package com.miribex.colorphoto.ad;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.miribex.colorphoto.R;
import com.miribex.colorphoto.application.ColorPhotoApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class BackDialog {
	private Activity activity;
	private View dialogView;
	private Dialog dialog;
	private Button installButton;
	private ImageView closeButton;
	private FrameLayout adContainer;

	/**
	 * The interstitial load starts here, before show(), so the ad has time to finish loading
	 * before the ok button checks isLoaded().
	 */
	public BackDialog(Activity activity) {
		this.activity = activity;

		//加载广告
		ColorPhotoApplication application = (ColorPhotoApplication) activity.getApplication();
		if (application != null) {
			application.initBackInterstitiaAd();
		}

		initViews();
	}

	/**
	 * Any Throwable here is swallowed, so a failed inflate leaves every view field null.
	 */
	protected void initViews() {
		try {
			dialogView = View.inflate(activity, R.layout.dialog_back, null);
			installButton = (Button) dialogView.findViewById(R.id.btn_install);
			closeButton = (ImageView) dialogView.findViewById(R.id.no);
			// Hidden at inflate time; show() makes it visible and hides the close button instead.
			installButton.setVisibility(View.GONE);
			adContainer = (FrameLayout) dialogView.findViewById(R.id.ly_home_nativead);
			dialogView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						Map<String, String> map = new HashMap<String, String>();
						map.put("backEvent", "ok_click");
						MobclickAgent.onEventValue(activity, "backEvent", map, 1);

						// The dialog is dismissed first, and the interstitial is shown only when
						// isLoaded() is true; otherwise confirming simply proceeds with no ad.
						dialog.dismiss();
						ColorPhotoApplication application = (ColorPhotoApplication) activity.getApplication();
						if (application != null && application.mBackInterstitialAd != null) {
							if (application.mBackInterstitialAd.isLoaded()) {
								application.mBackInterstitialAd.show();
							}
						}
					} catch (Exception e) {
						// On any failure the dialog is still dismissed, and onConfirm below runs
						// whether or not the try block completed.
						e.printStackTrace();
						dialog.dismiss();
					}

					if (listener != null) {
						listener.onConfirm();
					}

				}
			});
			dialogView.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dialog != null) {
						dialog.dismiss();
					}
					// This call has no null check, so setListener must have been called before
					// this button can be clicked.
					listener.onDecline();
					Map<String, String> map = new HashMap<String, String>();
					map.put("backEvent", "no_click");
					MobclickAgent.onEventValue(activity, "backEvent", map, 1);

				}
			});

			// This button logs the same "no_click" value as the close button, but it never calls
			// the listener.
			dialogView.findViewById(R.id.btn_install).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (dialog != null) {
						dialog.dismiss();
					}
					Map<String, String> map = new HashMap<String, String>();
					map.put("backEvent", "no_click");
					MobclickAgent.onEventValue(activity, "backEvent", map, 1);
				}
			});
		}catch (Throwable t){

		}
	}

	public BackDialogListener listener;

	public void setListener(BackDialogListener listener) {
		this.listener = listener;
	}

	public interface BackDialogListener {
		public void onConfirm();

		public void onDecline();
	}

	/**
	 * The view is detached from any previous parent so it can become the content of a new Dialog;
	 * each call replaces the dialog field that the click handlers dismiss.
	 */
	public void show() {
		ViewGroup p = (ViewGroup) dialogView.getParent();
		if (p != null) {
			p.removeAllViews();
		}

		closeButton.setVisibility(View.GONE);
		installButton.setVisibility(View.VISIBLE);
		dialog = new Dialog(activity, R.style.BackDialogTheme);
		dialog.setContentView(dialogView);
		try {
			// The platform title divider is looked up by name and made transparent. If no view is
			// found, the resulting exception is caught and the dialog still shows.
			int dividerID = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
			Log.e("dddddd", "ddddd");
			View divider = dialog.findViewById(dividerID);
			divider.setBackgroundColor(Color.TRANSPARENT);
		} catch (Exception e) {
			e.printStackTrace();
		}
		dialog.show();
	}
}
