/*
 * Builds the registration form. After the public parameters, it adds the user name, password,
 * phone number and app key from RegistInfo, in that order.
 */
package com.videogo.openapi.model.req;

import com.videogo.openapi.bean.BaseInfo;
import com.videogo.openapi.bean.req.RegistInfo;
import com.videogo.openapi.model.BaseRequset;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RegistReq extends BaseRequset {
	public static final String URL = "/api/specialUser/regist";
	public static final String USERNAME = "userName";
	public static final String PASSWORD = "password";
	public static final String PHONENUMBER = "phoneNumber";
	public static final String APPKEY = "appKey";
	private RegistInfo registInfo;

	@Override
	public List<NameValuePair> buidParams(BaseInfo baseInfo) {
		addPublicParams(baseInfo);
		registInfo = (RegistInfo) baseInfo;
		nvps.add(new BasicNameValuePair(USERNAME, registInfo.getUserName()));
		// All four values are passed through unchanged, with no check for empty or null values in
		// this method.
		nvps.add(new BasicNameValuePair(PASSWORD, registInfo.getPassword()));
		nvps.add(new BasicNameValuePair(PHONENUMBER, registInfo
				.getPhoneNumber()));
		nvps.add(new BasicNameValuePair(APPKEY, registInfo.getAppKey()));
		return nvps;
	}

}
