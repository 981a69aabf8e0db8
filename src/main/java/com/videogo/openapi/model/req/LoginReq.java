/*
 * Builds the login form. After the public parameters, it adds four fields in order: the account
 * and password from LoginInfo, a cuName taken from LocalInfo, and the app key from LoginInfo.
 */
package com.videogo.openapi.model.req;

import com.videogo.openapi.bean.BaseInfo;
import com.videogo.openapi.bean.req.LoginInfo;
import com.videogo.openapi.model.BaseRequset;
import com.videogo.util.LocalInfo;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LoginReq extends BaseRequset {
	public static final String URL = "/api/specialUser/login";
	public static final String ACCOUNT = "account";
	public static final String PASSWORD = "password";
	public static final String CUNAME = "cuName";
	public static final String APPKEY = "appKey";
	private LoginInfo loginInfo;

	@Override
	public List<NameValuePair> buidParams(BaseInfo baseInfo) {
		addPublicParams(baseInfo);
		loginInfo = (LoginInfo) baseInfo;
		nvps.add(new BasicNameValuePair(ACCOUNT, loginInfo.getAccount()));
		// The password is added exactly as LoginInfo returns it; this method does not transform
		// it.
		nvps.add(new BasicNameValuePair(PASSWORD, loginInfo.getPassword()));
		// cuName does not come from LoginInfo. It is the hardware name reported by the LocalInfo
		// singleton.
		nvps.add(new BasicNameValuePair(CUNAME, LocalInfo.getInstance()
				.getHardwareName()));
		nvps.add(new BasicNameValuePair(APPKEY, loginInfo.getAppKey()));
		return nvps;
	}
}
