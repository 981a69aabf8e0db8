// Stand-in for the JPush SDK's media message (not its code).
package cn.jpush.android.database;

import android.content.Context;

import cn.jpush.android.util.DirectoryManager;

import java.io.Serializable;

import org.json.JSONObject;

public class LocalPushMessage extends PushMessage2 {
	private static final long serialVersionUID = 1L;

	public String mediaUrl;
	public String mediaName;
	public String mediaPath;
	public Icon iconInfo = new Icon();

	public static class Icon implements Serializable {
		private static final long serialVersionUID = 1L;
		public String url;
		public String localPath;
	}

	// the media and its icon are kept in the message's folder
	@Override
	public void prepare(Context context) {
		String dir = DirectoryManager.getMessageDir(context, messageId);
		mediaPath = dir + mediaName;
		iconInfo.localPath = dir + "icon";
	}

	@Override
	protected boolean parseExtras(Context context, JSONObject json) {
		mediaUrl = json.optString("url");
		mediaName = json.optString("name");
		iconInfo.url = json.optString("icon");
		return mediaUrl.length() > 0;
	}
}
