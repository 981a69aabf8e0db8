// Stand-in for the camera SDK (not its code): the camera cloud's web page, as a plain sign-in screen for the in-memory account.
package com.videogo.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.videogo.constant.Constant;
import com.videogo.constant.IntentConsts;
import com.videogo.openapi.EzvizAPI;
import com.videogo.util.MD5Util;

/**
 * EXTRA_WEBVIEW_ACTION picks the page; without it (the app's device list opens this screen
 * directly) the sign-in page shows. Signing in gives the account a token made from the account
 * name and tells the app through Constant.OAUTH_SUCCESS_ACTION.
 */
public class EzvizWebViewActivity extends Activity {

	private EditText mAccountView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int action = getIntent().getIntExtra(IntentConsts.EXTRA_WEBVIEW_ACTION, EzvizAPI.WEBVIEW_ACTION_LOGIN);
		if (action == EzvizAPI.WEBVIEW_ACTION_DEVICESETTING) {
			Toast.makeText(this, "Device " + getIntent().getStringExtra(IntentConsts.EXTRA_DEVICE_ID),
					Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView titleView = new TextView(this);
		titleView.setText("Camera cloud sign-in");
		layout.addView(titleView);
		mAccountView = new EditText(this);
		mAccountView.setHint("Account");
		mAccountView.setSingleLine(true);
		layout.addView(mAccountView);
		Button signInButton = new Button(this);
		signInButton.setText("Sign in");
		signInButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				signIn();
			}
		});
		layout.addView(signInButton);
		setContentView(layout);
	}

	private void signIn() {
		String account = mAccountView.getText().toString().trim();
		if (account.length() == 0) {
			Toast.makeText(this, "Enter an account", Toast.LENGTH_SHORT).show();
			return;
		}
		EzvizAPI.getInstance().setAccessToken(MD5Util.getMD5String("ezviz:" + account));
		Intent intent = new Intent(Constant.OAUTH_SUCCESS_ACTION);
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
		finish();
	}
}
