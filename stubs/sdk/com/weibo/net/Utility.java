/*
 * Stand-in for the Sina Weibo SDK's Utility (com.weibo.net), which no registry here serves:
 * getNewHttpClient hands on to Apache HttpClient 4.5 (org.apache.httpcomponents:httpclient).
 * Its DefaultHttpClient is used: under Robolectric, android-all's few old org.apache.http classes
 * (the ssl verifiers among them) come first on the class path, which HttpClientBuilder trips over.
 */
package com.weibo.net;

import android.content.Context;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

public class Utility {

	private static final int TIMEOUT_MS = 15000;

	/** A new HTTP client with connect and read timeouts. */
	public static HttpClient getNewHttpClient(Context context) {
		DefaultHttpClient client = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(client.getParams(), TIMEOUT_MS);
		HttpConnectionParams.setSoTimeout(client.getParams(), TIMEOUT_MS);
		return client;
	}
}
