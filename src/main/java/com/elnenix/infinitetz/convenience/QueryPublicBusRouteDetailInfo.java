/*
 * Holds one route as parseRouteInfo fills it: the first segment in SegmentList becomes the start
 * fields and start list, and the second becomes the end fields and end list. Times and price come
 * from the first segment only. Any field stays null if parsing stops before it is set.
 */
package com.elnenix.infinitetz.convenience;

import java.util.ArrayList;

public class QueryPublicBusRouteDetailInfo {

	private String startSegmentName;
	private String endSegmentName;
	private String startSegmentID;
	private String endSegmentID;
	/**
	 * Stations of the first segment in server order, each with both bus counts set to "0".
	 */
	private ArrayList<QueryPublicBusRouteDetailInfo2> startList;
	/**
	 * Stations of the second segment, built the same way as startList.
	 */
	private ArrayList<QueryPublicBusRouteDetailInfo2> endList;
	/**
	 * Read from the first segment's FirtLastShiftInfo key.
	 */
	private String datetime;
	/**
	 * Read from the first segment's RoutePrice key, kept as the server's string.
	 */
	private String price;

	public String getStartSegmentName() {
		return startSegmentName;
	}

	public void setStartSegmentName(String startSegmentName) {
		this.startSegmentName = startSegmentName;
	}

	public String getEndSegmentName() {
		return endSegmentName;
	}

	public void setEndSegmentName(String endSegmentName) {
		this.endSegmentName = endSegmentName;
	}

	public String getStartSegmentID() {
		return startSegmentID;
	}

	public void setStartSegmentID(String startSegmentID) {
		this.startSegmentID = startSegmentID;
	}

	public String getEndSegmentID() {
		return endSegmentID;
	}

	public void setEndSegmentID(String endSegmentID) {
		this.endSegmentID = endSegmentID;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public ArrayList<QueryPublicBusRouteDetailInfo2> getStartList() {
		return startList;
	}

	public void setStartList(ArrayList<QueryPublicBusRouteDetailInfo2> startList) {
		this.startList = startList;
	}

	public ArrayList<QueryPublicBusRouteDetailInfo2> getEndList() {
		return endList;
	}

	public void setEndList(ArrayList<QueryPublicBusRouteDetailInfo2> endList) {
		this.endList = endList;
	}

}
