/*
 * SoapAction whose result is one string field read from the JSON response: "msg" by default, or a
 * named attribute.
 */
package com.jaldevex.bolimenhu.net;

import org.json.JSONObject;

public class RequestAction extends SoapAction<String>{
	
	public RequestAction(ACTION_TYPE type, String actionName) {
		super(type, actionName);
	}

	@Override
	protected String parseJson(String json) throws Exception{
		JSONObject obj = new JSONObject(json);
		// Non-string values are turned into text, so {"msg":5} gives "5". A missing key or
		// malformed JSON throws.
		return obj.get("msg").toString();
	}
	
	@Override
	protected String parseJson(String json, String attr) throws Exception{
		JSONObject obj = new JSONObject(json);
		return obj.get(attr).toString();
	}
}
