/*
 * Builds the parameters for the device video time query. After the public parameters, it adds the
 * BaseDeviceInfo device id.
 */
package com.videogo.openapi.model.req;

import com.videogo.openapi.bean.BaseInfo;
import com.videogo.openapi.bean.req.BaseDeviceInfo;
import com.videogo.openapi.model.BaseRequset;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetDeviceVideoInfoReq extends BaseRequset {
	public static final String URL = "/api/device/video/getTime";
	public static final String UUID = "uuid";
	private BaseDeviceInfo deviceInfo;

	@Override
	public List<NameValuePair> buidParams(BaseInfo baseInfo) {
		addPublicParams(baseInfo);
		deviceInfo = (BaseDeviceInfo) baseInfo;
		// As in GetDevicePictureReq, the device id is sent under the key uuid.
		nvps.add(new BasicNameValuePair(UUID, deviceInfo.getDeviceId()));
		return nvps;
	}
}
