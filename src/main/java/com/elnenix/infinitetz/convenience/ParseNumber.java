/*
 * Converts JSON array replies into lists of ConvenienceNumberInfo and ConvenienceNumberDetailInfo.
 * Both parsers read one object per array element and copy each known key into its setter, storing
 * an empty string when a key is absent, so no field is left unset by the parse. A malformed reply
 * prints its stack trace and returns the entries read before the failure, which is an empty list
 * when the top-level text is not an array.
 */
package com.elnenix.infinitetz.convenience;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseNumber {

	/**
	 * Builds the entries that ConvenienceNumberAdapter cells display: subName becomes the cell
	 * title, thumbnail the image path, and sub the value sent on to the detail screen.
	 */
	public static ArrayList<ConvenienceNumberInfo> parseConvenienceNumberInfo(
			String strResult) {
		ArrayList<ConvenienceNumberInfo> list = new ArrayList<ConvenienceNumberInfo>();
		try {
			// The reply must be a top-level array; an object or any other text throws here and
			// yields an empty list.
			JSONArray jsonArray = new JSONArray(strResult);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				ConvenienceNumberInfo info = new ConvenienceNumberInfo();
				if (jsonObject.has("type")) {
					String type = jsonObject.getString("type");
					info.setType(type);
				} else {
					info.setType("");
				}
				if (jsonObject.has("sub")) {
					String sub = jsonObject.getString("sub");
					info.setSub(sub);
				} else {
					info.setSub("");
				}
				if (jsonObject.has("subName")) {
					String subName = jsonObject.getString("subName");
					info.setSubname(subName);
				} else {
					info.setSubname("");
				}
				if (jsonObject.has("img")) {
					String img = jsonObject.getString("img");
					info.setImg(img);
				} else {
					info.setImg("");
				}
				if (jsonObject.has("thumbnail")) {
					String thumbnail = jsonObject.getString("thumbnail");
					info.setThumbnail(thumbnail);
				} else {
					info.setThumbnail("");
				}
				if (jsonObject.has("datetime")) {
					String datetime = jsonObject.getString("datetime");
					info.setDatetime(datetime);
				} else {
					info.setDatetime("");
				}
				list.add(info);
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Parses the reply fetched for one sub value in ConvenienceNumberDetailActivity; name, phone,
	 * briefs and img are what the second detail screen shows.
	 */
	public static ArrayList<ConvenienceNumberDetailInfo> parseConvenienceNumberDetail(
			String strResult) {
		ArrayList<ConvenienceNumberDetailInfo> list = new ArrayList<ConvenienceNumberDetailInfo>();
		try {
			JSONArray jsonArray = new JSONArray(strResult);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				ConvenienceNumberDetailInfo info = new ConvenienceNumberDetailInfo();
				if (jsonObject.has("id")) {
					String id = jsonObject.getString("id");
					info.setId(id);
				} else {
					info.setId("");
				}
				if (jsonObject.has("type")) {
					String type = jsonObject.getString("type");
					info.setType(type);
				} else {
					info.setType("");
				}
				if (jsonObject.has("sub")) {
					String sub = jsonObject.getString("sub");
					info.setSub(sub);
				} else {
					info.setSub("");
				}
				if (jsonObject.has("name")) {
					String name = jsonObject.getString("name");
					info.setName(name);
				} else {
					info.setName("");
				}
				if (jsonObject.has("img")) {
					String img = jsonObject.getString("img");
					info.setImg(img);
				} else {
					info.setImg("");
				}
				if (jsonObject.has("thumbnail")) {
					String thumbnail = jsonObject.getString("thumbnail");
					info.setThumbnail(thumbnail);
				} else {
					info.setThumbnail("");
				}
				if (jsonObject.has("datetime")) {
					String datetime = jsonObject.getString("datetime");
					info.setDatetime(datetime);
				} else {
					info.setDatetime("");
				}
				if (jsonObject.has("briefs")) {
					String briefs = jsonObject.getString("briefs");
					info.setBriefs(briefs);
				} else {
					info.setBriefs("");
				}
				// An entry without phone keeps an empty string, which the dial button turns into a
				// bare tel: URI.
				if (jsonObject.has("phone")) {
					String phone = jsonObject.getString("phone");
					info.setPhone(phone);
				} else {
					info.setPhone("");
				}
				list.add(info);
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
