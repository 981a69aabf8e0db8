/*
 * Turns a camera-list reply into CameraInfo beans. After paserCode returns true, paser passes the
 * "cameraList" array to optCameraInfoList, which builds one bean per element in array order; if
 * the code check fails, paser returns null.
 */
package com.videogo.openapi.model.resp;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.resp.CameraInfo;
import com.videogo.openapi.model.BaseResponse;
import com.videogo.util.LocalInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCameraInfoListResp extends BaseResponse {

	
	public static final String CAMERAID="cameraId";
	public static final String CAMERANAME="cameraName";
	public static final String STATUS="status";
	public static final String CAMERANO="cameraNo";
	public static final String PICURL="picUrl";
	public static final String CAMERALIST="cameraList";
	public static final String DEVICEID="deviceId";
	public static final String COUNT="count";
    public static final String ISSHARED="isShared";
	
	@Override
	public Object paser(String paserData) throws BaseException, JSONException {

		if(paserCode(paserData)) {
			JSONObject obj = new JSONObject(paserData);
			
			return optCameraInfoList(obj.optJSONArray(CAMERALIST));
		}
		
		return null;
		
	}

	/**
	 * A null array gives an empty list. When absent, cameraNo and status fall back to 1, isShared
	 * to 0, and string fields to "". The camera id is converted with LocalInfo's getCameraIdUuid,
	 * the same mapping GetCameraDetailResp applies. A non-object element makes getJSONObject throw
	 * JSONException.
	 */
	public static List<CameraInfo> optCameraInfoList(JSONArray json) throws JSONException {
		List<CameraInfo> returnArray = new ArrayList<CameraInfo>();
		if(null != json) {
			for(int i = 0; i < json.length(); i ++) {
				CameraInfo info = new CameraInfo();
				JSONObject jsonObject = json.getJSONObject(i);
				
				info.setDeviceId(jsonObject.optString(DEVICEID));
				info.setCameraId(LocalInfo.getInstance().getCameraIdUuid(jsonObject.optString(CAMERAID)));
				info.setCameraName(jsonObject.optString(CAMERANAME));
				info.setCameraNo(jsonObject.optInt(CAMERANO,1));
				info.setStatus(jsonObject.optInt(STATUS,1));
                info.setIsShared(jsonObject.optInt(ISSHARED,0));
				info.setPicUrl(jsonObject.optString(PICURL));
				returnArray.add(info);
			}
		}
		return returnArray;
	}
	
	
}
