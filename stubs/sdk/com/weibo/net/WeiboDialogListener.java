/*
 * Stand-in for the Sina Weibo SDK's authorization listener (com.weibo.net), which no registry here
 * serves: told the signed-in account's values (access_token, expires_in, uid, screen_name).
 */
package com.weibo.net;

import android.os.Bundle;

public interface WeiboDialogListener {

	void onComplete(Bundle values);
}
