/*
 * Builds the camera-detail parameters. After the public parameters, it adds a single camera key
 * whose value is the BaseCameraInfo camera id mapped through LocalInfo's getUuidCameraId.
 */
package com.videogo.openapi.model.req;

import com.videogo.openapi.bean.BaseInfo;
import com.videogo.openapi.bean.req.BaseCameraInfo;
import com.videogo.openapi.model.BaseRequset;
import com.videogo.util.LocalInfo;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetCameraDetailReq extends BaseRequset {
	public static final String URL = "/api/device/detail";
	private BaseCameraInfo cameraInfo;

	@Override
	public List<NameValuePair> buidParams(BaseInfo baseInfo) {
		addPublicParams(baseInfo);
		cameraInfo = (BaseCameraInfo) baseInfo;
		// The key is GetAlarmInfoListReq.CAMERAID, so this request shares that parameter name.
		nvps.add(new BasicNameValuePair(GetAlarmInfoListReq.CAMERAID, LocalInfo.getInstance()
				.getUuidCameraId(cameraInfo.getCameraId())));
		return nvps;
	}
}
