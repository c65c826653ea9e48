/*
 * Turns JSON array text from the server into lists of model objects. Each element becomes a
 * ChiefHotlineListInfo, or a DiscloseListInfo with its own nested list of DiscloseCommentInfo. A
 * missing key gets a default string ("0" or ""), so display code meets a string rather than null.
 * A JSON null value arrives as the text "null", which is why the screens also test for that word.
 * A JSONException ends parsing, and the method still returns whatever was built up to then, so
 * callers get a partial or empty list instead of an exception.
 */
package com.elnenix.infinitetz.chief;

import com.elnenix.infinitetz.disclose.DiscloseCommentInfo;
import com.elnenix.infinitetz.disclose.DiscloseListInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseChiefHotline {
	public static ArrayList<ChiefHotlineListInfo> parseChiefHotlineListInfo(
			String strResult) {
		ArrayList<ChiefHotlineListInfo> list = new ArrayList<ChiefHotlineListInfo>();
		try {
			// If the text is not a JSON array, for example a JSON object or an error page, this
			// throws at once and the empty list is returned.
			JSONArray jsonArray = new JSONArray(strResult);
			for (int i = 0; i < jsonArray.length(); i++) {
				ChiefHotlineListInfo info = new ChiefHotlineListInfo();
				// If an element is not an object, this throws, and the elements already added stay
				// in the returned list.
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				// The numeric-looking fields id, type, sub and is_live fall back to "0", and the
				// text fields below fall back to "".
				if (jsonObject.has("id")) {
					info.setId(jsonObject.getString("id"));
				} else {
					info.setId("0");
				}
				if (jsonObject.has("type")) {
					info.setType(jsonObject.getString("type"));
				} else {
					info.setType("0");
				}
				if (jsonObject.has("sub")) {
					info.setSub(jsonObject.getString("sub"));
				} else {
					info.setSub("0");
				}
				if (jsonObject.has("title")) {
					info.setTitle(jsonObject.getString("title"));
				} else {
					info.setTitle("");
				}
				if (jsonObject.has("name")) {
					info.setName(jsonObject.getString("name"));
				} else {
					info.setName("");
				}
				if (jsonObject.has("img")) {
					info.setImg(jsonObject.getString("img"));
				} else {
					info.setImg("");
				}
				if (jsonObject.has("thumbnail")) {
					info.setThumbnail(jsonObject.getString("thumbnail"));
				} else {
					info.setThumbnail("");
				}
				if (jsonObject.has("is_live")) {
					info.setIsLive(jsonObject.getString("is_live"));
				} else {
					info.setIsLive("0");
				}
				if (jsonObject.has("flow")) {
					info.setFlow(jsonObject.getString("flow"));
				} else {
					info.setFlow("");
				}
				if (jsonObject.has("media")) {
					info.setMedia(jsonObject.getString("media"));
				} else {
					info.setMedia("");
				}
				if (jsonObject.has("create_time")) {
					info.setCreateTime(jsonObject.getString("create_time"));
				} else {
					info.setCreateTime("");
				}
				// Added only after every field is set, so a failed element never shows up
				// half-filled.
				list.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Reads posts with their comments. The server's "user", "headimg" and "comment" keys are
	 * stored as nickname, avatar and content. Unlike the list parser, a missing id becomes "".
	 */
	public static ArrayList<DiscloseListInfo> parseHotlineDetail(String str) {
		ArrayList<DiscloseListInfo> trafficHotlineList = new ArrayList<DiscloseListInfo>();
		try {
			JSONArray jsonArray = new JSONArray(str);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				DiscloseListInfo discloseListInfo = new DiscloseListInfo();
				if (jsonObject.has("id")) {
					discloseListInfo.setId(jsonObject.getString("id"));
				} else {
					discloseListInfo.setId("");
				}
				if (jsonObject.has("user")) {
					discloseListInfo.setNickname(jsonObject.getString("user"));
				} else {
					discloseListInfo.setNickname("");
				}
				if (jsonObject.has("headimg")) {
					discloseListInfo.setAvatar(jsonObject.getString("headimg"));
				} else {
					discloseListInfo.setAvatar("");
				}
				if (jsonObject.has("datetime")) {
					discloseListInfo.setDatetime(jsonObject
							.getString("datetime"));
				} else {
					discloseListInfo.setDatetime("");
				}
				if (jsonObject.has("comment")) {
					discloseListInfo.setContent(jsonObject.getString("comment"));
				} else {
					discloseListInfo.setContent("");
				}

				// A new list for each post keeps comments from mixing between posts. A post
				// without "comments" gets an empty list, not null, and the detail adapter's
				// getCount depends on that.
				ArrayList<DiscloseCommentInfo> list = new ArrayList<DiscloseCommentInfo>();

				if (jsonObject.has("comments")) {
					JSONArray jsonArray2 = jsonObject
							.getJSONArray("comments");
					// Each comment follows the same rule, so a missing key becomes "".
					// ChiefVOPDetailActivity treats a blank reply_user as "no reply target".
					for (int j = 0; j < jsonArray2.length(); j++) {
						JSONObject jsonObject2 = jsonArray2
								.getJSONObject(j);
						DiscloseCommentInfo discloseCommentInfo = new DiscloseCommentInfo();
						if (jsonObject2.has("id")) {
							discloseCommentInfo.setId(jsonObject2
									.getString("id"));
						} else {
							discloseCommentInfo.setId("");
						}
						if (jsonObject2.has("user")) {
							discloseCommentInfo.setUser(jsonObject2
									.getString("user"));
						} else {
							discloseCommentInfo.setUser("");
						}
						if (jsonObject2.has("reply_user")) {
							discloseCommentInfo
									.setReply_user(jsonObject2
											.getString("reply_user"));
						} else {
							discloseCommentInfo.setReply_user("");
						}
						if (jsonObject2.has("comment")) {
							discloseCommentInfo.setComment(jsonObject2
									.getString("comment"));
						} else {
							discloseCommentInfo.setComment("");
						}
						list.add(discloseCommentInfo);
					}
				}
				discloseListInfo.setList(list);
				trafficHotlineList.add(discloseListInfo);
			}

		} catch (JSONException e) {
			// The error is only printed, and the posts parsed before the failure are still
			// returned.
			e.printStackTrace();
		}
		return trafficHotlineList;
	}
}
