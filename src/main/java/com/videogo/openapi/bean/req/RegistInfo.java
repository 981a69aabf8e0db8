/*
 * Registration parameters (user name, password, app key and phone number) kept as plain strings
 * that setters store unchanged and getters return as is.
 */
package com.videogo.openapi.bean.req;

import com.videogo.openapi.bean.BaseInfo;

public class RegistInfo extends BaseInfo {

	private String userName;
	private String password;
	private String appKey;
	/**
	 * No format check is made on the phone number; any string, or null, is accepted.
	 */
	private String phoneNumber;
	
	public String getAppKey() {
		return appKey;
	}

	public String getPassword() {
		return password;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}
	
	public String getUserName() {
		return userName;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public void setPassword(String password) {
		this.password = password;
	}
	
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	
	public void setUserName(String userName) {
		this.userName = userName;
	}
}
