/*
 * Records that a user collected an item. The constructor prepares a setCollection action tied to
 * the caller's listener, and the three setters fill in the subject, type and user. doInBackground
 * adds those with PhoneType 1 and the current time, then hands the action to the shared
 * ProtocolManager. The values are read in the background, so they must be set before execute. The
 * reply reaches only the listener, because doInBackground returns null and onPostExecute is empty.
 */
package com.jaldevex.bolimenhu.task;

import android.content.Context;
import android.os.AsyncTask;

import com.jaldevex.bolimenhu.net.ProtocolManager;
import com.jaldevex.bolimenhu.net.RequestAction;
import com.jaldevex.bolimenhu.net.SoapAction;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * 提交用户收藏
 * */
public class CollectionSubmitTask  extends AsyncTask<String, Integer, HashMap<String, Object>>{

	private Context context;
	private RequestAction setCollectionAction;
	/**
	 * Stays 0 if setSubjectID is never called, and is sent as an int rather than a string.
	 */
	private int SubjectID;
	private String Type;
	private String CuserId;
	
	public CollectionSubmitTask(Context context,
			SoapAction.ActionListener<String> mActionListener) {
		this.context = context;
		setCollectionAction = new RequestAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "setCollection");
		setCollectionAction.setActionListener(mActionListener);
	}

	@Override
	protected HashMap<String, Object> doInBackground(String... params) {

		setCollectionAction.addJsonParam("PhoneType", 1);
		setCollectionAction.addJsonParam("SubjectID", SubjectID);
		setCollectionAction.addJsonParam("Type", Type);
		setCollectionAction.addJsonParam("CuserId", CuserId);
		// CreateDate is the device clock at submission time, formatted in the default locale and
		// time zone as year-month-day followed by 24-hour time with seconds.
		SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss" );
		setCollectionAction.addJsonParam("CreateDate", format.format(new Date()));

		ProtocolManager.getProtocolManager().submitAction(setCollectionAction);
		return null;
	}

	@Override
	protected void onPostExecute(HashMap<String, Object> result) {

	}

	public void setSubjectID(int subjectID) {
		SubjectID = subjectID;
	}

	public void setTYPE(String type) {
		Type = type;
	}

	public void setCuserId(String cuserId) {
		CuserId = cuserId;
	}
}
