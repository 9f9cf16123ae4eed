/*
 * Stand-in for the Tencent Weibo SDK's OAuthV2 (com.tencent.weibo.oauthv2), which no registry here
 * serves: the app key and, once signed in, the account's token, openid, openkey and the reply
 * string ("...&name=<url-encoded nick>") the app reads the user name from.
 */
package com.tencent.weibo.oauthv2;

import java.io.Serializable;

public class OAuthV2 implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String clientId;
	String accessToken;
	String openid;
	String openkey;
	String msg;

	public OAuthV2(String clientId) {
		this.clientId = clientId;
	}

	public String getClientId() {
		return clientId;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getOpenid() {
		return openid;
	}

	public String getOpenkey() {
		return openkey;
	}

	public String getMsg() {
		return msg;
	}
}
