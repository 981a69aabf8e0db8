/*
 * Builds the camera-status parameters. It adds one camera key to the public parameters, holding
 * the BaseCameraInfo camera id mapped through LocalInfo's getUuidCameraId.
 */
package com.videogo.openapi.model.req;

import com.videogo.openapi.bean.BaseInfo;
import com.videogo.openapi.bean.req.BaseCameraInfo;
import com.videogo.openapi.model.BaseRequset;
import com.videogo.util.LocalInfo;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetCameraStatusReq extends BaseRequset {
	public static final String URL = "/api/device/status";
	private BaseCameraInfo cameraInfo;

	@Override
	public List<NameValuePair> buidParams(BaseInfo baseInfo) {
		addPublicParams(baseInfo);
		cameraInfo = (BaseCameraInfo) baseInfo;
		// This reuses GetAlarmInfoListReq.CAMERAID, so the camera key here follows that constant.
		nvps.add(new BasicNameValuePair(GetAlarmInfoListReq.CAMERAID, LocalInfo.getInstance()
				.getUuidCameraId(cameraInfo.getCameraId())));
		return nvps;
	}
}
