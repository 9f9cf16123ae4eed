/*
 * Sends a request that removes one item from a user's collection. The constructor builds a
 * deleteCollection action bound to the caller's listener, and the three setters store the user,
 * type and subject. doInBackground then adds the common account, key, version and os fields plus
 * those values, and submits the action through the shared ProtocolManager. The setters have to be
 * called before execute, because the fields are only read on the background thread. Any reply goes
 * to the listener, since the task itself returns null.
 */
package com.jaldevex.bolimenhu.task;

import android.content.Context;
import android.os.AsyncTask;

import com.jaldevex.bolimenhu.net.ProtocolManager;
import com.jaldevex.bolimenhu.net.RequestAction;
import com.jaldevex.bolimenhu.net.SoapAction;
import com.jaldevex.bolimenhu.utilty.Constants;

public class CollectionDeleteTask extends AsyncTask<String, Integer, Object>{
	private Context themeContext;
	private RequestAction deleteCollectionAction;
	private String userId;
	private String type;
	private String subjectId;
	
	public CollectionDeleteTask(Context context,SoapAction.ActionListener<String> mActionListener){
		themeContext= context;
		// The action is created once per task, and an AsyncTask can only be executed once, so each
		// deletion needs a new instance.
		deleteCollectionAction=new RequestAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "deleteCollection");
		deleteCollectionAction.setActionListener(mActionListener);
	}

	@Override
	protected Object doInBackground(String... params) {
		deleteCollectionAction.addJsonParam("AccountID", Constants.INDUSTRY_ID);
		deleteCollectionAction.addJsonParam("KeyCode", "YOUR_KEY_CODE");
		deleteCollectionAction.addJsonParam("ver", "1.0.0");
		deleteCollectionAction.addJsonParam("os", "android");
		//删除收藏夹参数
		deleteCollectionAction.addJsonParam("userid", userId);
		deleteCollectionAction.addJsonParam("type", type);
		deleteCollectionAction.addJsonParam("SubjectId", subjectId);
		ProtocolManager.getProtocolManager().submitAction(deleteCollectionAction);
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
