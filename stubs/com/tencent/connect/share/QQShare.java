// Stand-in for the QQ SDK's QQShare (not its code): QQ cannot be reached from this build, so a share reports "QQ is not installed" to the listener.
package com.tencent.connect.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class QQShare {

	public QQShare(Context context, QQToken token) {
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		listener.onError(new UiError(Tencent.ERROR_NOT_INSTALLED, "QQ is not installed", null));
	}
}
