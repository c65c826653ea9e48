/*
 * Stand-in for the AMap location SDK (com.amap.api.location), a device location service that is
 * not rebuilt here: the provider name the app asks for.
 */
package com.amap.api.location;

public class LocationProviderProxy {

	/** A network fix. */
	public static final String AMapNetwork = "lbs";
}
