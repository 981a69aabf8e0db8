/*
 * Builds the parameters for the device page. After the public parameters, it adds only the
 * BaseDeviceInfo device id under deviceId.
 */
package com.videogo.openapi.model.req;

import com.videogo.openapi.bean.BaseInfo;
import com.videogo.openapi.bean.req.BaseDeviceInfo;
import com.videogo.openapi.model.BaseRequset;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SetDeviceReq extends BaseRequset {
	public static final String URL = "/api/web/devicePage";
	/**
	 * DeleteDeviceReq also uses this constant as its key, so a change here affects both requests.
	 */
	public static final String DEVICEID = "deviceId";
	private BaseDeviceInfo deviceInfo;

	@Override
	public List<NameValuePair> buidParams(BaseInfo baseInfo) {
		addPublicParams(baseInfo);
		deviceInfo = (BaseDeviceInfo) baseInfo;

		nvps.add(new BasicNameValuePair(DEVICEID, deviceInfo.getDeviceId()));
		return nvps;
	}
}
