/*
 * Turns server reply text into the convenience model types through four static methods. Each
 * method catches JSONException, prints it, and returns whatever it had built up to that point.
 * Callers therefore get an empty or partly filled result rather than an exception, and must tell
 * failure from an empty answer themselves. parseRouteInfo and parseStationInfo expect a top-level
 * JSON array, while parseAllRoute and parseRouteRealtimeInfo expect a top-level object.
 */
package com.elnenix.infinitetz.convenience;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryPublicBusRouteParser {
	
	/**
	 * 获取所有线路
	 * */
	public static ArrayList<QueryPublicBusRouteInfo> parseAllRoute(String strResult) {
		ArrayList<QueryPublicBusRouteInfo> list = new ArrayList<QueryPublicBusRouteInfo>();
		try {
			// The reply must be an object with a RouteList array; otherwise the returned list is
			// empty.
			JSONObject sObject1 = new JSONObject(strResult);
			JSONArray array2 = sObject1.getJSONArray("RouteList");
			for (int x = 0; x < array2.length(); x++) {
				QueryPublicBusRouteInfo info = new QueryPublicBusRouteInfo();
				JSONObject sObject2 = array2.getJSONObject(x);
				// The id is the position in RouteList, so it shifts if the server reorders routes.
				info.setId(x);
				// A missing key gives "" instead of throwing, so one incomplete route does not cut
				// the list short.
				if (sObject2.has("RouteID")) {
					info.setRouteID(sObject2.getString("RouteID"));
				} else {
					info.setRouteID("");
				}
				if (sObject2.has("RouteName")) {
					info.setRouteName(sObject2.getString("RouteName"));
				} else {
					info.setRouteName("");
				}
				list.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 获取当前线路的信息
	 * */
	public static QueryPublicBusRouteDetailInfo parseRouteInfo(String strResult) {
		QueryPublicBusRouteDetailInfo info = new QueryPublicBusRouteDetailInfo();
		try {
			// Only the first element of the top-level array is read.
			JSONArray sArray1 = new JSONArray(strResult);
			JSONObject sObject1 = sArray1.getJSONObject(0);
			JSONArray sArray2 = sObject1.getJSONArray("SegmentList");
			
			// SegmentList needs at least two entries: index 0 fills the start side and index 1
			// fills the end side.
			JSONObject sObject2_1 = sArray2.getJSONObject(0);
			JSONArray sArray3_1 = sObject2_1.getJSONArray("StationList");
			ArrayList<QueryPublicBusRouteDetailInfo2> list1 = new ArrayList<QueryPublicBusRouteDetailInfo2>();
			for (int i = 0; i < sArray3_1.length(); i++) {
				QueryPublicBusRouteDetailInfo2 info2 = new QueryPublicBusRouteDetailInfo2();
				info2.setStationID(sArray3_1.getJSONObject(i).getString("StationID"));
				info2.setStationName(sArray3_1.getJSONObject(i).getString("StationName"));
				// Both counts start at "0" so the route adapter hides the bus lines until live
				// data replaces them.
				info2.setExpArriveBusStaNum("0");
				info2.setStopBusStaNum("0");
				list1.add(info2);
			}
			info.setStartList(list1);
			
			// With a single segment this call throws, leaving startList set but endList and every
			// segment name, ID, time and price null.
			JSONObject sObject2_2 = sArray2.getJSONObject(1);
			JSONArray sArray3_2 = sObject2_2.getJSONArray("StationList");
			ArrayList<QueryPublicBusRouteDetailInfo2> list2 = new ArrayList<QueryPublicBusRouteDetailInfo2>();
			for (int i = 0; i < sArray3_2.length(); i++) {
				QueryPublicBusRouteDetailInfo2 info2 = new QueryPublicBusRouteDetailInfo2();
				info2.setStationID(sArray3_2.getJSONObject(i).getString("StationID"));
				info2.setStationName(sArray3_2.getJSONObject(i).getString("StationName"));
				info2.setExpArriveBusStaNum("0");
				info2.setStopBusStaNum("0");
				list2.add(info2);
			}
			info.setEndList(list2);
			
			// These are set only after both station lists parse, so a failure in either list
			// leaves them null.
			info.setStartSegmentName(sObject2_1.getString("SegmentName"));
			info.setStartSegmentID(sObject2_1.getString("SegmentID"));
			info.setEndSegmentName(sObject2_2.getString("SegmentName"));
			info.setEndSegmentID(sObject2_2.getString("SegmentID"));
			info.setDatetime(sObject2_1.getString("FirtLastShiftInfo"));
			info.setPrice(sObject2_1.getString("RoutePrice"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return info;
	}
	/**
	 * 获取公交站实时信息
	 * */
	public static ArrayList<QueryPublicBusRouteDetailInfo3> parseStationInfo(String strResult) {
		ArrayList<QueryPublicBusRouteDetailInfo3> list = new ArrayList<QueryPublicBusRouteDetailInfo3>();
		try {
			// The reply must be an array whose first element holds RealtimeInfoList.
			JSONArray sArray1 = new JSONArray(strResult);
			JSONObject sObject1 = sArray1.getJSONObject(0);
			JSONArray sArray2 = sObject1.getJSONArray("RealtimeInfoList");
			
			for (int i = 0; i < sArray2.length(); i++) {
				JSONObject sObject3 = sArray2.getJSONObject(i);
				QueryPublicBusRouteDetailInfo3 info = new QueryPublicBusRouteDetailInfo3();
				// getString throws on a missing key, ending the loop; earlier items are kept and
				// later ones are lost.
				info.setArriveStaName(sObject3.getString("ArriveStaName"));
				info.setBusName(sObject3.getString("BusName"));
				info.setForeCastInfo1(sObject3.getString("ForeCastInfo1"));
				info.setForeCastInfo2(sObject3.getString("ForeCastInfo2"));
				list.add(info);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// An empty RealtimeInfoList or an unparsable reply both give an empty list, which the
		// detail screen shows as an empty page.
		return list;
	}
	
	
	/**
	 * 获取线路各站点的实时信息
	 * */
	public static HashMap<String, Object> parseRouteRealtimeInfo(String strResult) {
		// On success the map holds "IsEnd" as a string and "list" as a list of
		// QueryPublicBusRouteDetailInfo4; on invalid JSON it is empty.
		HashMap<String, Object> hash = new HashMap<String, Object>();
		try {
			JSONObject sObject1 = new JSONObject(strResult);
			// 是否列表最后一个站
			if (sObject1.has("IsEnd")) {
				hash.put("IsEnd", sObject1.getString("IsEnd"));
			} else {
				// A missing IsEnd defaults to "0".
				hash.put("IsEnd", "0");
			}
			// If this array is missing, the map keeps IsEnd but has no "list" key, so get("list")
			// returns null.
			JSONArray sArray2 = sObject1.getJSONArray("RStaRealTInfoList");
			ArrayList<QueryPublicBusRouteDetailInfo4> list = new ArrayList<QueryPublicBusRouteDetailInfo4>();
			for (int i = 0; i < sArray2.length(); i++) {
				JSONObject sObject2 = sArray2.getJSONObject(i);
				QueryPublicBusRouteDetailInfo4 info4 = new QueryPublicBusRouteDetailInfo4();
				info4.setStationID(sObject2.getString("StationID"));
				info4.setExpArriveBusStaNum(sObject2.getString("ExpArriveBusStaNum"));
				info4.setStopBusStaNum(sObject2.getString("StopBusStaNum"));
				list.add(info4);
			}
			// The list goes in only after every station parses; a failure mid-loop drops the whole
			// list, not just the later items.
			hash.put("list", list);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return hash;
	}
}
