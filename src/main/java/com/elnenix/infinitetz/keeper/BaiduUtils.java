/*
 * Stores the push user id and channel id of this device in a private preferences file and reads
 * each back, giving "" when none is stored. The API key is a constant here for the push setup
 * code.
 */
package com.elnenix.infinitetz.keeper;

import android.content.Context;
import android.content.SharedPreferences;

import com.elnenix.infinitetz.tools.SPUtils;

/**
 * Baidu push: the API key, and the push user and channel this device is bound to.
 */
public class BaiduUtils {
	public static final String BaiduKey = "YOUR_BAIDU_API_KEY";

	public static void keepBaiduUser(Context context, String userId, String channelId) {
		SharedPreferences sp = context.getSharedPreferences(SPUtils.BaiduPusher, Context.MODE_PRIVATE);
		// The user and channel ids are written in one commit so they are kept as a pair.
		sp.edit().putString(SPUtils.BaiduUserId, userId).putString(SPUtils.BaiduChannelId, channelId).commit();
	}

	public static String readUserId(Context context) {
		return context.getSharedPreferences(SPUtils.BaiduPusher, Context.MODE_PRIVATE).getString(SPUtils.BaiduUserId, "");
	}

	public static String readChannelId(Context context) {
		return context.getSharedPreferences(SPUtils.BaiduPusher, Context.MODE_PRIVATE).getString(SPUtils.BaiduChannelId, "");
	}
}
