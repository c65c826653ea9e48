/*
 * Feeds hand-written JSON strings to QueryPublicBusRouteParser and QueryPublicBusStationParser and
 * checks the objects they return. It also covers what each returns for input that is not JSON, is
 * empty, or lacks a key. SEGMENT builds one direction of a route with a single station, so
 * route-detail input can be assembled from two directions or from one.
 */
package com.elnenix.infinitetz.convenience;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class QueryPublicBusParserTest {

	/**
	 * Placeholders in order: segment id, segment name, first and last shift text, price, station
	 * id and station name.
	 */
	private static final String SEGMENT = "{\"SegmentID\":\"%s\",\"SegmentName\":\"%s\",\"FirtLastShiftInfo\":\"%s\",\"RoutePrice\":\"%s\","
			+ "\"StationList\":[{\"StationID\":\"%s\",\"StationName\":\"%s\"}]}";

	@Test
	public void routesGetTheirPositionAsIdAndEmptyTextForMissingKeys() {
		ArrayList<QueryPublicBusRouteInfo> routes = QueryPublicBusRouteParser.parseAllRoute(
				"{\"RouteList\":[{\"RouteID\":\"r1\",\"RouteName\":\"Line 1\"},{\"RouteName\":\"Line 2\"}]}");
		assertEquals("r1", routes.get(0).getRouteID());
		assertEquals("Line 1", routes.get(0).getRouteName());
		// The second route has no RouteID, so its id is its list position 1 and its RouteID is
		// empty text, not null.
		assertEquals(1, routes.get(1).getId());
		assertEquals("", routes.get(1).getRouteID());
		// Input that is not JSON gives an empty list, not an exception.
		assertTrue(QueryPublicBusRouteParser.parseAllRoute("error").isEmpty());
	}

	@Test
	public void routeDetailReadsBothDirectionsWithZeroCountsOrStopsAfterTheFirst() {
		String start = String.format(SEGMENT, "s1", "To East", "6:00-21:00", "1", "a", "Station A");
		// The first segment fills the start id, time, price and start list; the second fills the
		// end name, end id and end list.
		QueryPublicBusRouteDetailInfo info = QueryPublicBusRouteParser.parseRouteInfo("[{\"SegmentList\":["
				+ start + "," + String.format(SEGMENT, "s2", "To West", "6:30-21:30", "2", "b", "Station B") + "]}]");
		assertEquals("s1", info.getStartSegmentID());
		assertEquals("To West", info.getEndSegmentName());
		assertEquals("s2", info.getEndSegmentID());
		assertEquals("6:00-21:00", info.getDatetime());
		assertEquals("1", info.getPrice());
		QueryPublicBusRouteDetailInfo2 a = info.getStartList().get(0);
		assertEquals("a", a.getStationID());
		assertEquals("Station A", a.getStationName());
		// Route-detail stations carry "0" for both live counts; the real counts come from
		// parseRouteRealtimeInfo.
		assertEquals("0", a.getExpArriveBusStaNum());
		assertEquals("0", a.getStopBusStaNum());
		assertEquals("Station B", info.getEndList().get(0).getStationName());

		// With one segment the start list is still filled, but the end list and the start segment
		// id are both left null.
		info = QueryPublicBusRouteParser.parseRouteInfo("[{\"SegmentList\":[" + start + "]}]");
		assertEquals(1, info.getStartList().size());
		assertNull(info.getEndList());
		assertNull(info.getStartSegmentID());
	}

	@Test
	public void liveCountsAndForecastsOrWhatAFailureLeaves() {
		HashMap<String, Object> counts = QueryPublicBusRouteParser.parseRouteRealtimeInfo(
				"{\"RStaRealTInfoList\":[{\"StationID\":\"a\",\"ExpArriveBusStaNum\":\"1\",\"StopBusStaNum\":\"2\"}]}");
		// A missing IsEnd reads as "0", and the counts come back under the "list" key.
		assertEquals("0", counts.get("IsEnd"));
		QueryPublicBusRouteDetailInfo4 a = ((ArrayList<QueryPublicBusRouteDetailInfo4>) counts.get("list")).get(0);
		assertEquals("a", a.getStationID());
		assertEquals("1", a.getExpArriveBusStaNum());
		assertEquals("2", a.getStopBusStaNum());
		counts = QueryPublicBusRouteParser.parseRouteRealtimeInfo("{\"IsEnd\":\"1\",\"RStaRealTInfoList\":[{\"StationID\":\"a\"}]}");
		assertEquals("1", counts.get("IsEnd"));
		// With IsEnd "1" no "list" key is added, so a caller has to check IsEnd before reading the
		// list.
		assertFalse(counts.containsKey("list"));

		ArrayList<QueryPublicBusRouteDetailInfo3> buses = QueryPublicBusRouteParser.parseStationInfo("[{\"RealtimeInfoList\":["
				+ "{\"BusName\":\"Bus 7\",\"ArriveStaName\":\"Station A\",\"ForeCastInfo1\":\"2 stops\",\"ForeCastInfo2\":\"5 min\"}]},{}]");
		// The trailing empty object, which has no RealtimeInfoList, does not stop the first bus
		// from being returned.
		assertEquals("Bus 7", buses.get(0).getBusName());
		assertEquals("Station A", buses.get(0).getArriveStaName());
		assertEquals("2 stops", buses.get(0).getForeCastInfo1());
		assertEquals("5 min", buses.get(0).getForeCastInfo2());
		// An empty array gives an empty list.
		assertTrue(QueryPublicBusRouteParser.parseStationInfo("[]").isEmpty());
	}

	@Test
	public void stationsAndTheirRoutesKeepWhatParsedBeforeAMissingKey() {
		ArrayList<QueryPublicBusStationInfo> stations = QueryPublicBusStationParser.parseStationList(
				"[{\"StationID\":\"a\",\"StationName\":\"Station A\",\"StationMemo\":\"North side\"},{\"StationID\":\"b\"}]");
		// Station b lacks StationName; parsing keeps station a and ends there, so the size is 1.
		assertEquals(1, stations.size());
		assertEquals("Station A", stations.get(0).getStationName());
		assertEquals("North side", stations.get(0).getStationDes());
		assertTrue(QueryPublicBusStationParser.parseStationList("[]").isEmpty());

		ArrayList<QueryPublicBusStationDetailGroupInfo> groups = QueryPublicBusStationParser.parseStationDetail("["
				+ "{\"RouteID\":\"r1\",\"RouteName\":\"Line 1\",\"EndStaInfo\":\"West\",\"FirtLastShiftInfo\":\"6:00-21:00\",\"RealtimeInfoList\":[]},"
				+ "{\"RouteID\":\"r2\",\"RouteName\":\"Line 2\",\"EndStaInfo\":\"East\",\"FirtLastShiftInfo\":\"7:00-20:00\"},"
				+ "{\"RouteID\":\"r3\",\"RouteName\":\"Line 3\",\"EndStaInfo\":\"South\",\"FirtLastShiftInfo\":\"7:00-20:00\",\"RealtimeInfoList\":[]}]");
		assertEquals(1, groups.size());
		QueryPublicBusStationDetailGroupInfo line1 = groups.get(0);
		assertEquals("r1", line1.getRouteID());
		assertEquals("Line 1", line1.getRouteName());
		assertEquals("West", line1.getEndStaInfo());
		assertEquals("6:00-21:00", line1.getFirtLastShiftInfo());
		// An empty RealtimeInfoList gives a group whose list is empty, not null.
		assertTrue(line1.getList().isEmpty());
	}
}
