/*
 * Extracts the integer "status" from a camera-status reply and returns it boxed as an Integer, or
 * null when paserCode returns false.
 */
package com.videogo.openapi.model.resp;

import com.videogo.exception.BaseException;
import com.videogo.openapi.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCameraStatusResp extends BaseResponse {
	
	public static final String STATUS = "status";
	
	@Override
	public Object paser(String paserData) throws BaseException, JSONException {
		if (paserCode(paserData)) {
			JSONObject obj = new JSONObject(paserData);
			
			// A missing or non-numeric status yields 0, which cannot be told apart from a real
			// status of 0.
			return new Integer(obj.optInt(STATUS));
		}
		
		
		return null;
	}

}
