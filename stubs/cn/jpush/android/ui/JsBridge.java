// Stand-in for the JPush SDK's page script bridge (not its code): lets a pushed page close its screen.
package cn.jpush.android.ui;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;

import cn.jpush.android.database.PushMessage2;

public class JsBridge {
	private final Context mContext;

	public JsBridge(Context context, PushMessage2 message) {
		mContext = context;
	}

	@JavascriptInterface
	public void close() {
		if (mContext instanceof Activity) {
			((Activity) mContext).finish();
		}
	}
}
