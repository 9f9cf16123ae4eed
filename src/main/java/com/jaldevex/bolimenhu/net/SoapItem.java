/*
 * Base for serializable records that a subclass's parse method fills from a JSONObject.
 */
package com.jaldevex.bolimenhu.net;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SoapItem implements Serializable{

	private static final long serialVersionUID = 1L;
	public abstract void parse(JSONObject obj) throws JSONException;

	public SoapItem() {
	}

	public SoapItem(JSONObject obj) {
		try {
			// parse runs inside the superclass constructor, before subclass field initializers
			// run. A JSONException is printed and swallowed, leaving the item partly filled.
			parse(obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
