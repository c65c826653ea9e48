/*
 * Feeds JSON text straight to the two static ParseChiefHotline parsers and checks the beans they
 * build. A present key lands in its field, and a missing key gives 0 for id, type, sub and isLive
 * and "" for text. Unreadable text gives an empty list rather than an exception.
 */
package com.elnenix.infinitetz.chief;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elnenix.infinitetz.disclose.DiscloseCommentInfo;
import com.elnenix.infinitetz.disclose.DiscloseListInfo;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParseChiefHotlineTest {

	@Test
	public void programmeRowsDefaultNumbersToZeroAndTextToEmpty() {
		// The second element, {}, has no keys, so it exercises every default at once.
		ArrayList<ChiefHotlineListInfo> list = ParseChiefHotline.parseChiefHotlineListInfo("[{\"id\":\"4\",\"type\":\"9\","
				+ "\"sub\":\"2\",\"title\":\"Call-in\",\"name\":\"Water board\",\"img\":\"/i.jpg\",\"thumbnail\":\"/t.jpg\","
				+ "\"is_live\":\"1\",\"flow\":\"mms://r\",\"media\":\"/m.mp3\",\"create_time\":\"2014-05-01\"},{}]");
		ChiefHotlineListInfo row = list.get(0);
		// Joining the eleven getters with | compares them all in one assertion, and a field read
		// from the wrong key shows up as a shifted value in the failure message.
		assertEquals("4|9|2|Call-in|Water board|/i.jpg|/t.jpg|1|mms://r|/m.mp3|2014-05-01", row.getId() + "|" + row.getType()
				+ "|" + row.getSub() + "|" + row.getTitle() + "|" + row.getName() + "|" + row.getImg() + "|"
				+ row.getThumbnail() + "|" + row.getIsLive() + "|" + row.getFlow() + "|" + row.getMedia() + "|"
				+ row.getCreateTime());
		row = list.get(1);
		// These four default to 0, while the text fields below default to "", so their
		// concatenation is empty only if each of them is.
		assertEquals("0|0|0|0", row.getId() + "|" + row.getType() + "|" + row.getSub() + "|" + row.getIsLive());
		assertEquals("", row.getTitle() + row.getName() + row.getImg() + row.getThumbnail() + row.getFlow() + row.getMedia()
				+ row.getCreateTime());

		assertTrue(ParseChiefHotline.parseChiefHotlineListInfo("error").isEmpty());
	}

	@Test
	public void commentsBecomePostsWithTheirRepliesAlwaysListed() {
		// Each top-level element becomes one DiscloseListInfo: user maps to nickname, headimg to
		// avatar and comment to content. Its comments array becomes the post's list of
		// DiscloseCommentInfo.
		ArrayList<DiscloseListInfo> list = ParseChiefHotline.parseHotlineDetail("[{\"id\":\"8\",\"user\":\"Li\","
				+ "\"headimg\":\"/h.jpg\",\"datetime\":\"05-01\",\"comment\":\"Too loud\","
				+ "\"comments\":[{\"id\":\"9\",\"user\":\"Li\",\"reply_user\":\"Host\",\"comment\":\"Noted\"},{}]},{}]");
		DiscloseListInfo post = list.get(0);
		assertEquals("8 Li /h.jpg 05-01 Too loud", post.getId() + " " + post.getNickname() + " " + post.getAvatar() + " "
				+ post.getDatetime() + " " + post.getContent());
		DiscloseCommentInfo reply = post.getList().get(0);
		assertEquals("9 Li Host Noted", reply.getId() + " " + reply.getUser() + " " + reply.getReply_user() + " "
				+ reply.getComment());
		reply = post.getList().get(1);
		assertEquals("", reply.getId() + reply.getUser() + reply.getReply_user() + reply.getComment());

		DiscloseListInfo bare = list.get(1);
		assertEquals("", bare.getId() + bare.getNickname() + bare.getAvatar() + bare.getDatetime() + bare.getContent());
		// A post with no comments key still gets a non-null empty list, so callers can iterate it
		// without a null check.
		assertTrue(bare.getList().isEmpty());

		assertTrue(ParseChiefHotline.parseHotlineDetail("error").isEmpty());
	}
}
