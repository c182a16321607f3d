/*
 * Sends one form-encoded POST describing the app and device to a randomly chosen recommendation
 * server and returns the response body as text, or null. RecommendLoader calls fetchRecommendList
 * off the main thread, and RecommendHelper caches the returned string.
 */
package com.telvovia.ad.recommend;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class RecommendApi {
	
	/**
	 * Each call picks one of the five endpoints at random with equal odds; fetchRecommendList
	 * makes no second attempt on another host if the chosen one fails.
	 */
	public String pickServerUrl() {
		ArrayList<String> urls = new ArrayList<>();
		urls.add("http://s1.adserver.example/button_recommend_offerwall_src/public/index");
		urls.add("http://s2.adserver.example/button_recommend_offerwall_src/public/index");
		urls.add("http://s3.adserver.example/button_recommend_offerwall_src/public/index");
		urls.add("http://s4.adserver.example/button_recommend_offerwall_src/public/index");
		urls.add("http://s5.adserver.example/button_recommend_offerwall_src/public/index");
		Random rand = new Random();
		int chosen = rand.nextInt(urls.size());
		if (chosen >= urls.size()) chosen = 0;
		return urls.get(chosen);
	}
	
	public String fetchRecommendList(RecommendRequest req) {
		String endpoint = pickServerUrl();
		HttpPost post = new HttpPost(endpoint);
		ArrayList<NameValuePair> fields = new ArrayList<>();

		// The values come from the request's inherited getters plus the fixed statue "2" and
		// platform "0"; UrlEncodedFormEntity sends every pair in insertion order, repeated names
		// included.
		fields.add(new BasicNameValuePair("language", String.valueOf(req.d())));
		fields.add(new BasicNameValuePair("statue", "2"));
		fields.add(new BasicNameValuePair("app_name", req.b()));
		fields.add(new BasicNameValuePair("country_code", String.valueOf(req.f())));
		fields.add(new BasicNameValuePair("platform", "0"));
		fields.add(new BasicNameValuePair("channel", req.getSource()));
		fields.add(new BasicNameValuePair("phone_model", req.g()));
		fields.add(new BasicNameValuePair("sdk_version", String.valueOf(req.h())));
		fields.add(new BasicNameValuePair("sys_version", String.valueOf(req.e())));
		fields.add(new BasicNameValuePair("package_name", String.valueOf(req.i())));
		fields.add(new BasicNameValuePair("phone_model", req.g()));
		fields.add(new BasicNameValuePair("sdk_version", String.valueOf(req.h())));
		fields.add(new BasicNameValuePair("sys_version", String.valueOf(req.e())));
		fields.add(new BasicNameValuePair("package_name", String.valueOf(req.i())));

		try {
			post.setEntity(new UrlEncodedFormEntity(fields, HTTP.UTF_8));
			DefaultHttpClient client = new DefaultHttpClient();
			HttpParams params = client.getParams();
			// Connecting and waiting for data are each capped at 5000 ms, so an unreachable server
			// yields null after about five seconds instead of holding the worker thread.
			HttpConnectionParams.setConnectionTimeout(params, 5000);
			HttpConnectionParams.setSoTimeout(params, 5000);
			HttpResponse resp = client.execute(post);
			// Only status 200 returns the body; other statuses and protocol or I/O errors fall
			// through to null, while other runtime exceptions reach RecommendLoader, which also
			// maps them to null.
			if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return EntityUtils.toString(resp.getEntity());
			}
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		}
		return null;
	}
}
