/*
 * Shows the installed firmware version next to the latest published version, and lets the user
 * push an update when the published one is newer. Both versions can arrive as intent extras. If
 * either is missing, one task asks the device over the socket accessor and another fetches the
 * published descriptor over HTTP, and each task calls initView again when it succeeds. Confirming
 * the update button sends an upgrade-start command carrying the published URL, and a success reply
 * starts a polling task that drives a progress dialog until the device reports success or failure.
 */
package com.norvidor.rmt.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.data.M1Constat;
import com.norvidor.rmt.net.JSONAccessor;
import com.norvidor.rmt.net.data.HttpBaseResult;
import com.norvidor.rmt.net.data.M1BaseCommandParam;
import com.norvidor.rmt.net.data.M1RemoteVersionResult;
import com.norvidor.rmt.net.data.M1UpdataProgressResult;
import com.norvidor.rmt.net.data.M1UpdateStartParam;
import com.norvidor.rmt.net.data.M1VersionInfoResult;
import com.norvidor.rmt.udp.JSONScoketAccessor;
import com.norvidor.rmt.view.BLAlert;
import com.norvidor.rmt.view.OnSingleClickListener;

public class M1VersionActivity extends TitleActivity {

	private M1VersionInfoResult  mFirmwareVersionResult;
	
	private M1RemoteVersionResult mM1RemoteVersionResult;
	
	private TextView mFirmwareVersion;
	
	private TextView mRemoteVersion;
	
	private TextView mUpdateTitleVersion;
	
	private TextView mUpdateContentVersion;
	
	private Button mForceUpdateButton;
	
	/**
	 * Shared by every socket call on this screen. Its show-progress flag is set per call, so each
	 * caller sets it just before sending.
	 */
	private JSONScoketAccessor mJsonScoketAccessor;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.m1_version_layout);
		
		setTitle(R.string.version_info);
		
		setBackVisible(R.drawable.m1_back, R.color.m1_orange);
		
		mJsonScoketAccessor = new JSONScoketAccessor(this);
		
		mFirmwareVersionResult = (M1VersionInfoResult) getIntent().getSerializableExtra("INTENT_ACTION");
		
		mM1RemoteVersionResult = (M1RemoteVersionResult) getIntent().getSerializableExtra("INTENT_UPDATE");
		
		findView();
		
		setListener();
		
		// Both tasks run when either extra is missing, even if the other one was supplied.
		// initView still runs right away so any extra that did arrive shows at once, and each task
		// repeats initView when its reply is non-null.
		if(mFirmwareVersionResult == null || mM1RemoteVersionResult == null) {
			new GetM1FirmwareVersionTask().execute();
			
			new GetRemoteVersionTask().execute();
			                                     
		}
		
		initView();
		
	}
	
	private void findView() {
		mFirmwareVersion = (TextView) findViewById(R.id.firmware_version);
		
		mRemoteVersion = (TextView) findViewById(R.id.remote_version);
		
		mUpdateTitleVersion = (TextView) findViewById(R.id.format_update_content);
		
		mUpdateContentVersion = (TextView) findViewById(R.id.update_content);
		
		mUpdateLayout = (LinearLayout) findViewById(R.id.update_layout);
		
		mForceUpdateButton = (Button) findViewById(R.id.btn_force_update);
		
	}
	
	private void initView() {
		// Only the part before the first dash is shown, e.g. "1.4.2-beta" displays as "1.4.2". The
		// same trimmed text feeds the title line and, read back from the TextView, the comparison
		// in initUpdateButton.
		if(mM1RemoteVersionResult != null) {
			String version = mM1RemoteVersionResult.getVersion();
			String[] split = version.split("-");
			mRemoteVersion.setText(split[0]);
			
			mUpdateTitleVersion.setText(getString(R.string.format_update_content, split[0]));
			
			mUpdateContentVersion.setText(mM1RemoteVersionResult.getUpdate());
		}
		
		if(mFirmwareVersionResult != null) {
			String[] split = mFirmwareVersionResult.getValue().split("-");
			
			mFirmwareVersion.setText(split[0]);
		}
		
		// Must run after both TextViews are filled, because initUpdateButton reads the versions
		// back from their displayed text.
		initUpdateButton();
	}
	
	private void setListener() {
		mForceUpdateButton.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				BLAlert.showAlert(M1VersionActivity.this, R.string.update_hint, new BLAlert.OnAlertSelectId() {

					@Override
					public void onClick(int whichButton) {
						// Button 0 confirms. The remote result is checked again because its URL is
						// what the upgrade command sends; without it nothing is sent.
						if(whichButton == 0) {
							if(mM1RemoteVersionResult != null) {
								forceUpdateTask();
							}
						}
					}
				});
				
			}
		});
	}
	
	private void forceUpdateTask() {
		// Turns on the accessor's own dialog for this one command. The polling task later turns it
		// off before its repeated queries.
		mJsonScoketAccessor.setShowProgressDialog(true);
		mJsonScoketAccessor.setProgressDialogMessage(R.string.setting);
		M1UpdateStartParam param = new M1UpdateStartParam();
		param.setCommand("upgrade-start");
		param.setValue(mM1RemoteVersionResult.getUrl());
		mJsonScoketAccessor.execute(RmtApplaction.mControlDevice, param, HttpBaseResult.class, new JSONScoketAccessor.AccessListener() {
			
			@Override
			public <T> void complete(T data) {
				final HttpBaseResult result = (HttpBaseResult)data;
				// Only code 200 starts polling. Any other code, or a null reply, ends with a
				// failure toast and no progress dialog.
				if(result != null && result.getCode() == 200) {
					new QueryUpdateProgressTask().execute();
					CommonUnit.toastShow(M1VersionActivity.this, R.string.send_success);
				} else {
					CommonUnit.toastShow(M1VersionActivity.this, R.string.send_fail);
				}
			}
		});
	}

	private LinearLayout mUpdateLayout;

	/**
	 * Either version text empty hides the layout. Otherwise both are split on dots (escaped
	 * because split takes a regex), and the layout is shown only when compareVersion returns a
	 * positive value for remote against firmware, e.g. remote "1.5.0" against firmware "1.4.9". An
	 * exception is logged and leaves the visibility as it was.
	 */
	private void initUpdateButton() {
		try {
			String remoteVersion = mRemoteVersion.getText().toString();
			String firmwareVersion = mFirmwareVersion.getText().toString();
			
			if(TextUtils.isEmpty(remoteVersion) || TextUtils.isEmpty(firmwareVersion)){
				mUpdateLayout.setVisibility(View.GONE);
				return;
			}
			
			
			String[] splitFirmware = firmwareVersion.split("\\.");
			String[] splitRemote = remoteVersion.split("\\.");
			
			if(CommonUnit.compareVersion(splitRemote, splitFirmware) > 0) {
				mUpdateLayout.setVisibility(View.VISIBLE);
			} else {
				mUpdateLayout.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			Log.e("Broadlink M1 Home Page", e.getMessage(), e);
		}
	}
	

	class GetM1FirmwareVersionTask extends AsyncTask<Void, Void, M1VersionInfoResult> {

		@Override
		protected M1VersionInfoResult doInBackground(Void... params) {
			M1BaseCommandParam param = new M1BaseCommandParam();
			param.setCommand("request-version");
			// The access call runs synchronously on this background thread, so its reply goes
			// straight to onPostExecute. A null reply leaves the earlier value and the screen
			// unchanged.
			mJsonScoketAccessor.setShowProgressDialog(false);
			return mJsonScoketAccessor.access(RmtApplaction.mControlDevice, param, M1VersionInfoResult.class);
		}

		@Override
		protected void onPostExecute(M1VersionInfoResult result) {
			super.onPostExecute(result);
			
			if(result != null) {
				mFirmwareVersionResult = result;
				initView();
			}
		}
		
		
	}
	
	class GetRemoteVersionTask extends AsyncTask<Void, Void, M1RemoteVersionResult> {

		@Override
		protected M1RemoteVersionResult doInBackground(Void... params) {
			// The second constructor argument is passed as given. The reply is parsed into
			// M1RemoteVersionResult, which supplies the version, update text and URL used on this
			// screen.
			JSONAccessor jsonAccessor = new JSONAccessor(M1VersionActivity.this, 2);
			String url = "https://update.example/sw/musicbox/stable/version.html";
			return jsonAccessor.execute(url, null, M1RemoteVersionResult.class);
		}

		@Override
		protected void onPostExecute(M1RemoteVersionResult result) {
			super.onPostExecute(result);
			
			if(result != null) {
				mM1RemoteVersionResult = result;
				initView();
			}
		}
		
		
	}
	
	/**
	 * 查询更新的进度
	 */
	class QueryUpdateProgressTask extends AsyncTask<Void, Integer, Boolean> {

		ProgressDialog progressDialog;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// Built on the UI thread and not cancelable, so it stays up until onPostExecute
			// dismisses it. Its max of 100 matches the upgrade rate scale.
			progressDialog = new ProgressDialog(M1VersionActivity.this);
			progressDialog.setMessage(getString(R.string.query_update_state));
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setCancelable(false);
			progressDialog.setMax(100);
			progressDialog.show();
		}
		
		/**
		 * 定时查询更新进度。升级总进度为100，当>=90%时等待一段时间后就认为更新成功
		 */
		@Override
		protected Boolean doInBackground(Void... params) {
			
			M1BaseCommandParam param = new M1BaseCommandParam();
			param.setCommand("request-upgstatus");
			mJsonScoketAccessor.setShowProgressDialog(false);
			// Counts consecutive polls with no usable status, meaning a null reply or an unlisted
			// state. Any downloading or writing reply resets it to 0.
			int invalid = 0;
			while(true) {
				M1UpdataProgressResult progressResult = mJsonScoketAccessor.access(RmtApplaction.mControlDevice, param, M1UpdataProgressResult.class);
				if(progressResult != null && progressResult.getUpgrade_status() == M1Constat.UpdateState.SUCCESS) {
					return true;
				} else if(progressResult != null && (progressResult.getUpgrade_status() == M1Constat.UpdateState.DOWNLOADING || progressResult.getUpgrade_status() == M1Constat.UpdateState.ERASE_WRITE)){
					if(progressResult.getUpgrade_status() == M1Constat.UpdateState.DOWNLOADING) {
						// Dialog text must change on the UI thread, so it is posted from this
						// background loop.
						M1VersionActivity.this.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								progressDialog.setMessage(getString(R.string.downing));
							}
						});
					} else if(progressResult.getUpgrade_status() == M1Constat.UpdateState.ERASE_WRITE) {
						M1VersionActivity.this.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								progressDialog.setMessage(getString(R.string.writing));
							}
						});
					}
					invalid = 0;
				    publishProgress(progressResult.getUpgrade_rate());
				} else if(progressResult != null && (progressResult.getUpgrade_status() == M1Constat.UpdateState.DOWNLOAD_FAIL
						|| progressResult.getUpgrade_status() == M1Constat.UpdateState.FAIL_CAUSE_BATTERY
						|| progressResult.getUpgrade_status() == M1Constat.UpdateState.FAIL_CAUSE_CHECKSUM)) {
					return false;
				} else {
					invalid++;
				}
				
				// Checked after every non-null reply, whatever its status. Example: a writing
				// reply at rate 92 first moves the bar to 92; after a 7-second wait the bar jumps
				// to 100 and the task reports success without another query.
				if(progressResult != null && progressResult.getUpgrade_rate() >= 90) {
					try {
						Thread.sleep(7000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					publishProgress(100);
					return true;
				}
				
				if(invalid == 3) {// 如果连续三次都查询到无效的升级状态，我们就认为升级失败
					return false;
				}
				
				// Polls every 1.5 seconds. Three null replies in a row fail the task on the third
				// query, after two sleeps, which is about 3 seconds plus query time.
				try {
					Thread.sleep(1500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			
			// Runs on the UI thread. values[0] is either the device's rate or the final 100.
			progressDialog.setProgress(values[0]);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			if(result) {
				CommonUnit.toastShow(M1VersionActivity.this, R.string.update_success);
			} else {
				CommonUnit.toastShow(M1VersionActivity.this, R.string.update_fail);
			}
		}
		
		
	}

}
