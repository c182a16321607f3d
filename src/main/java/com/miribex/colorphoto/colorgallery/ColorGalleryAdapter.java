/*
 * Supplies a Gallery with one solid-color cell per entry in ColorGallery, either creating a new
 * BorderImageView or reusing a recycled one, then painting its background with the color for that
 * position.
 */
package com.miribex.colorphoto.colorgallery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import org.dobest.lib.util.ScreenUtil;
import org.dobest.lib.view.image.BorderImageView;

public class ColorGalleryAdapter extends BaseAdapter {
	private int itemWidth = 0;
	private int itemHeight = 0;
	private Context context;

	public ColorGalleryAdapter(Context c) {
		context = c;
	}

	/**
	 * Converts the dp arguments to pixels. Only views created after this call get the new size,
	 * because recycled views keep their layout params; the default size is 0 by 0.
	 */
	public void setItemSize(int width, int height) {
		itemWidth = ScreenUtil.dip2px(context, width);
		itemHeight = ScreenUtil.dip2px(context, height);
	}

	@Override
	public int getCount() {
		return ColorGallery.count;
	}
	@Override
	public Object getItem(int position) {
		// The position itself serves as both the item and its id.
		return position;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BorderImageView imageView;
		if (convertView == null) {
			imageView = new BorderImageView(context);
			imageView.setLayoutParams(new Gallery.LayoutParams(itemWidth, itemHeight));
		} else {
			imageView = (BorderImageView) convertView;
		}
		imageView.setBackgroundColor(ColorGallery.colorAt(position));
		return imageView;
	}

}
