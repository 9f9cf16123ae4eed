/*
 * Stand-in for ksoap2's HttpTransportSE (org.ksoap2), which no registry here serves: posts the
 * envelope as SOAP 1.2 over HTTP to the url and reads the reply into it.
 */
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParserException;

public class HttpTransportSE {

	protected String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	protected ServiceConnection getServiceConnection() throws IOException {
		return new ServiceConnectionSE(url);
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		SoapSerializationEnvelope soap = (SoapSerializationEnvelope) envelope;
		byte[] request = soap.write().getBytes("UTF-8");
		ServiceConnection connection = getServiceConnection();
		try {
			connection.setRequestMethod("POST");
			// Always sends the SOAP 1.2 content type; ksoap2's HttpTransportSE uses it only for
			// VER12 envelopes, else text/xml with a SOAPAction header.
			connection.setRequestProperty("Content-Type",
					"application/soap+xml;charset=utf-8;action=\"" + soapAction + "\"");
			connection.setRequestProperty("Content-Length", String.valueOf(request.length));
			connection.connect();
			OutputStream os = connection.openOutputStream();
			os.write(request);
			os.close();
			int code = connection.getResponseCode();
			// SOAP 1.2 carries faults with status 500: read those from the error stream
			InputStream is = code >= 400 ? connection.getErrorStream() : connection.openInputStream();
			if (is == null) {
				throw new IOException("HTTP " + code);
			}
			try {
				soap.parse(is);
			} finally {
				is.close();
			}
		} finally {
			connection.disconnect();
		}
	}
}
