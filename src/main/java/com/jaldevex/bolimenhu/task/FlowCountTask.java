/*
 * Reports a page view to the server's flowcount action. Callers set the title id and name, the IP
 * address, the creation date and, optionally, the phone type and parent id, then execute the task.
 * doInBackground combines those with the common account, key, version and os fields and submits
 * them through ProtocolManager. No dialog is shown, and the task returns null, so any reply goes
 * only to the listener given to the constructor.
 */
package com.jaldevex.bolimenhu.task;

import android.content.Context;
import android.os.AsyncTask;

import com.jaldevex.bolimenhu.net.ProtocolManager;
import com.jaldevex.bolimenhu.net.RequestAction;
import com.jaldevex.bolimenhu.net.SoapAction;
import com.jaldevex.bolimenhu.utilty.Constants;

/**
 * 流量统计
 * */
public class FlowCountTask extends AsyncTask<String, Integer, Object>{

	private RequestAction flowCountAction;
	private String TitleId;
	private String TitleName;
	/**
	 * The defaults "1" for phone type and "0" for parent id are sent unless a setter replaces
	 * them; TitleId, TitleName, CreateDate and IpAddress remain null until set.
	 */
	private String PhoneType="1";
	private String CreateDate;
	private String IpAddress;
	private String ParentId="0";
	
	public FlowCountTask(Context context,SoapAction.ActionListener<String> mActionListener){
		flowCountAction=new RequestAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "flowcount");
		flowCountAction.setActionListener(mActionListener);
	}

	@Override
	protected Object doInBackground(String... paramsuri) {
		flowCountAction.addJsonParam("AccountID", Constants.INDUSTRY_ID);
		flowCountAction.addJsonParam("KeyCode", "YOUR_KEY_CODE");
		flowCountAction.addJsonParam("ver", "1.0.0");
		flowCountAction.addJsonParam("os", "android");
		
		flowCountAction.addJsonParam("TitleId",TitleId );
		flowCountAction.addJsonParam("TitleName", TitleName);
		flowCountAction.addJsonParam("PhoneType", PhoneType);
		flowCountAction.addJsonParam("IpAddress", IpAddress);
		flowCountAction.addJsonParam("ParentId", ParentId);
		// CreateDate is whatever string the caller supplied; unlike the collection and share
		// tasks, this task does not stamp the current time itself.
		flowCountAction.addJsonParam("CreateDate", CreateDate);
		ProtocolManager.getProtocolManager().submitAction(flowCountAction);
		return null;
	}
	
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
	}
	
	public void setTitleId(String titleId) {
		TitleId = titleId;
	}

	public void setTitleName(String titleName) {
		TitleName = titleName;
	}

	public void setPhoneType(String phoneType) {
		PhoneType = phoneType;
	}

	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}

	public void setIpAddress(String ipAddress) {
		IpAddress = ipAddress;
	}

	public void setParentId(String parentId) {
		ParentId = parentId;
	}
	
}
