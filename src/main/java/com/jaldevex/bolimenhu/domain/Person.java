/*
 * Plain holder whose public fields callers fill and read directly; it has no behaviour.
 */
package com.jaldevex.bolimenhu.domain;

/**
 * One row of the personinfo table.
 */
public class Person {
	public int _id;
	public String name;
	public String password;
	public String userid;
	public String membership;
	public String updata;
}
