// Stand-in for the camera SDK (not its code): parses a reply; resultCode 200 is success, any other code is thrown.
package com.videogo.openapi.model;

import com.videogo.exception.BaseException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseResponse {

	public static final String RESULTCODE = "resultCode";
	public static final String RESULTDES = "resultDes";
	public static final int RESULT_OK = 200;

	public abstract Object paser(String paserData) throws BaseException, JSONException;

	/** False for an empty reply; throws the reply's code when it is not 200. */
	protected boolean paserCode(String paserData) throws BaseException, JSONException {
		if (paserData == null || paserData.length() == 0) {
			return false;
		}
		JSONObject obj = new JSONObject(paserData);
		int code = obj.optInt(RESULTCODE, -1);
		if (code != RESULT_OK) {
			throw new BaseException(obj.optString(RESULTDES), code);
		}
		return true;
	}
}
