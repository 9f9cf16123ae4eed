/*
 * Stand-in for the Baidu map SDK's MKSearch (com.baidu.mapapi.search), which no registry here
 * serves: the geo search service. With no service to ask, a reverse geocode finds the point it was
 * given and a geocode finds nothing; the answers come later on the main looper, as a real search's
 * would.
 */
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

/** Sends searches and answers them to its listener. */
public class MKSearch {

	/** The error code of a search that found nothing. */
	private static final int ERROR_RESULT_NOT_FOUND = 100;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private MKSearchListener listener;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		// The manager is ignored here; the SDK's MKSearch runs its searches through the engine
		// that the BMapManager started.
		this.listener = listener;
		return true;
	}

	/** Answers onGetAddrResult with the address info of point; returns 0 (sent). */
	public int reverseGeocode(final GeoPoint point) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					MKAddrInfo info = new MKAddrInfo();
					info.geoPt = point;
					listener.onGetAddrResult(info, 0);
				}
			}
		});
		return 0;
	}

	/** Answers onGetAddrResult as a miss (no result, a non-zero code); returns 0 (sent). */
	public int geocode(String address, String city) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetAddrResult(null, ERROR_RESULT_NOT_FOUND);
				}
			}
		});
		return 0;
	}

	/** Stops answering. */
	public void destory() {
		listener = null;
		handler.removeCallbacksAndMessages(null);
	}
}
