/*
 * Holds one route that serves a station, as parsed from the station detail reply: name, ID,
 * first/last-shift text, destination text and its real-time bus entries. The adapter treats an
 * empty bus list as one placeholder child.
 */
package com.elnenix.infinitetz.convenience;

import java.util.ArrayList;

/**
 * 公交站点详情对象
 *
 */
public class QueryPublicBusStationDetailGroupInfo {

	private String RouteName ;//线路名
	private String RouteID ;//线路ID
	private String FirtLastShiftInfo ;//首末班车时间
	private String EndStaInfo ;//开往站点
	/**
	 * The parser sets this to a new list, which is empty when RealtimeInfoList is empty; the
	 * adapter calls size() on it without a null check.
	 */
	private ArrayList<QueryPublicBusRouteDetailInfo3> list ;//子项列表
	
	public String getFirtLastShiftInfo() {
		return FirtLastShiftInfo;
	}
	public void setFirtLastShiftInfo(String firtLastShiftInfo) {
		FirtLastShiftInfo = firtLastShiftInfo;
	}
	public String getRouteName() {
		return RouteName;
	}
	public void setRouteName(String routeName) {
		RouteName = routeName;
	}
	public String getRouteID() {
		return RouteID;
	}
	public void setRouteID(String routeID) {
		RouteID = routeID;
	}
	public String getEndStaInfo() {
		return EndStaInfo;
	}
	public void setEndStaInfo(String endStaInfo) {
		EndStaInfo = endStaInfo;
	}
	public ArrayList<QueryPublicBusRouteDetailInfo3> getList() {
		return list;
	}
	public void setList(ArrayList<QueryPublicBusRouteDetailInfo3> list) {
		this.list = list;
	}
	
	
	
}
