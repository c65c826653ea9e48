/*
 * Turns JSON response strings into the app's model objects. The first four methods read known keys
 * with org.json and fill each missing key with a default. On malformed input they log the error
 * and return their result object or string instead of throwing. The last two methods map the whole
 * string onto a class with Gson.
 */
package com.elnenix.infinitetz;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

public class ParseResult {
	/**
	 * 账号信息解析
	 * 
	 * @param json
	 * @return ResultInfo
	 */
	public static ResultInfo parseResultInfo(String json) {
		ResultInfo info = new ResultInfo();
		try {
			JSONObject jsonObject = new JSONObject(json);
			// A missing status becomes "-1"; getString also turns a numeric value into its text
			// form, so a status of 1 is read as "1".
			if (jsonObject.has("status")) {
				info.setStatus(jsonObject.getString("status"));
			} else {
				info.setStatus("-1");
			}

			if (jsonObject.has("uid")) {
				info.setUid(jsonObject.getString("uid"));
			} else {
				info.setUid("");
			}

			if (jsonObject.has("nickname")) {
				info.setNickname(jsonObject.getString("nickname"));
			} else {
				info.setNickname("");
			}

			if (jsonObject.has("gold")) {
				info.setGold(jsonObject.getString("gold"));
			} else {
				info.setGold("0");
			}
		} catch (JSONException e) {
			// Invalid JSON is logged, and the object is returned without the parsed values.
			e.printStackTrace();
		}
		return info;
	}

	/**
	 * 腾讯nickname信息解析
	 * 
	 * @param json
	 * @return nickname
	 */
	public static String ParseTencentNickname(String json) {
		// Stays empty when the key is absent or the text isn't valid JSON.
		String nickname = "";
		try {
			JSONObject jsonObject = new JSONObject(json);
			if (jsonObject.has("nickname")) {
				nickname = jsonObject.getString("nickname");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return nickname;
	}

	/**
	 * 解析图片地址
	 * 
	 * @param strResult
	 * @return LogoImgInfo
	 */
	public static LogoImgInfo parseLogoImg(String strResult) {
		LogoImgInfo info = new LogoImgInfo();
		try {
			JSONObject jsonObject = new JSONObject(strResult);
			if (jsonObject.has("img")) {
				info.setImgUrl(jsonObject.getString("img"));
			} else {
				info.setImgUrl("");
			}

			if (jsonObject.has("thumbnail")) {
				info.setThumbnailUrl(jsonObject.getString("thumbnail"));
			} else {
				info.setThumbnailUrl("");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

	/**
	 * 活动信息解析
	 * 
	 * @param json
	 * @return ActionInfo
	 */
	public static ActionInfo parseActionInfo(String json) {
		ActionInfo info = new ActionInfo();
		try {
			JSONObject jsonObject = new JSONObject(json);
			if (jsonObject.has("action")) {
				info.setAction(jsonObject.getString("action"));
			} else {
				info.setAction("");
			}

			// Experience and gold default to "0", and action and message default to empty text,
			// when their keys are absent.
			if (jsonObject.has("experience")) {
				info.setExperience(jsonObject.getString("experience"));
			} else {
				info.setExperience("0");
			}

			if (jsonObject.has("gold")) {
				info.setGold(jsonObject.getString("gold"));
			} else {
				info.setGold("0");
			}

			if (jsonObject.has("message")) {
				info.setMessage(jsonObject.getString("message"));
			} else {
				info.setMessage("");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return info;
	}
	/**
	 * 应用首页解析；不可解析时返回null
	 */
	public static MainMenuItem pMainItem(String strResult) {
		Gson gson = new Gson();
		MainMenuItem mainItem = null;
		try {
			// Gson also yields null for null or empty input rather than throwing.
			mainItem = gson.fromJson(strResult, MainMenuItem.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return mainItem;
	}
	/**
	 * 首页tab解析
	 */
	public static TabItem pTabItem(String strResult) {
		Gson gson = new Gson();
		// There is no catch here, so malformed JSON throws JsonSyntaxException to the caller.
		return gson.fromJson(strResult, TabItem.class);
	}
}
