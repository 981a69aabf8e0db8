// Stand-in for the QQ SDK's Tencent (not its code): QQ cannot be reached from this build, so a sign-in reports "QQ is not installed" to the listener.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;

public class Tencent {

	public static final int ERROR_NOT_INSTALLED = -1;

	private Tencent() {
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public int login(Activity activity, String scope, IUiListener listener) {
		listener.onError(new UiError(ERROR_NOT_INSTALLED, "QQ is not installed", null));
		return ERROR_NOT_INSTALLED;
	}
}
