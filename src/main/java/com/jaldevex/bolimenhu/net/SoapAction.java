/*
 * Describes a single request to the service and turns its reply into a result for the listener. A
 * subclass names the action, adds parameters with addJsonParam, and supplies parseJson. The code
 * that runs the SOAP call fills its request with putParams and addresses it with getWsdl,
 * getTargetNameSpace and getSoapAction. It then calls onFinish with the reply text, or onError
 * when the network fails. Service settings come from string resources of the running application.
 */
package com.jaldevex.bolimenhu.net;

import android.app.ActivityThread;
import android.content.Context;

import com.jaldevex.bolimenhu.R;
import com.jaldevex.bolimenhu.utilty.RYDebug;

import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * One call of the service's doAct: the action name and its JSON parameters go out, the JSON reply
 * {"flag": ..., "msg": ...} comes back. Flag 1 hands parseJson's result to onSucceed; another flag,
 * an unparsable reply or a failed call reach onError with a readable message.
 */
public abstract class SoapAction<T> {

	public enum ACTION_TYPE {
		ACTION_COMMON
	}

	public interface ActionListener<T> {
		void onSucceed(T result);

		void onError(String error);
	}

	private final ACTION_TYPE type;
	private final String actionName;
	private final JSONObject jsonParams = new JSONObject();
	private ActionListener<T> actionListener;
	private Future<?> future;

	public SoapAction(ACTION_TYPE type, String actionName) {
		this.type = type;
		this.actionName = actionName;
	}

	public void addJsonParam(String key, String value) {
		putJson(key, value);
	}

	public void addJsonParam(String key, int value) {
		putJson(key, value);
	}

	private void putJson(String key, Object value) {
		try {
			// A null value is stored as JSONObject.NULL so the key still appears, as null, in the
			// sent string; a key that put rejects is only printed and left out.
			jsonParams.put(key, value == null ? JSONObject.NULL : value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setActionListener(ActionListener<T> actionListener) {
		this.actionListener = actionListener;
	}

	public boolean isValid() {
		// Checks only that a type and a non-empty action name are present.
		return type != null && actionName != null && actionName.length() > 0;
	}

	public void setFuture(Future<?> future) {
		this.future = future;
	}

	public boolean hasParams() {
		return jsonParams.length() > 0;
	}

	/** The action's name and its JSON parameters, as doAct takes them. */
	public void putParams(SoapObject request) {
		request.addProperty("action", actionName);
		request.addProperty("params", jsonParams.toString());
	}

	/** The service's address, a setting of the app (COMMON_API). */
	public String getWsdl() {
		return getSetting(R.string.COMMON_API);
	}

	public String getTargetNameSpace() {
		return getSetting(R.string.COMMON_NAMESPACE);
	}

	public String getSoapAction() {
		// Namespace and "doAct" are joined with no separator, so the namespace setting must
		// already end where the method name follows.
		return getTargetNameSpace() + "doAct";
	}

	private static String getSetting(int resId) {
		// ActivityThread.currentApplication supplies the context, so these getters need none from
		// the caller.
		Context context = ActivityThread.currentApplication();
		return context.getString(resId);
	}

	public void onFinish(String json) {
		if (actionListener == null) {
			return;
		}
		T result;
		try {
			JSONObject reply = new JSONObject(json);
			// optInt yields 0 for a missing or non-numeric flag, so such replies take the error
			// path, with "请求失败" when msg is absent as well.
			if (reply.optInt("flag") != 1) {
				actionListener.onError(reply.optString("msg", "请求失败"));
				return;
			}
			result = parseJson(json);
		} catch (Exception e) {
			RYDebug.d("SoapAction " + actionName, "unparsable reply: " + json);
			actionListener.onError("数据解析失败");
			return;
		}
		// onSucceed runs outside the try, so an exception thrown by the listener is not reported
		// as a parse failure.
		actionListener.onSucceed(result);
	}

	public void onError() {
		if (actionListener != null) {
			actionListener.onError("网络连接失败，请检查网络");
		}
	}

	protected abstract T parseJson(String json) throws Exception;

	protected abstract T parseJson(String json, String attr) throws Exception;
}
