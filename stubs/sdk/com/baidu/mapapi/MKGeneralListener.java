/*
 * Stand-in for the Baidu map SDK's MKGeneralListener (com.baidu.mapapi), which no registry here
 * serves: told of the network state and of the key check.
 */
package com.baidu.mapapi;

/** Receives the map engine's general events. */
public interface MKGeneralListener {

	void onGetNetworkState(int iError);

	void onGetPermissionState(int iError);
}
