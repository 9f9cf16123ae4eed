/*
 * Requests the detail of one item by id and type. The constructor binds a getDetialDataByType
 * action to the listener, and setProductDetailID and setType supply the keys. doInBackground adds
 * those values after the common fields and submits the action through ProtocolManager. This task
 * neither shows nor dismisses a dialog. The id defaults to 0 if it is never set, and the result
 * reaches only the listener.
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
 * 获取产品详情列表及相关内容
 */
public class GetProductDetailTask extends AsyncTask<String, Integer, HashMap<String, Object>> {

	private Context context;
	private RequestAction GetProductDetail;
	private int productDetailID;
	private String type;
	private RYProgressDialog progressDialog;

	public GetProductDetailTask(Context context, SoapAction.ActionListener<String> mActionListener) {

		this.context = context;
		GetProductDetail = new RequestAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "getDetialDataByType");
		GetProductDetail.setActionListener(mActionListener);
	}

	@Override
	protected HashMap<String, Object> doInBackground(String... params) {

		GetProductDetail.addJsonParam("AccountID", Constants.INDUSTRY_ID);
		GetProductDetail.addJsonParam("KeyCode", "YOUR_KEY_CODE");
		GetProductDetail.addJsonParam("ver", "1.0.0");
		GetProductDetail.addJsonParam("os", "android");

		// The id is sent as an int under the key id and the type as a string; both are read at
		// background time, so they must be set before execute.
		GetProductDetail.addJsonParam("id", productDetailID);
		GetProductDetail.addJsonParam("type", type);

		ProtocolManager.getProtocolManager().submitAction(GetProductDetail);
		return null;
	}

	@Override
	protected void onPostExecute(HashMap<String, Object> result) {

		super.onPostExecute(result);
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setProductDetailID(int productDetailID) {
		this.productDetailID = productDetailID;
	}
}
