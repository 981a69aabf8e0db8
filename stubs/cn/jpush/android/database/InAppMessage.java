// Stand-in for the JPush SDK's page message (not its code).
package cn.jpush.android.database;

import android.content.Context;

import cn.jpush.android.util.DirectoryManager;

import org.json.JSONObject;

public class InAppMessage extends PushMessage2 {
	private static final long serialVersionUID = 1L;

	public String pageUrl;
	public String pageTitle;
	public String pagePath;

	@Override
	public void prepare(Context context) {
		pagePath = DirectoryManager.getMessageDir(context, messageId) + "page.html";
	}

	@Override
	protected boolean parseExtras(Context context, JSONObject json) {
		pageUrl = json.optString("url");
		pageTitle = json.optString("title");
		return pageUrl.length() > 0;
	}
}
