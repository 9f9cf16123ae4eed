/*
 * Requests one page of the hiring list. Construction builds a getHrEmployInfo action bound to the
 * listener and shows a progress dialog immediately. doInBackground adds the common fields and the
 * page index, then submits through ProtocolManager, and onPostExecute closes the dialog. Because
 * the dialog is shown in the constructor, the task has to be constructed on the UI thread, and the
 * dialog stays up until the task finishes.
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

/**
 * 招聘列表
 */
public class EnterpriseTask extends AsyncTask<String, Integer, HashMap<String, Object>> {

	private Context context;
	private RequestAction getEnterpriseinfo;
	/**
	 * The page sent to the server stays 0 unless setPageindex is called before execute.
	 */
	private int PAGEINDEX = 0;
	private RYProgressDialog dialog;
	
	public EnterpriseTask(Context context, SoapAction.ActionListener<String> mActionListener) {
		this.context = context;
		getEnterpriseinfo = new RequestAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "getHrEmployInfo");
		getEnterpriseinfo.setActionListener(mActionListener);
		dialog = new RYProgressDialog(context);
		dialog.show();
	}

	@Override
	protected HashMap<String, Object> doInBackground(String... params) {

		getEnterpriseinfo.addJsonParam("AccountID", Constants.INDUSTRY_ID);
		getEnterpriseinfo.addJsonParam("KeyCode", "YOUR_KEY_CODE");
		getEnterpriseinfo.addJsonParam("ver", "1.0.0");
		getEnterpriseinfo.addJsonParam("os", "android");
		getEnterpriseinfo.addJsonParam("page", PAGEINDEX);

		ProtocolManager.getProtocolManager().submitAction(getEnterpriseinfo);
		return null;
	}

	@Override
	protected void onPostExecute(HashMap<String, Object> result) {

		// The dialog is dismissed only when it exists and is still showing; onPostExecute runs on
		// the UI thread, where dismissing is allowed.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onPostExecute(result);
	}


	public void setPageindex(int pageindex) {
		this.PAGEINDEX = pageindex;
	}


}
