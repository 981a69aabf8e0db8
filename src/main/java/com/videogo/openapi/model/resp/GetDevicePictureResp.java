/*
 * Returns the "picUrl" string from a device-picture reply, or null when paserCode returns false.
 */
package com.videogo.openapi.model.resp;

import com.videogo.exception.BaseException;
import com.videogo.openapi.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class GetDevicePictureResp extends BaseResponse {
	public static final String PICURL = "picUrl";

	@Override
	public Object paser(String paserData) throws BaseException, JSONException {
		if (paserCode(paserData)) {
			JSONObject obj = new JSONObject(paserData);
			// Unlike the optString reads elsewhere, getString throws JSONException when picUrl is
			// absent.
			return obj.getString(PICURL);
		}
		return null;
	}

}
