/*
 * Checks ParseRight's three parsers on literal JSON strings. Each test covers how keys map onto
 * the info objects, what fields hold when keys are missing, and what a reply that is not JSON
 * gives. Only parsing is involved, so nothing is started or stopped around the tests.
 */
package com.elnenix.infinitetz.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParseRightTest {

	@Test
	public void userInfoTakesAvatarFromCoverAndStaysReadableAfterAFailedReply() {
		// The avatar is read from the cover key, and the task and gold-mall titles from tasks and
		// goldmall.
		RightInfo info = ParseRight.parseRightUserInfo("{\"exp\":\"30\",\"gold\":\"12\",\"level\":\"Lv2\",\"status\":\"1\","
				+ "\"cover\":\"/a.jpg\",\"tasks\":\"3 tasks\",\"goldmall\":\"Mall\"}");
		assertEquals("30", info.getExp());
		assertEquals("12", info.getGold());
		assertEquals("Lv2", info.getLevel());
		assertEquals("1", info.getStatus());
		assertEquals("/a.jpg", info.getAvatar());
		assertEquals("3 tasks", info.getTaskTitle());
		assertEquals("Mall", info.getGoldTitle());

		// With every key missing, exp and status fall back to "0" but level falls back to an empty
		// string.
		info = ParseRight.parseRightUserInfo("{}");
		assertEquals("0", info.getExp());
		assertEquals("0", info.getStatus());
		assertEquals("", info.getLevel());

		// A reply that is not JSON still yields an object whose fields are empty strings, not
		// null, so the screen can read it without checks.
		info = ParseRight.parseRightUserInfo("error");
		assertEquals("", info.getStatus());
		assertEquals("", info.getAvatar());
		assertEquals("", info.getGoldTitle());
	}

	@Test
	public void privateLettersMapTheirKeys() {
		ArrayList<MyPrivateLetterInfo> list = ParseRight.parsePrivateLetterList("[{\"send_user\":\"Ann\",\"to_user\":\"Bo\","
				+ "\"headimg\":\"/h.jpg\",\"message\":\"Hi\",\"datetime\":\"d\"},{}]");
		assertEquals("Ann", list.get(0).getSendUser());
		assertEquals("Bo", list.get(0).getToUser());
		assertEquals("/h.jpg", list.get(0).getHeadImg());
		assertEquals("Hi", list.get(0).getMessage());
		// The empty object in the array still becomes an entry, with empty strings.
		assertEquals("", list.get(1).getSendUser());
		// A reply that is not JSON gives an empty list rather than null.
		assertTrue(ParseRight.parsePrivateLetterList("error").isEmpty());
	}

	@Test
	public void collectionKeepsPicturesOnlyWhenSentAndStopsAtABadPictureList() {
		// Four items go in, but the third has imgs as a string instead of an array. Parsing stops
		// at that item, so the fourth is dropped and only two come back.
		ArrayList<MyCollcetionInfo> list = ParseRight.parseMyCollectionList("[{\"id\":\"1\",\"type\":\"2\",\"sub\":\"3\",\"title\":\"T\","
				+ "\"img\":\"/i.jpg\",\"activity_type\":\"4\",\"media\":\"/v.mp4\",\"suffix\":\"mp4\","
				+ "\"imgs\":[{\"description\":\"d\"}]},{\"title\":\"Plain\"},{\"imgs\":\"none\"},{\"title\":\"After\"}]");
		assertEquals(2, list.size());
		MyCollcetionInfo first = list.get(0);
		assertEquals("1", first.getId());
		assertEquals("/i.jpg", first.getImgUrl());
		assertEquals("4", first.getActivityType());
		assertEquals("/v.mp4", first.getMedia());
		assertEquals("mp4", first.getSuffix());
		// A picture entry holds only what was sent: with no img key the image is null, while the
		// description is kept.
		assertNull(first.getListAltas().get(0).getImg());
		assertEquals("d", first.getListAltas().get(0).getDescription());
		// Missing entry and html default to "0" and "", while a missing imgs leaves the picture
		// list null instead of empty.
		assertEquals("0", list.get(1).getEntry());
		assertEquals("", list.get(1).getHtml());
		assertNull(list.get(1).getListAltas());
		assertTrue(ParseRight.parseMyCollectionList("error").isEmpty());
	}
}
