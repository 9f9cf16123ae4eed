/*
 * HttpTransportSE variant whose connections use an adjustable timeout: 20000 ms by default, or the
 * value passed to the two-argument constructor. getServiceConnection passes that timeout to each
 * new ServiceConnectionSE.
 */
package com.jaldevex.bolimenhu.net;

import java.io.IOException;

import org.ksoap2.transport.HttpTransportSE;
import org.ksoap2.transport.ServiceConnection;
import org.ksoap2.transport.ServiceConnectionSE;

public class RHttpTransportSE extends HttpTransportSE{

	private int timeout = 20000;
	
	public RHttpTransportSE(String url) {
		super(url);
	}
	
	public RHttpTransportSE(String url ,int timeout) {
		super(url);
		this.timeout = timeout;
	}
	
	@Override
	protected ServiceConnection getServiceConnection() throws IOException {
		// 使用自定义的超时时间建立连接
		return new ServiceConnectionSE(url, timeout);
	}

}
