/*
 * Returns the "userName" string once paserCode returns true; a missing name gives "" rather than
 * null, while a failed code check gives null.
 */
package com.videogo.openapi.model.resp;

import com.videogo.exception.BaseException;
import com.videogo.openapi.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUserNameResp extends BaseResponse {
	
	public static final String USERNAME = "userName";

	@Override
	public Object paser(String paserData) throws BaseException, JSONException {
		if (paserCode(paserData)) {
			JSONObject obj = new JSONObject(paserData);
			return obj.optString(USERNAME);
		}
		return null;

	}

}
