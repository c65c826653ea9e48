/*
 * Turns a JSON array string into a list of DiscloseListInfo entries, one per array element. Each
 * scalar field takes its string value, or "" when the key is absent. Each entry also gets an
 * attachment URL list and a DiscloseCommentInfo list, which are empty when their keys are missing.
 * A JSONException is logged rather than thrown, and the list parsed up to that point is returned.
 */
package com.elnenix.infinitetz.disclose;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 多史交流
 */
public class ParseDisclose {

	public ParseDisclose() {

	}

	// 解析多史交流页面列表
	public static ArrayList<DiscloseListInfo> parseDiscloseList(String result) {
		// Entries are added one at a time, so a failure partway through still leaves the earlier
		// elements in this list.
		ArrayList<DiscloseListInfo> list = new ArrayList<DiscloseListInfo>();

		try {
			// If result is not a JSON array, this throws at once and the method returns an empty
			// list.
			JSONArray arr = new JSONArray(result);
			for (int i = 0; i < arr.length(); i++) {
				JSONObject json = arr.getJSONObject(i);
				DiscloseListInfo info = new DiscloseListInfo();
				if (json.has("id")) {
					info.setId(json.getString("id"));
				} else {
					info.setId("");
				}

				if (json.has("sub")) {
					info.setSub(json.getString("sub"));
				} else {
					info.setSub("");
				}
				
				if (json.has("type")) {
					info.setType(json.getString("type"));
				} else {
					info.setType("");
				}

				if (json.has("nickname")) {
					info.setNickname(json.getString("nickname"));
				} else {
					info.setNickname("");
				}

				if (json.has("headimg")) {
					// The server key is "headimg", but the value is stored through setAvatar.
					info.setAvatar(json.getString("headimg"));
				} else {
					info.setAvatar("");
				}

				if (json.has("img")) {
					info.setImg(json.getString("img"));
				} else {
					info.setImg("");
				}

				if (json.has("thumbnail")) {
					info.setThumbnail(json.getString("thumbnail"));
				} else {
					info.setThumbnail("");
				}
				
				if (json.has("video")) {
					info.setVideo(json.getString("video"));
				} else {
					info.setVideo("");
				}
				
				if(json.has("audio")){
					info.setAudio(json.getString("audio"));
				}else{
					info.setAudio("");
				}

				if (json.has("datetime")) {
					info.setDatetime(json.getString("datetime"));
				} else {
					info.setDatetime("");
				}

				if (json.has("content")) {
					info.setContent(json.getString("content"));
				} else {
					info.setContent("");
				}

				ArrayList<String> attach = new ArrayList<String>();
				if (json.has("attach")) {
					// If "attach" holds something other than an array, getJSONArray throws, and
					// parsing of the whole response stops at the catch below.
					if (json.getJSONArray("attach") != null) {
						JSONArray json_attach = json.getJSONArray("attach");
						for (int j = 0; j < json_attach.length(); j++) {
							String attach_url = json_attach.getString(j);
							attach.add(attach_url);
						}
					}
				}
				// An attachment list is set on every entry, so callers never get null here.
				info.setAttach(attach);

				ArrayList<DiscloseCommentInfo> listComment = new ArrayList<DiscloseCommentInfo>();
				if (json.has("comments")) {
					if (json.getJSONArray("comments") != null) {
						JSONArray arr_com = json.getJSONArray("comments");
						for (int j = 0; j < arr_com.length(); j++) {
							JSONObject json_com = arr_com.getJSONObject(j);
							DiscloseCommentInfo info_com = new DiscloseCommentInfo();

							if (json_com.has("id")) {
								info_com.setId(json_com.getString("id"));
							} else {
								info_com.setId("");
							}

							if (json_com.has("user")) {
								info_com.setUser(json_com.getString("user"));
							} else {
								info_com.setUser("");
							}

							if (json_com.has("reply_user")) {
								info_com.setReply_user(json_com
										.getString("reply_user"));
							} else {
								info_com.setReply_user("");
							}

							if (json_com.has("comment")) {
								info_com.setComment(json_com
										.getString("comment"));
							} else {
								info_com.setComment("");
							}
							listComment.add(info_com);
						}
					}
				}
				// Comments are attached even when empty, which keeps each entry's list non-null.
				info.setList(listComment);
				list.add(info);
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// This is reached only after a JSONException.
		return list;
	}
}
