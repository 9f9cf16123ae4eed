/*
 * Requests one page of a category listing, with an optional keyword search. The constructor binds
 * a getDataByType action to the listener and shows a progress dialog. doInBackground sends the id,
 * page and type with the common fields, and adds a keyword only when one was set. onPostExecute
 * then dismisses the dialog. The setters must be called before execute, and construction has to
 * happen on the UI thread because of the dialog.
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
 * 获取二级目录页内容
 */
public class GetProductInfoTask extends AsyncTask<String, Integer, HashMap<String, Object>> {

	private Context context;
	private RequestAction getProductListAction;
	private int PAGEINDEX = 0;
	/**
	 * "0" marks "no search". Any other value is sent as the keyword. The value must not be null,
	 * because doInBackground calls equals on it.
	 */
	private String keyWord="0";
	private String ID;
	private String TYPE;
	private RYProgressDialog dialog;
	
	public GetProductInfoTask(Context context, SoapAction.ActionListener<String> mActionListener) {
		this.context = context;
		getProductListAction = new RequestAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "getDataByType");
		getProductListAction.setActionListener(mActionListener);
		dialog = new RYProgressDialog(context);
		dialog.show();
	}

	@Override
	protected HashMap<String, Object> doInBackground(String... params) {

		getProductListAction.addJsonParam("AccountID", Constants.INDUSTRY_ID);
		getProductListAction.addJsonParam("KeyCode", "YOUR_KEY_CODE");
		getProductListAction.addJsonParam("ver", "1.0.0");
		getProductListAction.addJsonParam("os", "android");

		getProductListAction.addJsonParam("id", ID);
		getProductListAction.addJsonParam("page", PAGEINDEX);
		getProductListAction.addJsonParam("type", TYPE);
		
		// With the default "0", no keyword key is sent; after setKeyWord("bolt"), the request also
		// carries keyword=bolt alongside the id, page and type.
		if (!keyWord.equals("0")) {
			getProductListAction.addJsonParam("keyword", keyWord);
		}
		
		ProtocolManager.getProtocolManager().submitAction(getProductListAction);
		return null;
	}

	@Override
	protected void onPostExecute(HashMap<String, Object> result) {

		// The dialog is closed before the superclass call, and only when it still exists and is
		// showing.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onPostExecute(result);
	}

	public void setPageindex(int pageindex) {
		this.PAGEINDEX = pageindex;
	}

	public void setId(String id) {
		ID = id;
	}

	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}

	public void setType(String type) {
		TYPE = type;
	}
}
