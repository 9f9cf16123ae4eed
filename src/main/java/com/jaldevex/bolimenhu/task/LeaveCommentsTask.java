/*
 * Sends a comment to the server as a "setComment" request on a background thread. The caller
 * builds the task with a listener, fills the comment fields through the setters, then calls
 * execute(). doInBackground copies those fields into the request's JSON parameters and hands the
 * action to the shared ProtocolManager. The task's own result is always null, and the listener is
 * attached to the request action, not to the task.
 */
package com.jaldevex.bolimenhu.task;

import android.content.Context;
import android.os.AsyncTask;

import com.jaldevex.bolimenhu.net.ProtocolManager;
import com.jaldevex.bolimenhu.net.RequestAction;
import com.jaldevex.bolimenhu.net.SoapAction;
import com.jaldevex.bolimenhu.utilty.Constants;

import java.util.HashMap;

public class LeaveCommentsTask extends
		AsyncTask<String, Integer, HashMap<String, Object>> {
	private Context context;
	private RequestAction leaveCommentAction;
	/**
	 * Each of these stays null until its setter is called and is read only when doInBackground
	 * runs, so every setter call has to come before execute().
	 */
	private String subjectID, type, createTime, message, userid, username;

	public LeaveCommentsTask(Context context,
			SoapAction.ActionListener<String> actionListener) {
		this.context = context;
		leaveCommentAction = new RequestAction(
				SoapAction.ACTION_TYPE.ACTION_COMMON, "setComment");
		leaveCommentAction.setActionListener(actionListener);
	}

	@Override
	protected HashMap<String, Object> doInBackground(String... params) {
		leaveCommentAction.addJsonParam("AccountID", Constants.INDUSTRY_ID);
		leaveCommentAction.addJsonParam("KeyCode", "YOUR_KEY_CODE");
		leaveCommentAction.addJsonParam("ver", "1.0.0");
		leaveCommentAction.addJsonParam("os", "android");
		leaveCommentAction.addJsonParam("type", type);
		leaveCommentAction.addJsonParam("created", createTime);
		leaveCommentAction.addJsonParam("message", message);
		leaveCommentAction.addJsonParam("cache_username", username);
		leaveCommentAction.addJsonParam("member_id", userid);
		leaveCommentAction.addJsonParam("news_id", subjectID);
		ProtocolManager.getProtocolManager().submitAction(leaveCommentAction);
		return null;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getMessage() {
		return message;
	}

	public String getSubjectID() {
		return subjectID;
	}

	public String getType() {
		return type;
	}

	public String getUserid() {
		return userid;
	}

	public String getUsername() {
		return username;
	}

	@Override
	protected void onPostExecute(HashMap<String, Object> result) {
		super.onPostExecute(result);
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setSubjectID(String subjectID) {
		this.subjectID = subjectID;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setUsername(String username) {
		this.username = username;
	}

}
