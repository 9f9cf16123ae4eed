/*
 * Submits a "chklogin" request with a username and password on a background thread. Set both
 * credentials through the setters before execute(), because doInBackground reads them when it
 * builds the request. The listener given to the constructor is attached to the request action.
 */
package com.jaldevex.bolimenhu.task;

import android.content.Context;
import android.os.AsyncTask;

import com.jaldevex.bolimenhu.net.ProtocolManager;
import com.jaldevex.bolimenhu.net.RequestAction;
import com.jaldevex.bolimenhu.net.SoapAction;
import com.jaldevex.bolimenhu.utilty.Constants;

import java.util.HashMap;

public class LoginTask extends AsyncTask<String, Integer, HashMap<String, Object>> {
	private Context context;
	private RequestAction loginAction;
	private String usernameStr, passwordStr;

	public LoginTask(Context context, final SoapAction.ActionListener<String> actionListener) {
		this.context = context;
		loginAction = new RequestAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "chklogin");
		loginAction.setActionListener(actionListener);
	}

	@Override
	protected HashMap<String, Object> doInBackground(String... params) {
		loginAction.addJsonParam("AccountID", Constants.INDUSTRY_ID);
		loginAction.addJsonParam("KeyCode", "YOUR_KEY_CODE");
		loginAction.addJsonParam("ver", "1.0.0");
		loginAction.addJsonParam("os", "android");
		loginAction.addJsonParam("username", usernameStr);
		loginAction.addJsonParam("userpass", passwordStr);
		ProtocolManager.getProtocolManager().submitAction(loginAction);
		return null;
	}

	@Override
	protected void onPostExecute(HashMap<String, Object> result) {
		super.onPostExecute(result);
	}

	public void setPasswordStr(String passwordStr) {
		this.passwordStr = passwordStr;
	}

	public void setUsernameStr(String usernameStr) {
		this.usernameStr = usernameStr;
	}
}
