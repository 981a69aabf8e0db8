/*
 * Builds the form parameters for the add-device page. buidParams runs addPublicParams first, then
 * casts the BaseInfo to AddDeviceInfo, appends the device id and code to the inherited nvps list,
 * and returns that list.
 */
package com.videogo.openapi.model.req;

import com.videogo.openapi.bean.BaseInfo;
import com.videogo.openapi.bean.req.AddDeviceInfo;
import com.videogo.openapi.model.BaseRequset;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AddDeviceReq extends BaseRequset {
	public static final String URL = "/api/web/addPage";
	public static final String DEVICEID = "deviceId";
	public static final String CODE = "code";
	private AddDeviceInfo addDeviceInfo;

	@Override
	public List<NameValuePair> buidParams(BaseInfo baseInfo) {
		addPublicParams(baseInfo);
		// Any other BaseInfo type throws ClassCastException here, after addPublicParams has
		// already run. The cast object stays in the field after the call returns.
		addDeviceInfo = (AddDeviceInfo) baseInfo;

		nvps.add(new BasicNameValuePair(DEVICEID, addDeviceInfo.getDeviceId()));
		nvps.add(new BasicNameValuePair(CODE, addDeviceInfo.getCode()));
		return nvps;
	}
}
