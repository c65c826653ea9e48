/*
 * Stand-in for the AMap map SDK (com.amap.api.maps), a map service that is not rebuilt here: the
 * map of a MapView keeps the camera it is told and has its view drawn again; getCameraPosition
 * reads it back.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class AMap {

	private final MapView view;
	private LatLng target = new LatLng(0, 0);
	private float zoom = 10;

	AMap(MapView view) {
		this.view = view;
	}

	public void moveCamera(CameraUpdate update) {
		if (update.target != null) {
			target = update.target;
		}
		if (!Float.isNaN(update.zoom)) {
			zoom = update.zoom;
		}
		view.invalidate();
	}

	public CameraPosition getCameraPosition() {
		return new CameraPosition(target, zoom);
	}
}
