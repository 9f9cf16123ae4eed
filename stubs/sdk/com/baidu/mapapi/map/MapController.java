/*
 * Stand-in for the Baidu map SDK's MapController (com.baidu.mapapi.map), which no registry here
 * serves: moves and zooms a MapView.
 */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/** Sets the centre and zoom its MapView keeps. */
public class MapController {

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void animateTo(GeoPoint point) {
		mapView.center = point;
		mapView.invalidate();
	}

	public float setZoom(float zoom) {
		mapView.zoom = zoom;
		mapView.invalidate();
		return zoom;
	}

	public void enableClick(boolean enable) {
		mapView.clickEnabled = enable;
	}
}
