/*
 * Stand-in for the Baidu map SDK's MKSearchListener (com.baidu.mapapi.search), which no registry
 * here serves: receives the answers of an MKSearch.
 */
package com.baidu.mapapi.search;

/** Told the result of each kind of search, with an error code (0: found). */
public interface MKSearchListener {

	void onGetAddrResult(MKAddrInfo res, int error);

	void onGetPoiResult(MKPoiResult res, int type, int error);

	void onGetPoiDetailSearchResult(int type, int error);

	void onGetDrivingRouteResult(MKDrivingRouteResult result, int iError);

	void onGetTransitRouteResult(MKTransitRouteResult result, int iError);

	void onGetWalkingRouteResult(MKWalkingRouteResult result, int iError);

	void onGetBusDetailResult(MKBusLineResult result, int iError);

	void onGetSuggestionResult(MKSuggestionResult res, int arg1);

	void onGetShareUrlResult(MKShareUrlResult result, int type, int error);
}
