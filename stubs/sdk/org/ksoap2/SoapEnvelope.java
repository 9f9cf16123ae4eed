/*
 * Stand-in for the ksoap2 SOAP library (org.ksoap2), which no registry here serves: only the members
 * this app calls, written from its callers. A SOAP 1.2 envelope around one body object.
 */
package org.ksoap2;

import java.io.IOException;

public class SoapEnvelope {

	public static final int VER12 = 120;
	public static final String ENV12 = "http://www.w3.org/2003/05/soap-envelope";

	public final int version;
	/** what goes out in the body */
	public Object bodyOut;
	/** what came back in the body: a SoapObject, or a SoapFault */
	public Object bodyIn;

	public SoapEnvelope(int version) {
		this.version = version;
	}

	/** The fault a reply carried, thrown as the call's failure. */
	public static class SoapFault extends IOException {
		/**
		 * Nested here; ksoap2's SoapFault is the top-level class org.ksoap2.SoapFault, also an
		 * IOException.
		 */
		private static final long serialVersionUID = 1L;

		public SoapFault(String reason) {
			super(reason);
		}
	}
}
