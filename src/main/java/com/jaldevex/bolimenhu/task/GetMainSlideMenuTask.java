/*
 * Loads the side-menu content by submitting a getComIndex action that carries only the common
 * account, key, version and os fields. The constructor starts the task itself by calling execute,
 * so callers only construct it. Calling execute again would throw, because an AsyncTask runs only
 * once. The reply goes to the listener passed in.
 */
package com.jaldevex.bolimenhu.task;

import android.content.Context;
import android.os.AsyncTask;

import com.jaldevex.bolimenhu.net.ProtocolManager;
import com.jaldevex.bolimenhu.net.RequestAction;
import com.jaldevex.bolimenhu.net.SoapAction;
import com.jaldevex.bolimenhu.utilty.Constants;

import java.util.HashMap;

/**
 * 获取MainSlideMenu内容
 */
public class GetMainSlideMenuTask extends AsyncTask<String, Integer, HashMap<String, Object>> {

	private Context context;
	private RequestAction GetSlidMenuList;
	public GetMainSlideMenuTask(Context context,SoapAction.ActionListener<String> mActionListener) {

		this.context = context;
		GetSlidMenuList = new RequestAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "getComIndex");
		GetSlidMenuList.setActionListener(mActionListener);
		// Because execute is called here, construction must happen on the UI thread, as AsyncTask
		// requires; doInBackground ignores the empty-string argument.
		this.execute("");
	}

	@Override
	protected HashMap<String, Object> doInBackground(String... params) {

		GetSlidMenuList.addJsonParam("AccountID", Constants.INDUSTRY_ID);
		GetSlidMenuList.addJsonParam("KeyCode", "YOUR_KEY_CODE");
		GetSlidMenuList.addJsonParam("ver", "1.0.0");
		GetSlidMenuList.addJsonParam("os", "android");
		ProtocolManager.getProtocolManager().submitAction(GetSlidMenuList);
		return null;
	}

	@Override
	protected void onPostExecute(HashMap<String, Object> result) {

		super.onPostExecute(result);
	}
}
