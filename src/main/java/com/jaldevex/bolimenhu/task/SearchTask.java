/*
 * Runs a paged keyword search through a "searchDataByType" request while a progress dialog is on
 * screen. Building the task already shows the dialog. The caller then sets the keyword, type and
 * page and calls execute(), and onPostExecute dismisses the dialog once doInBackground has
 * submitted the request.
 */
package com.jaldevex.bolimenhu.task;

import android.content.Context;
import android.os.AsyncTask;

import com.jaldevex.bolimenhu.customview.RYProgressDialog;
import com.jaldevex.bolimenhu.net.ProtocolManager;
import com.jaldevex.bolimenhu.net.RequestAction;
import com.jaldevex.bolimenhu.net.SoapAction;
import com.jaldevex.bolimenhu.utilty.Constants;

import java.util.HashMap;

public class SearchTask extends AsyncTask<String, Integer, HashMap<String, Object>> {
	private Context context;
	private RequestAction searchinfo;
	private String searchStr, searchTypeStr;
	/**
	 * Page 0 is sent unless setPage is called first.
	 */
	private int page = 0;
	private RYProgressDialog dialog;

	public SearchTask(Context context, final SoapAction.ActionListener<String> actionListener) {
		this.context = context;
		searchinfo = new RequestAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "searchDataByType");
		searchinfo.setActionListener(actionListener);
		// Shown during construction, so it is already visible before execute() is called.
		dialog = new RYProgressDialog(this.context);
		dialog.show();
	}

	@Override
	protected HashMap<String, Object> doInBackground(String... params) {
		// 商户ID
		searchinfo.addJsonParam("AccountID", Constants.INDUSTRY_ID);
		// 授权码
		searchinfo.addJsonParam("KeyCode", "YOUR_KEY_CODE");
		// 版本
		searchinfo.addJsonParam("ver", "1.0.0");
		// 操作系统
		searchinfo.addJsonParam("os", "android");
		// 请求页数
		searchinfo.addJsonParam("page", page);
		// 关键字
		searchinfo.addJsonParam("keyword", searchStr);
		// 搜索类型
		searchinfo.addJsonParam("type", searchTypeStr);
		// 请求数据
		ProtocolManager.getProtocolManager().submitAction(searchinfo);
		return null;
	}

	@Override
	protected void onPostExecute(HashMap<String, Object> result) {
		// 移除Dialog
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onPostExecute(result);
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setSearchStr(String searchStr) {
		this.searchStr = searchStr;
	}

	public void setSearchTypeStr(String searchTypeStr) {
		this.searchTypeStr = searchTypeStr;
	}

}
