// Stand-in for the QQ SDK's QQAuth (not its code): the QQ session of the app; the sign-in stand-in (Tencent) keeps no session, so logout has nothing to clear.
package com.tencent.connect.auth;

import android.content.Context;

public class QQAuth {

	private final QQToken mToken = new QQToken();

	private QQAuth() {
	}

	public static QQAuth createInstance(String appId, Context context) {
		return new QQAuth();
	}

	public QQToken getQQToken() {
		return mToken;
	}

	public void logout(Context context) {
	}
}
