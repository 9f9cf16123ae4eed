/*
 * Stand-in for the Baidu map SDK's BMapManager (com.baidu.mapapi), which no registry here serves:
 * the map engine's manager. Here there is no engine and no key server, so it only keeps its state.
 */
package com.baidu.mapapi;

import android.content.Context;

/** Starts and stops the (absent) map engine for the maps and searches made with it. */
public class BMapManager {

	private final Context context;
	private String key;
	private MKGeneralListener listener;
	private boolean started;

	public BMapManager(Context context) {
		this.context = context;
	}

	/** Takes the key and listener; the key is not checked, so the listener hears nothing. */
	public boolean init(String key, MKGeneralListener listener) {
		this.key = key;
		this.listener = listener;
		return true;
	}

	public boolean start() {
		started = true;
		return true;
	}

	public boolean stop() {
		started = false;
		return true;
	}

	/** Releases the (absent) engine; the manager is not used after this. */
	public void destroy() {
		started = false;
		listener = null;
	}
}
