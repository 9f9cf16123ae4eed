/*
 * Holds one token record in five public fields, each with a plain getter and setter that neither
 * checks nor converts its value, so callers may read or write the fields directly as well.
 */
package com.jaldevex.bolimenhu.domain;

public class WeiboToken {
	public int _id;
	public String updata;
	public String accesstoken;
	public String weiboType;
	public String userid;

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getUpdata() {
		return updata;
	}

	public void setUpdata(String updata) {
		this.updata = updata;
	}

	public String getAccesstoken() {
		return accesstoken;
	}

	public void setAccesstoken(String accesstoken) {
		this.accesstoken = accesstoken;
	}

	public String getWeiboType() {
		return weiboType;
	}

	public void setWeiboType(String weiboType) {
		this.weiboType = weiboType;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

}
