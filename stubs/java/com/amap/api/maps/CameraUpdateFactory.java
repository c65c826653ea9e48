/*
 * Stand-in for the AMap map SDK (com.amap.api.maps), a map service that is not rebuilt here: the
 * camera moves the app asks for.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public class CameraUpdateFactory {

	public static CameraUpdate changeLatLng(LatLng latLng) {
		return new CameraUpdate(latLng, Float.NaN);
	}

	public static CameraUpdate zoomTo(float zoom) {
		return new CameraUpdate(null, zoom);
	}
}
