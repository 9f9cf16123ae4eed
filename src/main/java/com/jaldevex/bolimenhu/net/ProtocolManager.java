/*
 * Runs SOAP calls described by SoapAction objects on a shared cached thread pool. Callers fetch
 * the lazily created single instance and pass actions to submitAction, which checks them and hands
 * the resulting Future back to the action. Each ActionTask builds a "doAct" request and sends it
 * through RHttpTransportSE with a 5000 ms timeout. It then reports either onFinish with the
 * filtered response text or onError.
 */
package com.jaldevex.bolimenhu.net;

import com.jaldevex.bolimenhu.utilty.RYDebug;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParserException;

public class ProtocolManager {

	/**
	 * When true, validation is skipped and every task finishes with the fixed string "d" without
	 * any network call.
	 */
	private boolean forTest = false;
	/**
	 * A cached pool starts threads as needed and reuses idle ones, so concurrent submissions do
	 * not queue behind each other.
	 */
	private ThreadPoolExecutor threadPool;
	private static ProtocolManager instance;

	private ProtocolManager() {
		threadPool = (ThreadPoolExecutor) Executors.newCachedThreadPool();
	}
	
	/**
	 * Vector 类型的响应取其中第一个字符串元素，否则取整体的字符串形式。
	 * @return 处理后的字符串
	 */
	private String filterMessage(Object obj) {
		if (obj instanceof Vector<?>) {
			for (Object item : (Vector<?>) obj) {
				if (item instanceof String) {
					return item.toString();
				}
			}
		}
		// This line is also reached by a Vector with no String element, which then yields the
		// Vector's own string form; obj must be non-null.
		return obj.toString();
	}

	/**
	 * The instance is created on the first call, and later calls return that same object.
	 */
	public static ProtocolManager getProtocolManager() {
		if (instance == null) {
			instance = new ProtocolManager();
		}
		return instance;
	}

	/**
	 * 提交Soap访问事件。
	 * @param action
	 * @return 是否成功提交的标示
	 */
	public boolean submitAction(SoapAction<?> action) {
		// Null or invalid actions are rejected with false unless forTest is set.
		if (action != null && (forTest || action.isValid())) {
			try {
				action.setFuture(threadPool.submit(new ActionTask(action)));
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * SOAP执行线程，在这里处理所有入参出参/等待逻辑
	 *
	 */
	private class ActionTask implements Runnable {

		private SoapAction<?> action;

		public ActionTask(SoapAction<?> action) {
			this.action = action;
		}

		@Override
		public void run() {
			if (forTest) {
				action.onFinish("d");// test
				return;
			}
			String nameSpace = action.getTargetNameSpace();
			// Every action calls the same remote method "doAct", and parameters are added only
			// when the action reports that it has some.
			SoapObject request = new SoapObject(nameSpace, "doAct");
			if (action.hasParams()) {
				action.putParams(request);
			}
			RYDebug.d("ProtocolManager", request+"");
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER12);
			envelope.setOutputSoapObject(request);
			String url = action.getWsdl();
			// 请求的wsdl地址
			RHttpTransportSE androidHttpTransport = new RHttpTransportSE(url,5000);
			try {
				androidHttpTransport.call(action.getSoapAction(), envelope);
				Object results = envelope.getResponse();
				// onFinish runs on the pool thread, not the UI thread. An exception thrown inside
				// it is caught below, so onError then runs as well.
				action.onFinish(filterMessage(results));
				RYDebug.d("ProtocolManager", results+"");
				return;
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reached only when a catch block ran, so each failed call ends in exactly one
			// onError.
			action.onError();
		}
	}

}
