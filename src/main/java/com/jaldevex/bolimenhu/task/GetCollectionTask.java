/*
 * Fetches one page of a user's saved items. The constructor ties a getCollectionData action to the
 * listener, and setUserId, setCollectionType and setPage fill in the filter. doInBackground sends
 * those values with the common fields through ProtocolManager. The setters need to run before
 * execute, because their fields are read only on the background thread. The page defaults to 0,
 * and results arrive through the listener.
 */
package com.jaldevex.bolimenhu.task;

import android.content.Context;
import android.os.AsyncTask;

import com.jaldevex.bolimenhu.net.ProtocolManager;
import com.jaldevex.bolimenhu.net.RequestAction;
import com.jaldevex.bolimenhu.net.SoapAction;
import com.jaldevex.bolimenhu.utilty.Constants;

/**
 * 获取用户收藏内容
 * */
public class GetCollectionTask extends AsyncTask<String, Integer, Object>{

	private Context themeContext;
	private String userId;
	private String collectionType;
	private int page;
	private RequestAction getCollectionAction;
	
	public GetCollectionTask(Context context,SoapAction.ActionListener<String> mActionListener){
		themeContext= context;
		getCollectionAction=new RequestAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "getCollectionData");
		getCollectionAction.setActionListener(mActionListener);
	}

	@Override
	protected Object doInBackground(String... params) {
		getCollectionAction.addJsonParam("AccountID", Constants.INDUSTRY_ID);
		getCollectionAction.addJsonParam("KeyCode", "YOUR_KEY_CODE");
		getCollectionAction.addJsonParam("ver", "1.0.0");
		getCollectionAction.addJsonParam("os", "android");
		//请求我的收藏内容
		getCollectionAction.addJsonParam("cuserid", userId);
		getCollectionAction.addJsonParam("type", collectionType);
		// The user id goes out under the lowercase key cuserid, whereas the delete task uses
		// userid for the same user.
		getCollectionAction.addJsonParam("page", page);
		
		ProtocolManager.getProtocolManager().submitAction(getCollectionAction);
		return null;
	}
	
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
	}

	public void setCollectionType(String collectionType) {
		this.collectionType = collectionType;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
