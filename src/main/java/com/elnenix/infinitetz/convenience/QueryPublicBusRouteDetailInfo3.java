/*
 * One live forecast row built by parseStationInfo and shown by QueryPublicBusRouteDetailAdapter2;
 * each field is the string value of the key of the same name.
 */
package com.elnenix.infinitetz.convenience;

public class QueryPublicBusRouteDetailInfo3 {

	private String BusName;// 线路名
	private String ArriveStaName;// 进站名字
	/**
	 * Shown in parentheses after the arrival station name.
	 */
	private String ForeCastInfo1;// 预报信息1
	private String ForeCastInfo2;// 公交提示信息

	public String getBusName() {
		return BusName;
	}

	public void setBusName(String busName) {
		BusName = busName;
	}

	public String getArriveStaName() {
		return ArriveStaName;
	}

	public void setArriveStaName(String arriveStaName) {
		ArriveStaName = arriveStaName;
	}

	public String getForeCastInfo1() {
		return ForeCastInfo1;
	}

	public void setForeCastInfo1(String foreCastInfo1) {
		ForeCastInfo1 = foreCastInfo1;
	}

	public String getForeCastInfo2() {
		return ForeCastInfo2;
	}

	public void setForeCastInfo2(String foreCastInfo2) {
		ForeCastInfo2 = foreCastInfo2;
	}

}
