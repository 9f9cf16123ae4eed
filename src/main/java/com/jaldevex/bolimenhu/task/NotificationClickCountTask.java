/*
 * Reports a notification click as a "msg_clickurl" request carrying the message id set through
 * setMsgid. execute() builds the parameters on a background thread and submits the action through
 * ProtocolManager. The constructor's listener stays attached to the action.
 */
package com.jaldevex.bolimenhu.task;

import android.content.Context;
import android.os.AsyncTask;

import com.jaldevex.bolimenhu.net.ProtocolManager;
import com.jaldevex.bolimenhu.net.RequestAction;
import com.jaldevex.bolimenhu.net.SoapAction;
import com.jaldevex.bolimenhu.utilty.Constants;

public class NotificationClickCountTask extends AsyncTask<String, Integer, Object> {
	private Context pushContext;
	private RequestAction clickAction;
	private String msgid;

	public NotificationClickCountTask(Context pushContext, final SoapAction.ActionListener<String> actionListener) {
		this.pushContext = pushContext;
		clickAction = new RequestAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "msg_clickurl");
		clickAction.setActionListener(actionListener);
	}

	/**
	 * msgid is read here, so setMsgid must come before execute(), and if left unset it is sent as
	 * null. PhoneType is sent as the integer 1, not as a string.
	 */
	@Override
	protected Object doInBackground(String... params) {
		// 商户ID
		clickAction.addJsonParam("AccountID", Constants.INDUSTRY_ID);
		// 授权码
		clickAction.addJsonParam("KeyCode", "YOUR_KEY_CODE");
		// 版本
		clickAction.addJsonParam("ver", "1.0.0");
		// 操作系统
		clickAction.addJsonParam("os", "android");
		// 消息ID
		clickAction.addJsonParam("msgid", msgid);
		// 手机类型
		clickAction.addJsonParam("PhoneType", 1);
		// 请求数据
		ProtocolManager.getProtocolManager().submitAction(clickAction);
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
	}

	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}
}
