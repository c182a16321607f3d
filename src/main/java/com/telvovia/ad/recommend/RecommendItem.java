/*
 * Holds one recommended app or link parsed from the server's JSON, and parseList turns the
 * response's data array into a list of them. HomeButtonAd reads type, idFlag, recLink,
 * packageName, appName and iconSquarePath to choose and display an item.
 */
package com.telvovia.ad.recommend;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendItem {
	private String appName = null; // 推荐应用名称
	private String packageName = null; // 推荐应用包名
	private String startActivity = null; // 启动类名
	private String iconSquarePath = null; // 推荐应用方形图标下载链接
	private String iconRoundPath = null; // 推荐应用圆形图标下载链接
	private String iconOtherPath = null; // 推荐应用第三种图标下载链接
	private String spare = null; // 备用
	/**
	 * HomeButtonAd compares this with the value c.a returns for the item's key, and passes it as
	 * the value when the item is clicked.
	 */
	private String idFlag = null; // 推荐商品流水号
	private String recLink = null; // 推荐链接
	/**
	 * HomeButtonAd also handles "2", which it filters by idFlag alone; any other value is never
	 * shown.
	 */
	private String type = null; // 推荐方式 0：系统市场，1：网址
	private String imagePath = null;
	private String appText = null; // 推荐应用描述文本
	private String okBtnText = null; // 推荐应用OK按钮文本
	private String cancelBtnText = null; // 推荐应用取消按钮文本
	private String beRecOrder = null;
	
	private String backup1 = null;
	private String backup2 = null;
	private String backup3 = null;
	private String backup4 = null;

	/**
	 * Returns null, not an empty list, when data is missing or empty or when any element fails to
	 * read, so one bad element discards the whole list. A key that is absent or JSON null leaves
	 * the matching field null.
	 */
	public static List<RecommendItem> parseList(JSONObject obj) {
		try {
			JSONArray arr = obj.getJSONArray("data");
			
			if (arr == null) return null;
			if (arr.length() <= 0) return null;

			List<RecommendItem> values = new ArrayList<>();
			for (int i = 0; i < arr.length(); i++) {
				JSONObject o = arr.getJSONObject(i);
				RecommendItem item = new RecommendItem();
				// A few server keys differ from the field names: beRecAppName,
				// beRecAppPackageName, beRecAppStartActivity and rec_link.
				if (!o.isNull("beRecAppName")) item.setAppName(o.getString("beRecAppName"));
				if (!o.isNull("beRecAppPackageName")) item.setPackageName(o.getString("beRecAppPackageName"));
				if (!o.isNull("beRecAppStartActivity")) item.setStartActivity(o.getString("beRecAppStartActivity"));

				if (!o.isNull("iconSquarePath")) item.setIconSquarePath(o.getString("iconSquarePath"));
				if (!o.isNull("iconRoundPath")) item.setIconRoundPath(o.getString("iconRoundPath"));
				if (!o.isNull("iconOtherPath")) item.setIconOtherPath(o.getString("iconOtherPath"));

				if (!o.isNull("imagePath")) item.setImagePath(o.getString("imagePath"));
				if (!o.isNull("appText")) item.setAppText(o.getString("appText"));
				if (!o.isNull("okBtnText")) item.setOkBtnText(o.getString("okBtnText"));
				if (!o.isNull("cancelBtnText")) item.setCancelBtnText(o.getString("cancelBtnText"));

				if (!o.isNull("idFlag")) item.setIdFlag(o.getString("idFlag"));
				if (!o.isNull("beRecOrder")) item.setBeRecOrder(o.getString("beRecOrder"));

				if (!o.isNull("backup1")) item.setBackup1(o.getString("backup1"));
				if (!o.isNull("backup2")) item.setBackup2(o.getString("backup2"));
				if (!o.isNull("backup3")) item.setBackup3(o.getString("backup3"));
				if (!o.isNull("backup4")) item.setBackup4(o.getString("backup4"));

				// getString converts non-string JSON values, so a numeric type 0 becomes "0" and
				// still matches HomeButtonAd's string cases.
				if (!o.isNull("type")) item.setType(o.getString("type"));
				// recLink is the URL HomeButtonAd opens for type "1" items and the key that
				// filterByConfigValue looks up.
				if (!o.isNull("rec_link")) item.setRecLink(o.getString("rec_link"));
				
				values.add(item);
			}
			return values;
		} catch (Exception e) {}
		return null;
	}

	public String getAppName() { return appName; }
	public void setAppName(String aN) { appName = aN; }
	
	public String getPackageName() { return packageName; }
	public void setPackageName(String pN) { packageName = pN; }
	
	public String getIdFlag() { return idFlag; }
	public void setStartActivity(String s) {startActivity = s;}
	public String getStartActivity() { return startActivity; }

	public String getIconSquarePath() { return iconSquarePath; }
	public void setAppText(String text) { appText = text; }

	public String getType() { return type; }
	public void setOkBtnText(String text) { okBtnText = text;}

	public String getRecLink() { return recLink; }
	public void setCancelBtnText(String text) {cancelBtnText = text;}


	public void setIdFlag(String f) { idFlag = f; }
	public void setIconSquarePath(String p) {iconSquarePath = p; }
	public void setIconRoundPath(String p) {iconRoundPath = p; }
	public void setIconOtherPath(String p) {iconOtherPath = p; }
	public void setImagePath(String p) {imagePath = p; }
	public void setBeRecOrder(String b) {beRecOrder = b; }
	public void setBackup1(String s) {backup1 = s; }
	public void setBackup2(String s) {backup2 = s; }
	public void setBackup3(String s) {backup3 = s; }
	public void setBackup4(String s) {backup4 = s; }
	public void setType(String s) {type = s; }
	public void setRecLink(String s) {recLink = s; }
}
