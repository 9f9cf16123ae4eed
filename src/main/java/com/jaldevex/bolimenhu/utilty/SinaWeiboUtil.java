/*
 * Wraps Sina Weibo sign-in and posting around the shared account store, under type "sina".
 * Authorization runs through the SDK dialog. When it completes, the account is saved and, if the
 * host screen is the share screen, the post that was waiting for sign-in is sent again. Posting
 * reads the stored token back on each call.
 */
package com.jaldevex.bolimenhu.utilty;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.jaldevex.bolimenhu.R;
import com.jaldevex.bolimenhu.domain.WeiboToken;
import com.jaldevex.bolimenhu.main.item.DetailShareActivity;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboDialogListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新浪微博：授权、保存/读取/注销授权账号、发微博。在分享界面授权完成后，重新发送那条微博。
 */
public class SinaWeiboUtil {

	private static final String WEIBO_TYPE = "sina";

	public static void callAuthorizeUI(final Activity activity) {
		Weibo.getInstance().authorize(activity, new WeiboDialogListener() {
			@Override
			public void onComplete(Bundle values) {
				// screen_name is preferred; uid is used when the reply lacks it, and that value
				// becomes the stored name.
				String name = values.getString("screen_name");
				if (name == null) {
					name = values.getString("uid");
				}
				// The resend happens only after a successful save, so sendSinaWeibo will find the
				// new token.
				if (WeiboAccountStore.save(activity, WEIBO_TYPE, name, values.getString("access_token"))
						&& activity instanceof DetailShareActivity) {
					((DetailShareActivity) activity).reSendSinaWeibo();
				}
			}
		});
	}

	/** 已授权账号的昵称，未登录时为 null */
	public static String getAuthorizeUserName(Context context) {
		WeiboToken token = WeiboAccountStore.find(context, WEIBO_TYPE);
		return token == null ? null : token.userid;
	}

	public static void logOut(Context context) {
		WeiboAccountStore.remove(context, WEIBO_TYPE);
	}

	/** Posts content (and the picture at picUrl, if any); true when sent, which a toast tells. */
	public static boolean sendSinaWeibo(Context context, String content, String picUrl) {
		WeiboToken token = WeiboAccountStore.find(context, WEIBO_TYPE);
		if (token == null) {
			return false;
		}
		try {
			JSONObject reply = new JSONObject(Weibo.getInstance().update(token.accesstoken, content, picUrl));
			// Any reply carrying error_code counts as failure, and so does one that is not JSON.
			if (reply.has("error_code")) {
				return false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		// The application context lets the toast outlive the calling screen.
		Toast.makeText(context.getApplicationContext(), R.string.share_success, Toast.LENGTH_LONG).show();
		return true;
	}
}
