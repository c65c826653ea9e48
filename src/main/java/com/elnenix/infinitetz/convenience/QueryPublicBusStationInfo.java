/*
 * Holds one station search result: name, ID and description (filled from the StationMemo key). It
 * is Serializable so the search screen can pass a list of them in an intent extra.
 */
package com.elnenix.infinitetz.convenience;

import java.io.Serializable;

/**
 * 公交站点详情对象
 *
 */
public class QueryPublicBusStationInfo implements Serializable{

	/**接口实现序列化的类*/
    private static final long serialVersionUID = 1L;
    
    private String StationName ;//站点名
    private String StationID ;//站点ID
    private String StationDes ;//站点描述
	public String getStationName() {
		return StationName;
	}
	public void setStationName(String stationName) {
		StationName = stationName;
	}
	public String getStationID() {
		return StationID;
	}
	public void setStationID(String stationID) {
		StationID = stationID;
	}
	public String getStationDes() {
		return StationDes;
	}
	public void setStationDes(String stationDes) {
		StationDes = stationDes;
	}
}
