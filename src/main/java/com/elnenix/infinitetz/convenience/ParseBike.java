/*
 * Turns the bike station reply into QueryBikeListInfo objects, reading each element of its station
 * array and giving every missing field a default: an empty string for id and name, zero for
 * capacity and availBike, and a fixed coordinate pair for lat and lng.
 */
package com.elnenix.infinitetz.convenience;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseBike {

	public static ArrayList<QueryBikeListInfo> parseBikeList(String strResult){
		
		ArrayList<QueryBikeListInfo> list = new ArrayList<QueryBikeListInfo>();
		try {
			// The response is a script assignment; strip the prefix to get the JSON
			strResult = strResult.replace("var ibike = ", "");
			JSONObject jsonObject = new JSONObject(strResult);
			JSONArray jsonArray = jsonObject.getJSONArray("station");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject object = jsonArray.getJSONObject(i);
				QueryBikeListInfo info = new QueryBikeListInfo();
				if (object.has("id")) {
					info.setId(object.getString("id"));
				} else {
					info.setId("");
				}
				if (object.has("name")) {
					info.setName(object.getString("name"));
				} else {
					info.setName("");
				}
				if (object.has("lat")) {
					info.setLat(object.getDouble("lat"));
				} else {
					info.setLat(32.454944);
				}
				if (object.has("lng")) {
					info.setLng(object.getDouble("lng"));
				} else {
					info.setLng(119.924075);
				}
				if (object.has("capacity")) {
					info.setCapacity(object.getInt("capacity"));
				} else {
					info.setCapacity(0);
				}
				if (object.has("availBike")) {
					info.setAvailBike(object.getInt("availBike"));
				} else {
					info.setAvailBike(0);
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
