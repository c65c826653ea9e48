/*
 * Checks the paradise parsers on plain JSON strings. Keys map to getters and absent keys give
 * defaults. Each parser treats a reply that is not JSON in its own way: one throws, one answers an
 * object, one answers an empty list.
 */
package com.elnenix.infinitetz.paradise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;

import com.google.gson.JsonSyntaxException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParseParadiseTest {

	@Test
	public void wheelPicturesComeByKeyNameAndAnUnreadableReplyThrows() {
		TurntableImgInfo info = ParseParadise.pTurntableImgInfo("{\"img\":\"/w/wheel3.png\",\"background_url\":\"/w/bg.jpg\"}");
		assertEquals("/w/wheel3.png", info.getImg());
		assertEquals("/w/bg.jpg", info.getBackground_url());
		// An absent img key reads as an empty string, not null.
		assertEquals("", ParseParadise.pTurntableImgInfo("{}").getImg());
		try {
			// This parser lets Gson's JsonSyntaxException through instead of answering a default.
			ParseParadise.pTurntableImgInfo("error");
			fail("an unreadable wheel reply throws");
		} catch (JsonSyntaxException expected) {
		}
	}

	@Test
	public void drawDefaultsToNoActionAndAVirtualPrize() {
		OnlineLotteryInfo info = ParseParadise.ParseLottery("{\"action\":\"true\",\"award\":\"2\",\"award_info\":\"Cup\","
				+ "\"angle_start\":\"30\",\"angle_end\":\"60\",\"lid\":\"77\",\"is_virtual\":\"0\"}");
		assertEquals("true", info.getAction());
		assertEquals("Cup", info.getAwardInfo());
		assertEquals("30", info.getAngle_start());
		assertEquals("60", info.getAngle_end());
		assertEquals("77", info.getLId());
		assertEquals("0", info.getIsVirtual());

		// With every key absent, the draw reads as no action ("false"), a virtual prize ("1") and
		// an empty lid.
		info = ParseParadise.ParseLottery("{}");
		assertEquals("false", info.getAction());
		assertEquals("1", info.getIsVirtual());
		assertEquals("", info.getLId());
		// Unlike the wheel picture parser, an unreadable draw reply does not throw. It answers an
		// object whose action is null rather than the "false" default.
		assertNull(ParseParadise.ParseLottery("error").getAction());
	}

	@Test
	public void myAwardsMapTheirKeys() {
		ArrayList<OnlineLotteryAwardInfo> list = ParseParadise.ParseMyAwardList("[{\"award_info\":\"Cup\",\"date\":\"d\"},{}]");
		assertEquals("Cup", list.get(0).getAward_info());
		assertEquals("d", list.get(0).getDate());
		assertEquals("", list.get(1).getAward_info());
		// An unreadable award list answers an empty list rather than throwing.
		assertTrue(ParseParadise.ParseMyAwardList("error").isEmpty());
	}
}
