/*
 * SoapAction whose result is an UpdateResult built by parsing the whole JSON response.
 */
package com.jaldevex.bolimenhu.net;

/**
 * Description:更新SoapAction
 * @ClassName:UpdateAction
 */
public class UpdateAction extends SoapAction<UpdateResult>{
	public UpdateAction(ACTION_TYPE type, String actionName) {
		super(type, actionName);
	}

	@Override
	protected UpdateResult parseJson(String json) throws Exception {
		UpdateResult result = new UpdateResult();
		// Exceptions from parseData, such as a missing "flag", reach the caller of parseJson.
		result.parseData(json);
		return result;
	}

	@Override
	protected UpdateResult parseJson(String json, String attr) throws Exception {
		return null;
	}
}
