// Stand-in for the JPush SDK's received push message (not its code): what MessageParser reads from a message's JSON.
package cn.jpush.android.database;

import android.content.Context;

import cn.jpush.android.util.DirectoryManager;
import cn.jpush.android.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessage extends PushMessage2 {
	private static final long serialVersionUID = 1L;

	public boolean customMessage;
	public boolean broadcastSent;
	public String appId;
	public String senderId;
	public String appPackage;
	public String content;
	public String contentType;
	public String extras;
	public String tag;
	public String notificationPayload;

	public boolean hasNotification() {
		return !StringUtils.isEmpty(notificationPayload);
	}

	public boolean hasRichContent() {
		return resourceUrls != null && !resourceUrls.isEmpty();
	}

	@Override
	public void prepare(Context context) {
		setLocalPath(DirectoryManager.getMessageDir(context, messageId));
	}

	// keys as MessageParser writes them
	@Override
	protected boolean parseExtras(Context context, JSONObject json) {
		content = json.optString(MessageParser.KEY_MESSAGE);
		contentType = json.optString(MessageParser.KEY_CONTENT_TYPE);
		extras = json.optString(MessageParser.KEY_EXTRAS);
		notificationPayload = json.optString(MessageParser.KEY_NOTIFICATION);
		customMessage = !hasNotification();
		return !StringUtils.isEmpty(content) || hasNotification();
	}

	public static String serialize(PushMessage message) {
		JSONObject json = new JSONObject();
		try {
			json.put(MessageParser.KEY_ID, message.messageId);
			json.put(MessageParser.KEY_TITLE, message.title);
			json.put(MessageParser.KEY_MESSAGE, message.content);
			json.put(MessageParser.KEY_CONTENT_TYPE, message.contentType);
			json.put(MessageParser.KEY_EXTRAS, message.extras);
			json.put(MessageParser.KEY_NOTIFICATION, message.notificationPayload);
			json.put("app_id", message.appId);
			json.put("sender_id", message.senderId);
		} catch (JSONException e) {
			// the keys are fixed strings
		}
		return json.toString();
	}
}
