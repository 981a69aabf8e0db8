/*
 * Builds the device-picture parameters by adding the BaseDeviceInfo device id to the list after
 * the public parameters.
 */
package com.videogo.openapi.model.req;

import com.videogo.openapi.bean.BaseInfo;
import com.videogo.openapi.bean.req.BaseDeviceInfo;
import com.videogo.openapi.model.BaseRequset;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetDevicePictureReq extends BaseRequset {
	public static final String URL = "/api/device/getPicture";
	public static final String UUID = "uuid";
	private BaseDeviceInfo deviceInfo;

	@Override
	public List<NameValuePair> buidParams(BaseInfo baseInfo) {
		addPublicParams(baseInfo);
		deviceInfo = (BaseDeviceInfo) baseInfo;
		// The device id is sent under the key uuid, not deviceId.
		nvps.add(new BasicNameValuePair(UUID, deviceInfo.getDeviceId()));
		return nvps;
	}
}
