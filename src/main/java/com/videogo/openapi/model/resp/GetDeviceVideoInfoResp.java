/*
 * Parses a video-info reply into a VideoInfo bean by passing the "videoInfo" object to
 * ReflectionUtils.convJSONToObject; returns null when paserCode returns false.
 */
package com.videogo.openapi.model.resp;

import com.videogo.exception.BaseException;
import com.videogo.openapi.ReflectionUtils;
import com.videogo.openapi.bean.resp.VideoInfo;
import com.videogo.openapi.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class GetDeviceVideoInfoResp extends BaseResponse {
	
	public static final String VIDEOINFO = "videoInfo";

	@Override
	public Object paser(String paserData) throws BaseException, JSONException {
		if(paserCode(paserData)) {
			JSONObject obj = new JSONObject(paserData);
			
			// getJSONObject throws JSONException when "videoInfo" is missing, so such a reply
			// fails instead of yielding an unfilled bean.
			JSONObject videoInfo = obj.getJSONObject(VIDEOINFO);
			
			VideoInfo info = new VideoInfo();
			ReflectionUtils.convJSONToObject(videoInfo, info);
			
			return info;
		}
		return null;
	}

}
