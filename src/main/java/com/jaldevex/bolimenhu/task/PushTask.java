/*
 * Fetches push messages for this device through a "msg_getmsg" request identified by the RYUtility
 * UUID and phone type 1. It sends the same parameters as PushRegsiterDeviceTask and differs only
 * in the action name. doInBackground returns null, so the listener set on the action is the only
 * callback this class wires up.
 */
package com.jaldevex.bolimenhu.task;

import android.content.Context;
import android.os.AsyncTask;

import com.jaldevex.bolimenhu.net.ProtocolManager;
import com.jaldevex.bolimenhu.net.RequestAction;
import com.jaldevex.bolimenhu.net.SoapAction;
import com.jaldevex.bolimenhu.utilty.Constants;
import com.jaldevex.bolimenhu.utilty.RYUtility;

public class PushTask extends AsyncTask<String, Integer, Object> {
	private Context pushContext;
	private RequestAction getMessageAction;

	public PushTask(Context pushContext, final SoapAction.ActionListener<String> actionListener) {
		this.pushContext = pushContext;
		getMessageAction = new RequestAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "msg_getmsg");
		getMessageAction.setActionListener(actionListener);
	}

	/**
	 * Needs no setters, because every value comes from constants or from the context stored at
	 * construction.
	 */
	@Override
	protected Object doInBackground(String... params) {
		// 商户ID
		getMessageAction.addJsonParam("AccountID", Constants.INDUSTRY_ID);
		// 授权码
		getMessageAction.addJsonParam("KeyCode", "YOUR_KEY_CODE");
		// 版本
		getMessageAction.addJsonParam("ver", "1.0.0");
		// 操作系统
		getMessageAction.addJsonParam("os", "android");
		// UUID
		getMessageAction.addJsonParam("UUID", RYUtility.getUUID(pushContext));
		// 手机类型
		getMessageAction.addJsonParam("PhoneType", 1);
		// 请求数据
		ProtocolManager.getProtocolManager().submitAction(getMessageAction);
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
	}

}
