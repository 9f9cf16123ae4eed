/*
 * Stand-in for the WeChat SDK's IWXAPI (com.tencent.mm.sdk.openapi), which no registry here
 * serves: registers the app and sends requests to the WeChat app.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

	/** True when the WeChat app took the registration. */
	boolean registerApp(String appId);

	/** True when the WeChat app took the request. */
	boolean sendReq(SendMessageToWX.Req req);
}
