// Stand-in for the Weibo SDK's SsoHandler (not its code): without the Weibo app, authorize shows Weibo's sign-in page (here a plain dialog) and answers the listener.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.openapi.UsersAPI;

/**
 * The account typed on the sign-in page signs in: the listener gets its numeric "uid", an
 * "access_token" and "expires_in" (seconds), and UsersAPI then knows the user. Cancelling calls
 * onCancel. As with the SDK's web sign-in, no activity result is involved.
 */
public class SsoHandler {

	private static final long EXPIRES_IN = 30L * 24 * 3600;

	private final Activity mActivity;

	public SsoHandler(Activity activity, WeiboAuth weiboAuth) {
		mActivity = activity;
	}

	public void authorize(final WeiboAuthListener listener) {
		final EditText accountView = new EditText(mActivity);
		accountView.setHint("Weibo account");
		accountView.setSingleLine(true);
		new AlertDialog.Builder(mActivity).setTitle("Weibo sign-in").setView(accountView)
				.setPositiveButton("Sign in", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						String account = accountView.getText().toString().trim();
						if (account.length() == 0) {
							listener.onWeiboException(new WeiboException("Enter an account"));
							return;
						}
						Bundle values = new Bundle();
						values.putString("uid", String.valueOf(UsersAPI.signIn(account)));
						values.putString("access_token", Long.toHexString(Double.doubleToLongBits(Math.random())));
						values.putString("expires_in", String.valueOf(EXPIRES_IN));
						listener.onComplete(values);
					}
				}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onCancel();
					}
				}).show();
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
