// Stand-in for the JPush SDK's message parser (not its code): a message is a JSON object {msg_id, title, message, content_type, extras, notification}.
package cn.jpush.android.database;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.service.PushReceiver;

import org.json.JSONException;
import org.json.JSONObject;

public final class MessageParser {
	static final String KEY_ID = "msg_id";
	static final String KEY_TITLE = "title";
	static final String KEY_MESSAGE = "message";
	static final String KEY_CONTENT_TYPE = "content_type";
	static final String KEY_EXTRAS = "extras";
	static final String KEY_NOTIFICATION = "notification";

	// null when the content is not such an object
	public static PushMessage parse(Context context, String content, String appId, String senderId) {
		try {
			JSONObject json = new JSONObject(content);
			PushMessage message = new PushMessage();
			message.messageId = json.optString(KEY_ID);
			message.title = json.optString(KEY_TITLE);
			message.appId = appId;
			message.senderId = senderId;
			message.appPackage = context.getPackageName();
			return message.parseExtras(context, json) ? message : null;
		} catch (JSONException e) {
			Log.w("JPush", "not a message: " + content);
			return null;
		}
	}

	// gives the message to the app through the push receiver
	public static void dispatch(Context context, PushMessage message) {
		Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
		intent.setClass(context, PushReceiver.class);
		intent.putExtra(JPushInterface.EXTRA_MESSAGE, message.content);
		intent.putExtra(JPushInterface.EXTRA_EXTRA, message.extras);
		context.sendBroadcast(intent);
		message.broadcastSent = true;
	}
}
