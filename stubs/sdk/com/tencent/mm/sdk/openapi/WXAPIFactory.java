/*
 * Stand-in for the WeChat SDK's WXAPIFactory (com.tencent.mm.sdk.openapi), which no registry here
 * serves. No WeChat app is on this machine, so the IWXAPI it makes answers false: nothing is
 * registered or sent.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		// appId and checkSignature are ignored here; the SDK uses them to register the app and to
		// check the WeChat app's signature.
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return false;
			}

			@Override
			public boolean sendReq(SendMessageToWX.Req req) {
				Log.i("WXAPI", "no WeChat app here; not sent: " + req.transaction);
				return false;
			}
		};
	}
}
