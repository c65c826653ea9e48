/*
 * Turns JSON array text into lists of traffic posts and of publish tags, one object per array
 * entry. Every field is read as a string, and a key that is absent gives an empty string to the
 * setter instead. parseTrafficList also builds each post's comment list from its nested "comments"
 * array. A JSONException is printed and not rethrown, so callers get whatever was built before the
 * failure, possibly an empty list.
 */
package com.elnenix.infinitetz.traffic;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserTraffic {

	/**
	 * Reads the top-level keys of each entry plus its "comments" array; note that "nickname" goes
	 * to setNickName and "headimg" to setHeadImg. For example, an entry with only "id":"7" gives a
	 * post with id "7", every other field empty and an empty comment list.
	 */
	public static ArrayList<TrafficListInfo> parseTrafficList(String s) {
		ArrayList<TrafficListInfo> list = new ArrayList<TrafficListInfo>();
		try {
			JSONArray array = new JSONArray(s);
			for (int index = 0; index < array.length(); index++) {
				JSONObject obj = array.getJSONObject(index);
				TrafficListInfo info = new TrafficListInfo();
				// Each field uses the same has/else pattern, so an absent key never leaves the
				// field unset.
				if (obj.has("id")) {
					info.setId(obj.getString("id"));
				} else {
					info.setId("");
				}

				if (obj.has("type")) {
					info.setType(obj.getString("type"));
				} else {
					info.setType("");
				}

				if (obj.has("sub")) {
					info.setSub(obj.getString("sub"));
				} else {
					info.setSub("");
				}

				if (obj.has("subName")) {
					info.setSubName(obj.getString("subName"));
				} else {
					info.setSubName("");
				}

				if (obj.has("uid")) {
					info.setUid(obj.getString("uid"));
				} else {
					info.setUid("");
				}

				if (obj.has("nickname")) {
					info.setNickName(obj.getString("nickname"));
				} else {
					info.setNickName("");
				}

				if (obj.has("img")) {
					info.setImg(obj.getString("img"));
				} else {
					info.setImg("");
				}

				if (obj.has("thumbnail")) {
					info.setThumbnail(obj.getString("thumbnail"));
				} else {
					info.setThumbnail("");
				}

				if (obj.has("datetime")) {
					info.setDatetime(obj.getString("datetime"));
				} else {
					info.setDatetime("");
				}

				if (obj.has("content")) {
					info.setContent(obj.getString("content"));
				} else {
					info.setContent("");
				}
				if (obj.has("headimg")) {
					info.setHeadImg(obj.getString("headimg"));
				} else {
					info.setHeadImg("");
				}
				// A fresh list is made for every post, so a post without a "comments" key still
				// gets its own empty list.
				ArrayList<TrafficCommentInfo> listComment = new ArrayList<TrafficCommentInfo>();
				if (obj.has("comments")) {
					JSONArray arrayComent = obj.getJSONArray("comments");
					for (int i = 0; i < arrayComent.length(); i++) {
						JSONObject obj1 = arrayComent.getJSONObject(i);
						TrafficCommentInfo commentInfo = new TrafficCommentInfo();
						if (obj1.has("id")) {
							commentInfo.setId(obj1.getString("id"));
						} else {
							commentInfo.setId("");
						}

						if (obj1.has("user")) {
							commentInfo.setUser(obj1.getString("user"));
						} else {
							commentInfo.setUser("");
						}

						// An empty reply_user is what TrafficDetailActivity's adapter reads as a
						// plain comment rather than a reply.
						if (obj1.has("reply_user")) {
							commentInfo
									.setReply_user(obj1.getString("reply_user"));
						} else {
							commentInfo.setReply_user("");
						}

						if (obj1.has("comment")) {
							commentInfo.setComment(obj1.getString("comment"));
						} else {
							commentInfo.setComment("");
						}
						listComment.add(commentInfo);
					}
				}
				info.setList(listComment);
				list.add(info);

			}
		} catch (JSONException e) {
			// A bad entry ends the whole loop: posts added before it stay in the returned list and
			// later entries are skipped.
			e.printStackTrace();
		}
		return list;

	}

	/**
	 * Maps "sub" to the tag's id and "name" to its text. For example, [{"sub":"3","name":"Jam"}]
	 * gives one tag with id "3" and tag "Jam". Failures are handled as in parseTrafficList.
	 */
	public static ArrayList<TrafficPublishTag> parseTagInfo(String s) {
		ArrayList<TrafficPublishTag> list = new ArrayList<TrafficPublishTag>();
		try {
			JSONArray array = new JSONArray(s);
			for (int index = 0; index < array.length(); index++) {
				JSONObject obj = array.getJSONObject(index);
				TrafficPublishTag info = new TrafficPublishTag();
				if (obj.has("sub")) {
					info.setId(obj.getString("sub"));
				} else {
					info.setId("");
				}

				if (obj.has("name")) {
					info.setTag(obj.getString("name"));
				} else {
					info.setTag("");
				}
				list.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
