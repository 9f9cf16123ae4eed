package com.jaldevex.bolimenhu.task;

import android.content.Context;
import android.os.AsyncTask;

import com.jaldevex.bolimenhu.net.ProtocolManager;
import com.jaldevex.bolimenhu.net.RequestAction;
import com.jaldevex.bolimenhu.net.SoapAction;
import com.jaldevex.bolimenhu.utilty.Constants;

/**
 * Sends a "deleteCollection" request. Call the three setters before execute(), because
 * doInBackground reads the fields only when it runs.
 */
public class CollectionDeleteTask extends AsyncTask<String, Integer, Object>{
	private Context themeContext;
	private RequestAction flowCountAction;
	private String userId;
	private String type;
	private String subjectId;
	
	public CollectionDeleteTask(Context context,SoapAction.ActionListener<String> mActionListener){
		themeContext= context;
		flowCountAction=new RequestAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "deleteCollection");
		flowCountAction.setActionListener(mActionListener);
	}

	/**
	 * Runs on the worker thread and always returns null. Any field left unset goes out as null.
	 */
	@Override
	protected Object doInBackground(String... params) {
		flowCountAction.addJsonParam("AccountID", Constants.INDUSTRY_ID);
		flowCountAction.addJsonParam("KeyCode", "YOUR_KEY_CODE");
		flowCountAction.addJsonParam("ver", "1.0.0");
		flowCountAction.addJsonParam("os", "android");
		//删除收藏夹参数
		flowCountAction.addJsonParam("userid", userId);
		flowCountAction.addJsonParam("type", type);
		flowCountAction.addJsonParam("SubjectId", subjectId);
		ProtocolManager.getProtocolManager().submitAction(flowCountAction);
		return null;
	}
	
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
	}

	public void setCollectionType(String type) {
		this.type = type;
	}

	public void setSubjectID(String subjectId) {
		this.subjectId = subjectId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
