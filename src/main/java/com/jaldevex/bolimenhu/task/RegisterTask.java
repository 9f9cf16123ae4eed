/*
 * Submits a "register" request with a username and password in the background. Its parameters
 * match LoginTask's exactly, so the two differ only in the action name. Set both credentials
 * before execute(), since doInBackground reads the fields at that point.
 */
package com.jaldevex.bolimenhu.task;

import android.content.Context;
import android.os.AsyncTask;

import com.jaldevex.bolimenhu.net.ProtocolManager;
import com.jaldevex.bolimenhu.net.RequestAction;
import com.jaldevex.bolimenhu.net.SoapAction;
import com.jaldevex.bolimenhu.utilty.Constants;

import java.util.HashMap;

public class RegisterTask extends AsyncTask<String, Integer, HashMap<String, Object>> {
	private Context context;
	private RequestAction registerAction;
	private String usernameStr, passwordStr;

	public RegisterTask(Context context, final SoapAction.ActionListener<String> actionListener) {
		this.context = context;
		registerAction = new RequestAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "register");
		registerAction.setActionListener(actionListener);
	}

	@Override
	protected HashMap<String, Object> doInBackground(String... params) {
		registerAction.addJsonParam("AccountID", Constants.INDUSTRY_ID);
		registerAction.addJsonParam("KeyCode", "YOUR_KEY_CODE");
		registerAction.addJsonParam("ver", "1.0.0");
		registerAction.addJsonParam("os", "android");
		registerAction.addJsonParam("username", usernameStr);
		registerAction.addJsonParam("userpass", passwordStr);
		ProtocolManager.getProtocolManager().submitAction(registerAction);
		return null;
	}

	@Override
	protected void onPostExecute(HashMap<String, Object> result) {
		super.onPostExecute(result);
	}

	/**
	 * Stores the value as given, with no trimming and no check for empty input.
	 */
	public void setPasswordStr(String passwordStr) {
		this.passwordStr = passwordStr;
	}

	public void setUsernameStr(String usernameStr) {
		this.usernameStr = usernameStr;
	}
}
