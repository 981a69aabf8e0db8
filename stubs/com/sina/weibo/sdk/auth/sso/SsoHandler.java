// Stand-in for the Weibo SDK's SsoHandler (not its code): the Weibo app cannot be reached from this build, so authorize reports "Weibo is not installed" to the listener.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {

	public SsoHandler(Activity activity, WeiboAuth weiboAuth) {
	}

	public void authorize(WeiboAuthListener listener) {
		listener.onWeiboException(new WeiboException("Weibo is not installed"));
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
