/*
 * Stand-in for the Tencent Weibo SDK's posting API (com.tencent.weibo.api), which no registry here
 * serves. It can't reach Tencent Weibo: a post with an access token is logged and answered as
 * sent ("ret":0), one without is answered with an authorization failure ("ret":3).
 */
package com.tencent.weibo.api;

import android.util.Log;

import com.tencent.weibo.oauthv2.OAuthV2;

import org.json.JSONException;
import org.json.JSONObject;

public class TAPI {

	/** Posts content (with the picture at picUrl, if any); answers the JSON reply. */
	public String add(OAuthV2 oAuth, String content, String picUrl) {
		boolean signedIn = oAuth.getAccessToken() != null && oAuth.getAccessToken().length() > 0;
		if (signedIn) {
			Log.i("TAPI", "posted: " + content + (picUrl == null ? "" : " [" + picUrl + "]"));
		}
		try {
			return new JSONObject().put("ret", signedIn ? 0 : 3).put("msg", signedIn ? "ok" : "check sign error")
					.toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
