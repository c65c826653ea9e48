/*
 * Checks ParseGoldStore's four static parsers against small JSON strings: the store list with its
 * gold balance, top item and rows, the exchange reply, the user's own goods, and the exchange
 * history. Each parser gets one well-formed reply, one reply with keys left out to show the
 * defaults it fills in, and the non-JSON text "error" to show what it returns when parsing fails.
 */
package com.elnenix.infinitetz.goldstore;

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
public class ParseGoldStoreTest {

	@Test
	@SuppressWarnings("unchecked")
	public void storeListGivesGoldTheFirstTopGoodAndTheList() {
		HashMap<String, Object> map = ParseGoldStore.ParseGoldStoreList("{\"gold\":\"120\","
				+ "\"top\":[{\"id\":\"1\",\"good\":\"Cup\",\"gold\":\"50\",\"img\":\"/c.jpg\",\"deadline\":\"d\",\"rule\":\"r\",\"explanation\":\"e\"},{\"id\":\"2\"}],"
				+ "\"list\":[{\"id\":\"3\",\"good\":\"Pen\",\"gold\":\"5\",\"thumbnail\":\"/p.jpg\"}]}");
		// The balance stays a string, and only the first element of "top" comes back under "top",
		// as the id "1" shows.
		assertEquals("120", map.get("gold"));
		GoldStoreShowInfo top = (GoldStoreShowInfo) map.get("top");
		assertEquals("1", top.getId());
		assertEquals("Cup", top.getName());
		assertEquals("/c.jpg", top.getImg());
		assertEquals("d", top.getDeadtime());
		assertEquals("e", top.getExplanation());
		GoldStoreShowInfo row = ((ArrayList<GoldStoreShowInfo>) map.get("list")).get(0);
		assertEquals("Pen", row.getName());
		assertEquals("/p.jpg", row.getThumbnail());
		// A row with no "rule" key reads as the empty string, not null.
		assertEquals("", row.getRule());

		// An empty "top" array still gives a top item whose fields are null, the balance defaults
		// to "0", and a missing "list" key adds no entry to the map.
		map = ParseGoldStore.ParseGoldStoreList("{\"top\":[]}");
		assertEquals("0", map.get("gold"));
		assertNull(((GoldStoreShowInfo) map.get("top")).getId());
		assertFalse(map.containsKey("list"));
		// Text that is not JSON gives an empty map rather than a partly filled one.
		assertTrue(ParseGoldStore.ParseGoldStoreList("error").isEmpty());
	}

	@Test
	public void exchangeReplyLeavesResultNullOnlyWhenItCannotBeRead() {
		GoldStoreDetailInfo info = ParseGoldStore.PareseGoldStoreExchangeInfo("{\"return\":\"true\",\"message\":\"ok\"}");
		assertEquals("true", info.getRes());
		assertEquals("ok", info.getMessage());
		// A missing "return" key reads as "", while unreadable text leaves the result null, so
		// null only ever marks a reply that could not be parsed.
		assertEquals("", ParseGoldStore.PareseGoldStoreExchangeInfo("{}").getRes());
		assertNull(ParseGoldStore.PareseGoldStoreExchangeInfo("error").getRes());
	}

	@Test
	public void myGoodsAndHistoryMapTheirKeysAndDefaults() {
		ArrayList<GoldStoreMineInfo> mine = ParseGoldStore.PareseGoldStoreMineInfo("[{\"code\":\"A1\",\"is_taked\":\"1\",\"good\":\"Cup\",\"thumbnail\":\"/t.jpg\"},{}]");
		assertEquals("A1", mine.get(0).getCode());
		assertEquals("1", mine.get(0).getIs_taked());
		assertEquals("Cup", mine.get(0).getName());
		assertEquals("/t.jpg", mine.get(0).getThumbnail());
		// An object with no keys still becomes a row, with is_taked defaulting to "0".
		assertEquals("0", mine.get(1).getIs_taked());
		assertTrue(ParseGoldStore.PareseGoldStoreMineInfo("error").isEmpty());

		// History rows read the name from "title" and the date from "datetime"; the date lands in
		// the same deadtime field that the store's "deadline" fills.
		ArrayList<GoldStoreShowInfo> history = ParseGoldStore.PareseGoldStoreHistory("[{\"title\":\"Pen\",\"gold\":\"5\",\"datetime\":\"d\"},{}]");
		assertEquals("Pen", history.get(0).getName());
		assertEquals("5", history.get(0).getGold());
		assertEquals("d", history.get(0).getDeadtime());
		// A history row with no "gold" defaults to "0".
		assertEquals("0", history.get(1).getGold());
		assertTrue(ParseGoldStore.PareseGoldStoreHistory("error").isEmpty());
	}
}
