/*
 * Stand-in for the Sina Weibo SDK's authorization screen (com.weibo.net), which no registry here
 * serves. No sign-in service is reached: it tells the pending listener at once of a signed-in
 * stand-in account and closes.
 */
package com.weibo.net;

import android.app.Activity;
import android.os.Bundle;

import java.util.UUID;

public class AuthorizeActivity extends Activity {

	/** 替身账号的昵称 */
	static final String NAME = "新浪微博用户";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WeiboDialogListener listener = Weibo.pending;
		Weibo.pending = null;
		if (listener != null) {
			Bundle values = new Bundle();
			values.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
			values.putString("expires_in", "157679999");
			values.putString("uid", "1000000001");
			values.putString("screen_name", NAME);
			listener.onComplete(values);
		}
		finish();
	}
}
