/*
 * Submits a comment as a "setComment" request, sending the same parameter keys as
 * LeaveCommentsTask but offering only setters. The caller sets the comment fields and then calls
 * execute(). doInBackground copies them into the action and passes it to ProtocolManager, and the
 * listener given to the constructor is attached to that action.
 */
package com.jaldevex.bolimenhu.task;

import android.content.Context;
import android.os.AsyncTask;

import com.jaldevex.bolimenhu.net.ProtocolManager;
import com.jaldevex.bolimenhu.net.RequestAction;
import com.jaldevex.bolimenhu.net.SoapAction;
import com.jaldevex.bolimenhu.utilty.Constants;

public class SendCommentTask extends AsyncTask<String, Integer, Object> {

	private Context themeContext;
	private RequestAction sendCommentAction;
	/**
	 * The capitalised SubjectId and CreateTime are ordinary instance fields, assigned by
	 * setSubjectId and setCreateTime. Every field here is null until its setter is called.
	 */
	private String commentType, SubjectId, CreateTime, commentContent, userId,
			userName;

	public SendCommentTask(Context themeContext, final SoapAction.ActionListener<String> actionListener) {
		this.themeContext = themeContext;
		sendCommentAction = new RequestAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "setComment");
		sendCommentAction.setActionListener(actionListener);
	}

	@Override
	protected Object doInBackground(String... params) {
		// 商户ID
		sendCommentAction.addJsonParam("AccountID", Constants.INDUSTRY_ID);
		// 授权码
		sendCommentAction.addJsonParam("KeyCode", "YOUR_KEY_CODE");
		// 版本
		sendCommentAction.addJsonParam("ver", "1.0.0");
		// 操作系统
		sendCommentAction.addJsonParam("os", "android");
		// 用户名
		sendCommentAction.addJsonParam("cache_username", userName);
		// 评论内容
		sendCommentAction.addJsonParam("message", commentContent);
		// 评论的新闻ID
		sendCommentAction.addJsonParam("news_id", SubjectId);
		// 会员ID
		sendCommentAction.addJsonParam("member_id", userId);
		// 评论类型
		sendCommentAction.addJsonParam("type", commentType);
		// 评论时间
		sendCommentAction.addJsonParam("created", CreateTime);
		// 请求评论
		ProtocolManager.getProtocolManager().submitAction(sendCommentAction);
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
	}

	public void setCommentType(String commentType) {
		this.commentType = commentType;
	}

	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public void setSubjectId(String subjectId) {
		SubjectId = subjectId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
