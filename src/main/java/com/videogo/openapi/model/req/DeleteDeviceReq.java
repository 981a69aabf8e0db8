/*
 * Builds the delete-device parameters by adding the device id from a BaseDeviceInfo to the list
 * after the public parameters.
 */
package com.videogo.openapi.model.req;

import com.videogo.openapi.bean.BaseInfo;
import com.videogo.openapi.bean.req.BaseDeviceInfo;
import com.videogo.openapi.model.BaseRequset;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DeleteDeviceReq extends BaseRequset {
	public static final String URL = "/api/device/delete";
	private BaseDeviceInfo deviceInfo;

	@Override
	public List<NameValuePair> buidParams(BaseInfo baseInfo) {
		addPublicParams(baseInfo);
		deviceInfo = (BaseDeviceInfo) baseInfo;
		// The key comes from SetDeviceReq.DEVICEID, so renaming that constant also renames this
		// parameter.
		nvps.add(new BasicNameValuePair(SetDeviceReq.DEVICEID, deviceInfo
				.getDeviceId()));
		return nvps;
	}
}
