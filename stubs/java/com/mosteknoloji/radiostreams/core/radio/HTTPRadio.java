/*
 * Stand-in for the radio streams library's HTTPRadio (com.mosteknoloji.radiostreams.core.radio),
 * which no registry serves: a station streamed over HTTP, played as Radio says. An address of
 * another scheme is refused as the library refuses it, with a ProtocolException.
 */
package com.mosteknoloji.radiostreams.core.radio;

import java.net.ProtocolException;
import java.net.URI;

public class HTTPRadio extends Radio {

	public HTTPRadio(URI uri) throws ProtocolException {
		super(uri);
		if (!"http".equalsIgnoreCase(uri.getScheme()) && !"https".equalsIgnoreCase(uri.getScheme())) {
			throw new ProtocolException("not an HTTP stream: " + uri);
		}
	}
}
