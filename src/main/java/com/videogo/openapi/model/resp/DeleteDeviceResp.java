/*
 * Parses a delete-device reply only for its result code; paser runs paserCode and always returns
 * null.
 */
package com.videogo.openapi.model.resp;

import com.videogo.exception.BaseException;
import com.videogo.openapi.model.BaseResponse;

import org.json.JSONException;

public class DeleteDeviceResp extends BaseResponse{

	@Override
	public Object paser(String paserData) throws BaseException, JSONException {
		paserCode(paserData);
		return null;
	}

}
