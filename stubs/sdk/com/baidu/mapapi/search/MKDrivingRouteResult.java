/*
 * Stand-in for the Baidu map SDK's MKDrivingRouteResult (com.baidu.mapapi.search), which no registry here serves:
 * a driving route search's result. The app reads nothing of it.
 */
package com.baidu.mapapi.search;

/** The result an MKSearchListener method names; empty here. */
public class MKDrivingRouteResult {
}
