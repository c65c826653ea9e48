package com.elnenix.infinitetz.convenience;

/**
 * One bus route; an xUtils table (id is the primary key, RouteName the column the search filters on).
 */
public class QueryPublicBusRouteInfo {
	/**
	 * id is the table's key. RouteID is the route's own id, and RouteName is what searches match
	 * and rows show.
	 */
	private int id;
	private String RouteID;
	private String RouteName;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getRouteID() {
		return RouteID;
	}

	public void setRouteID(String RouteID) {
		this.RouteID = RouteID;
	}

	public String getRouteName() {
		return RouteName;
	}

	public void setRouteName(String RouteName) {
		this.RouteName = RouteName;
	}
}
