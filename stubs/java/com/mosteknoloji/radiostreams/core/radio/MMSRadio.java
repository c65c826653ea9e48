/*
 * Stand-in for the radio streams library's MMSRadio (com.mosteknoloji.radiostreams.core.radio),
 * which no registry serves: a station streamed over MMS, handed as Radio says to Android's
 * MediaPlayer, which reports RADIO_ERROR_FILE_STREAM_OPEN where the platform cannot open it.
 * An address of another scheme is refused with a ProtocolException.
 */
package com.mosteknoloji.radiostreams.core.radio;

import java.net.ProtocolException;
import java.net.URI;

public class MMSRadio extends Radio {

	public MMSRadio(URI uri) throws ProtocolException {
		super(uri);
		if (uri.getScheme() == null || !uri.getScheme().toLowerCase().startsWith("mms")) {
			throw new ProtocolException("not an MMS stream: " + uri);
		}
	}
}
