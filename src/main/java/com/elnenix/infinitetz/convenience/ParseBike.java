package com.elnenix.infinitetz.convenience;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the bike station response into a list of stations, giving default values for missing
 * fields.
 */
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
					String id = object.getString("id");
					info.setId(id);
				} else {
					info.setId("");
				}
				if (object.has("name")) {
					String id = object.getString("name");
					info.setName(id);
				} else {
					info.setName("");
				}
				if (object.has("lat")) {
					double lat = object.getDouble("lat");
					info.setLat(lat);
				} else {
					// A station without coordinates gets these fixed default coordinates instead
					// of being skipped.
					info.setLat(32.454944);
				}
				if (object.has("lng")) {
					double lng = object.getDouble("lng");
					info.setLng(lng);
				} else {
					info.setLng(119.924075);
				}
				if (object.has("capacity")) {
					int capacity = object.getInt("capacity");
					info.setCapacity(capacity);
				} else {
					info.setCapacity(0);
				}
				if (object.has("availBike")) {
					int availBike = object.getInt("availBike");
					info.setAvailBike(availBike);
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
