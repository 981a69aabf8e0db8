/*
 * Shows a status and menu screen for a router reached through PLCRouterAccessor. On creation it
 * loads the stored admin password, builds a request parameter with a fresh UUID, and asks the
 * router to start a ping check. It then polls the result on a background thread, which reports
 * through a handler that updates the Wi-Fi state label. While the screen is resumed, two timers
 * poll the traffic rates every 5 seconds and the runtime every 20 seconds, and a thread fetches
 * the online list and the blacklist to count devices. Each menu button runs an AsyncTask that
 * fetches what the next screen needs behind a progress dialog, and opens that screen only when the
 * required fetches succeed. The device, UUID, password and both lists sit in static fields, so
 * they outlive one instance, and the button tasks reuse lists that are already loaded.
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.broadlink.blnetworkunit.BaseResult;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.common.DBCopyUnit;
import com.norvidor.rmt.db.dao.DeviceRelateDao;
import com.norvidor.rmt.db.data.DeviceRelateData;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.net.PLCRouterAccessor;
import com.norvidor.rmt.plc.data.PLCBaseParam;
import com.norvidor.rmt.plc.data.PLCBlackInfo;
import com.norvidor.rmt.plc.data.PLCBlackInfoList;
import com.norvidor.rmt.plc.data.PLCDeviceInfo;
import com.norvidor.rmt.plc.data.PLCDeviceInfoList;
import com.norvidor.rmt.plc.data.PLCGetPingResult;
import com.norvidor.rmt.plc.data.PLCPowerResult;
import com.norvidor.rmt.plc.data.PLCRuntime;
import com.norvidor.rmt.plc.data.PLCSetPingParam;
import com.norvidor.rmt.plc.data.PLCStream;
import com.norvidor.rmt.plc.data.PLCTotalQos;
import com.norvidor.rmt.plc.data.PLCWanInfo;
import com.norvidor.rmt.plc.data.PLCWlanEnable;
import com.norvidor.rmt.plc.data.PLCWlanInfo;
import com.norvidor.rmt.view.MyProgressDialog;
import com.norvidor.rmt.view.OnSingleClickListener;

import java.sql.SQLException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class PlcHomeActivity extends BaseActivity {

	private ImageView		mIVBack;
	private FrameLayout		mRotateBackLayout;
	private TextView		mSSIDView;
	private TextView		mUpStreamView;
	private TextView		mDownStreamView;
	private TextView		mWiFiStateView;
	private ImageView		mSuperviseView;
	private RelativeLayout	mUserDeviceButton;
	private RelativeLayout	mDNADeviceButton;
	private RelativeLayout	mNetSettingButton;
	private RelativeLayout	mCommonSettingButton;
	private ImageView		mPointView;
	private TextView		mNumDeviceView;
	private TextView		mNumDnaView;
	private TextView		mTVRuntime;

	private Timer			mRefreshWifiSpeedTimer;
	private Timer			mRefreshRuntimeTimer;

	/**
	 * True while a network check runs. The end listener of mAnimScale keeps cycling the label only
	 * while it is set, and the rotate layout ignores taps while it is set, so only one check
	 * starts at a time.
	 */
	private boolean			mInScanNetWorkErr			= false;
	private Animation		mAnimRotate;
	private Animation		mAnimScale;

	private PLCRouterAccessor mRouterAccessor;

	/**
	 * These are static, so each new instance overwrites them and their values outlive the activity
	 * that set them.
	 */
	public static ManageDevice	mDevice;
	public static String		mUUID;
	public static String		mUserAdminPassword;

	/**
	 * Null means not loaded yet. The button tasks fetch a list only while it is null;
	 * GetDeviceNumThread replaces each list whenever its fetch succeeds.
	 */
	public static List<PLCDeviceInfo> mDeviceList;
	public static List<PLCBlackInfo>  mBlackList;

	/**
	 * Shared parameter for most router calls. It is built in onCreate from mUUID and
	 * mUserAdminPassword, so initUserInfo must have run first.
	 */
	private PLCBaseParam	mPLCBaseParam;

	/**
	 * Loop flag for RefreshNetStateThread. The handler clears it when a result arrives, and
	 * onDestroy clears it when the screen closes.
	 */
	private boolean 	mCheckNetWorkThreadRun;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plc_home_layout);

		// initUserInfo queries by mDevice.getId(), so this assignment must come before it.
		mDevice = RmtApplaction.mControlDevice;

		initUserInfo();

		// Built after initUserInfo so it carries the new UUID and the loaded password.
		mPLCBaseParam = new PLCBaseParam(mUUID, mUserAdminPassword);
		mRouterAccessor = new PLCRouterAccessor(this);

		// initAnim and findView must run before SetPingTask, because its onPreExecute touches the
		// views and starts both animations.
		initAnim();
		findView();
		setListener();

		// Starts the first network check automatically; later checks start only from a tap on the
		// rotate layout.
		new SetPingTask().execute();

		copyOUIDBFile();
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The thread sees this only at its next loop test, so a sleep or request already in
		// progress still finishes.
		mCheckNetWorkThreadRun = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// A cancelled Timer cannot schedule again, so each timer is nulled here and onResume
		// builds a new one.
		if (mRefreshWifiSpeedTimer != null) {
			mRefreshWifiSpeedTimer.cancel();
			mRefreshWifiSpeedTimer = null;
		}

		if (mRefreshRuntimeTimer != null) {
			mRefreshRuntimeTimer.cancel();
			mRefreshRuntimeTimer = null;
		}
	};

	@Override
	protected void onResume() {
		super.onResume();

		// The SSID is reread from mDevice on every resume.
		initView();

		if (mRefreshWifiSpeedTimer == null) {
			mRefreshWifiSpeedTimer = new Timer();
			// Delay 0 makes the first poll run at once. The task runs on the Timer's own thread,
			// which keeps the network call off the UI thread.
			mRefreshWifiSpeedTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					refeshWifiSpeed();
				}
			}, 0, 5 * 1000);
		}

		if (mRefreshRuntimeTimer == null) {
			mRefreshRuntimeTimer = new Timer();
			mRefreshRuntimeTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					refeshRuntime();
				}
			}, 0, 20 * 1000);
		}

		// Each resume starts a new count thread, which also refreshes the static lists.
		new GetDeviceNumThread().start();
	}

	private void initUserInfo() {

		try {
			Log.d("_plc_home", "initUserInfo");
			DeviceRelateDao deviceRelateDao = new DeviceRelateDao(getHelper());
			Log.d("_plc_home", "deviceRelateDao:"+deviceRelateDao);
			// Looks up the stored row by the device id. A missing row leaves the password null.
			DeviceRelateData dataRelateData = deviceRelateDao.queryForId(mDevice.getId());
			Log.d("_plc_home", "dataRelateData:"+dataRelateData);
			if (dataRelateData != null) {
				mUserAdminPassword = dataRelateData.getPlcAdminPassword();
			} else {
				mUserAdminPassword = null;
			}
			Log.d("_plc_home", "mUserAdminPassword");
			// A new random UUID is made each time the activity is created. If no relate row
			// exists, the static password is cleared.
			mUUID = UUID.randomUUID().toString();
			Log.d("_plc_home", "mUUID");
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	private void setListener() {
		mIVBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				back();
			}
		});

		mRotateBackLayout.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				// Blocks a second check while one is still running; the flag is cleared by the
				// handler or by a failed ping request.
				if (!mInScanNetWorkErr) {
					new SetPingTask().execute();
				}
			}
		});

		mUserDeviceButton.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				new GoUserDeviceTask().execute();
			}
		});

		mDNADeviceButton.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				new GoDNADeviceTask().execute();
			}
		});

		mNetSettingButton.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				new GetNetSetTask().execute();
			}
		});

		mCommonSettingButton.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				new GetCommonSetTask().execute();
			}
		});

		mSuperviseView.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				Intent i = new Intent(PlcHomeActivity.this, PlcSuperviseActivity.class);
				startActivity(i);
			}
		});
	}

	private void findView() {
		mIVBack = (ImageView) findViewById(R.id.iv_back);
		mRotateBackLayout = (FrameLayout) findViewById(R.id.layout_rotate_back);
		mSSIDView = (TextView) findViewById(R.id.tv_ssid);
		mUpStreamView = (TextView) findViewById(R.id.tv_upstream);
		mDownStreamView = (TextView) findViewById(R.id.tv_downstream);
		mWiFiStateView = (TextView) findViewById(R.id.tv_check);
		mSuperviseView = (ImageView) findViewById(R.id.iv_supervise);
		mUserDeviceButton = (RelativeLayout) findViewById(R.id.btn_user_device);
		mDNADeviceButton = (RelativeLayout) findViewById(R.id.btn_dna_device);
		mNetSettingButton = (RelativeLayout) findViewById(R.id.btn_net_setting);
		mCommonSettingButton = (RelativeLayout) findViewById(R.id.btn_common_setting);
		mPointView = (ImageView) findViewById(R.id.iv_point);
		mNumDeviceView = (TextView) findViewById(R.id.tv_num_device);
		mNumDnaView = (TextView) findViewById(R.id.tv_num_dna);
		mTVRuntime = (TextView) findViewById(R.id.tv_runtime);
	}

	private void initView() {
		mSSIDView.setText(mDevice.getPlcBaseInfo().getSsid());
	}

	private void initAnim() {
		mAnimRotate = AnimationUtils.loadAnimation(this, R.anim.rotate_anim);
		mAnimScale = AnimationUtils.loadAnimation(this, R.anim.scale_check);

		mAnimRotate.setDuration(5000);
		mAnimScale.setDuration(1000);
		// Cycles the label while a check runs. SetPingTask starts at check_net, which falls to the
		// else branch: check_net becomes check_legal, then check_hardware, then check_net again.
		// Each step lasts one 1000 ms scale run.
		mAnimScale.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (mInScanNetWorkErr) {
					if (mWiFiStateView.getText().toString().equals(getString(R.string.check_legal))) {
						mWiFiStateView.setText(R.string.check_hardware);
						mWiFiStateView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.img_check_hardware, 0, 0);
					} else if (mWiFiStateView.getText().toString().equals(getString(R.string.check_hardware))) {
						mWiFiStateView.setText(R.string.check_net);
						mWiFiStateView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.img_check_network, 0, 0);
					} else {
						mWiFiStateView.setText(R.string.check_legal);
						mWiFiStateView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.img_check_security, 0, 0);
					}
					// Clearing first lets the same animation object restart on the view.
					mWiFiStateView.clearAnimation();
					mWiFiStateView.startAnimation(mAnimScale);
				}
			}
		});
	}

	/**
	 * 刷新网络状态线程
	 */
	private class RefreshNetStateThread extends Thread {

		@Override
		public void run() {
			super.run();
			mCheckNetWorkThreadRun = true;
			// Runs until a result is posted, or the handler or onDestroy clears the flag. The flag
			// is set here rather than by the starter, so clearing it before the thread runs has no
			// effect.
			while (mCheckNetWorkThreadRun) {
				try {
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// Polls once a second with the shared parameter until the router reports a result.
				final PLCGetPingResult plcGetPingResult = mRouterAccessor.execute(mDevice,
						"/view/router?method=get_ping", mPLCBaseParam, PLCGetPingResult.class);

				if (plcGetPingResult != null) {
					// A ping of 0 means the result is not ready yet, so the loop goes on. A ping
					// of 1 posts what 0 (normal) and 2 posts what 1 (error). Any other nonzero
					// value leaves what at its default 0, so the label shows normal.
					if (plcGetPingResult.getPing() != 0) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Message stateMessage = new Message();

								if (plcGetPingResult.getPing() == 1) {
									stateMessage.what = 0;
								} else if (plcGetPingResult.getPing() == 2) {
									stateMessage.what = 1;
								}

								mRefreshNetWorkHander.sendMessage(stateMessage);
							}
						});
						// Stops the loop once a result is posted, without waiting for the handler
						// to clear the flag.
						break;
					}
				} else {
					// A failed request is reported as an error at once. The handler was created on
					// the UI thread, so sending from this thread is enough.
					Message stateMessage = new Message();
					stateMessage.what = 1;
					mRefreshNetWorkHander.sendMessage(stateMessage);
					break;
				}
			}
		}
	}

	/**
	 * Ends a check. what 0 shows the normal state; every other value shows the error state and
	 * reveals the supervise button.
	 */
	Handler	mRefreshNetWorkHander	= new Handler() {

										@Override
										public void handleMessage(Message msg) {
											super.handleMessage(msg);

											// 设置网络检测标志位
											mCheckNetWorkThreadRun = false;

											// Clearing this stops the label cycle in mAnimScale's
											// listener and lets the rotate layout start a new
											// check.
											mInScanNetWorkErr = false;
											mPointView.setVisibility(View.GONE);
											mPointView.clearAnimation();
											mWiFiStateView.clearAnimation();

											switch (msg.what) {
											case 0:
												mWiFiStateView.setText(R.string.net_state_normal);
												mWiFiStateView.setCompoundDrawablesWithIntrinsicBounds(0,
														R.drawable.wifi_great, 0, 0);
												break;

											default:
												mWiFiStateView.setText(R.string.net_state_error);
												mWiFiStateView.setCompoundDrawablesWithIntrinsicBounds(0,
														R.drawable.wifi_no_net, 0, 0);
												mSuperviseView.setVisibility(View.VISIBLE);
												break;
											}
										}
									};

	class SetPingTask extends AsyncTask<Void, Void, BaseResult> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Set before the animations start, so the first scale end already cycles the label.
			mInScanNetWorkErr = true;

			mSuperviseView.setVisibility(View.GONE);
			mWiFiStateView.setText(R.string.check_net);
			mWiFiStateView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.img_check_network, 0, 0);
			mPointView.setVisibility(View.VISIBLE);
			mPointView.startAnimation(mAnimRotate);
			mWiFiStateView.startAnimation(mAnimScale);
		}

		@Override
		protected BaseResult doInBackground(Void... params) {
			// Uses its own PLCSetPingParam rather than the shared mPLCBaseParam.
			PLCSetPingParam setPing = new PLCSetPingParam(mUUID, mUserAdminPassword);
			return mRouterAccessor.execute(mDevice, "/admin/ping?method=modify", setPing, BaseResult.class);
		}

		@Override
		protected void onPostExecute(BaseResult result) {
			super.onPostExecute(result);
			// Only a successful start-ping request leads to polling. A null result shows the same
			// error state the handler shows for a nonzero what.
			if (result != null) {
				new RefreshNetStateThread().start();
			} else {
				mInScanNetWorkErr = false;
				mPointView.setVisibility(View.GONE);
				mPointView.clearAnimation();
				mWiFiStateView.clearAnimation();
				mWiFiStateView.setText(R.string.net_state_error);
				mWiFiStateView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.wifi_no_net, 0, 0);
				mSuperviseView.setVisibility(View.VISIBLE);
			}
		}
	}

	private void refeshWifiSpeed() {
		// Reapplies the current static UUID and password before each poll, because the parameter
		// object is shared.
		mPLCBaseParam.setUserAdminPassword(mUUID, mUserAdminPassword);
		final PLCStream result = mRouterAccessor.execute(mDevice, "/view/router?method=get_tream", mPLCBaseParam,
				PLCStream.class);
		if (result != null) {
			runOnUiThread(new Runnable() {
				public void run() {
					mUpStreamView.setText(getResources().getString(R.string.format_kps, result.getUps()));
					mDownStreamView.setText(getResources().getString(R.string.format_kps, result.getDowns()));
				}
			});
		}
	}

	private void refeshRuntime() {
		mPLCBaseParam.setUserAdminPassword(mUUID, mUserAdminPassword);
		final PLCRuntime result = mRouterAccessor.execute(mDevice, "/view/router?method=get_runtime", mPLCBaseParam,
				PLCRuntime.class);
		if (result != null) {
			// Expects a runtime string like "3-12:45". That gives as = ["3", "12:45"] and time =
			// ["12", "45"], which fill the three arguments of runtime_.
			final String[] as = result.getRuntime().split("-");
			final String[] time = as[1].split(":");
			runOnUiThread(new Runnable() {
				public void run() {
					mTVRuntime.setText(getResources().getString(R.string.runtime_, as[0], time[0], time[1]));
				}
			});
		}
	}

	class GoUserDeviceTask extends AsyncTask<Void, Void, List<PLCDeviceInfo>> {

		MyProgressDialog myProgressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			myProgressDialog = MyProgressDialog.createDialog(PlcHomeActivity.this);
			myProgressDialog.setMessage(R.string.loading);
			myProgressDialog.show();
		}

		@Override
		protected List<PLCDeviceInfo> doInBackground(Void... params) {
			
			Log.d("_plc_home", "GoUserDeviceTask");

			// Reuses a list that is already loaded and fetches only when it is null. A failed
			// fetch leaves it null.
			if (mDeviceList == null) {
				PLCDeviceInfoList result = mRouterAccessor.execute(mDevice, "/view/router?method=get_online",
						mPLCBaseParam, PLCDeviceInfoList.class);
				if (result != null) {
					mDeviceList = result.getList();
				}
			}
			
			Log.d("_plc_home", "mDeviceList");

			if (mBlackList == null) {
				PLCBlackInfoList result = mRouterAccessor.execute(mDevice, "/view/router?method=get_blacklist",
						mPLCBaseParam, PLCBlackInfoList.class);
				if (result != null) {
					mBlackList = result.getList();
				}
			}
			
			Log.d("_plc_home", "mBlackList");

			// Nothing is returned. onPostExecute checks the static lists directly.
			return null;
		}

		@Override
		protected void onPostExecute(List<PLCDeviceInfo> result) {
			super.onPostExecute(result);
			myProgressDialog.dismiss();

			// Opens no new screen once this one is finishing.
			if (isFinishing()) {
				return;
			}

			// PlcUserDeviceListActivity opens only when both lists are loaded. On failure the
			// dialog just closes.
			if (mDeviceList == null || mBlackList == null) {
				return;
			}
			Intent i = new Intent();
			i.setClass(PlcHomeActivity.this, PlcUserDeviceListActivity.class);
			startActivity(i);
		}

	}
	
	/**
	 * Starts the given screen with no extras.
	 */
	private void toActivity(Class c) {
		Intent i = new Intent();
		i.setClass(PlcHomeActivity.this, c);
		startActivity(i);
	}

	class GoDNADeviceTask extends AsyncTask<Void, Void, List<PLCDeviceInfo>> {

		MyProgressDialog myProgressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			myProgressDialog = MyProgressDialog.createDialog(PlcHomeActivity.this);
			myProgressDialog.setMessage(R.string.loading);
			myProgressDialog.show();
		}

		@Override
		protected List<PLCDeviceInfo> doInBackground(Void... params) {
			if (mDeviceList == null) {
				PLCDeviceInfoList result = mRouterAccessor.execute(mDevice, "/view/router?method=get_online",
						mPLCBaseParam, PLCDeviceInfoList.class);
				if (result != null) {
					mDeviceList = result.getList();
				}
			}
			// Returning the static list means a null result is a failed fetch, and onPostExecute
			// then opens nothing.
			return mDeviceList;
		}

		@Override
		protected void onPostExecute(List<PLCDeviceInfo> result) {
			super.onPostExecute(result);
			myProgressDialog.dismiss();

			if (isFinishing()) {
				return;
			}

			if (result == null) {
				return;
			}
			Intent i = new Intent();
			i.setClass(PlcHomeActivity.this, PlcDnaDeviceListActivity.class);
			startActivity(i);
		}

	}

	class GetNetSetTask extends AsyncTask<Void, Void, Void> {

		MyProgressDialog	myProgressDialog;

		PLCWlanInfo			plcWlanInfo;
		PLCWlanEnable		plcWlanEnable;
		PLCWanInfo			plcWanInfo;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			myProgressDialog = MyProgressDialog.createDialog(PlcHomeActivity.this);
			myProgressDialog.setMessage(R.string.loading);
			myProgressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The three requests are chained, each sent only if the one before succeeded. If the
			// WLAN info comes back null, no further requests are made and the settings screen is
			// not opened.
			plcWlanInfo = mRouterAccessor.execute(mDevice, "/view/wlan?method=info", mPLCBaseParam,
					PLCWlanInfo.class);
			if (plcWlanInfo != null) {
				plcWlanEnable = mRouterAccessor.execute(mDevice, "/view/router?method=get_wl_en", mPLCBaseParam,
						PLCWlanEnable.class);
				if (plcWlanEnable != null) {
					plcWanInfo = mRouterAccessor.execute(mDevice, "/view/wan?method=info", mPLCBaseParam,
							PLCWanInfo.class);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			myProgressDialog.dismiss();

			if (isFinishing()) {
				return;
			}

			// Every one of the three objects must be loaded. They are passed as extras under the
			// INTENT_ACTION, INTENT_TYPE and INTENT_CONFIG keys.
			if (plcWlanInfo != null && plcWlanEnable != null && plcWanInfo != null) {
				Intent i = new Intent();
				i.setClass(PlcHomeActivity.this, PlcNetSettingActivity.class);
				i.putExtra("INTENT_ACTION", plcWlanInfo);
				i.putExtra("INTENT_TYPE", plcWlanEnable);
				i.putExtra("INTENT_CONFIG", plcWanInfo);
				startActivity(i);
			}
		}

	}

	class GetCommonSetTask extends AsyncTask<Void, Void, Void> {

		MyProgressDialog	myProgressDialog;

		PLCTotalQos			mPLcTotalQos;
		PLCPowerResult		mPlcPowerResult;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			myProgressDialog = MyProgressDialog.createDialog(PlcHomeActivity.this);
			myProgressDialog.setMessage(R.string.loading);
			myProgressDialog.show();

		}

		@Override
		protected Void doInBackground(Void... params) {
			// Both requests are always sent, and neither depends on the other's result.
			mPLcTotalQos = mRouterAccessor.execute(mDevice, "/view/router?method=get_qos", mPLCBaseParam,
					PLCTotalQos.class);
			mPlcPowerResult = mRouterAccessor.execute(mDevice, "/view/router?method=get_power", mPLCBaseParam,
					PLCPowerResult.class);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			myProgressDialog.dismiss();

			// The common settings screen opens only when both results are present.
			if (mPLcTotalQos != null && mPlcPowerResult != null) {
				Intent i = new Intent();
				i.setClass(PlcHomeActivity.this, PlcCommonSetActivity.class);
				i.putExtra("INTENT_ACTION", mPLcTotalQos);
				i.putExtra("INTENT_TYPE", mPlcPowerResult);
				startActivity(i);
			}
		}

	}

	private class GetDeviceNumThread extends Thread {

		@Override
		public void run() {
			super.run();
			// Always refetches both lists. A failed fetch keeps the older static list instead of
			// clearing it.
			final PLCDeviceInfoList result = mRouterAccessor.execute(mDevice, "/view/router?method=get_online",
					mPLCBaseParam, PLCDeviceInfoList.class);
			final PLCBlackInfoList result1 = mRouterAccessor.execute(mDevice, "/view/router?method=get_blacklist",
					mPLCBaseParam, PLCBlackInfoList.class);
			if (result != null) {
				mDeviceList = result.getList();
			}
			if (result1 != null) {
				mBlackList = result1.getList();
			}

			// Counting needs both lists, so the counters keep their old text if either list is
			// missing.
			if (mDeviceList == null || mBlackList == null) {
				return;
			}
			
			PlcHomeActivity.this.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// Counting runs on the UI thread. It reads the static lists and
					// RmtApplaction.allDeviceList there.
					int usernumber = 0;
					int dnanumber = 0;
					for (int i = 0; i < mDeviceList.size(); i++) {
						PLCDeviceInfo dinfo = mDeviceList.get(i);
						// check if it in user bind list
						boolean isInDev = false;
						// An entry counts as bound when its MAC matches a device in allDeviceList
						// after CommonUnit.toMacFormat. Bound entries add to dnanumber only when
						// getO() is 1.
						for (ManageDevice dev : RmtApplaction.allDeviceList) {
							if (dinfo.getM().equals(CommonUnit.toMacFormat(dev.getDeviceMac()))) {
								isInDev = true;
								if (dinfo.getO() == 1) {
									dnanumber++;
								}
								break;
							}
						}
						// check if it in user black list
						boolean isInBlack = false;
						// The blacklist is checked only for unbound entries, matched against
						// getMac() as stored.
						if (!isInDev) {
							for (PLCBlackInfo blistinfo : mBlackList) {
								if (dinfo.getM().equals(blistinfo.getMac())) {
									isInBlack = true;
									break;
								}
							}
						}

						// Only entries that are neither bound nor blacklisted, with getO() equal
						// to 1, add to usernumber. For three such entries (one bound, one
						// blacklisted, one neither, all with getO() of 1), both counts come out as
						// 1.
						if (!isInDev && !isInBlack) {
							if (dinfo.getO() == 1) {
								usernumber++;
							}
						}
					}
					mNumDeviceView.setText(String.valueOf(usernumber));
					mNumDnaView.setText(String.valueOf(dnanumber));			
				}
			});
		}
	}

	/**
	 * Runs on the UI thread at the end of onCreate, after the first SetPingTask has been queued.
	 */
	private void copyOUIDBFile() {
		DBCopyUnit copy = new DBCopyUnit(this);
		copy.copyDatabase("oui.db", "oui.db");
	}

}
