/*
 * Checks the two JSON list parsers of ParseProgramVod with no network or screen involved. Each
 * object in the array becomes one info object, read key by key. A key absent from an object reads
 * back as an empty string, and input that is not a JSON array gives an empty list rather than an
 * exception.
 */
package com.elnenix.infinitetz.programvod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParseProgramVodTest {

	@Test
	public void programmesAreReadByKeyAndMissingKeysBecomeEmpty() {
		// The second element, {}, has none of the keys, so it shows what each getter returns when
		// its key is missing.
		ArrayList<ProgramVodInfo> list = ParseProgramVod.parseProgramVod("[{\"program_id\":\"12\",\"program\":\"Morning\","
				+ "\"logo\":\"/l.png\",\"date\":\"2014-05-01\"},{}]");
		ProgramVodInfo programme = list.get(0);
		assertEquals("12|Morning|/l.png|2014-05-01", programme.getProgramId() + "|" + programme.getProgram() + "|"
				+ programme.getLogo() + "|" + programme.getDate());
		programme = list.get(1);
		// The four values joined give "" only if every one is empty, since a null would be joined
		// as the text "null".
		assertEquals("", programme.getProgramId() + programme.getProgram() + programme.getLogo() + programme.getDate());
		assertTrue(ParseProgramVod.parseProgramVod("error").isEmpty());
	}

	@Test
	public void episodesDefaultTheCollectStateToNotCollected() {
		ArrayList<ProgramVodDetailInfo> list = ParseProgramVod.parseProgramVodDetail("[{\"id\":\"30\",\"type\":\"8\","
				+ "\"sub\":\"12\",\"name\":\"Ep 1\",\"is_store\":\"1\",\"img\":\"/i.jpg\",\"media\":\"/e1.mp4\","
				+ "\"date\":\"05-01\"},{}]");
		ProgramVodDetailInfo episode = list.get(0);
		assertEquals("30|8|12|Ep 1|1|/i.jpg|/e1.mp4|05-01", episode.getId() + "|" + episode.getType() + "|" + episode.getSub()
				+ "|" + episode.getName() + "|" + episode.getIsCollect() + "|" + episode.getImg() + "|" + episode.getMedia()
				+ "|" + episode.getDate());
		episode = list.get(1);
		// The is_store key comes back through getIsCollect. Unlike the other fields, it reads "0"
		// when absent rather than empty.
		assertEquals("0", episode.getIsCollect());
		assertEquals("", episode.getId() + episode.getName() + episode.getImg() + episode.getMedia() + episode.getDate());
		// An empty array and text that is not JSON both end as an empty list, so callers can check
		// isEmpty for either.
		assertTrue(ParseProgramVod.parseProgramVodDetail("[]").isEmpty());
		assertTrue(ParseProgramVod.parseProgramVodDetail("error").isEmpty());
	}
}
