/*
 * Stand-in for the Baidu map SDK's GeoPoint (com.baidu.platform.comapi.basestruct), which no
 * registry here serves: a point on the map in integer microdegrees.
 */
package com.baidu.platform.comapi.basestruct;

/** A latitude/longitude pair, each in degrees times 1E6. */
public class GeoPoint {

	/**
	 * No getter reads these back here, unlike the SDK's GeoPoint, which has getLatitudeE6 and
	 * getLongitudeE6.
	 */
	private final int latitudeE6;
	private final int longitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		this.latitudeE6 = latitudeE6;
		this.longitudeE6 = longitudeE6;
	}

	@Override
	public String toString() {
		return "GeoPoint(" + latitudeE6 + ", " + longitudeE6 + ")";
	}
}
