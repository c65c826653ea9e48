/*
 * Holds one stop of a train's timetable: the station code and name and its arrival and departure
 * times, all kept as text. It is Serializable, so a stop or a list of stops can be passed between
 * screens inside an intent.
 */
package com.elnenix.infinitetz.convenience;

import java.io.Serializable;

/**
 * One stop of a train: station code and name, arrival and departure time.
 */
public class QueryTrainTicketsTrainInfo implements Serializable {
	/**
	 * A fixed serialization version, so a stop written and read back by this same class is
	 * accepted.
	 */
	private static final long serialVersionUID = 1L;

	private String stationCode;
	private String stationName;
	private String arriveTime;
	private String startTime;

	public String getStationCode() {
		return stationCode;
	}

	public void setStationCode(String stationCode) {
		this.stationCode = stationCode;
	}

	public String getStationName() {
		return stationName;
	}

	public void setStationName(String stationName) {
		this.stationName = stationName;
	}

	public String getArriveTime() {
		return arriveTime;
	}

	public void setArriveTime(String arriveTime) {
		this.arriveTime = arriveTime;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
}
