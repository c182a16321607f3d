/*
 * Horizontal filter strip. It builds a FilterRes array from a FilterAdapter manager and attaches a
 * square thumbnail of the source image to each entry. It then shows them through a ResImageAdapter
 * in a WBHorizontalListView and reports taps to resourceChangedListener. setSrcBitmap must run
 * before refreshAdapter for the entries to get the thumbnail. release() disposes the list adapter
 * and drops the references.
 */
package com.miribex.colorphoto.snap.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.miribex.colorphoto.R;

import org.dobest.instafilter.activity.part.FilterViewScrollSelectorBase;
import org.dobest.instafilter.res.FilterRes;
import org.dobest.lib.resource.WBRes;
import org.dobest.lib.resource.widget.ResImageAdapter;
import org.dobest.lib.resource.widget.WBHorizontalListView;

public class LibCollageViewSelectorFilter extends FilterViewScrollSelectorBase {

	public LibCollageViewSelectorFilter(Context context, AttributeSet attrs) {
		super(context, attrs);

		// setDataAdapter runs here before any source bitmap is set, so this first list carries a
		// null thumbnail.
		adapter = new FilterAdapter(context);

		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.collage_lib_collage_sel_filter, this, true);
		horizontalListView = (WBHorizontalListView) findViewById(R.id.horizontalListView2);
		setDataAdapter(adapter);
	}

	public void release() {
		if (adapter != null) {
			adapter = null;
		}
		if (horizontalListView != null) {
			horizontalListView.setAdapter(null);
			horizontalListView = null;
		}
		if (listAdapter != null) {
			listAdapter.dispose();
		}
		listAdapter = null;
	}

	FilterAdapter adapter;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// The listener gets the tapped resource, an empty pack name, the item count as status and
		// the position as nCount. Tapping the third of 20 items gives status 20 and nCount 2.
		WBRes res = listAdapter.getItem(position);
		if (resourceChangedListener != null) {
			resourceChangedListener.onResourceChanged(res, "", listAdapter.getCount(), position);
		}
	}

	@Override
	public void setDataAdapter(org.dobest.lib.resource.manager.ResManager   adapter) {
		// Each resource is cast to FilterRes, so a manager returning another type throws
		// ClassCastException.
		int count = adapter.getCount();
		FilterRes[] list = new FilterRes[count];
		for (int i = 0; i < list.length; i++) {
			list[i] = (FilterRes) adapter.getRes(i);

			list[i].setSrcBitmap(scaledBitmap);
		}
		// The old list adapter is disposed before it is replaced, so repeated refreshes do not
		// keep stale ones.
		if (listAdapter != null) {
			listAdapter.dispose();
		}
		listAdapter = null;
		listAdapter = new ResImageAdapter(this.getContext(), list);
		listAdapter.setImageSize(62, 45, 60);
		listAdapter.setImageScaleType(ImageView.ScaleType.CENTER_CROP);
		listAdapter.setSelectedColor(Color.argb(128, 255, 255, 255));
		listAdapter.setTextSize(18);
		listAdapter.setItemHeight(45);
		listAdapter.setTextColor(0);
		horizontalListView.setAdapter(listAdapter);
		
		horizontalListView.setOnItemClickListener(this);
		
	}

	private Bitmap scaledBitmap;
	/**
	 * Scales so the short edge equals size, then cuts the centred size x size square. It returns
	 * null for a null bitmap, a size of 0 or less, or a failed scale or crop. If either side is
	 * already at most size, the input itself comes back, neither copied nor squared.
	 */
	public static Bitmap scaleAndCrop(Bitmap tmBitmap, int size) {

		if (tmBitmap == null) {
			return null;
		}

		if (size <= 0) {
			return null;
		}

		int originWidth = tmBitmap.getWidth();
		int originHeight = tmBitmap.getHeight();
		if (originWidth <= size || originHeight <= size) {
			return tmBitmap;
		}

		int longedge = java.lang.Math.max(originWidth, originHeight);
		int shortedge = java.lang.Math.min(originWidth, originHeight);

		// Example: 1200x800 with size 130 gives a long edge of 1200*130/800=195, a 195x130 scale,
		// and offsets (32,0) for the crop.
		int scaleLongEdge = longedge * size / shortedge;
		int scaleShortEdge = size;

		int scaleWidth = originWidth;
		int scaleHeight = originHeight;

		if (originWidth > originHeight) {
			scaleWidth = scaleLongEdge;
			scaleHeight = scaleShortEdge;
		} else {
			scaleWidth = scaleShortEdge;
			scaleHeight = scaleLongEdge;
		}

		Bitmap tmpScaleBitmap = null;
		try {
			tmpScaleBitmap = Bitmap.createScaledBitmap(tmBitmap, scaleWidth, scaleHeight, true);
		} catch (Exception e) {
			return null;
		}

		// crop the centre square out of the scaled bitmap
		int offsetX = (scaleWidth - size) / 2;
		int offsetY = (scaleHeight - size) / 2;
		try {
			Bitmap finalBmp = Bitmap.createBitmap(tmpScaleBitmap, offsetX, offsetY, size, size);
			// Only the intermediate scaled bitmap is recycled; the caller's bitmap is left alone.
			tmpScaleBitmap.recycle();
			return finalBmp;
		} catch (Exception e) {
			return null;
		}
	}

	public void setSrcBitmap(Bitmap bitmap) {
		// Thumbnails are 130 px squares; sources with either side of 130 or less are used as they
		// are.
		scaledBitmap = scaleAndCrop(bitmap,130);
	}

	public void refreshAdapter() {
		// Rebuilds the manager if release() has cleared it.
		if (adapter == null) {
			adapter = new FilterAdapter(getContext());
		}
		setDataAdapter(adapter);
	}
}
