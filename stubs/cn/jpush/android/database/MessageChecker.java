// Stand-in for the JPush SDK's message checks (not its code).
package cn.jpush.android.database;

import android.content.Context;

import cn.jpush.android.service.ServiceInterface;

import org.json.JSONObject;

public final class MessageChecker {

	public static boolean isValidUrl(String url) {
		return url != null && (url.startsWith("http://") || url.startsWith("https://"));
	}

	// the object under key; a value that is not an object is reported as a bad message (996)
	public static JSONObject getJsonObject(Context context, String messageId, JSONObject json, String key) {
		JSONObject value = json.optJSONObject(key);
		if (value == null && json.has(key)) {
			ServiceInterface.reportAction(messageId, 996, context);
		}
		return value;
	}
}
