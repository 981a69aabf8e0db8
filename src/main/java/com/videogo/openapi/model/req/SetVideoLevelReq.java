/*
 * Builds the form parameters for a request that sets a camera's video level. buidParams first
 * calls addPublicParams, then casts the passed bean and appends the device serial, camera id,
 * channel number and video level to nvps, which it returns.
 */
package com.videogo.openapi.model.req;

import com.videogo.openapi.bean.BaseInfo;
import com.videogo.openapi.bean.req.SetVideoLevel;
import com.videogo.openapi.model.BaseRequset;
import com.videogo.util.LocalInfo;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SetVideoLevelReq extends BaseRequset {
	
	public static final String URL = "/api/device/setVideoLevel";
	
	public static final String DEVICESERIAL = "deviceSerial";
	public static final String CAMERAID = "cameraId";
	public static final String CAMERANO = "cameraNo";
	public static final String VIDEOLEVEL = "videoLevel";
	
	/**
	 * Holds the bean from the most recent buidParams call and is overwritten on each call.
	 */
	private SetVideoLevel videoLevelInfo;
	
	@Override
	public List<NameValuePair> buidParams(BaseInfo baseInfo) {
		addPublicParams(baseInfo);
		
		// Throws ClassCastException if the caller passes any BaseInfo that is not a SetVideoLevel;
		// the public parameters have already been added by then.
		videoLevelInfo = (SetVideoLevel) baseInfo;
		
		nvps.add(new BasicNameValuePair(DEVICESERIAL, videoLevelInfo.getDeviceSerial()));
		// The bean's camera id is not sent as is but first mapped through LocalInfo's
		// getUuidCameraId.
		nvps.add(new BasicNameValuePair(CAMERAID, LocalInfo.getInstance().getUuidCameraId(videoLevelInfo.getCameraId())));
		// The channel number goes out under "cameraNo" as a decimal string, e.g. channel 1 becomes
		// "1".
		nvps.add(new BasicNameValuePair(CAMERANO, String.valueOf(videoLevelInfo.getChannelNo())));
		nvps.add(new BasicNameValuePair(VIDEOLEVEL, String.valueOf(videoLevelInfo.getVideoLevel())));
		return nvps;
	}

}
