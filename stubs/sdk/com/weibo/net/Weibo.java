/*
 * Stand-in for the Sina Weibo SDK's Weibo (com.weibo.net), which no registry here serves.
 * authorize opens the stand-in authorization screen, which tells the listener of a signed-in
 * account at once; update can't reach Sina Weibo: a post with an access token is logged and
 * answered as sent, one without is answered with an error_code.
 */
package com.weibo.net;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class Weibo {

	private static final Weibo INSTANCE = new Weibo();

	/** The listener of the authorization under way, told by AuthorizeActivity. */
	static WeiboDialogListener pending;

	public static Weibo getInstance() {
		return INSTANCE;
	}

	public void authorize(Activity activity, WeiboDialogListener listener) {
		pending = listener;
		activity.startActivity(new Intent(activity, AuthorizeActivity.class));
	}

	/** Posts status (with the picture at picUrl, if any); answers the JSON reply. */
	public String update(String accessToken, String status, String picUrl) {
		try {
			if (accessToken == null || accessToken.length() == 0) {
				return new JSONObject().put("error_code", 21332).put("error", "invalid_access_token").toString();
			}
			Log.i("Weibo", "posted: " + status + (picUrl == null ? "" : " [" + picUrl + "]"));
			return new JSONObject().put("id", System.currentTimeMillis()).put("text", status).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
