/*
 * Tests ParseTickets, whose parsers return a HashMap. "errMsg" holds the reply's message,
 * defaulting to "Invalid License" when it is absent, and "data" holds the parsed beans, with ""
 * for each field the JSON lacks. The map is filled step by step, so a failure part-way keeps
 * whatever was already put. @SuppressWarnings covers casting the map's Object values to typed
 * lists.
 */
package com.elnenix.infinitetz.convenience;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class ParseTicketsTest {

	@Test
	public void busTicketsGiveErrMsgAndDataOrWhatTheFailureLeaves() {
		HashMap<String, Object> result = ParseTickets.parseBusTickets("{\"errMsg\":\"ok\",\"data\":["
				+ "{\"startStation\":\"Taizhou\",\"startTime\":\"08:30\",\"grade\":\"A\",\"mileage\":\"250\",\"price\":\"98\"},{}]}");
		assertEquals("ok", result.get("errMsg"));
		ArrayList<QueryBusTicketsInfo> list = (ArrayList<QueryBusTicketsInfo>) result.get("data");
		QueryBusTicketsInfo bus = list.get(0);
		assertEquals("Taizhou", bus.getStartStation());
		assertEquals("08:30", bus.getStartTime());
		assertEquals("A", bus.getGrade());
		assertEquals("250", bus.getMileage());
		assertEquals("98", bus.getPrice());
		assertEquals("", list.get(1).getPrice());

		// With no errMsg key the default appears, and a missing data array still gives an empty
		// list.
		result = ParseTickets.parseBusTickets("{}");
		assertEquals("Invalid License", result.get("errMsg"));
		assertTrue(((ArrayList<?>) result.get("data")).isEmpty());

		// data holds a number, not an object. Reading it fails after errMsg was put, so the map
		// keeps errMsg and has no data key.
		result = ParseTickets.parseBusTickets("{\"errMsg\":\"ok\",\"data\":[1]}");
		assertEquals("ok", result.get("errMsg"));
		assertFalse(result.containsKey("data"));

		// Text that is not JSON fails before anything is put, leaving an empty map.
		assertTrue(ParseTickets.parseBusTickets("error").isEmpty());
	}

	@Test
	public void flightAndTrainRowsLandInTheFieldsTheListsShow() {
		// planeMemo lands in its own field, and planeSize, absent from the JSON, stays "".
		ArrayList<QueryPassengerTicketsInfo> flights = (ArrayList<QueryPassengerTicketsInfo>) ParseTickets.parsePassengerTickets(
				"{\"errMsg\":\"ok\",\"data\":[{\"flightCode\":\"MU1\",\"carrierCom\":\"East\",\"departureTime\":\"09:00\",\"arrivalTime\":\"11:00\","
				+ "\"departureAirport\":\"Yangzhou\",\"arrivalAirport\":\"Beijing\",\"planeType\":\"320\",\"planeMemo\":\"1200\"}]}").get("data");
		QueryPassengerTicketsInfo flight = flights.get(0);
		assertEquals("MU1", flight.getFlightCode());
		assertEquals("East", flight.getCarrierCom());
		assertEquals("Yangzhou", flight.getDepartureAirport());
		assertEquals("Beijing", flight.getArrivalAirport());
		assertEquals("11:00", flight.getArrivalTime());
		assertEquals("1200", flight.getPlaneMemo());
		assertEquals("", flight.getPlaneSize());

		ArrayList<QueryTrainTicketsStationInfo> trains = (ArrayList<QueryTrainTicketsStationInfo>) ParseTickets.parsetrainTicketsStation(
				"{\"data\":[{\"trainCode\":\"D5\",\"day_diff\":0,\"hard-seat-prc\":\"30\",\"hard_sleeper\":\"5\",\"two-seat\":\"--\",\"soft-sleeper-prc\":\"200\"}]}").get("data");
		QueryTrainTicketsStationInfo train = trains.get(0);
		assertEquals("D5", train.getTrainCode());
		assertEquals("0", train.getDay_diff());
		assertEquals("30", train.getHard_seat_prc());
		assertEquals("5", train.getHard_sleeper());
		assertEquals("--", train.getTwo_seat());
		assertEquals("200", train.getSoft_sleeper_prc());
		assertEquals("", train.getSoft_seat());
	}

	@Test
	public void trainCodeReadsInfoAndStopsAndLeavesOutWhatIsMissing() {
		// info supplies takeTime and price, and the missing mileage comes back as "". Each item is
		// a positional array of code, name, arrival time and departure time. The first stop
		// therefore departs at 08:00 and the second arrives at 10:10.
		HashMap<String, Object> result = ParseTickets.parsetrainTicketsCode("{\"errMsg\":\"ok\",\"data\":{\"info\":{\"takeTime\":\"2:10\","
				+ "\"price\":[\"hard seat:30\",\"soft seat:50\"]},\"item\":[[\"TZ\",\"Taizhou\",\"--\",\"08:00\"],[\"NJ\",\"Nanjing\",\"10:10\",\"--\"]]}}");
		assertEquals("2:10", result.get("takeTime"));
		assertEquals("", result.get("mileage"));
		// price stays a list of the raw strings, not split at the colon.
		assertEquals(Arrays.asList("hard seat:30", "soft seat:50"), result.get("price"));
		ArrayList<QueryTrainTicketsTrainInfo> stops = (ArrayList<QueryTrainTicketsTrainInfo>) result.get("item");
		assertEquals("TZ", stops.get(0).getStationCode());
		assertEquals("Taizhou", stops.get(0).getStationName());
		assertEquals("08:00", stops.get(0).getStartTime());
		assertEquals("10:10", stops.get(1).getArriveTime());

		// info has no price, so no price key is put. The stop holds only a code and a name, so
		// item is left out too. errMsg takes its default, and takeTime is "".
		result = ParseTickets.parsetrainTicketsCode("{\"data\":{\"info\":{},\"item\":[[\"TZ\",\"Taizhou\"]]}}");
		assertEquals("Invalid License", result.get("errMsg"));
		assertEquals("", result.get("takeTime"));
		assertFalse(result.containsKey("price"));
		assertFalse(result.containsKey("item"));

		assertTrue(ParseTickets.parsetrainTicketsCode("error").isEmpty());
	}
}
