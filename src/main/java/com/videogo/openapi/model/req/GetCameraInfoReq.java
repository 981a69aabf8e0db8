/*
 * Builds the parameters for one camera's info. After the public parameters, it adds the camera
 * number and then the device serial from GetCameraInfo.
 */
package com.videogo.openapi.model.req;

import com.videogo.openapi.bean.BaseInfo;
import com.videogo.openapi.bean.req.GetCameraInfo;
import com.videogo.openapi.model.BaseRequset;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetCameraInfoReq extends BaseRequset {
	public static final String URL = "/api/device/camera";
	public static final String DEVICESERIAL = "deviceSerial";
	public static final String CAMERANO = "cameraNo";
	private GetCameraInfo cameraInfo;

	@Override
	public List<NameValuePair> buidParams(BaseInfo baseInfo) {
		addPublicParams(baseInfo);
		cameraInfo = (GetCameraInfo) baseInfo;
		// The camera number is added before the device serial, even though the serial constant is
		// declared first. It is sent as text through String.valueOf.
		nvps.add(new BasicNameValuePair(CAMERANO, String.valueOf(cameraInfo
				.getCameraNo())));
		nvps.add(new BasicNameValuePair(DEVICESERIAL, cameraInfo
				.getDeviceSerial()));
		return nvps;
	}
}
