/*
 * Bar that inflates the collage filter layout, gives its selector the source bitmap for
 * thumbnails, and forwards the selector's resource-change events to the listener set with
 * setOnFilterBarViewListener. release() tears the selector down, leaving the bar with no selector.
 */
package com.miribex.colorphoto.snap.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.miribex.colorphoto.R;

import org.dobest.lib.resource.WBRes;
import org.dobest.lib.resource.view.WBOnResourceChangedListener;

public class LibCollageFilterBarView extends RelativeLayout {
	private LibCollageViewSelectorFilter selectorFilter;
	private View bgView;

	public LibCollageFilterBarView(Context context, Bitmap bmp) {
		super(context);

		// Must be set before initViews, which hands it to the selector.
		srcBitmap = bmp;
		initViews(context);
	}

	private void initViews(Context context) {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.collage_lib_collage_view_filter, this, true);
		if(selectorFilter != null){
			selectorFilter.release();
		}
		selectorFilter = null;
		selectorFilter = (LibCollageViewSelectorFilter) findViewById(R.id.viewSelectorFilter);
		selectorFilter.setSrcBitmap(srcBitmap);
		selectorFilter.refreshAdapter();
		// The listener field is read when each event arrives, so it can be set after construction.
		// Events that come while it is null are dropped.
		selectorFilter.setWBOnResourceChangedListener(new WBOnResourceChangedListener() {
			@Override
			public void onResourceChanged(WBRes res, String packName, int status, int nCount) {
				if (listener != null) {
					listener.onResourceChanged(res,packName,status,nCount);
				}
			}
		});
		bgView = findViewById(R.id.bg);
		// An empty click handler makes the background clickable, so taps on it are consumed
		// instead of reaching views beneath.
		bgView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});
	}

	/**
	 * A second call does nothing more, since the field is null by then.
	 */
	public void release() {
		if(selectorFilter != null){
			selectorFilter.release();
		}
		selectorFilter = null;
	}

	protected Bitmap srcBitmap;

	private ResourceChangeListener listener;

	public interface ResourceChangeListener {
		void onResourceChanged(WBRes res, String packName, int status,int nCount);
	}

	public void setOnFilterBarViewListener(ResourceChangeListener l) {
		this.listener = l;
	}
}
