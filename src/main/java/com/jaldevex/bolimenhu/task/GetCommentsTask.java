/*
 * Loads one page of comments for a subject. The constructor binds a getComment action to the
 * listener and shows a progress dialog at once. doInBackground sends the page, subject id and type
 * with the common fields through ProtocolManager, and onPostExecute closes the dialog. Setters
 * must be called before execute. Because the dialog is shown during construction, the task has to
 * be created on the UI thread.
 */
package com.jaldevex.bolimenhu.task;

import android.content.Context;
import android.os.AsyncTask;

import com.jaldevex.bolimenhu.customview.RYProgressDialog;
import com.jaldevex.bolimenhu.net.ProtocolManager;
import com.jaldevex.bolimenhu.net.RequestAction;
import com.jaldevex.bolimenhu.net.SoapAction;
import com.jaldevex.bolimenhu.utilty.Constants;

public class GetCommentsTask extends AsyncTask<String, Integer, Object>{

	private Context themeContext;
	private RequestAction getCommentsAction;
	private String SubjectId;
	private String type;
	private int page;
	private RYProgressDialog dialog;
	
	public GetCommentsTask(Context context,SoapAction.ActionListener<String> mActionListener){
		themeContext= context;
		getCommentsAction=new RequestAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "getComment");
		getCommentsAction.setActionListener(mActionListener);
		dialog = new RYProgressDialog(themeContext);
        // Showing the dialog here means it appears as soon as the task object exists, even before
        // execute is called.
        dialog.show();
	}

	@Override
	protected Object doInBackground(String... paramsuri) {
		getCommentsAction.addJsonParam("AccountID", Constants.INDUSTRY_ID);
		getCommentsAction.addJsonParam("KeyCode", "YOUR_KEY_CODE");
		getCommentsAction.addJsonParam("ver", "1.0.0");
		getCommentsAction.addJsonParam("os", "android");
		
		getCommentsAction.addJsonParam("page", page);
		getCommentsAction.addJsonParam("SubjectId", SubjectId);
		getCommentsAction.addJsonParam("type", type);
		
		ProtocolManager.getProtocolManager().submitAction(getCommentsAction);
		return null;
	}
	
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
        // The dismissal runs after the superclass call and only when the dialog is still showing,
        // which leaves the screen without a spinner once the request has been handed off.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
	}
	/**
	 * Each getter returns exactly what its matching setter stored, so a caller can read back the
	 * page, subject and type used for this request.
	 */
	public int getPage() {
		return page;
	}
	public void setPage(int page) {
		this.page = page;
	}
	public String getSubjectId() {
		return SubjectId;
	}
	public void setSubjectId(String subjectId) {
		SubjectId = subjectId;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
}
