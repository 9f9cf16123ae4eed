/*
 * Registers this device with the server through a "devicebook" request keyed by the UUID that
 * RYUtility derives from the stored context. There are no setters, so construction followed by
 * execute() is all the caller does. The listener passed in is attached to the request action.
 */
package com.jaldevex.bolimenhu.task;

import android.content.Context;
import android.os.AsyncTask;

import com.jaldevex.bolimenhu.net.ProtocolManager;
import com.jaldevex.bolimenhu.net.RequestAction;
import com.jaldevex.bolimenhu.net.SoapAction;
import com.jaldevex.bolimenhu.utilty.Constants;
import com.jaldevex.bolimenhu.utilty.RYUtility;

public class PushRegsiterDeviceTask extends AsyncTask<String, Integer, Object> {
	private Context pushContext;
	private RequestAction deviceAction;

	public PushRegsiterDeviceTask(Context pushContext, final SoapAction.ActionListener<String> actionListener) {
		this.pushContext = pushContext;
		deviceAction = new RequestAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "devicebook");
		deviceAction.setActionListener(actionListener);
	}

	/**
	 * The UUID lookup runs here on the background thread, using the context kept from the
	 * constructor. execute() arguments are ignored and the return value is always null.
	 */
	@Override
	protected Object doInBackground(String... params) {
		// 商户ID
		deviceAction.addJsonParam("AccountID", Constants.INDUSTRY_ID);
		// 授权码
		deviceAction.addJsonParam("KeyCode", "YOUR_KEY_CODE");
		// 版本
		deviceAction.addJsonParam("ver", "1.0.0");
		// 操作系统
		deviceAction.addJsonParam("os", "android");
		// UUID
		deviceAction.addJsonParam("UUID", RYUtility.getUUID(pushContext));
		// 手机类型
		deviceAction.addJsonParam("PhoneType", 1);
		// 请求数据
		ProtocolManager.getProtocolManager().submitAction(deviceAction);
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
	}

}
