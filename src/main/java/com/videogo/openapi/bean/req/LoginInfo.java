/*
 * Holds an account, password and app key as plain strings that are stored and returned exactly as
 * passed, with no trimming or validation; unset values stay null.
 */
package com.videogo.openapi.bean.req;

import com.videogo.openapi.bean.BaseInfo;

public class LoginInfo extends BaseInfo {

	private String account;
	private String password;
	private String appKey;

	public String getAccount() {
		return account;
	}

	public String getAppKey() {
		return appKey;
	}

	public String getPassword() {
		return password;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public void setPassword(String password) {
		this.password = password;
	}

}
