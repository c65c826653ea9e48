/*
 * Checks ParseTopics against literal replies. The list reader turns each array element into a
 * TopicsListInfo. The detail reader returns a map with cover and link, and with list only when the
 * reply has one. Unreadable text gives an empty list or map, not null.
 */
package com.elnenix.infinitetz.activitiestopics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParseTopicsTest {

	@Test
	public void topicsListTakesIdFromSubAndThumbnailFromItsOwnKey() {
		// The row holds both "thnmbnail" and "thumbnail", and getThumbnail is expected to return
		// "/s.jpg", so the reader takes the "thnmbnail" key.
		ArrayList<TopicsListInfo> list = ParseTopics.parseTopicsList("[{\"sub\":\"12\",\"name\":\"Spring\",\"img\":\"/c.jpg\","
				+ "\"thnmbnail\":\"/s.jpg\",\"thumbnail\":\"/no.jpg\",\"create_time\":\"t\"},{}]");
		assertEquals("12", list.get(0).getId());
		assertEquals("Spring", list.get(0).getThemeName());
		assertEquals("/c.jpg", list.get(0).getCoverImg());
		assertEquals("/s.jpg", list.get(0).getThumbnail());
		assertEquals("t", list.get(0).getCreateTime());
		// An empty element still gives a row, and its id is "".
		assertEquals("", list.get(1).getId());
		assertTrue(ParseTopics.parseTopicsList("error").isEmpty());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void topicDetailPutsCoverLinkAndListAndLeavesListOutWhenAbsent() {
		HashMap<String, Object> map = ParseTopics.parseTopicsDetail("{\"cover\":\"/top.jpg\",\"list\":[{\"id\":\"3\",\"sub\":\"4\",\"type\":\"1\","
				+ "\"title\":\"Run\",\"html\":\"/3.html\",\"responseCount\":\"2\",\"entry\":\"1\",\"activity_type\":\"5\"},{}]}");
		assertEquals("/top.jpg", map.get("cover"));
		// The reply has no link, so the map holds "" for it.
		assertEquals("", map.get("link"));
		ArrayList<TopicsDetailInfo> list = (ArrayList<TopicsDetailInfo>) map.get("list");
		assertEquals("3", list.get(0).getId());
		assertEquals("/3.html", list.get(0).getHtml());
		assertEquals("1", list.get(0).getEntry());
		assertEquals("5", list.get(0).getActivityId());
		// For the empty element, id and activity id default to "0" and title defaults to "".
		assertEquals("0", list.get(1).getId());
		assertEquals("0", list.get(1).getActivityId());
		assertEquals("", list.get(1).getTitle());

		map = ParseTopics.parseTopicsDetail("{\"link\":\"http://x\"}");
		assertEquals("http://x", map.get("link"));
		// Without a list key, the map has no "list" entry at all, so a reader of the map must
		// check for it before the cast.
		assertFalse(map.containsKey("list"));
		assertTrue(ParseTopics.parseTopicsDetail("error").isEmpty());
	}
}
