/*
 * Parses the update-check JSON into an UpdateItem. Only when "flag" equals 1 are the fields of the
 * "msg" object copied into item; otherwise item keeps its defaults.
 */
package com.jaldevex.bolimenhu.net;

import org.json.JSONObject;

public class UpdateResult {

	private UpdateItem item = new UpdateItem();// 版本更新
	private int flag;

	public UpdateItem getItem() {
		return item;
	}

	public void parseData(String json) throws Exception {
		JSONObject obj = new JSONObject(json);
		// getInt throws when "flag" is missing or not numeric, and that aborts parsing.
		flag = obj.getInt("flag");

		// Any other flag leaves item untouched, so flag 0 yields a null version and isupdate 0.
		if (flag == 1) {
			// If "msg" is missing or not an object this is null, and the optString call below then
			// throws a NullPointerException out of parseData.
			JSONObject UpgradeInfo = obj.optJSONObject("msg");
			String content = UpgradeInfo.optString("content");
			String url = UpgradeInfo.optString("DownPath");
			String version = UpgradeInfo.optString("VersionNumbers");
			// A missing "UpdgrateType" gives 0.
			int isupdate = UpgradeInfo.optInt("UpdgrateType");
			// 没有该字段时默认为0
			int allowupgrade = UpgradeInfo.optInt("AllowUpdgrate", 0);
			item.setContent(content);
			item.setUrl(url);
			item.setVersion(version);
			item.setIsupdate(isupdate);
			item.setAllowUpdgrate(allowupgrade);
		}
	}

	public void setItem(UpdateItem item) {
		this.item = item;
	}

}
