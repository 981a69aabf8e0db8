/*
 * Shows one firmware version's changelog and lets the user force the controlled device to install
 * it. onCreate reads the VersionInfo from the "INTENT_ACTION" extra, fills the title and
 * changelog, and wires the button to forceUpdate with the version's path. ForceUpdateTask then
 * resolves the download host to an IP and sends the force-update command. It polls the device
 * version until it catches up and reports success, a device error or a network error.
 */
package com.norvidor.rmt.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.broadlink.blnetworkdataparse.BLNetworkDataParse;
import cn.com.broadlink.blnetworkdataparse.V2VersionInfo;
import cn.com.broadlink.blnetworkunit.SendDataResultInfo;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.net.data.FirmwareVersionResult;
import com.norvidor.rmt.udp.ErrCodeParseUnit;
import com.norvidor.rmt.view.MyProgressDialog;
import com.norvidor.rmt.view.OnSingleClickListener;

import java.io.UnsupportedEncodingException;

/**
 * 产品固件信息界面
 *
 */
public class FirmwareVersionInfoActivity extends TitleActivity {
	
	private TextView	mUpdateTitle;
	private TextView	mUpdateContent;
	private Button		mUpdateButton;
	
	/**
	 * Set from the launching intent and dereferenced by initView and the click handler, so this
	 * screen expects to be started with that extra.
	 */
	private FirmwareVersionResult.VersionInfo		mVersionInfo;
	private BLNetworkDataParse	mBlNetworkDataParse;
	
	private void findView() {
		
		mUpdateTitle	= (TextView) findViewById(R.id.update_title);
		mUpdateContent	= (TextView) findViewById(R.id.update_content);
		mUpdateButton	= (Button)findViewById(R.id.btn_force_update);
	}
	
	/**
	 * 强制升级
	 */
	private void forceUpdate(String url) {
		// The path goes straight to the task; no isUrl check runs on this screen.
		new ForceUpdateTask().execute(url);
	}
	
	private void initView() {
		
		setTitle(getString(R.string.format_firmware_version, mVersionInfo.getVersion()));
		mUpdateTitle.setText(getString(R.string.format_update_content, mVersionInfo.getVersion()));
		
		// The Chinese changelog is shown when CommonUnit.isZh reports a Chinese locale; every
		// other locale gets the English text.
		if(CommonUnit.isZh(this)) {
			mUpdateContent.setText(mVersionInfo.getChangelog().getZh_cn());
			
		} else {
			mUpdateContent.setText(mVersionInfo.getChangelog().getEn());
		}
	}
	
	private void setListener() {
		mUpdateButton.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				forceUpdate(mVersionInfo.getPath());				
			}
		});
	}
		
	/**
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.firmaware_version_info_layout);
		setBackVisible();
		// The key must match the one FirmwareUpdateActivity uses when it starts this screen.
		mVersionInfo = (FirmwareVersionResult.VersionInfo)getIntent().getSerializableExtra("INTENT_ACTION");
		mBlNetworkDataParse = BLNetworkDataParse.getInstance();
		
		findView();
		setListener();
		initView();
	}
	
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
				// UTF-8 support is required on every Java platform, so this catch branch does not
				// run in practice.
				data		= urlToSend.getBytes("utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			byte[]  dataByte		= mBlNetworkDataParse.v2SetForceUpdate(data);
			SendDataResultInfo resultInfo = RmtApplaction.mBlNetworkUnit.sendData(RmtApplaction.mControlDevice.getDeviceMac(),  dataByte, 1, 3, 3);
			// Polling starts only after a send with code 0; any other reply is handed to
			// onPostExecute to show its error.
			if(resultInfo != null && resultInfo.getResultCode() == 0) {
				byte[] versionInfo = mBlNetworkDataParse.v2GetDeviceVersionInfo();
				
				// Up to 11 polls, 3 seconds apart, about 33 seconds in all before giving up; an
				// interrupted sleep is logged and the loop goes on.
				for(int i=0; i<=10; i++) {
					try {
						Thread.sleep(3*1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
					resultInfo = RmtApplaction.mBlNetworkUnit.sendData(RmtApplaction.mControlDevice.getDeviceMac(), versionInfo, 1, 3, 3);
					if(resultInfo != null && resultInfo.resultCode == 0) {
						V2VersionInfo momdelVersion = mBlNetworkDataParse.v2DeviceVersionParse(resultInfo.data);
						// Done once the local version reaches the remote one, e.g. local 30 and
						// remote 30 returns, while local 29 and remote 30 keeps waiting.
						if(momdelVersion != null && momdelVersion.localVersion >= momdelVersion.remoteVersion) {
							return resultInfo;
						}
					}
				}
				// No matching poll means the caller gets null and shows a network error, not the
				// last poll reply.
				resultInfo = null;
			}
			return resultInfo;
		}

		/**
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		@Override
		protected void onPostExecute(SendDataResultInfo result) {
			// The dialog was created in onPreExecute, which runs before the background work, so it
			// exists here.
			myProgressDialog.dismiss();
			if (result != null) {
				if (result.resultCode == 0) {
					CommonUnit.toastShow(FirmwareVersionInfoActivity.this,
							R.string.update_success);
				} else {
					CommonUnit.toastShow(
							FirmwareVersionInfoActivity.this, ErrCodeParseUnit.parser(
									FirmwareVersionInfoActivity.this, result.getResultCode()));
				}
			} else {
				CommonUnit.toastShow(FirmwareVersionInfoActivity.this,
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
					.createDialog(FirmwareVersionInfoActivity.this);
			myProgressDialog
					.setMessage(R.string.setting);
			myProgressDialog.show();
		}
	}
	
	
}
