/*
 * Fetches one page of shortcut links for the bottom of the home screen by submitting a getFastJump
 * action that carries the common fields and a page number. The constructor ties the action to the
 * caller's listener. setPage must run before execute because the value is read in the background,
 * and it defaults to 0. The task returns null, so results reach only the listener.
 */
package com.jaldevex.bolimenhu.task;

import android.content.Context;
import android.os.AsyncTask;

import com.jaldevex.bolimenhu.net.ProtocolManager;
import com.jaldevex.bolimenhu.net.RequestAction;
import com.jaldevex.bolimenhu.net.SoapAction;
import com.jaldevex.bolimenhu.utilty.Constants;

/**
 * 获取首页底部快捷跳转内容
 */
public class HomeBottomPushTask extends AsyncTask<String, Integer, Object>{

	private Context themeContext;
	private RequestAction fastJumpAction;
	private int page;
	
	public HomeBottomPushTask(Context context,SoapAction.ActionListener<String> mActionListener){
		themeContext= context;
		fastJumpAction=new RequestAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "getFastJump");
		fastJumpAction.setActionListener(mActionListener);
	}

	@Override
	protected Object doInBackground(String... params) {
		fastJumpAction.addJsonParam("AccountID", Constants.INDUSTRY_ID);
		fastJumpAction.addJsonParam("KeyCode", "YOUR_KEY_CODE");
		fastJumpAction.addJsonParam("ver", "1.0.0");
		fastJumpAction.addJsonParam("os", "android");
		//请求Push消息
		fastJumpAction.addJsonParam("page", page);
		
		// ProtocolManager is a shared instance, and every task in this package hands its action to
		// it the same way.
		ProtocolManager.getProtocolManager().submitAction(fastJumpAction);
		return null;
	}
	
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
	}

	public void setPage(int page) {
		this.page = page;
	}
}
