/*
 * Wraps Tencent Weibo sign-in and posting around the shared account store, under type "qq".
 * callAuthorizeUI starts the SDK's authorization screen, and authorize saves only the name and
 * access token. getAuthorizeUserName, logOut and sendQQWeibo read or delete that same row, and
 * posting rebuilds an OAuthV2 from the stored token.
 */
package com.jaldevex.bolimenhu.utilty;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jaldevex.bolimenhu.domain.WeiboToken;
import com.tencent.weibo.api.TAPI;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.tencent.weibo.oauthv2.OAuthV2AuthorizeActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 腾讯微博：授权、保存/读取/注销授权账号、发微博。授权界面以请求码 1000 返回，结果码 2、
 * "oauth" 附带 OAuthV2，由调用的界面交给 authorize 保存。
 */
public class QQWeiboUtil {

	private static final String WEIBO_TYPE = "qq";
	private static final String CLIENT_ID = "801000000";
	/** 授权界面的请求码 */
	public static final int REQUEST_AUTHORIZE = 1000;
	/** sendQQWeibo 在未登录或返回无法识别时的结果 */
	private static final int SEND_FAILED = -1;

	public static void callAuthorizeUI(Activity activity) {
		Intent intent = new Intent(activity, OAuthV2AuthorizeActivity.class);
		// A fresh OAuthV2 carrying only the client id goes to the authorization screen.
		intent.putExtra("oauth", new OAuthV2(CLIENT_ID));
		activity.startActivityForResult(intent, REQUEST_AUTHORIZE);
	}

	/** 已授权账号的昵称，未登录时为 null */
	public static String getAuthorizeUserName(Context context) {
		WeiboToken token = WeiboAccountStore.find(context, WEIBO_TYPE);
		// The userid column is where authorize stores the name.
		return token == null ? null : token.userid;
	}

	/**
	 * Stores the signed-in account (its name and access token; the weibotoken table keeps no
	 * openid, clientId or openkey). True when stored.
	 */
	public static boolean authorize(Context context, String name, String accessToken, String openid,
			String clientId, String openkey) {
		return WeiboAccountStore.save(context, WEIBO_TYPE, name, accessToken);
	}

	public static void logOut(Context context) {
		WeiboAccountStore.remove(context, WEIBO_TYPE);
	}

	/** Posts content (and the picture at image, if any); 0 when sent. Runs off the UI thread. */
	public static int sendQQWeibo(Context context, String content, String image) {
		WeiboToken token = WeiboAccountStore.find(context, WEIBO_TYPE);
		if (token == null) {
			return SEND_FAILED;
		}
		OAuthV2 oAuth = new OAuthV2(CLIENT_ID);
		oAuth.setAccessToken(token.accesstoken);
		try {
			// ret from the reply is returned as it is, so any non-zero value is the service's own
			// failure code; a reply that is not JSON or lacks ret gives SEND_FAILED.
			return new JSONObject(new TAPI().add(oAuth, content, image)).getInt("ret");
		} catch (JSONException e) {
			e.printStackTrace();
			return SEND_FAILED;
		}
	}
}
