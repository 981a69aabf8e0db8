// Stand-in for the QQ SDK's Tencent (not its code): without the QQ app a sign-in shows QQ's sign-in page (here a plain dialog) and answers the listener.
package com.tencent.tauth;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * login shows the sign-in page: the account typed there signs in and the listener gets the
 * account's "openid" (32 hex digits made from the account), an "access_token", the "nickname"
 * (the account) and the picture "figureurl_qq_2" (none here); cancelling calls onCancel.
 */
public class Tencent {

	public static final int ERROR_NOT_INSTALLED = -1;

	private Tencent() {
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public int login(Activity activity, String scope, final IUiListener listener) {
		final EditText accountView = new EditText(activity);
		accountView.setHint("QQ account");
		accountView.setSingleLine(true);
		new AlertDialog.Builder(activity).setTitle("QQ sign-in").setView(accountView)
				.setPositiveButton("Sign in", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						String account = accountView.getText().toString().trim();
						if (account.length() == 0) {
							listener.onError(new UiError(-1, "Enter an account", null));
							return;
						}
						try {
							JSONObject user = new JSONObject();
							user.put("openid", hex("qq:" + account));
							user.put("access_token", hex("qq-token:" + account + System.currentTimeMillis()));
							user.put("nickname", account);
							user.put("figureurl_qq_2", "");
							listener.onComplete(user);
						} catch (JSONException e) {
							listener.onError(new UiError(-1, e.getMessage(), null));
						}
					}
				}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onCancel();
					}
				}).show();
		return 0;
	}

	private static String hex(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			return String.format("%032X", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
