/*
 * Reports a share of an item to the addShareNumByType action. It follows the same flow as the
 * collection submit task: the setters store the subject, type and user, and doInBackground sends
 * them with PhoneType 1 and the current time through ProtocolManager. The reply goes to the
 * listener given to the constructor. onPostExecute does nothing, and the subject defaults to 0 if
 * it is never set.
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
 * 提交分享统计
 * */
public class GetShareInfoTask extends AsyncTask<String, Integer, HashMap<String, Object>>{

	private Context context;
	private RequestAction shareAction;
	private int SubjectID;
	private String Type;
	private String CuserId;
	
	public GetShareInfoTask(Context context,
			SoapAction.ActionListener<String> mActionListener) {
		this.context = context;
		shareAction = new RequestAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "addShareNumByType");
		shareAction.setActionListener(mActionListener);
	}

	@Override
	protected HashMap<String, Object> doInBackground(String... params) {

		shareAction.addJsonParam("PhoneType", 1);
		shareAction.addJsonParam("SubjectID", SubjectID);
		shareAction.addJsonParam("Type", Type);
		shareAction.addJsonParam("CuserId", CuserId);
		// The timestamp uses the device's default locale and time zone, with year-month-day
		// followed by 24-hour time with seconds, taken when the background step runs.
		SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss" );
		shareAction.addJsonParam("CreateDate", format.format(new Date()));
		ProtocolManager.getProtocolManager().submitAction(shareAction);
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
