// Stand-in for the Weibo SDK's ErrorInfo model (not its code): an open API error, parsed from its JSON body or kept as the plain message.
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorInfo {

	public String error;
	public String error_code;
	public String request;

	public static ErrorInfo parse(String message) {
		ErrorInfo info = new ErrorInfo();
		try {
			JSONObject object = new JSONObject(message);
			info.error = object.optString("error");
			info.error_code = object.optString("error_code");
			info.request = object.optString("request");
		} catch (JSONException e) {
			info.error = message;
		}
		return info;
	}

	@Override
	public String toString() {
		return "error: " + error + ", error_code: " + error_code + ", request: " + request;
	}
}
