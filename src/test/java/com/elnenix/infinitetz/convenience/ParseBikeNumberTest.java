/*
 * Checks the static parsers for bike stations and phone numbers. ParseBike.parseBikeList reads the
 * station array out of a script assignment, var ibike = {...}, not bare JSON. A station with no
 * keys gets an empty name, zero capacity and fixed default coordinates. Unreadable text, or an
 * object with no station array, gives an empty list. ParseNumber fills the checked fields from
 * their keys, uses "" for missing ones, and returns an empty list for input that is not an array.
 */
package com.elnenix.infinitetz.convenience;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParseBikeNumberTest {

	@Test
	public void bikeStationsAreReadFromTheScriptAndMissingKeysGetDefaults() {
		ArrayList<QueryBikeListInfo> list = ParseBike.parseBikeList("var ibike = {\"station\":["
				+ "{\"id\":\"3\",\"name\":\"Park\",\"lat\":32.5,\"lng\":119.9,\"capacity\":20,\"availBike\":7},{}]}");
		assertEquals(2, list.size());
		QueryBikeListInfo park = list.get(0);
		assertEquals("Park", park.getName());
		assertEquals(32.5, park.getLat(), 0);
		assertEquals(119.9, park.getLng(), 0);
		assertEquals(20, park.getCapacity());
		assertEquals(7, park.getAvailBike());
		QueryBikeListInfo bare = list.get(1);
		assertEquals("", bare.getName());
		// These are the values the parser puts in when lat and lng are missing, and the zero delta
		// pins them exactly.
		assertEquals(32.454944, bare.getLat(), 0);
		assertEquals(119.924075, bare.getLng(), 0);
		assertEquals(0, bare.getCapacity());

		assertTrue(ParseBike.parseBikeList("error").isEmpty());
		assertTrue(ParseBike.parseBikeList("var ibike = {}").isEmpty());
	}

	@Test
	public void numberCategoriesAndEntriesFillEveryFieldOrEmpty() {
		ArrayList<ConvenienceNumberInfo> subs = ParseNumber.parseConvenienceNumberInfo(
				"[{\"type\":\"1\",\"sub\":\"4\",\"subName\":\"Hospitals\",\"thumbnail\":\"/t.png\"},{}]");
		assertEquals("4", subs.get(0).getSub());
		assertEquals("Hospitals", subs.get(0).getSubname());
		assertEquals("/t.png", subs.get(0).getThumbnail());
		assertEquals("", subs.get(1).getSub());
		assertEquals("", subs.get(1).getSubname());

		ArrayList<ConvenienceNumberDetailInfo> numbers = ParseNumber.parseConvenienceNumberDetail(
				"[{\"id\":\"9\",\"name\":\"City Hospital\",\"img\":\"/h.jpg\",\"briefs\":\"Open all day\",\"phone\":\"120\"},{\"name\":\"No phone\"}]");
		ConvenienceNumberDetailInfo hospital = numbers.get(0);
		assertEquals("City Hospital", hospital.getName());
		assertEquals("/h.jpg", hospital.getImg());
		assertEquals("Open all day", hospital.getBriefs());
		assertEquals("120", hospital.getPhone());
		assertEquals("", numbers.get(1).getPhone());

		assertTrue(ParseNumber.parseConvenienceNumberInfo("error").isEmpty());
		// A JSON object where an array is expected yields an empty list, the same as unreadable
		// text.
		assertTrue(ParseNumber.parseConvenienceNumberDetail("{\"sub\":\"4\"}").isEmpty());
	}
}
