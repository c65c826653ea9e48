/*
 * Turns JSON array replies from the bus service into model lists: station search results, and
 * route groups that each hold their nested real-time bus entries. Fields are read with getString
 * and getJSONArray, which throw on a missing key. JSONException is caught by printing it and
 * returning whatever was built up to that point.
 */
package com.elnenix.infinitetz.convenience;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 站点查询相关信息解析
 *
 */
public class QueryPublicBusStationParser {
	/**
	 * 站点查询列表的解析
	 * @param str json字符串
	 * @return ArrayList列表
	 */
	public static ArrayList<QueryPublicBusStationInfo> parseStationList(String str){
		ArrayList<QueryPublicBusStationInfo> list = new ArrayList<QueryPublicBusStationInfo>() ;
		try {
			// A reply that is not a JSON array throws here before any entry is added, so the
			// result is an empty list.
			JSONArray jsonarray = new JSONArray(str) ;
			for(int i=0; i<jsonarray.length(); i++){
				JSONObject jsonobject = jsonarray.getJSONObject(i) ;
				QueryPublicBusStationInfo info = new QueryPublicBusStationInfo() ;
				info.setStationID(jsonobject.getString("StationID")) ;
				info.setStationName(jsonobject.getString("StationName")) ;
				info.setStationDes(jsonobject.getString("StationMemo")) ;
				list.add(info) ;
			}
			return list ;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list ;
	}
	
	/**
	 * 站点相关详情的解析
	 * @param str json字符串
	 * @return 对象列表
	 */
	public static ArrayList<QueryPublicBusStationDetailGroupInfo> parseStationDetail(String str){
		ArrayList<QueryPublicBusStationDetailGroupInfo> grouplist = new ArrayList<QueryPublicBusStationDetailGroupInfo>() ;
		try {
			JSONArray jsonarray1 = new JSONArray(str) ;
			for (int i = 0; i < jsonarray1.length(); i++) {
				QueryPublicBusStationDetailGroupInfo groupinfo = new QueryPublicBusStationDetailGroupInfo() ;
				JSONObject jsonobject1 = jsonarray1.getJSONObject(i) ;
				groupinfo.setRouteID(jsonobject1.getString("RouteID")) ;
				groupinfo.setEndStaInfo(jsonobject1.getString("EndStaInfo")) ;
				groupinfo.setRouteName(jsonobject1.getString("RouteName")) ;
				groupinfo.setFirtLastShiftInfo(jsonobject1.getString("FirtLastShiftInfo")) ;
				ArrayList<QueryPublicBusRouteDetailInfo3> list = new ArrayList<QueryPublicBusRouteDetailInfo3>() ;
				// Each route object must contain RealtimeInfoList; an empty array gives the route
				// an empty list, which the adapter shows as a placeholder child.
				JSONArray jsonarray2 = jsonobject1.getJSONArray("RealtimeInfoList") ;
				for (int j = 0; j < jsonarray2.length(); j++) {
					JSONObject jsonobject2 = jsonarray2.getJSONObject(j) ;
					QueryPublicBusRouteDetailInfo3 info = new QueryPublicBusRouteDetailInfo3() ;
					info.setArriveStaName(jsonobject2.getString("ArriveStaName")) ;
					info.setBusName(jsonobject2.getString("BusName")) ;
					info.setForeCastInfo1(jsonobject2.getString("ForeCastInfo1"));
					info.setForeCastInfo2(jsonobject2.getString("ForeCastInfo2"));
					list.add(info) ;
				}
				groupinfo.setList(list);
				// A route is added only after its whole bus list has parsed. If route i fails,
				// routes 0 to i-1 are returned and route i is left out.
				grouplist.add(groupinfo) ;
			}
			return grouplist ;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return grouplist ;
	}
}
