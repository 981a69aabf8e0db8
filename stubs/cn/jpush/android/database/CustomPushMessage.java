// Stand-in for the JPush SDK's custom-content message (not its code).
package cn.jpush.android.database;

import android.content.Context;

import cn.jpush.android.util.DirectoryManager;

import org.json.JSONObject;

public class CustomPushMessage extends PushMessage2 {
	private static final long serialVersionUID = 1L;

	public String rawContent;
	public String url;
	public int contentType;
	public String uri;

	@Override
	public void prepare(Context context) {
		setLocalPath(DirectoryManager.getMessageDir(context, messageId));
	}

	@Override
	protected boolean parseExtras(Context context, JSONObject json) {
		rawContent = json.toString();
		url = json.optString("url");
		contentType = json.optInt("content_type", 0);
		uri = json.optString("uri");
		return true;
	}
}
