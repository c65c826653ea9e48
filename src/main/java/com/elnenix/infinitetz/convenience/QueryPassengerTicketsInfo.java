/*
 * Holds one flight as fourteen strings, each with a plain getter and setter and no logic. It is
 * Serializable and has only String fields, so it round-trips through Java serialization as is.
 */
package com.elnenix.infinitetz.convenience;

import java.io.Serializable;

/**
 * One flight from the ticket service.
 */
public class QueryPassengerTicketsInfo implements Serializable {
	/**
	 * Fixed at 1, so adding a field keeps older serialized flights readable, with the new field
	 * left null.
	 */
	private static final long serialVersionUID = 1L;

	private String companyNo;
	private String planeType;
	private String planeMemo;
	private String flightCode;
	private String correctness;
	/**
	 * Departure and arrival times stay text as sent; nothing here parses or compares them.
	 */
	private String departureTime;
	private String arrivalTime;
	/**
	 * Taken from the reply as given; this class does not derive it from departureTime and
	 * arrivalTime.
	 */
	private String costTime;
	private String departureAirport;
	private String arrivalAirport;
	/**
	 * The ID suffix is in capitals, and Gson matches this exact spelling, so the JSON keys must
	 * read departureBuildingID and arrivalBuildingID.
	 */
	private String departureBuildingID;
	private String arrivalBuildingID;
	private String carrierCom;
	private String planeSize;

	public String getCompanyNo() {
		return companyNo;
	}

	public void setCompanyNo(String companyNo) {
		this.companyNo = companyNo;
	}

	public String getPlaneType() {
		return planeType;
	}

	public void setPlaneType(String planeType) {
		this.planeType = planeType;
	}

	public String getPlaneMemo() {
		return planeMemo;
	}

	public void setPlaneMemo(String planeMemo) {
		this.planeMemo = planeMemo;
	}

	/**
	 * Returned as stored, with no trimming or case change, so flight codes from two replies
	 * compare by exact text.
	 */
	public String getFlightCode() {
		return flightCode;
	}

	public void setFlightCode(String flightCode) {
		this.flightCode = flightCode;
	}

	public String getCorrectness() {
		return correctness;
	}

	public void setCorrectness(String correctness) {
		this.correctness = correctness;
	}

	public String getDepartureTime() {
		return departureTime;
	}

	public void setDepartureTime(String departureTime) {
		this.departureTime = departureTime;
	}

	public String getArrivalTime() {
		return arrivalTime;
	}

	public void setArrivalTime(String arrivalTime) {
		this.arrivalTime = arrivalTime;
	}

	public String getCostTime() {
		return costTime;
	}

	public void setCostTime(String costTime) {
		this.costTime = costTime;
	}

	public String getDepartureAirport() {
		return departureAirport;
	}

	public void setDepartureAirport(String departureAirport) {
		this.departureAirport = departureAirport;
	}

	public String getArrivalAirport() {
		return arrivalAirport;
	}

	public void setArrivalAirport(String arrivalAirport) {
		this.arrivalAirport = arrivalAirport;
	}

	public String getDepartureBuildingID() {
		return departureBuildingID;
	}

	public void setDepartureBuildingID(String departureBuildingID) {
		this.departureBuildingID = departureBuildingID;
	}

	public String getArrivalBuildingID() {
		return arrivalBuildingID;
	}

	public void setArrivalBuildingID(String arrivalBuildingID) {
		this.arrivalBuildingID = arrivalBuildingID;
	}

	public String getCarrierCom() {
		return carrierCom;
	}

	public void setCarrierCom(String carrierCom) {
		this.carrierCom = carrierCom;
	}

	public String getPlaneSize() {
		return planeSize;
	}

	public void setPlaneSize(String planeSize) {
		this.planeSize = planeSize;
	}
}
