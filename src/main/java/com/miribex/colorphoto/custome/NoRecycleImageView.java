/*
 * An ImageView whose drawing does not let failures escape. Any Exception or other Throwable raised
 * by the normal ImageView draw is caught and reported to Umeng analytics as two events instead of
 * crashing the app.
 */
package com.miribex.colorphoto.custome;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class NoRecycleImageView extends ImageView {

	public NoRecycleImageView(Context context) {
		super(context);
	}

	public NoRecycleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoRecycleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// When the draw fails, this view's frame is left partly or fully undrawn.
		try{
			super.onDraw(canvas);
		} catch (Exception ex) {
			Map<String, String> map = new HashMap<String, String>();
			// The first event tags the failure kind ("ex" or "th") with the view id; the second
			// carries the throwable's text.
			map.put("splash_recycle_bug", "NoRecycleImageView_ex_error"+getId());
			MobclickAgent.onEventValue(getContext(), "splash_recycle_bug", map, 1);
			Map<String, String> map2 = new HashMap<String, String>();
			map2.put("splash_recycle_error_tmp", "NoRecycleImageView_"+ex.toString());
			MobclickAgent.onEventValue(getContext(), "splash_recycle_error_tmp", map2, 1);
		} catch (Throwable ex) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("splash_recycle_bug", "NoRecycleImageView_th_error"+getId());
			MobclickAgent.onEventValue(getContext(), "splash_recycle_bug", map, 1);
			Map<String, String> map2 = new HashMap<String, String>();
			map2.put("splash_recycle_error_tmp", "NoRecycleImageView_"+ex.toString());
			MobclickAgent.onEventValue(getContext(), "splash_recycle_error_tmp", map2, 1);
		}
	}
}
