/*
 * Lets the user force the controlled device to install firmware from a URL typed on this screen.
 * onCreate takes the device from the application-wide field, sets the title styling by device
 * type, and wires the single-click button to forceUpdate. forceUpdate checks the URL and starts
 * ForceUpdateTask. The task sends the update command off the UI thread, polls the device's version
 * info until its local version catches up, and reports the result as a toast.
 */
package com.norvidor.rmt.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.com.broadlink.blnetworkdataparse.BLNetworkDataParse;
import cn.com.broadlink.blnetworkdataparse.V2VersionInfo;
import cn.com.broadlink.blnetworkunit.SendDataResultInfo;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.udp.ErrCodeParseUnit;
import com.norvidor.rmt.view.MyProgressDialog;
import com.norvidor.rmt.view.OnSingleClickListener;

import java.io.UnsupportedEncodingException;

/**
 * 固件升级设置界面类
 */
public class FirmwareHighUpdateActivity extends TitleActivity {
	
	private EditText		mUrlEditText;
	private Button			mForceUpdateButton;	

	private ManageDevice		mControlDevice;
	private BLNetworkDataParse	mBlNetworkDataParse;
	
	private void findView() {
		mUrlEditText 		= (EditText) findViewById(R.id.force_update_url);
		mForceUpdateButton	= (Button)findViewById(R.id.btn_force_update);
	}
	
	
	/**
	 * 强制升级
	 */
	private void forceUpdate() {

		String url = mUrlEditText.getText().toString();
		// An empty URL passes this check and is still sent; only a non-empty string that
		// CommonUnit.isUrl rejects stops here with an error toast.
		if(!TextUtils.isEmpty(url) && !CommonUnit.isUrl(url)) {
			CommonUnit.toastShow(this, R.string.err_url);
			return;
		}
		
		new ForceUpdateTask().execute(url);
	}
	
	private void initView() {
		
		// Device types 0x2720 and 0x2728 get a white title, a tinted title bar and body, and a
		// back control labelled with the cancel string; every other type keeps the default title
		// styling.
		if(mControlDevice.getDeviceType() == 0x2720 || mControlDevice.getDeviceType() == 0x2728) {
			setTitle(R.string.high_config, R.color.white);
			setBackVisible(0, R.color.white, R.string.cancel);
			setTitleBackgroundColor(getResources().getColor(R.color.sp_mini_title_bg));
			setBodyBackGround(R.color.sp_mini_bg);
		} else {
			setTitle(R.string.high_config);
			setBackVisible();
		}
	}
	
	private void setListener() {
		mForceUpdateButton.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				forceUpdate();				
			}
		});
	}
		
	/**
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.firmware_high_update_layout);
		// The device is read from the application class, so it must be set before this screen
		// opens, because initView and the task dereference it.
		mControlDevice		= RmtApplaction.mControlDevice;
		mBlNetworkDataParse = BLNetworkDataParse.getInstance();
		findView();
		setListener();
		initView();
	}
	
	/**
	 * Shows a progress dialog in onPreExecute, does the sending and polling in doInBackground, and
	 * dismisses the dialog in onPostExecute; a null result stands for a failed send or a version
	 * that never caught up.
	 */
	class ForceUpdateTask extends AsyncTask<String, Void, SendDataResultInfo> {

		MyProgressDialog	myProgressDialog;
		
		/**
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
		@Override
		protected SendDataResultInfo doInBackground(String... params) {
			String	url 		= params[0];
			byte[]	data		= null;
			String	urlToSend	= url;
			
			if(!TextUtils.isEmpty(url)) {
				String host	= CommonUnit.getUrlHost(url);
				String ip	= CommonUnit.getInetAddress(host);
				if(!TextUtils.isEmpty(ip)) {
					urlToSend = url.replace(host, ip);
				}
			}
			
			try {
				// UTF-8 is a charset every Java platform must support, so the catch branch does
				// not run in practice.
				data		= urlToSend.getBytes("utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			byte[]  dataByte		= mBlNetworkDataParse.v2SetForceUpdate(data);

			SendDataResultInfo resultInfo = RmtApplaction.mBlNetworkUnit.sendData(RmtApplaction.mControlDevice.getDeviceMac(),  dataByte, 1, 3, 3);
			// Only a send that returns code 0 starts polling; any other reply is returned
			// unchanged so onPostExecute can show its error code.
			if(resultInfo != null && resultInfo.getResultCode() == 0) {
				byte[] versionInfo = mBlNetworkDataParse.v2GetDeviceVersionInfo();
				
				// Polls at most 11 times (i from 0 to 10), sleeping 3 seconds before each, so it
				// waits about 33 seconds plus send time before giving up; an interrupted sleep is
				// logged and polling continues.
				for(int i=0; i<=10; i++) {
					try {
						Thread.sleep(3*1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
					resultInfo = RmtApplaction.mBlNetworkUnit.sendData(RmtApplaction.mControlDevice.getDeviceMac(), versionInfo, 1, 3, 3);
					if(resultInfo != null && resultInfo.resultCode == 0) {
						V2VersionInfo momdelVersion = mBlNetworkDataParse.v2DeviceVersionParse(resultInfo.data);
						// The update counts as done once the device's local version is at least
						// the remote one, e.g. local 30 and remote 30 returns at once, while local
						// 29 and remote 30 keeps polling.
						if(momdelVersion != null && momdelVersion.localVersion >= momdelVersion.remoteVersion) {
							return resultInfo;
						}
					}
				}
				// If no poll matched, the result is nulled so the UI shows a network error rather
				// than the last poll reply, which may have had code 0.
				resultInfo = null;
			}
			return resultInfo;
		}

		/**
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		@Override
		protected void onPostExecute(SendDataResultInfo result) {
			// myProgressDialog is assigned in onPreExecute, which AsyncTask runs before
			// doInBackground, so it is set by the time this runs.
			myProgressDialog.dismiss();
			if (result != null) {
				if (result.resultCode == 0) {
					CommonUnit.toastShow(FirmwareHighUpdateActivity.this,
							R.string.update_success);
				} else {
					CommonUnit.toastShow(
							FirmwareHighUpdateActivity.this, ErrCodeParseUnit.parser(
									FirmwareHighUpdateActivity.this, result.getResultCode()));
				}
			} else {
				CommonUnit.toastShow(FirmwareHighUpdateActivity.this,
						R.string.err_network);
			}

		}
		
		/**
		 * @see android.os.AsyncTask#onPreExecute()
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			myProgressDialog = MyProgressDialog
					.createDialog(FirmwareHighUpdateActivity.this);
			myProgressDialog
					.setMessage(R.string.setting);
			myProgressDialog.show();
		}
	}

}
