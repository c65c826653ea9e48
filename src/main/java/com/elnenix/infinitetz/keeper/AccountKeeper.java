/*
 * Reads and writes account data in private SharedPreferences files. The user file keeps the
 * signed-in id and nickname, plus the disclosure phone number. Separate files keep the Weibo
 * token, expiry, uid and nickname and the Tencent open id, token and expiry. Each write commits at
 * once, and each read returns "" or 0 when nothing is stored. Whether a user counts as signed in
 * is decided only by a non-empty stored id.
 */
package com.elnenix.infinitetz.keeper;

import android.content.Context;
import android.content.SharedPreferences;

import com.elnenix.infinitetz.tools.SPUtils;
import com.weibo.sdk.android.Oauth2AccessToken;

/**
 * The signed-in user and the third-party accounts, kept in SharedPreferences. Texts read back as
 * "" when nothing is kept.
 */
public class AccountKeeper {

	/**
	 * Every read and write opens the private preferences file of the given name through this
	 * helper.
	 */
	private static SharedPreferences prefs(Context context, String name) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public static void keepUserInfo(Context context, String uid, String nickname) {
		// The id and nickname go in one commit, so the two are always written together.
		prefs(context, SPUtils.UserInfo).edit().putString(SPUtils.UserId, uid).putString(SPUtils.NickName, nickname).commit();
	}

	public static String readUserId(Context context) {
		return prefs(context, SPUtils.UserInfo).getString(SPUtils.UserId, "");
	}

	public static String readNickName(Context context) {
		return prefs(context, SPUtils.UserInfo).getString(SPUtils.NickName, "");
	}

	public static boolean isHasUserId(Context context) {
		// True once any non-empty id is stored; clearUserInfo makes it false again.
		return !readUserId(context).equals("");
	}

	public static void clearUserInfo(Context context) {
		// Removes only the id and nickname; the disclosure phone, kept in the same file, stays.
		prefs(context, SPUtils.UserInfo).edit().remove(SPUtils.UserId).remove(SPUtils.NickName).commit();
	}

	public static void keepWeibo(Context context, Oauth2AccessToken token) {
		// Stores the token text and its expiry time as a long, both in one commit.
		prefs(context, SPUtils.SinaWeiBoInfo).edit().putString(SPUtils.WeiBoToken, token.getToken())
				.putLong(SPUtils.WeiBoExpiresTime, token.getExpiresTime()).commit();
	}

	public static Oauth2AccessToken readWeibo(Context context) {
		SharedPreferences sp = prefs(context, SPUtils.SinaWeiBoInfo);
		// A token object is always returned; with nothing stored, its text is "" and its expiry 0.
		Oauth2AccessToken token = new Oauth2AccessToken();
		token.setToken(sp.getString(SPUtils.WeiBoToken, ""));
		token.setExpiresTime(sp.getLong(SPUtils.WeiBoExpiresTime, 0));
		return token;
	}

	public static void keepWeiboUid(Context context, String uid) {
		prefs(context, SPUtils.SinaWeiBoInfo).edit().putString(SPUtils.WeiBoUid, uid).commit();
	}

	public static void keepWeiboNickName(Context context, String nickname) {
		prefs(context, SPUtils.SinaWeiBoInfo).edit().putString(SPUtils.WeiBoNickname, nickname).commit();
	}

	public static String readWeiboNickName(Context context) {
		return prefs(context, SPUtils.SinaWeiBoInfo).getString(SPUtils.WeiBoNickname, "");
	}

	public static void keepTencent(Context context, TencentInfo info) {
		prefs(context, SPUtils.TencentInfo).edit().putString(SPUtils.TencentOpenID, info.getOpenID())
				.putString(SPUtils.TencentToken, info.getAccess_token())
				.putLong(SPUtils.TencentExpires, info.getExpires_in()).commit();
	}

	public static TencentInfo readTencent(Context context) {
		SharedPreferences sp = prefs(context, SPUtils.TencentInfo);
		// The constructor is given 0 for the expiry, and the stored value is then set on the next
		// line.
		TencentInfo info = new TencentInfo(sp.getString(SPUtils.TencentOpenID, ""), sp.getString(SPUtils.TencentToken, ""), 0);
		info.setExpires_in(sp.getLong(SPUtils.TencentExpires, 0));
		return info;
	}

	public static void keepTencentNickName(Context context, String nickname) {
		prefs(context, SPUtils.TencentInfo).edit().putString(SPUtils.TencentNickname, nickname).commit();
	}

	public static String readTencentNickName(Context context) {
		return prefs(context, SPUtils.TencentInfo).getString(SPUtils.TencentNickname, "");
	}

	public static void keepDiscloseNumber(Context context, String phone) {
		// Written to the user file next to the id, but in its own commit, and clearUserInfo leaves
		// it in place.
		prefs(context, SPUtils.UserInfo).edit().putString(SPUtils.DisclosePhone, phone).commit();
	}

	public static String readDiscloseNumber(Context context) {
		return prefs(context, SPUtils.UserInfo).getString(SPUtils.DisclosePhone, "");
	}
}
