/*
 * Stand-in for ksoap2's SoapSerializationEnvelope (org.ksoap2), which no registry here serves: writes
 * the outgoing SoapObject as a SOAP 1.2 envelope and reads the reply's body back.
 */
package org.ksoap2.serialization;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SoapSerializationEnvelope extends SoapEnvelope {

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** The first property of the reply's body object: the service's answer. */
	public Object getResponse() throws SoapFault {
		if (bodyIn instanceof SoapFault) {
			throw (SoapFault) bodyIn;
		}
		SoapObject body = (SoapObject) bodyIn;
		// Only the first property comes back, even when the body holds more; ksoap2 returns the
		// lone property, or a Vector of all of them when there are several.
		return body == null || body.getPropertyCount() == 0 ? null : body.getProperty(0);
	}

	public String write() {
		SoapObject out = (SoapObject) bodyOut;
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
				.append("<v:Envelope xmlns:v=\"").append(ENV12).append("\"><v:Header/><v:Body>")
				.append("<n0:").append(out.getName()).append(" xmlns:n0=\"").append(escape(out.getNamespace())).append("\">");
		for (int i = 0; i < out.getPropertyCount(); i++) {
			String name = out.getPropertyName(i);
			sb.append("<n0:").append(name).append('>').append(escape(String.valueOf(out.getProperty(i))))
					.append("</n0:").append(name).append('>');
		}
		return sb.append("</n0:").append(out.getName()).append("></v:Body></v:Envelope>").toString();
	}

	/** Reads the reply: the body's first element becomes bodyIn, its child elements its properties. */
	public void parse(InputStream in) throws IOException, XmlPullParserException {
		XmlPullParser parser = Xml.newPullParser();
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		parser.setInput(in, "utf-8");
		while (parser.next() != XmlPullParser.END_DOCUMENT) {
			if (parser.getEventType() == XmlPullParser.START_TAG && "Body".equals(parser.getName())
					&& ENV12.equals(parser.getNamespace())) {
				parser.nextTag();
				if ("Fault".equals(parser.getName())) {
					bodyIn = new SoapFault(readText(parser));
					return;
				}
				SoapObject result = new SoapObject(parser.getNamespace(), parser.getName());
				while (parser.nextTag() == XmlPullParser.START_TAG) {
					// Each value is kept as a String; ksoap2 gives simple values back as
					// SoapPrimitive objects.
					result.addProperty(parser.getName(), parser.nextText());
				}
				bodyIn = result;
				return;
			}
		}
		throw new XmlPullParserException("no SOAP body in the reply");
	}

	private static String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
		StringBuilder sb = new StringBuilder();
		int depth = parser.getDepth();
		while (parser.next() != XmlPullParser.END_TAG || parser.getDepth() > depth) {
			if (parser.getEventType() == XmlPullParser.TEXT) {
				sb.append(parser.getText().trim()).append(' ');
			}
		}
		return sb.toString().trim();
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
