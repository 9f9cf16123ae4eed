/*
 * Stand-in for ksoap2's ServiceConnection (org.ksoap2), which no registry here serves: one HTTP
 * exchange with the service.
 */
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Fewer methods than ksoap2's ServiceConnection, which also has getResponseProperties.
 */
public interface ServiceConnection {

	void setRequestProperty(String name, String value) throws IOException;

	void setRequestMethod(String method) throws IOException;

	void connect() throws IOException;

	OutputStream openOutputStream() throws IOException;

	int getResponseCode() throws IOException;

	InputStream openInputStream() throws IOException;

	InputStream getErrorStream();

	void disconnect() throws IOException;
}
