package com.elnenix.infinitetz.convenience;

/**
 * One station of a route direction with its live counts ("0" until live data arrives).
 */
public class QueryPublicBusRouteDetailInfo2 extends QueryPublicBusRouteDetailInfo4 {

	/**
	 * Only the name is declared here. The other station fields are inherited.
	 */
	private String StationName;// 公交站名

	public String getStationName() {
		return StationName;
	}

	public void setStationName(String stationName) {
		StationName = stationName;
	}

}
