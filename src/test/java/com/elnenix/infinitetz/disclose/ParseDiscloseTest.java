/*
 * Tests ParseDisclose.parseDiscloseList, which turns a JSON array string into DiscloseListInfo
 * posts, each holding a list of DiscloseCommentInfo comments. The first test maps every key to its
 * getter and shows that missing keys give "" and empty lists. The second shows that an empty or
 * unreadable reply gives an empty list. It also shows that a post that cannot be read ends the
 * parse while keeping the posts read before it.
 */
package com.elnenix.infinitetz.disclose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParseDiscloseTest {

	@Test
	public void postsCarryTheirMediaAttachmentsAndComments() {
		// Key to getter mapping: headimg gives getAvatar, attach gives getAttach, comments gives
		// getList, and the rest share their names.
		ArrayList<DiscloseListInfo> list = ParseDisclose.parseDiscloseList("[{\"id\":\"7\",\"sub\":\"2\",\"type\":\"16\","
				+ "\"nickname\":\"Li\",\"headimg\":\"/h.jpg\",\"img\":\"/i.jpg\",\"thumbnail\":\"/t.jpg\",\"video\":\"/v.mp4\","
				+ "\"audio\":\"/a.amr\",\"datetime\":\"05-01\",\"content\":\"Flooded\",\"attach\":[\"/1.jpg\",\"/2.jpg\"],"
				+ "\"comments\":[{\"id\":\"3\",\"user\":\"Wang\",\"reply_user\":\"Li\",\"comment\":\"Seen\"},{}]},{}]");
		assertEquals(2, list.size());
		DiscloseListInfo post = list.get(0);
		// Joins eleven fields with "|" so one assertion checks them all in this order.
		assertEquals("7|2|16|Li|/h.jpg|/i.jpg|/t.jpg|/v.mp4|/a.amr|05-01|Flooded", post.getId() + "|" + post.getSub() + "|"
				+ post.getType() + "|" + post.getNickname() + "|" + post.getAvatar() + "|" + post.getImg() + "|"
				+ post.getThumbnail() + "|" + post.getVideo() + "|" + post.getAudio() + "|" + post.getDatetime() + "|"
				+ post.getContent());
		assertEquals("[/1.jpg, /2.jpg]", post.getAttach().toString());
		DiscloseCommentInfo comment = post.getList().get(0);
		assertEquals("3 Wang Li Seen", comment.getId() + " " + comment.getUser() + " " + comment.getReply_user() + " "
				+ comment.getComment());
		comment = post.getList().get(1);
		// An empty comment object yields "" for all four fields, so their concatenation is "".
		assertEquals("", comment.getId() + comment.getUser() + comment.getReply_user() + comment.getComment());

		// A post without keys gets "" everywhere and empty lists, never null.
		DiscloseListInfo bare = list.get(1);
		assertEquals("", bare.getId() + bare.getNickname() + bare.getAvatar() + bare.getVideo() + bare.getAudio()
				+ bare.getContent());
		assertTrue(bare.getAttach().isEmpty() && bare.getList().isEmpty());
	}

	@Test
	public void anUnreadableReplyKeepsThePostsReadBeforeIt() {
		assertTrue(ParseDisclose.parseDiscloseList("[]").isEmpty());
		// Both an empty array and a string that is not JSON give an empty list rather than an
		// exception.
		assertTrue(ParseDisclose.parseDiscloseList("error").isEmpty());
		// The second post has "attach" as a string instead of an array, so it is dropped and only
		// post "1" is kept, giving size 1.
		ArrayList<DiscloseListInfo> list = ParseDisclose.parseDiscloseList("[{\"id\":\"1\"},{\"id\":\"2\",\"attach\":\"\"}]");
		assertEquals(1, list.size());
		assertEquals("1", list.get(0).getId());
	}
}
