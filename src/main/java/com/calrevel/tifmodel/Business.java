/*
 * Holds one business's name and phone number; name and phone are fixed at construction, and only
 * the id can change afterwards.
 */
package com.calrevel.tifmodel;

/**
 * 商家模型类
 * 表结构 ID-名称-电话
 */
public class Business {

	private int id;
	private String username;
	private String tel;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public String getTel() {
		return tel;
	}

	/**
	 * The id stays 0 until setId is called.
	 */
	public Business(String username, String tel) {
		super();
		this.username = username;
		this.tel = tel;
	}
}
