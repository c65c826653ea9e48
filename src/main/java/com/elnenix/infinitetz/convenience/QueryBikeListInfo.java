/*
 * Holds one bike station. Coordinates, capacity and free-bike count are primitives, so a key
 * missing from the reply reads as 0 rather than null. The class is Serializable, and every field
 * is a String or a primitive.
 */
package com.elnenix.infinitetz.convenience;

import java.io.Serializable;

/**
 * One bike station; distance (metres) is set by the list screen from the user's fix and sorts the list.
 */
public class QueryBikeListInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	/**
	 * Paired with lng as the station's position, from which the list screen derives distance.
	 */
	private double lat;
	private double lng;
	private int capacity;
	private int availBike;
	/**
	 * Reads 0.0 until the list screen sets it, since the reply need not carry it.
	 */
	private double distance;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public int getCapacity() {
		return capacity;
	}

	public void setCapacity(int capacity) {
		this.capacity = capacity;
	}

	public int getAvailBike() {
		return availBike;
	}

	public void setAvailBike(int availBike) {
		this.availBike = availBike;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}
}
