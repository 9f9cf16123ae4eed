/*
 * Stand-in for the Baidu map SDK's MapView (com.baidu.mapapi.map), which no registry here serves:
 * the map view. Here it draws no map; it keeps its centre, zoom and overlays. It can be inflated
 * from a layout.
 */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/** A map's view: its controller, overlays and life-cycle calls. */
public class MapView extends View {

	GeoPoint center;
	float zoom;
	boolean clickEnabled;
	private boolean builtInZoomControls;
	private final MapController controller = new MapController(this);
	private final List<Overlay> overlays = new ArrayList<Overlay>();

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	/** Redraws after the overlays changed. */
	public void refresh() {
		invalidate();
	}

	public void setBuiltInZoomControls(boolean on) {
		builtInZoomControls = on;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void destroy() {
		overlays.clear();
	}

	/**
	 * Saves nothing here, so no centre or zoom survives a restore; the SDK's MapView stores its
	 * map state in the bundle and restores it.
	 */
	public void onSaveInstanceState(Bundle outState) {
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
	}
}
