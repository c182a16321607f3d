/*
 * Extends a_2 with a source string, empty unless set, which RecommendApi sends as the channel
 * field.
 */
package com.telvovia.ad.recommend;

import android.content.Context;

import org.dobest.lib.h.a_2;

public class RecommendRequest extends a_2 {
	private String source = "";

	public RecommendRequest(Context context, String appId) {
		super(context, appId);
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}
	
}
