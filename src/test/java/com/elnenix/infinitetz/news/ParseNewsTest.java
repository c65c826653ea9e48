/*
 * Feeds ParseNews's readers small inline JSON strings and checks how keys map to getters, which
 * default a missing key gets, and what comes back for the unparsable reply "error". The defaults
 * differ between readers and between fields: "0" for some, an empty string for others, and null in
 * some cases. These tests pin each one down, so a change to any default shows up here.
 */
package com.elnenix.infinitetz.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParseNewsTest {

	@Test
	public void homePageSectionsFillBannerAndListAndKeepWhatWasReadBeforeAFault() {
		// The third array element, 5, is not an object; the two sections read before it must still
		// be returned.
		ArrayList<HomePageInfo> pages = ParseNews.PareseHomePage("[{\"typeName\":\"Local\","
				+ "\"top\":[{\"id\":\"7\",\"type\":\"2\",\"sub\":\"3\",\"title\":\"Fair\",\"img\":\"/t.jpg\",\"link\":\"http://x\","
				+ "\"imgs\":[{\"img\":\"/1.jpg\",\"description\":\"one\"},{\"thumbnail\":\"/s.jpg\"}]}],"
				+ "\"list\":[{\"title\":\"Rain\",\"html\":\"/n/1.html\",\"responseCount\":\"4\"}]},"
				+ "{\"typeName\":\"Empty\"}, 5]");
		assertEquals(2, pages.size());
		NewsAltasListInfo top = pages.get(0).getArrayTop().get(0);
		assertEquals("Local", pages.get(0).getTypeName());
		assertEquals("7", top.getId());
		assertEquals("/t.jpg", top.getImgUrl());
		assertEquals("http://x", top.getLink());
		// A top item without an entry key gets "0".
		assertEquals("0", top.getEntry());
		assertEquals("/1.jpg", top.getListAltas().get(0).getImg());
		assertEquals("one", top.getListAltas().get(0).getDescription());
		// A picture without img gets a null img here, yet an empty description.
		assertNull(top.getListAltas().get(1).getImg());
		assertEquals("", top.getListAltas().get(1).getDescription());

		NewsAltasListInfo row = pages.get(0).getArrayList().get(0);
		assertEquals("Rain", row.getTitle());
		assertEquals("/n/1.html", row.getHtml());
		assertEquals("4", row.getResponseCount());
		// A list row without id or link gets empty strings for both.
		assertEquals("", row.getId());
		assertEquals("", row.getLink());
		assertTrue(row.getListAltas().isEmpty());

		assertTrue(pages.get(1).getArrayTop().isEmpty());
		assertTrue(pages.get(1).getArrayList().isEmpty());
		// Unparsable input gives an empty list, not null.
		assertTrue(ParseNews.PareseHomePage("error").isEmpty());
	}

	@Test
	public void newsListReadsTopDatesFromDateAndListDatesFromDatetime() {
		// A top item reads its date from "date", while a list row reads it from "datetime".
		HashMap<String, ArrayList<NewsListInfo>> map = ParseNews.parseNewsList("{\"top\":[{\"title\":\"T\",\"date\":\"d1\",\"img\":\"/a.jpg\"}],"
				+ "\"list\":[{\"id\":\"9\",\"type\":\"1\",\"sub\":\"2\",\"title\":\"L\",\"datetime\":\"d2\",\"html\":\"/9.html\",\"responseCount\":\"3\"}]}");
		NewsListInfo top = map.get("top").get(0);
		assertEquals("d1", top.getDatetime());
		assertEquals("/a.jpg", top.getImgUrl());
		// A top item missing id, type and responseCount gets "0" for each.
		assertEquals("0", top.getId());
		assertEquals("0", top.getType());
		assertEquals("0", top.getResponseCount());
		NewsListInfo row = map.get("list").get(0);
		assertEquals("9", row.getId());
		assertEquals("d2", row.getDatetime());
		assertEquals("/9.html", row.getHtml());
		assertEquals("3", row.getResponseCount());

		// Unparsable input still returns a map with both "top" and "list" present and empty.
		map = ParseNews.parseNewsList("error");
		assertTrue(map.get("top").isEmpty());
		assertTrue(map.get("list").isEmpty());
		// "top" or "list" inside a value is no array of that name: the other array is still read
		map = ParseNews.parseNewsList("{\"list\":[{\"title\":\"Bus stop moved\"}]}");
		assertTrue(map.get("top").isEmpty());
		assertEquals("Bus stop moved", map.get("list").get(0).getTitle());
		map = ParseNews.parseNewsList("{\"top\":[{\"title\":\"Playlist\"}]}");
		assertEquals("Playlist", map.get("top").get(0).getTitle());
		assertTrue(map.get("list").isEmpty());
		try {
			// A null reply throws NullPointerException instead of giving the empty map.
			ParseNews.parseNewsList(null);
			throw new AssertionError("a null reply is not caught");
		} catch (NullPointerException expected) {
		}

		// parseNewsList2 reads a bare array, and a missing sub becomes "0".
		ArrayList<NewsListInfo> bare = ParseNews.parseNewsList2("[{\"title\":\"B\",\"datetime\":\"d3\"}]");
		assertEquals("B", bare.get(0).getTitle());
		assertEquals("d3", bare.get(0).getDatetime());
		assertEquals("0", bare.get(0).getSub());
		assertTrue(ParseNews.parseNewsList2("error").isEmpty());
	}

	@Test
	public void focusTakesItsTitleFromFocusAndDefaultsToEmpty() {
		// The title is read from "focus", and the "title" key is ignored.
		ArrayList<NewsListInfo> list = ParseNews.parseNewsFocus("[{\"id\":\"1\",\"focus\":\"Headline\",\"title\":\"no\",\"img\":\"/f.jpg\"},{}]");
		assertEquals("Headline", list.get(0).getTitle());
		assertEquals("/f.jpg", list.get(0).getImgUrl());
		// An empty object gives an empty id and title, unlike parseNewsList's "0" id.
		assertEquals("", list.get(1).getId());
		assertEquals("", list.get(1).getTitle());
		assertTrue(ParseNews.parseNewsFocus("error").isEmpty());
	}

	@Test
	public void atlasPicturesDefaultToEmptyAndAnAtlasWithoutImgsKeepsAnEmptyList() {
		ArrayList<NewsAltasListInfo> list = ParseNews.parseNewsAtlas("{\"list\":[{\"id\":\"5\",\"title\":\"Snow\",\"img\":\"/c.jpg\","
				+ "\"imgs\":[{\"description\":\"white\"}]},{\"title\":\"Bare\"}]}");
		assertEquals("5", list.get(0).getId());
		assertEquals("/c.jpg", list.get(0).getImgUrl());
		// Here a picture without img gets an empty string, unlike PareseHomePage's null.
		assertEquals("", list.get(0).getListAltas().get(0).getImg());
		assertEquals("white", list.get(0).getListAltas().get(0).getDescription());
		assertEquals("", list.get(1).getSub());
		assertTrue(list.get(1).getListAltas().isEmpty());
		// An object with no "list" array gives an empty list.
		assertTrue(ParseNews.parseNewsAtlas("{}").isEmpty());
		assertTrue(ParseNews.parseNewsAtlas("error").isEmpty());
	}

	@Test
	public void commentsAndPushedNewsMapTheirKeysAndDefaults() {
		List<NewsCommentsInfo> comments = ParseNews.ParseCommentsList("[{\"id\":\"11\",\"news_id\":\"5\",\"user\":\"Li\","
				+ "\"comment\":\"Good\",\"datetime\":\"d\",\"headimg\":\"/h.jpg\"},{}]");
		assertEquals("11", comments.get(0).getCommentId());
		assertEquals("5", comments.get(0).getNewsId());
		assertEquals("Good", comments.get(0).getComments());
		assertEquals("/h.jpg", comments.get(0).getAvatar());
		// A comment with no keys gets "0" as its id and an empty user.
		assertEquals("0", comments.get(1).getCommentId());
		assertEquals("", comments.get(1).getUser());
		assertTrue(ParseNews.ParseCommentsList("error").isEmpty());

		// The push's html is read as its url, and with no responseCount key it becomes "0".
		NewsPushInfo push = ParseNews.parseBaiduPushNews("{\"id\":\"8\",\"type\":\"1\",\"sub\":\"4\",\"title\":\"Alert\",\"html\":\"/p/8.html\"}");
		assertEquals("8", push.getNewsId());
		assertEquals("1", push.getTypeId());
		assertEquals("4", push.getSubId());
		assertEquals("/p/8.html", push.getUrl());
		assertEquals("0", push.getResponseCount());
		push = ParseNews.parseBaiduPushNews("{}");
		assertEquals("0", push.getNewsId());
		// An empty object gives newsId "0", typeId "" and subId "0".
		assertEquals("", push.getTypeId());
		assertEquals("0", push.getSubId());
		// Unparsable input still returns an object, but its newsId is null.
		assertNull(ParseNews.parseBaiduPushNews("error").getNewsId());
	}
}
