/*
 * Checks that ParseLive.parseList maps each channel's six keys to its getters. It answers an empty
 * list both for an empty array and for text that is not JSON.
 */
package com.elnenix.infinitetz.programlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParseLiveTest {

	@Test
	public void channelsKeepTheirStreamAndMissingKeysBecomeEmpty() {
		ArrayList<ProgramLiveInfo> list = ParseLive.parseList("[{\"id\":\"1\",\"type\":\"7\",\"sub\":\"2\",\"name\":\"News FM\","
				+ "\"logo\":\"/l.png\",\"flow\":\"mms://live\"},{}]");
		ProgramLiveInfo channel = list.get(0);
		assertEquals("1|7|2|News FM|/l.png|mms://live", channel.getId() + "|" + channel.getType() + "|" + channel.getSub() + "|"
				+ channel.getName() + "|" + channel.getLogo() + "|" + channel.getFlow());
		channel = list.get(1);
		// The empty concatenation shows every field of the keyless channel is "", since a null
		// field would add "null".
		assertEquals("", channel.getId() + channel.getType() + channel.getSub() + channel.getName() + channel.getLogo()
				+ channel.getFlow());

		assertTrue(ParseLive.parseList("[]").isEmpty());
		assertTrue(ParseLive.parseList("error").isEmpty());
	}
}
