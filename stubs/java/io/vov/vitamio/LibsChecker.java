/*
 * Stand-in for Vitamio's LibsChecker (io.vov.vitamio), part of a video player library that no
 * registry serves. Vitamio unpacks its native decoders on first use; here Android's own player
 * plays, so there is nothing to unpack and the check passes.
 */
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {

	public static boolean checkVitamioLibs(Activity ctx) {
		return true;
	}
}
