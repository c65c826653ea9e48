/*
 * Stand-in for the AMap location SDK (com.amap.api.location), a device location service that is
 * not rebuilt here: a fix as Android's LocationManager gives it. The address text, when the
 * platform fix carries one, is in the extras under "desc".
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	public AMapLocation(Location location) {
		super(location);
	}
}
