/*
 * Parses a single-camera reply into one CameraInfo bean, reading the "cameraInfo" object with the
 * same fields and defaults as the camera-list parser; returns null when paserCode returns false.
 */
package com.videogo.openapi.model.resp;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.resp.CameraInfo;
import com.videogo.openapi.model.BaseResponse;
import com.videogo.util.LocalInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCameraInfoResp extends BaseResponse {

	public static final String CAMERAID = "cameraId";
	public static final String CAMERANAME = "cameraName";
	public static final String STATUS = "status";
	public static final String CAMERANO = "cameraNo";
	public static final String PICURL = "picUrl";
	public static final String CAMERAINFO = "cameraInfo";
	public static final String DEVICEID = "deviceId";
    public static final String ISSHARED = "isShared";
	
	@Override
	public Object paser(String paserData) throws BaseException, JSONException {
		if(paserCode(paserData)) {
			JSONObject obj = new JSONObject(paserData);
			
			// getJSONObject throws JSONException if "cameraInfo" is missing, so a reply with a
			// success code but no camera object fails instead of returning null.
			JSONObject jsonObject = obj.getJSONObject(CAMERAINFO);
			
			CameraInfo info = new CameraInfo();
			
			info.setDeviceId(jsonObject.optString(DEVICEID));
			info.setCameraId(LocalInfo.getInstance().getCameraIdUuid(jsonObject.optString(CAMERAID)));
			info.setCameraName(jsonObject.optString(CAMERANAME));
			// An absent cameraNo or status defaults to 1 and an absent isShared to 0.
			info.setCameraNo(jsonObject.optInt(CAMERANO, 1));
			info.setStatus(jsonObject.optInt(STATUS, 1));
            info.setIsShared(jsonObject.optInt(ISSHARED, 0));
			info.setPicUrl(jsonObject.optString(PICURL));
			
			return info;
		}
		return null;
	}

}
