// Stand-in for the camera SDK (not its code): builds a request's parameters, the public ones first.
package com.videogo.openapi.model;

import com.videogo.openapi.EzvizAPI;
import com.videogo.openapi.bean.BaseInfo;
import com.videogo.util.LocalInfo;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRequset {

	public static final String ACCESSTOKEN = "accessToken";
	public static final String APPKEY = "appKey";

	protected List<NameValuePair> nvps = new ArrayList<NameValuePair>();

	public abstract List<NameValuePair> buidParams(BaseInfo baseInfo);

	/** Starts a new parameter list with the access token and the app key. */
	protected void addPublicParams(BaseInfo baseInfo) {
		nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair(ACCESSTOKEN, LocalInfo.getInstance().getAccessToken()));
		nvps.add(new BasicNameValuePair(APPKEY, EzvizAPI.getInstance().getClientId()));
	}
}
