/*
 * Live bus counts for one station, built by parseRouteRealtimeInfo and matched to route stations
 * through StationID. Counts stay strings, as the server sends them.
 */
package com.elnenix.infinitetz.convenience;

public class QueryPublicBusRouteDetailInfo4 {

	private String StationID;// 公交站号
	private String ExpArriveBusStaNum;// 离站公交车数量
	private String StopBusStaNum;// 到站公交车数量

	public String getStationID() {
		return StationID;
	}

	public void setStationID(String stationID) {
		StationID = stationID;
	}

	public String getExpArriveBusStaNum() {
		return ExpArriveBusStaNum;
	}

	public void setExpArriveBusStaNum(String expArriveBusStaNum) {
		ExpArriveBusStaNum = expArriveBusStaNum;
	}

	public String getStopBusStaNum() {
		return StopBusStaNum;
	}

	public void setStopBusStaNum(String stopBusStaNum) {
		StopBusStaNum = stopBusStaNum;
	}

}
