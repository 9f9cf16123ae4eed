/*
 * Serializable record of one update offer, holding a version string, a description, a download URL
 * and two integer flags. The strings are null and both flags are 0 until set.
 */
package com.jaldevex.bolimenhu.net;

import java.io.Serializable;

/**
 * Description:①版本号，②跟新描述，③地址
 * @ClassName:UpdateItem
 */
public class UpdateItem implements Serializable {
	/**
	 * The fixed serialVersionUID keeps previously serialized instances readable as long as the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = 7021334803922719878L;
	private String version;// 版本号
	private String content;// 更新描述
	private String url;// 更新地址
	private int isupdate = 0;// 是否更新
	private int AllowUpdgrate = 0;// 是否强制更新
	
	public int getAllowUpdgrate() {
		return AllowUpdgrate;
	}
	public String getContent() {
		return content;
	}
	public int getIsupdate() {
		return isupdate;
	}
	public String getUrl() {
		return url;
	}
	public String getVersion() {
		return version;
	}
	/**
	 * The field keeps the spelling AllowUpdgrate, matching the JSON key that UpdateResult reads.
	 */
	public void setAllowUpdgrate(int allowUpdgrate) {
		AllowUpdgrate = allowUpdgrate;
	}
	public void setContent(String content) {
		this.content = content;
	}

	public void setIsupdate(int isupdate) {
		this.isupdate = isupdate;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	
}
