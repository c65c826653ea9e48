/*
 * Turns an update-check response into a map with the keys verCode, verName, content and url. The
 * installed package's own version fills in when the response is "error" or a field is absent. Any
 * exception is logged, and whatever was already put into the map is returned.
 */
package com.elnenix.infinitetz.tools;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * @tags 版本更新
 * @function 解析Json
 */

public class ParseUpdateJson {

	/**
	 * @function 解析Json
	 */

	public static HashMap<String, String> ParseJson(String content, Context mContext) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		String str;
		JSONObject object;
		try {
			// A null content throws, and the catch turns that into an empty map.
			if (content.equals("error")) {
				hashMap.put("verCode", String.valueOf(getVersionCode(mContext)));
				hashMap.put("verName", getVersionName(mContext));
				hashMap.put("content", "");
				hashMap.put("url", "");
			} else {
				// Keeps the text from the first "{" to the last "}", so "cb({...})" becomes
				// "{...}". With no brace, substring throws and the map stays empty.
				str = content.substring(content.indexOf("{") ,content.lastIndexOf("}")+1);
				object = new JSONObject(str);
				
				if (object.has("VersionCode")) {
					// getString also converts a numeric VersionCode to its string form.
					hashMap.put("verCode",object.getString("VersionCode"));
				} else {
					hashMap.put("verCode", String.valueOf(getVersionCode(mContext)));
				}

				if (object.has("VersionName")) {
					hashMap.put("verName", object.getString("VersionName"));
				} else {
					hashMap.put("verName", getVersionName(mContext));
				}

				if (object.has("content")) {
					hashMap.put("content", object.getString("content"));
				} else {
					hashMap.put("content", "");
				}

				if (object.has("url")) {
					hashMap.put("url", object.getString("url"));
				} else {
					hashMap.put("url", "");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hashMap;
	}

	/**
	 * @function获取版本号
	 * @return 当前应用的版本号
	 */
	private static int getVersionCode(Context context) {
		// Returns 0 if the fixed package name is not found.
		int versionCode = 0;
		try {
			// 获取软件版本号
			versionCode = context.getPackageManager().getPackageInfo(
					"com.elnenix.infinitetz", 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * @function获取版本名称
	 */

	private static String getVersionName(Context context) {
		// Returns an empty string on any failure.
		String versionName = "";
		try {
			versionName = context.getPackageManager().getPackageInfo(
					"com.elnenix.infinitetz", 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}
}
