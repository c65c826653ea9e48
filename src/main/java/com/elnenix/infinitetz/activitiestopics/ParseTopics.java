/*
 * Turns JSON reply text from the topics server into model objects. parseTopicsList reads a
 * top-level array into TopicsListInfo entries. parseTopicsDetail reads an object holding a cover
 * path, a link and a "list" array of TopicsDetailInfo entries, and returns them in a map. A key
 * absent from the JSON gets a default: "" for text, and "0" for ids and counts in the detail
 * entries. A JSONException ends parsing, and whatever was filled so far is returned instead of the
 * exception.
 */
package com.elnenix.infinitetz.activitiestopics;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseTopics {

	/**
	 * Each array element becomes one TopicsListInfo, in array order. If element i is not an
	 * object, getJSONObject throws and the list keeps only the elements before it. For example, if
	 * the third of three elements is a number, two entries are returned. Text that is not an array
	 * gives an empty list.
	 */
	public static ArrayList<TopicsListInfo> parseTopicsList(String strResult) {

		ArrayList<TopicsListInfo> list = new ArrayList<TopicsListInfo>();
		try {
			JSONArray jsonArray = new JSONArray(strResult);
			for (int i = 0; i < jsonArray.length(); i++) {
				TopicsListInfo topicsListInfo = new TopicsListInfo();
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				// The "sub" key of an entry is stored as its id.
				if (jsonObj.has("sub")) {
					topicsListInfo.setId(jsonObj.getString("sub"));
				} else {
					topicsListInfo.setId("");
				}

				if (jsonObj.has("name")) {
					topicsListInfo.setThemeName(jsonObj.getString("name"));
				} else {
					topicsListInfo.setThemeName("");
				}

				if (jsonObj.has("img")) {
					topicsListInfo.setCoverImg(jsonObj.getString("img"));
				} else {
					topicsListInfo.setCoverImg("");
				}

				// Only a key spelled exactly "thnmbnail" fills the thumbnail; otherwise it stays
				// "".
				if (jsonObj.has("thnmbnail")) {
					topicsListInfo.setThumbnail(jsonObj.getString("thnmbnail"));
				} else {
					topicsListInfo.setThumbnail("");
				}

				if (jsonObj.has("create_time")) {
					topicsListInfo.setCreateTime(jsonObj
							.getString("create_time"));
				} else {
					topicsListInfo.setCreateTime("");
				}

				list.add(topicsListInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * "cover" and "link" map to Strings and "list" maps to an ArrayList<TopicsDetailInfo>. The
	 * list is put only after the loop ends, so one bad element drops the whole "list" key, not
	 * just the later entries. Text that is no JSON object gives an empty map, which
	 * TopicsDetailActivity treats as a network error.
	 */
	public static HashMap<String, Object> parseTopicsDetail(String strResult) {

		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		ArrayList<TopicsDetailInfo> list = new ArrayList<TopicsDetailInfo>();
		try {
			JSONObject jsonObject = new JSONObject(strResult);

			if (jsonObject.has("cover")) {
				hashMap.put("cover", jsonObject.getString("cover"));
			} else {
				hashMap.put("cover", "");
			}

			if (jsonObject.has("link")) {
				hashMap.put("link", jsonObject.getString("link"));
			} else {
				hashMap.put("link", "");
			}

			if (jsonObject.has("list")) {

				JSONArray jsonArray = jsonObject.getJSONArray("list");
				for (int i = 0; i < jsonArray.length(); i++) {

					TopicsDetailInfo topicsDetailInfo = new TopicsDetailInfo();
					JSONObject jsonObj = jsonArray.getJSONObject(i);

					// Id-like and count fields default to "0", and free text defaults to "".
					if (jsonObj.has("id")) {
						topicsDetailInfo.setId(jsonObj.getString("id"));
					} else {
						topicsDetailInfo.setId("0");
					}

					if (jsonObj.has("sub")) {
						topicsDetailInfo.setSub(jsonObj.getString("sub"));
					} else {
						topicsDetailInfo.setSub("0");
					}

					if (jsonObj.has("type")) {
						topicsDetailInfo.setType(jsonObj.getString("type"));
					} else {
						topicsDetailInfo.setType("0");
					}

					if (jsonObj.has("title")) {
						topicsDetailInfo.setTitle(jsonObj.getString("title"));
					} else {
						topicsDetailInfo.setTitle("");
					}

					if (jsonObj.has("subtitle")) {
						topicsDetailInfo.setSubtitle(jsonObj.getString("subtitle"));
					} else {
						topicsDetailInfo.setSubtitle("");
					}
					
					if (jsonObj.has("datetime")) {
						topicsDetailInfo.setDateTime(jsonObj.getString("datetime"));
					} else {
						topicsDetailInfo.setDateTime("");
					}
					
					if (jsonObj.has("img")) {
						topicsDetailInfo.setCoverImg(jsonObj.getString("img"));
					} else {
						topicsDetailInfo.setCoverImg("");
					}
					
					if (jsonObj.has("thumbnail")) {
						topicsDetailInfo.setThumbnail(jsonObj.getString("thumbnail"));
					} else {
						topicsDetailInfo.setThumbnail("");
					}
					
					if (jsonObj.has("html")) {
						topicsDetailInfo.setHtml(jsonObj.getString("html"));
					} else {
						topicsDetailInfo.setHtml("");
					}
					
					if (jsonObj.has("appraiseCount")) {
						topicsDetailInfo.setAppraiseCount(jsonObj.getString("appraiseCount"));
					}else {
						topicsDetailInfo.setAppraiseCount("0");
					}
					
					if (jsonObj.has("responseCount")) {
						topicsDetailInfo.setResponseCount(jsonObj.getString("responseCount"));
					}else  {
						topicsDetailInfo.setResponseCount("0");
					}
					
					if (jsonObj.has("entry")) {
						topicsDetailInfo.setEntry(jsonObj.getString("entry"));
					}else  {
						topicsDetailInfo.setEntry("0");
					}
					
					// The "activity_type" value is what becomes the activity id.
					if (jsonObj.has("activity_type")) {
						topicsDetailInfo.setActivityId(jsonObj.getString("activity_type"));
					}else  {
						topicsDetailInfo.setActivityId("0");
					}
					
					list.add(topicsDetailInfo);
				}
				hashMap.put("list", list);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return hashMap;
	}

}
