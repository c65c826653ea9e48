/*
 * Checks ParserTraffic's two JSON-array readers on hand-written strings. parseTrafficList turns
 * report objects, each with a nested comment array, into TrafficListInfo rows. parseTagInfo turns
 * category objects into TrafficPublishTag entries. Both tests use a full element, an empty object
 * and text that is not a JSON array, to pin down what a missing key and unreadable input become.
 */
package com.elnenix.infinitetz.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParserTrafficTest {

	@Test
	public void reportsCarryTheirCategoryPictureAndComments() {
		// The array holds five elements: a full report, an empty object, an object whose id is the
		// number 1, an empty comment object nested in the first, and a bare 3. The size of 3
		// asserted next means the numeric-id object is still kept.
		ArrayList<TrafficListInfo> list = ParserTraffic.parseTrafficList("[{\"id\":\"5\",\"type\":\"10\",\"sub\":\"3\","
				+ "\"subName\":\"拥堵\",\"uid\":\"42\",\"nickname\":\"Li\",\"img\":\"/i.jpg\",\"thumbnail\":\"/t.jpg\","
				+ "\"datetime\":\"08:10\",\"content\":\"Jam\",\"headimg\":\"/h.jpg\","
				+ "\"comments\":[{\"id\":\"6\",\"user\":\"Wang\",\"reply_user\":\"Li\",\"comment\":\"Still\"},{}]},{},{\"id\":1},3]");
		assertEquals(3, list.size());
		TrafficListInfo report = list.get(0);
		// Joining every getter with "|" checks all eleven fields in one assertion, so a field read
		// from the wrong key shows up as a shifted segment.
		assertEquals("5|10|3|拥堵|42|Li|/i.jpg|/t.jpg|08:10|Jam|/h.jpg", report.getId() + "|" + report.getType() + "|"
				+ report.getSub() + "|" + report.getSubName() + "|" + report.getUid() + "|" + report.getNickName() + "|"
				+ report.getImg() + "|" + report.getThumbnail() + "|" + report.getDatetime() + "|" + report.getContent() + "|"
				+ report.getHeadImg());
		TrafficCommentInfo comment = report.getList().get(0);
		assertEquals("6 Wang Li Still", comment.getId() + " " + comment.getUser() + " " + comment.getReply_user() + " "
				+ comment.getComment());
		comment = report.getList().get(1);
		// The empty comment object must give four fields that join to "", so each field is "" and
		// not null, which would add the text "null".
		assertEquals("", comment.getId() + comment.getUser() + comment.getReply_user() + comment.getComment());

		// Missing keys become "", a missing comment list an empty one; the unreadable 4th element ends the parse.
		TrafficListInfo bare = list.get(1);
		assertEquals("", bare.getId() + bare.getSubName() + bare.getNickName() + bare.getThumbnail() + bare.getContent()
				+ bare.getHeadImg());
		assertTrue(bare.getList().isEmpty());
		// Text that is not JSON gives an empty list, not null and not an exception.
		assertTrue(ParserTraffic.parseTrafficList("error").isEmpty());
	}

	@Test
	public void publishTagsTakeSubAsIdAndNameAsTag() {
		ArrayList<TrafficPublishTag> tags = ParserTraffic.parseTagInfo("[{\"sub\":\"3\",\"name\":\"拥堵\"},{}]");
		assertEquals("3 拥堵", tags.get(0).getId() + " " + tags.get(0).getTag());
		assertEquals("", tags.get(1).getId() + tags.get(1).getTag());
		// An empty array and non-JSON text both give an empty tag list.
		assertTrue(ParserTraffic.parseTagInfo("[]").isEmpty());
		assertTrue(ParserTraffic.parseTagInfo("error").isEmpty());
	}
}
