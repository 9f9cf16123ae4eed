/*
 * Stand-in for the Tencent Weibo SDK's authorization screen (com.tencent.weibo), which no registry
 * here serves. No sign-in service is reached: it answers at once, with result code 2, the
 * "oauth" extra (an OAuthV2) filled for a signed-in stand-in account.
 */
package com.tencent.weibo.oauthv2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.UUID;

public class OAuthV2AuthorizeActivity extends Activity {

	/** 授权成功的结果码 */
	public static final int RESULT_CODE = 2;

	/** 替身账号的昵称 */
	static final String NAME = "腾讯微博用户";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OAuthV2 oAuth = (OAuthV2) getIntent().getSerializableExtra("oauth");
		oAuth.accessToken = UUID.randomUUID().toString().replace("-", "");
		oAuth.openid = "standin" + oAuth.getClientId();
		oAuth.openkey = UUID.randomUUID().toString().replace("-", "");
		try {
			oAuth.msg = "access_token=" + oAuth.accessToken + "&expires_in=604800&openid=" + oAuth.openid
					+ "&openkey=" + oAuth.openkey + "&name=" + URLEncoder.encode(NAME, "utf-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		setResult(RESULT_CODE, new Intent().putExtra("oauth", oAuth));
		finish();
	}
}
