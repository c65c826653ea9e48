/*
 * Stand-in for the AMap map SDK (com.amap.api.maps), a map service that is not rebuilt here: a
 * camera move, a new centre or a new zoom level (null or NaN where it keeps the old one).
 */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public class CameraUpdate {

	final LatLng target;
	final float zoom;

	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
