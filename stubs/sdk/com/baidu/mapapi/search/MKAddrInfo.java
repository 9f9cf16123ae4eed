/*
 * Stand-in for the Baidu map SDK's MKAddrInfo (com.baidu.mapapi.search), which no registry here
 * serves: a geocoding result.
 */
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/** The point a geocode or reverse geocode found. */
public class MKAddrInfo {

	public GeoPoint geoPt;
}
