/*
 * Logs in to one saved ManageDevice per call and loads its current state, with one entry point for
 * each supported device kind. Each entry point builds a query packet or request and sends it to
 * the device by MAC, either through an AsyncTask on a shared cached thread pool or through a
 * network helper that calls back with onPreExecute/onPostExecute. The reply is parsed into the
 * ManageDevice, and on success LoginCallBack.success receives that same device. Most paths show a
 * MyProgressDialog while waiting, save a device whose new flag is set through ManageDeviceDao, and
 * resave it when the reply carries a different name or lock. Failures show a toast and open
 * HomePageActivity only after setFailToHomePage(true).
 */
package com.norvidor.rmt.udp;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.util.Log;

import cn.com.broadlink.blnetworkdataparse.BLNetworkDataParse;
import cn.com.broadlink.blnetworkdataparse.BLRM1Info;
import cn.com.broadlink.blnetworkdataparse.BLRM2Info;
import cn.com.broadlink.blnetworkdataparse.BLRM2TimerConfig;
import cn.com.broadlink.blnetworkdataparse.BLSP1Info;
import cn.com.broadlink.blnetworkdataparse.BLSP2Info;
import cn.com.broadlink.blnetworkdataparse.BLeAir1Info;
import cn.com.broadlink.blnetworkdataparse.DooyaInfo;
import cn.com.broadlink.blnetworkdataparse.SpminiInfo;
import cn.com.broadlink.blnetworkunit.SendDataResultInfo;

import com.norvidor.bllightparse.BLLightParse;
import com.norvidor.blsuperappparse.BLSuperAppParse;
import com.norvidor.blsuperappparse.data.SuperAcOffsetInfo;
import com.norvidor.blsuperappparse.data.SuperAcRealData;
import com.norvidor.blsuperappparse.data.SuperAirOffsetInfo;
import com.norvidor.blsuperappparse.data.SuperAirRealData;
import com.norvidor.ms3jni.BLHonyarDataParse;
import com.norvidor.ms3jni.HonyarMs3ResultInfo;
import com.norvidor.ms3jni.HonyarSlResultInfo;
import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.activity.HomePageActivity;
import com.norvidor.rmt.common.CheckSerDataUnit;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.common.DataPassthroughtUnit;
import com.norvidor.rmt.common.FileUtils;
import com.norvidor.rmt.common.Settings;
import com.norvidor.rmt.db.DatabaseHelper;
import com.norvidor.rmt.db.dao.DeviceRelateDao;
import com.norvidor.rmt.db.dao.ManageDeviceDao;
import com.norvidor.rmt.db.dao.ShortcutDataDao;
import com.norvidor.rmt.db.dao.SpminiPhoneChargeDataDao;
import com.norvidor.rmt.db.data.DeviceRelateData;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.db.data.SpminiPhoneChargeData;
import com.norvidor.rmt.net.PLCRouterAccessor;
import com.norvidor.rmt.net.data.M1BindSourceResult;
import com.norvidor.rmt.net.data.M1Info;
import com.norvidor.rmt.net.data.M1PalyInfoResult;
import com.norvidor.rmt.net.data.M1QueryDeviceInfoResult;
import com.norvidor.rmt.net.data.M1QueryInfoParam;
import com.norvidor.rmt.net.data.M1SourceNumResult;
import com.norvidor.rmt.plc.data.PLCBaseInfo;
import com.norvidor.rmt.plc.data.PLCBaseParam;
import com.norvidor.rmt.view.MyProgressDialog;
import com.example.bljnitest.BLHoneyWellDataParse;
import com.example.bljnitest.HoneyWellSwitchResultInfo;
import com.google.gson.Gson;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LoginUnit {

	/**
	 * Static, so every LoginUnit instance shares it, yet each constructor call replaces it with a
	 * fresh cached pool; tasks already submitted keep running on the pool they were handed, while
	 * later executeOnExecutor calls use the newest pool.
	 */
	private static ExecutorService	FULL_TASK_EXECUTOR;

	/**
	 * Local timeout, remote timeout and repeat count are passed in that order to sendData and
	 * oldSendData. The retry loops pass the literals 2, 3, 2 instead, and the MS3 and SL tasks
	 * pass 1 as the local timeout.
	 */
	public static final int			LOCAL_TIME_OUT	= 2;
	public static final int			REMOTE_TIME_OUT	= 3;
	public static final int			REPEAT_COUNT	= 2;

	/**
	 * Shared parser instance that builds the request bytes and parses the replies for most device
	 * kinds handled here.
	 */
	private BLNetworkDataParse		mBroadLinkNetworkData;

	/**
	 * Used for dialogs, toasts, string lookups and starting activities. The A1, RM2 and SP2 retry
	 * paths cast it to Activity to post a dialog update, so it has to be an Activity whenever
	 * those paths run.
	 */
	private Context					mContext;

	/**
	 * Handed to every DAO created here; each save opens a new DAO rather than keeping one.
	 */
	private DatabaseHelper			mDatabaseHelper;
	
	/**
	 * False by default, so a failed login only shows a toast until setFailToHomePage(true) is
	 * called.
	 */
	private boolean mFailToHomePage = false;


	/**
	 * mBroadLinkNetworkData is always null at this point in a fresh instance, so the parser
	 * singleton and the database helper are always assigned; the static executor is rebuilt on
	 * every construction.
	 */
	public LoginUnit(Context context, DatabaseHelper databaseHelper) {

		this.mContext = context;
		if (mBroadLinkNetworkData == null) {
			mBroadLinkNetworkData = BLNetworkDataParse.getInstance();
			this.mDatabaseHelper = databaseHelper;

		}
		FULL_TASK_EXECUTOR = Executors.newCachedThreadPool();
	}
	
	/**
	 * Called from most failure branches. The Ms3 and SL tasks never call it, and neither does the
	 * S1 task when its sensor list fails to parse.
	 */
	private void toHomePageActivity() {
		if (mFailToHomePage) {
			Intent intent = new Intent();
			intent.setClass(this.mContext, HomePageActivity.class);
			mContext.startActivity(intent);
		}
	}

	/**
	 * Every AsyncTask entry point below uses the same split: from HONEYCOMB on, the task runs on
	 * the shared cached pool so several logins can overlap, because plain execute() uses a serial
	 * executor on newer releases; older releases fall back to execute().
	 */
	public void PLCLogin(ManageDevice manageDevice, LoginCallBack onAuthLisnter) {

		PLCLoginTask task = new PLCLoginTask(onAuthLisnter);
		if (VERSION.SDK_INT >= VERSION_CODES.HONEYCOMB) {
			task.executeOnExecutor(FULL_TASK_EXECUTOR, manageDevice);
		} else {
			task.execute(manageDevice);
		}
	}
	
	/**
	 * This task receives the device through its constructor, so it is executed without params; the
	 * PLC, A1, RM2, S1, M1 and super tasks receive it through execute params instead.
	 */
	public void Sp2Login(ManageDevice manageDevice, LoginCallBack onAuthLisnter) {
		Sp2LoginTask task = new Sp2LoginTask(manageDevice, onAuthLisnter);
		if (VERSION.SDK_INT >= VERSION_CODES.HONEYCOMB) {
			task.executeOnExecutor(FULL_TASK_EXECUTOR);
		} else {
			task.execute();
		}
	}

	public void SpMiniLogin(ManageDevice manageDevice,LoginCallBack loginCallBack) {
		SpMiniLoginTask task = new SpMiniLoginTask(manageDevice, loginCallBack);
		if (VERSION.SDK_INT >= VERSION_CODES.HONEYCOMB) {
			task.executeOnExecutor(FULL_TASK_EXECUTOR);
		} else {
			task.execute();
		}
	}
	
	public void a1Login(ManageDevice manageDevice, LoginCallBack onAuthLisnter) {
		QueryA1StateTask task = new QueryA1StateTask(onAuthLisnter);
		if (VERSION.SDK_INT >= VERSION_CODES.HONEYCOMB) {
			task.executeOnExecutor(FULL_TASK_EXECUTOR, manageDevice);
		} else {
			task.execute(manageDevice);
		}
	}

	/**
	 * Builds the control packet on the calling thread with the arguments 6 and 0, logs it as text,
	 * and sends it through DataPassthroughNetUnit; the anonymous callback owns the dialog and
	 * handles the reply.
	 */
	public void dooyaLogin(final ManageDevice manageDevice, final LoginCallBack onAuthLisnter) {
		byte[] sendData = mBroadLinkNetworkData.dooyaControl(6, 0);
		Log.i("send data", CommonUnit.parseData(sendData));
		// Wraps the application-wide network unit that the AsyncTask paths call directly.
		DataPassthroughNetUnit passthroughNetUnit = new DataPassthroughNetUnit(RmtApplaction.mBlNetworkUnit);
		passthroughNetUnit.sendData(manageDevice, sendData, new AsyncTaskCallBack() {

			// Kept in the callback object so onPreExecute and onPostExecute share one dialog;
			// onPostExecute dismisses it and so relies on onPreExecute having run first.
			MyProgressDialog	myProgressDialog;

			@Override
			public void onPreExecute() {
				myProgressDialog = MyProgressDialog.createDialog(LoginUnit.this.mContext);
				myProgressDialog.setMessage(R.string.logining);
				myProgressDialog.show();
			}

			@Override
			public void onPostExecute(SendDataResultInfo result) {
				// The new flag is cleared and saved before the reply is checked, so the device is
				// stored as no longer new even when this login then fails.
				if (manageDevice.isNews()) {
					manageDevice.setNews(false);
					try {
						new ManageDeviceDao(mDatabaseHelper).createOrUpdate(manageDevice);
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
				// Dismissed only after the save, so the dialog stays up during the database write.
				myProgressDialog.dismiss();
				if (result != null) {
					if (result.resultCode == 0) {
						// Only a result code of 0 is parsed; the DooyaInfo is attached before the
						// callback so the receiver sees the fresh state.
						DooyaInfo data = mBroadLinkNetworkData.dooyaParseResultInfo(result.data);
						manageDevice.setDooyaInfo(data);
						onAuthLisnter.success(manageDevice);
					} else {
						// A nonzero code is turned into a localized message by ErrCodeParseUnit.
						CommonUnit.toastShow(mContext, ErrCodeParseUnit.parser(mContext, result.getResultCode()));
						toHomePageActivity();
					}
				} else {
					// A null result, meaning no reply came back, is reported as a generic network
					// error.
					CommonUnit.toastShow(mContext, R.string.err_network);
					toHomePageActivity();
				}

			}
		});

	}

	/**
	 * Visible MS3 login: the dialog can be cancelled, and cancelling drops the reply.
	 */
	public void honaryMs3Login(ManageDevice manageDevice,LoginCallBack loginCallBack) {
		Ms3LoginTask task = new Ms3LoginTask(manageDevice, loginCallBack);
		if (VERSION.SDK_INT >= VERSION_CODES.HONEYCOMB) {
			task.executeOnExecutor(FULL_TASK_EXECUTOR);
		} else {
			task.execute();
		}
	}

	/**
	 * Same task with silently set, so no dialog is created; failures still show toasts.
	 */
	public void honaryMs3Login_silently(ManageDevice manageDevice,LoginCallBack loginCallBack) {
		Ms3LoginTask task = new Ms3LoginTask(manageDevice, true, loginCallBack);
		if (VERSION.SDK_INT >= VERSION_CODES.HONEYCOMB) {
			task.executeOnExecutor(FULL_TASK_EXECUTOR);
		} else {
			task.execute();
		}

	}

	/**
	 * SL login with a cancellable dialog; its failures only toast and never open the home page.
	 */
	public void honyarSlLogin(ManageDevice manageDevice,LoginCallBack loginCallBack) {
		honyarSlLoginTask task = new honyarSlLoginTask(manageDevice, loginCallBack);
		if (VERSION.SDK_INT >= VERSION_CODES.HONEYCOMB) {
			task.executeOnExecutor(FULL_TASK_EXECUTOR);
		} else {
			task.execute();
		}
	}

	/**
	 * Silent SL variant: no dialog, with parsing and callback the same as the visible one.
	 */
	public void honyarSlLogin_silently(ManageDevice manageDevice,LoginCallBack loginCallBack) {
		honyarSlLoginTask task = new honyarSlLoginTask(manageDevice, true, loginCallBack);
		if (VERSION.SDK_INT >= VERSION_CODES.HONEYCOMB) {
			task.executeOnExecutor(FULL_TASK_EXECUTOR);
		} else {
			task.execute();
		}
	}

	/**
	 * Switch login through HonyarLoginTask; the device is passed as an execute param.
	 */
	public void honyarSwitchLogin(ManageDevice manageDevice,LoginCallBack loginCallBack) {
		HonyarLoginTask task = new HonyarLoginTask(loginCallBack);
		if (VERSION.SDK_INT >= VERSION_CODES.HONEYCOMB) {
			task.executeOnExecutor(FULL_TASK_EXECUTOR, manageDevice);
		} else {
			task.execute(manageDevice);
		}
	}

	/**
	 * Silent switch variant; unlike the MS3 and SL silent tasks, its failures can still open the
	 * home page.
	 */
	public void honyarSwitchLogin_silently(ManageDevice manageDevice,LoginCallBack loginCallBack) {
		HonyarLoginTask task = new HonyarLoginTask(loginCallBack, true);
		if (VERSION.SDK_INT >= VERSION_CODES.HONEYCOMB) {
			task.executeOnExecutor(FULL_TASK_EXECUTOR, manageDevice);
		} else {
			task.execute(manageDevice);
		}
	}

	/**
	 * The super AC task reads its parser setup and login code from files stored under the device
	 * type before sending anything.
	 */
	public void loginSuperAc(ManageDevice manageDevice,LoginCallBack loginCallBack) {

		SuperAcLoginTask task = new SuperAcLoginTask(loginCallBack);
		if (VERSION.SDK_INT >= VERSION_CODES.HONEYCOMB) {
			task.executeOnExecutor(FULL_TASK_EXECUTOR, manageDevice);
		} else {
			task.execute(manageDevice);
		}
	}

	/**
	 * Same file-driven flow as loginSuperAc, but the packet is sent with oldSendData.
	 */
	public void loginSuperAir(ManageDevice manageDevice,LoginCallBack loginCallBack) {

		SuperAirLoginTask task = new SuperAirLoginTask(loginCallBack);
		if (VERSION.SDK_INT >= VERSION_CODES.HONEYCOMB) {
			task.executeOnExecutor(FULL_TASK_EXECUTOR, manageDevice);
		} else {
			task.execute(manageDevice);
		}
	}

	/**
	 * Runs the M1 JSON request sequence; its only failure message is the network error.
	 */
	public void m1Login(ManageDevice manageDevice, LoginCallBack onAuthLisnter) {

		M1LoginTask task = new M1LoginTask(onAuthLisnter);
		if (VERSION.SDK_INT >= VERSION_CODES.HONEYCOMB) {
			task.executeOnExecutor(FULL_TASK_EXECUTOR, manageDevice);
		} else {
			task.execute(manageDevice);
		}

	}

	/**
	 * Queries light state through OldModuleNetUnit, passing the value 101 as a short;
	 * SuperAirLoginTask passes the same 101 to oldSendData.
	 */
	public void queryLightInfo(final ManageDevice manageDevice, final LoginCallBack onAuthLisnter) {

		OldModuleNetUnit moduleUnit = new OldModuleNetUnit();
		final BLLightParse blLightParse = BLLightParse.getInstance();
		byte[] sendData = blLightParse.queryLightInfo();
		moduleUnit.sendData(manageDevice, (short) 101, sendData, new AsyncTaskCallBack() {

			MyProgressDialog	myProgressDialog;

			@Override
			public void onPreExecute() {
				myProgressDialog = MyProgressDialog.createDialog(LoginUnit.this.mContext);
				myProgressDialog.setMessage(R.string.logining);
				myProgressDialog.show();
			}

			@Override
			public void onPostExecute(SendDataResultInfo result) {
				// Clears and saves the new flag before the reply is checked, as the dooya path
				// does.
				if (manageDevice.isNews()) {
					try {
						manageDevice.setNews(false);
						new ManageDeviceDao(mDatabaseHelper).createOrUpdate(manageDevice);
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
				myProgressDialog.dismiss();
				if (result != null) {
					if (result.resultCode == 0) {
						// parseLightInfo runs on the raw reply bytes and its result is attached
						// before success is called.
						manageDevice.setLightInfo(blLightParse.parseLightInfo(result.data));
						onAuthLisnter.success(manageDevice);
					} else {
						CommonUnit.toastShow(mContext, ErrCodeParseUnit.parser(mContext, result.getResultCode()));
						toHomePageActivity();
					}
				} else {
					CommonUnit.toastShow(mContext, R.string.err_network);
					toHomePageActivity();
				}

			}
		});

	}

	/**
	 * Clears and saves the new flag before authenticating, so in the callback isNews() is false
	 * for this device and only a changed name or lock triggers the second save.
	 */
	public void rm1Login(final ManageDevice manageDevice, final LoginCallBack loginCallBack) {

		if (manageDevice.isNews()) {
			manageDevice.setNews(false);
			try {
				new ManageDeviceDao(mDatabaseHelper).createOrUpdate(manageDevice);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		OldModuleAuthUnit netUnit = new OldModuleAuthUnit();
		// startModunleAuth performs the module authentication and passes the reply bytes to
		// onPostExecute.
		netUnit.startModunleAuth(manageDevice, new AsyncTaskCallBack() {

			MyProgressDialog	myProgressDialog;

			@Override
			public void onPreExecute() {
				myProgressDialog = MyProgressDialog.createDialog(mContext);
				myProgressDialog.setMessage(R.string.logining);
				myProgressDialog.show();
			}

			@Override
			public void onPostExecute(SendDataResultInfo result) {

				if (result != null) {
					if (result.resultCode == 0) {
						// If parsing returns null, nothing else happens: no toast, no callback,
						// and the dialog is dismissed at the end.
						BLRM1Info rm1Info = mBroadLinkNetworkData.BLRM1AuthResultParse(result.data);
						if (rm1Info != null) {
							manageDevice.setTemp(rm1Info.temp);
							// The callback runs before the name and lock are compared and saved,
							// so the receiver sees the new temperature but the device name as it
							// was stored.
							loginCallBack.success(manageDevice);

							String name = null;
							try {
								// Old-module names are decoded as gb2312, while the newer tasks
								// below decode utf-8.
								name = new String(rm1Info.deviceName, "gb2312");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							// Saves only when the decoded name or the lock differs from the stored
							// values, or the device is still marked new. Example: a stored name of
							// "Hall" and a reply name of "Hall" with the same lock causes no
							// write.
							if (!name.equals(manageDevice.getDeviceName())
									|| rm1Info.deviceLock != manageDevice.getDeviceLock() || manageDevice.isNews()) {
								try {
									manageDevice.setNews(false);
									manageDevice.setDeviceName(name);
									manageDevice.setDeviceLock(rm1Info.deviceLock);
									new ManageDeviceDao(mDatabaseHelper).createOrUpdate(manageDevice);
								} catch (SQLException e) {
									e.printStackTrace();
								}
							}
						}
					} else {
						CommonUnit.toastShow(mContext, ErrCodeParseUnit.parser(mContext, result.getResultCode()));
						toHomePageActivity();
					}
				} else {
					CommonUnit.toastShow(mContext, R.string.err_network);
					toHomePageActivity();
				}
				// Dismissed last, after the callback or toast, unlike the dooya and light paths,
				// which dismiss first.
				myProgressDialog.dismiss();
			}
		});
	}

	/**
	 * Starts the two-step RM2 query, state first and then the timer list, with its cancellable
	 * dialog.
	 */
	public void rm2LoginMoth(ManageDevice manageDevice, LoginCallBack onAuthLisnter) {
		Rm2QueryStateTask task = new Rm2QueryStateTask(onAuthLisnter);
		if (VERSION.SDK_INT >= VERSION_CODES.HONEYCOMB) {
			task.executeOnExecutor(FULL_TASK_EXECUTOR, manageDevice);
		} else {
			task.execute(manageDevice);
		}
	}

	/**
	 * Fetches the S1 sensor list; there is no new-device shortcut step here.
	 */
	public void s1Login(ManageDevice manageDevice, LoginCallBack onAuthLisnter) {
		S1LoginTask task = new S1LoginTask(onAuthLisnter);
		if (VERSION.SDK_INT >= VERSION_CODES.HONEYCOMB) {
			task.executeOnExecutor(FULL_TASK_EXECUTOR, manageDevice);
		} else {
			task.execute(manageDevice);
		}
	}

	public void setFailToHomePage(boolean failToHomePage) {
		this.mFailToHomePage = failToHomePage;
	}

	/**
	 * A new device is saved and then passed to createShortcut with its id and 0. Any exception
	 * from either step is swallowed, so a failed shortcut insert still leaves the device saved and
	 * not new.
	 */
	public void sp1Login(final ManageDevice manageDevice, final LoginCallBack loginCallBack) {
		if (manageDevice.isNews()) {
			try {
				manageDevice.setNews(false);
				new ManageDeviceDao(mDatabaseHelper).createOrUpdate(manageDevice);
				// Needs the id that createOrUpdate just assigned or confirmed, so it must come
				// after the save.
				new ShortcutDataDao(mDatabaseHelper).createShortcut(manageDevice.getId(), 0);
			} catch (Exception e) {
			}
		}
		OldModuleAuthUnit netUnit = new OldModuleAuthUnit();
		netUnit.startModunleAuth(manageDevice, new AsyncTaskCallBack() {

			MyProgressDialog	myProgressDialog;

			@Override
			public void onPreExecute() {
				myProgressDialog = MyProgressDialog.createDialog(mContext);
				myProgressDialog.setMessage(R.string.logining);
				myProgressDialog.show();
			}

			@Override
			public void onPostExecute(SendDataResultInfo result) {
				myProgressDialog.dismiss();
				if (result != null) {
					if (result.resultCode == 0) {
						// Periodic tasks and switch state are copied from the parsed reply before
						// success is called.
						BLSP1Info data = mBroadLinkNetworkData.BLSP1RefreshResultParse(result.data);
						if (data != null) {
							manageDevice.setSp1PeriodicTaskList(data.periodicTaskList);
							manageDevice.setSwitchState(data.switchState);
							loginCallBack.success(manageDevice);
							String name = null;
							try {
								name = new String(data.deviceName, "gb2312");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							// isNews() is already false here because it was cleared before
							// authentication, so only a name or lock change writes again.
							if (!name.equals(manageDevice.getDeviceName())
									|| data.deviceLock != manageDevice.getDeviceLock() || manageDevice.isNews()) {
								try {
									manageDevice.setNews(false);
									manageDevice.setDeviceName(name);
									manageDevice.setDeviceLock(data.deviceLock);
									new ManageDeviceDao(mDatabaseHelper).createOrUpdate(manageDevice);
								} catch (SQLException e) {
									e.printStackTrace();
								}
							}
						}

						// Only while RmtApplaction.mTimeDiff is 0 does a successful login start a
						// background thread that calls getSerDateDiff; once the value is nonzero,
						// later logins skip it.
						if (RmtApplaction.mTimeDiff == 0) {
							Thread timeDiffThread = new Thread(new Runnable() {

								@Override
								public void run() {
									new CheckSerDataUnit(mContext).getSerDateDiff();

								}
							});
							timeDiffThread.start();
						}
					} else {
						CommonUnit.toastShow(mContext, ErrCodeParseUnit.parser(mContext, result.getResultCode()));
						toHomePageActivity();
					}
				} else {
					CommonUnit.toastShow(mContext, R.string.err_network);
					toHomePageActivity();
				}
			}
		});

	}

	/**
	 * Sends the SP2 refresh packet to the device and parses the reply with BLHoneyWellDataParse.
	 * The silent variant skips the dialog, but failures still toast and may open the home page.
	 */
	class HonyarLoginTask extends AsyncTask<ManageDevice, Void, SendDataResultInfo> {

		ManageDevice		manageDevice;
		MyProgressDialog	myProgressDialog;

		LoginCallBack		onAuthLisnte;

		/**
		 * When true, onPreExecute creates no dialog and onPostExecute skips dismissing it, since
		 * myProgressDialog stays null in that mode.
		 */
		boolean				silently	= false;

		HonyarLoginTask(LoginCallBack onAuthLisnter) {
			this.onAuthLisnte = onAuthLisnter;
		}

		HonyarLoginTask(LoginCallBack onAuthLisnter, boolean silently) {
			this.onAuthLisnte = onAuthLisnter;
			this.silently = silently;
		}

		@Override
		protected SendDataResultInfo doInBackground(ManageDevice... params) {
			// The device arrives through params and is kept in a field because onPostExecute has
			// no other way to reach it.
			manageDevice = params[0];
			byte[] sendByte = mBroadLinkNetworkData.BLSP2RefreshBytes();
			return RmtApplaction.mBlNetworkUnit.sendData(manageDevice.getDeviceMac(), sendByte, LOCAL_TIME_OUT,
					REMOTE_TIME_OUT, REPEAT_COUNT);
		}

		@Override
		protected void onPostExecute(SendDataResultInfo result) {
			super.onPostExecute(result);
			if (!silently) {
				myProgressDialog.dismiss();
			}

			// The new flag is cleared and saved on the UI thread before the result is examined, so
			// a failed login still clears it.
			if (manageDevice.isNews()) {
				try {
					manageDevice.setNews(false);
					new ManageDeviceDao(mDatabaseHelper).createOrUpdate(manageDevice);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			if (result != null) {
				if (result.resultCode == 0) {
					// A new parser object is created for each successful reply.
					HoneyWellSwitchResultInfo switchResultInfo = new BLHoneyWellDataParse().honeywell_refresh_result_parse(result.data);
					manageDevice.setHoneyWellSwitchResultInfo(switchResultInfo);
					onAuthLisnte.success(manageDevice);
				} else {
					CommonUnit.toastShow(mContext, ErrCodeParseUnit.parser(mContext, result.getResultCode()));
					toHomePageActivity();
				}
			} else {
				CommonUnit.toastShow(mContext, R.string.err_network);
				toHomePageActivity();
			}

		}

		@Override
		protected void onPreExecute() {
			if (!silently) {
				myProgressDialog = MyProgressDialog.createDialog(mContext);
				myProgressDialog.setMessage(R.string.logining);
				myProgressDialog.show();
			}
		}
	}

	/**
	 * Receives the same ManageDevice with the fetched state attached. There is no failure method,
	 * so callers learn of a failure only through the toast and never being called.
	 */
	public interface LoginCallBack {
		void success(ManageDevice manageDevice);
	}

	// 先验证密码 再拉取数据
	class M1LoginTask extends AsyncTask<ManageDevice, Void, Boolean> {

		/**
		 * Filled in by doInBackground from params and read again in onPostExecute for saving and
		 * the callback.
		 */
		ManageDevice		manageDevice;
		MyProgressDialog	myProgressDialog;
		LoginCallBack		onAuthLisnte;

		M1LoginTask(LoginCallBack onAuthLisnter) {
			this.onAuthLisnte = onAuthLisnter;
		}

		@Override
		protected Boolean doInBackground(ManageDevice... params) {
			// Requests run in this order: request-dev, request-pb, requestSourceNum, then one
			// requestSource for each index from 0 to value minus 1. A null reply at any step
			// returns false, and nothing is attached to the device. Example: a source count of 3
			// sends requestSource with the values 0, 1 and 2 and appends their maps in that order.
			manageDevice = params[0];
			JSONScoketAccessor accessor = new JSONScoketAccessor(mContext);
			M1QueryInfoParam param = new M1QueryInfoParam();

			// One param object is reused, and only its command changes between the first three
			// requests.
			param.setCommand("request-dev");
			M1QueryDeviceInfoResult queryDeviceInfoResult = accessor.access(manageDevice, param, M1QueryDeviceInfoResult.class);
			// A 401 code on the device query also ends the login as a failure.
			if (queryDeviceInfoResult == null || queryDeviceInfoResult.getCode() == 401) {
				return false;
			}

			param.setCommand("request-pb");
			M1PalyInfoResult palyInfoResult = accessor.access(manageDevice, param, M1PalyInfoResult.class);
			if (palyInfoResult == null || queryDeviceInfoResult.getCode() == 401) {
				return false;
			}

			param.setCommand("requestSourceNum");
			M1SourceNumResult sourceNumResult = accessor.access(manageDevice, param, M1SourceNumResult.class);
			if (sourceNumResult == null) {
				return false;
			}

			// Starts empty. With a source count of 0 the loop sends nothing, and the device
			// receives this empty bind result.
			M1BindSourceResult bindSourceResult = new M1BindSourceResult();
			for (int i = 0; i < sourceNumResult.getValue(); i++) {
				M1SourceNumResult sourceParam = new M1SourceNumResult();
				sourceParam.setValue(i);
				sourceParam.setCommand("requestSource");
				M1BindSourceResult bindSourceResultSub = accessor.access(manageDevice, sourceParam, M1BindSourceResult.class);
				if (bindSourceResultSub == null || queryDeviceInfoResult.getCode() == 401) {
					return false;
				}
				bindSourceResult.getMap().addAll(bindSourceResultSub.getMap());
			}

			// Assembled only after every request has succeeded, so a partial M1Info is never
			// attached.
			M1Info m1Info = new M1Info();
			m1Info.setM1BindSourceResult(bindSourceResult);
			m1Info.setM1PalyInfoResult(palyInfoResult);
			m1Info.setM1QueryDeviceInfoResult(queryDeviceInfoResult);

			manageDevice.setM1Info(m1Info);

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Dismissed before the new flag is saved, the reverse of the dooya path.
			myProgressDialog.dismiss();
			if (manageDevice.isNews()) {
				try {
					manageDevice.setNews(false);
					new ManageDeviceDao(mDatabaseHelper).createOrUpdate(manageDevice);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}

			// A false result always shows the network error, whichever request failed.
			if (result) {
				onAuthLisnte.success(manageDevice);
			} else {
				CommonUnit.toastShow(mContext, R.string.err_network);
				toHomePageActivity();
			}

		}

		@Override
		protected void onPreExecute() {
			myProgressDialog = MyProgressDialog.createDialog(mContext);
			myProgressDialog.setMessage(R.string.logining);
			myProgressDialog.show();

		}

	}

	/**
	 * MS3 refresh: sends the same SP2 refresh packet with a local timeout of 1 and parses the
	 * reply with BLHonyarDataParse. Cancelling the dialog only sets cancel; the network call in
	 * doInBackground still runs to the end and its reply is then dropped.
	 */
	class Ms3LoginTask extends AsyncTask<Void, Void, SendDataResultInfo> {

		LoginCallBack		loginCallBack;
		ManageDevice		manageDevice;
		boolean				silently	= false;
		/**
		 * Written by the dialog's cancel listener and read in onPostExecute, both on the UI
		 * thread.
		 */
		boolean				cancel		= false;
		MyProgressDialog	myProgressDialog;

		public Ms3LoginTask(ManageDevice manageDevice, LoginCallBack loginCallBack) {
			this.loginCallBack = loginCallBack;
			this.manageDevice = manageDevice;
			silently = false;
		}

		public Ms3LoginTask(ManageDevice manageDevice, boolean silently, LoginCallBack loginCallBack) {
			this.loginCallBack = loginCallBack;
			this.manageDevice = manageDevice;
			this.silently = silently;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!silently) {
				myProgressDialog = MyProgressDialog.createDialog(mContext);
				myProgressDialog.setMessage(R.string.query_state);
				// The cancel listener is attached only to a visible dialog, so a silent task can
				// never be cancelled this way.
				myProgressDialog.setOnCancelListener(new OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						cancel = true;

					}
				});
				myProgressDialog.show();
			}
		}

		@Override
		protected SendDataResultInfo doInBackground(Void... params) {
			byte[] sendByte = mBroadLinkNetworkData.BLSP2RefreshBytes();
			return RmtApplaction.mBlNetworkUnit.sendData(manageDevice.getDeviceMac(), sendByte, 1, REMOTE_TIME_OUT,
					REPEAT_COUNT);
		}

		@Override
		protected void onPostExecute(SendDataResultInfo result) {

			// The dialog is dismissed before the cancel check, so it is closed on every path.
			if (!silently) {
				myProgressDialog.dismiss();
			}

			if (cancel) {
				return;
			}

			if (result != null) {
				if (result.resultCode == 0) {
					// The result is attached before the name handling, so it stays on the device
					// even if decoding or saving below throws.
					HonyarMs3ResultInfo data = new BLHonyarDataParse().honyarMs3_refresh_result_parse(result.data);
					manageDevice.setHonyarMs3ResultInfo(data);

					// Any exception from decoding or the save is printed and ignored, so the
					// callback below still runs.
					try {
						String name = new String(data.deviceName, "utf-8");
						if (!name.equals(manageDevice.getDeviceName())
								|| data.deviceLock != manageDevice.getDeviceLock() || manageDevice.isNews()) {

							manageDevice.setNews(false);
							manageDevice.setDeviceName(name);
							manageDevice.setDeviceLock(data.deviceLock);
							new ManageDeviceDao(mDatabaseHelper).createOrUpdate(manageDevice);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					// Unlike the other tasks, this one starts the time-difference thread after
					// every success, without checking mTimeDiff.
					loginCallBack.success(manageDevice);
					// 重置时间差
					Thread timeDiffThread = new Thread(new Runnable() {

						@Override
						public void run() {
							new CheckSerDataUnit(mContext).getSerDateDiff();

						}
					});
					timeDiffThread.start();
				} else {
					// Failures only toast here; this task never calls toHomePageActivity.
					String errStr = ErrCodeParseUnit.parser(mContext, result.resultCode);
					CommonUnit.toastShow(mContext, errStr);
				}
			} else {
				CommonUnit.toastShow(mContext, R.string.err_network);

			}
		}

	};

	/**
	 * SL refresh: same send, cancel and silent handling as Ms3LoginTask, written with early
	 * returns. On success it copies the SL config and the periodic and timer lists, and a null
	 * parse is reported as a network error.
	 */
	class honyarSlLoginTask extends AsyncTask<Void, Void, SendDataResultInfo> {

		LoginCallBack		loginCallBack;
		ManageDevice		manageDevice;
		boolean				silently	= false;
		boolean				cancel		= false;
		MyProgressDialog	myProgressDialog;

		public honyarSlLoginTask(ManageDevice manageDevice, LoginCallBack loginCallBack) {
			this.loginCallBack = loginCallBack;
			this.manageDevice = manageDevice;
			silently = false;
		}

		public honyarSlLoginTask(ManageDevice manageDevice, Boolean silently, LoginCallBack loginCallBack) {
			this.loginCallBack = loginCallBack;
			this.manageDevice = manageDevice;
			this.silently = silently;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!silently) {
				myProgressDialog = MyProgressDialog.createDialog(mContext);
				myProgressDialog.setMessage(R.string.query_state);
				myProgressDialog.setOnCancelListener(new OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						cancel = true;

					}
				});
				myProgressDialog.show();
			}
		}

		@Override
		protected SendDataResultInfo doInBackground(Void... params) {
			byte[] sendByte = mBroadLinkNetworkData.BLSP2RefreshBytes();
			return RmtApplaction.mBlNetworkUnit.sendData(manageDevice.getDeviceMac(), sendByte, 1, REMOTE_TIME_OUT,
					REPEAT_COUNT);
		}

		@Override
		protected void onPostExecute(SendDataResultInfo result) {
			if (!silently) {
				myProgressDialog.dismiss();
			}
			// Checked after dismissal, so a cancelled login closes the dialog and ends without any
			// toast.
			if (cancel) {
				return;
			}

			if (result == null) {
				CommonUnit.toastShow(mContext, R.string.err_network);
				return;
			}

			if (result.resultCode != 0) {
				String errStr = ErrCodeParseUnit.parser(mContext, result.resultCode);
				CommonUnit.toastShow(mContext, errStr);
				return;
			}

			// A null parse result is reported the same way as a missing reply.
			HonyarSlResultInfo data = new BLHonyarDataParse().parseHonyarSlResultInfo(result.data);
			if (data == null) {
				CommonUnit.toastShow(mContext, R.string.err_network);
				return;
			}

			// All three lists are set before the name check, so they stay on the device even if
			// the save below fails.
			manageDevice.setHonyarSlconfig(data.getHonyarSlconfig());
			manageDevice.setSp2PeriodicTaskList(data.periodicTaskList);
			manageDevice.setSp2TimerTaskInfoList(data.timerTaskList);
			try {
				String name = new String(data.deviceName, "utf-8");
				if (!name.equals(manageDevice.getDeviceName()) || data.deviceLock != manageDevice.getDeviceLock()
						|| manageDevice.isNews()) {

					manageDevice.setNews(false);
					manageDevice.setDeviceName(name);
					manageDevice.setDeviceLock(data.deviceLock);
					new ManageDeviceDao(mDatabaseHelper).createOrUpdate(manageDevice);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			loginCallBack.success(manageDevice);
			// 重置时间差
			if (RmtApplaction.mTimeDiff == 0) {
				// Unlike the MS3 task, the time-difference thread starts only while mTimeDiff is
				// 0.
				Thread timeDiffThread = new Thread(new Runnable() {

					@Override
					public void run() {
						new CheckSerDataUnit(mContext).getSerDateDiff();

					}
				});
				timeDiffThread.start();
			}

		}

	};

	/**
	 * Looks up the PLC admin password by device id, then calls the get_devinfo route through
	 * PLCRouterAccessor. Any non-null PLCBaseInfo counts as success.
	 */
	class PLCLoginTask extends AsyncTask<ManageDevice, Void, PLCBaseInfo> {

		private ManageDevice	manageDevice;
		private MyProgressDialog	myProgressDialog;
		private LoginCallBack	onAuthLisnte;

		private PLCLoginTask(LoginCallBack onAuthLisnter) {
			this.onAuthLisnte = onAuthLisnter;
		}

		@Override
		protected PLCBaseInfo doInBackground(ManageDevice... params) {
			manageDevice = params[0];
			PLCRouterAccessor accessor = new PLCRouterAccessor(mContext);
			try {
				// queryForId may find no relation row; that case sends a null password instead of
				// failing.
				DeviceRelateData deviceRelateData = new DeviceRelateDao(mDatabaseHelper).queryForId(manageDevice.getId());
				PLCBaseParam param = null;
				if (deviceRelateData != null) {
					String pass = deviceRelateData.getPlcAdminPassword();
					// Each request carries a fresh random UUID string together with the password.
					param = new PLCBaseParam(UUID.randomUUID().toString(), pass);
				} else {
					param = new PLCBaseParam(UUID.randomUUID().toString(), null);
				}
				return accessor.execute(manageDevice, "/view/router?method=get_devinfo", param, PLCBaseInfo.class);
			} catch (SQLException e) {
				e.printStackTrace();
				return null;
			}

		}

		@Override
		protected void onPreExecute() {
			myProgressDialog = MyProgressDialog.createDialog(mContext);
			myProgressDialog.setMessage(R.string.logining);
			myProgressDialog.show();
		}

		@Override
		protected void onPostExecute(PLCBaseInfo result) {
			super.onPostExecute(result);
			myProgressDialog.dismiss();
			if (manageDevice.isNews()) {
				try {
					manageDevice.setNews(false);
					new ManageDeviceDao(mDatabaseHelper).createOrUpdate(manageDevice);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}

			if (result != null) {
				manageDevice.setPlcBaseInfo(result);
				onAuthLisnte.success(manageDevice);
			} else {
				CommonUnit.toastShow(mContext, R.string.err_network);
				toHomePageActivity();
			}
		}

	}

	/**
	 * Refreshes A1 state with a retry stage. If the first reply has code -7 and the device net
	 * state is 1, the dialog switches to the initing text and the query is resent up to five
	 * times.
	 */
	class QueryA1StateTask extends AsyncTask<ManageDevice, Void, SendDataResultInfo> {

		ManageDevice		manageDevice;
		LoginCallBack		loginCallBack;

		MyProgressDialog	myProgressDialog;

		public QueryA1StateTask(LoginCallBack loginCallBack) {
			super();
			this.loginCallBack = loginCallBack;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			myProgressDialog = MyProgressDialog.createDialog(mContext);
			myProgressDialog.setMessage(R.string.query_state);
			myProgressDialog.show();
		}

		@Override
		protected SendDataResultInfo doInBackground(ManageDevice... params) {

			manageDevice = params[0];

			// Unlike rm1Login and sp1Login, the new-device save and the shortcut run here on the
			// background thread; exceptions from both are swallowed.
			if (manageDevice.isNews()) {
				try {
					manageDevice.setNews(false);
					new ManageDeviceDao(mDatabaseHelper).createOrUpdate(manageDevice);
					// 新的设备默认加入快捷键中
					new ShortcutDataDao(mDatabaseHelper).createShortcut(manageDevice.getId(), 0);
				} catch (Exception e) {

				}
			}

			byte[] sendByte = mBroadLinkNetworkData.BLeAirRefreshBytes();
			SendDataResultInfo result = RmtApplaction.mBlNetworkUnit.sendData(manageDevice.getDeviceMac(), sendByte, LOCAL_TIME_OUT, REMOTE_TIME_OUT, REPEAT_COUNT);

			// When the first reply is -7 and getDeviceNetState returns anything other than 1, that
			// reply is returned without any retry.
			if (result != null && result.resultCode == -7) {
				if (RmtApplaction.mBlNetworkUnit.getDeviceNetState(manageDevice.getDeviceMac()) != 1) {
					return result;
				}
			}

			// Reached with -7 only when the net state was 1.
			if (result != null && result.resultCode == -7) {

				((Activity) mContext).runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Dialog text can only change on the UI thread, hence runOnUiThread
						// through the Activity cast.
						myProgressDialog.setMessage(R.string.initing);

					}
				});

				// At most five attempts, each after a 2000 ms sleep, so up to 10 seconds of sleep
				// plus send timeouts. The first reply that is non-null and not -7 is returned at
				// once; if all five are null or -7, the original -7 result is returned.
				for (int i = 0; i < 5; i++) {
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// The literals 2, 3, 2 equal the current values of the three timing constants.
					SendDataResultInfo retryResult = RmtApplaction.mBlNetworkUnit.sendData(manageDevice.getDeviceMac(), sendByte, 2, 3, 2);
					if (retryResult != null && retryResult.resultCode != -7) {
						return retryResult;
					}
				}
			}
			return result;

		}

		@Override
		protected void onPostExecute(SendDataResultInfo result) {
			// Dismissed first; from here on, every branch either calls success or reports a
			// failure, except a null parse.
			myProgressDialog.dismiss();
			if (result != null) {
				if (result.resultCode == 0) {
					BLeAir1Info data = mBroadLinkNetworkData.BLeAirRefreshResultParse(result.data);
					// A null parse ends quietly: the dialog is closed, with no toast and no
					// callback.
					if (data != null) {
						manageDevice.setbLeAir1Info(data);

						try {
							String name = new String(data.deviceName, "utf-8");
							if (!name.equals(manageDevice.getDeviceName()) || data.deviceLock != manageDevice.getDeviceLock()
									|| manageDevice.isNews()) {
								manageDevice.setNews(false);
								manageDevice.setDeviceName(name);
								manageDevice.setDeviceLock(data.deviceLock);
								new ManageDeviceDao(mDatabaseHelper).createOrUpdate(manageDevice);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						loginCallBack.success(manageDevice);
					}
				} else {
					// A nonzero code, including a -7 left over from the retries, is shown through
					// ErrCodeParseUnit.
					CommonUnit.toastShow(mContext, ErrCodeParseUnit.parser(mContext, result.resultCode));
					toHomePageActivity();
				}
			} else {
				CommonUnit.toastShow(mContext, R.string.err_network);
				toHomePageActivity();
			}

		}

	}

	/**
	 * Two-step RM2 login: a state refresh with the A1-style retry, which here also accepts -103 as
	 * a retry code, followed by the timer task list. A failing reply from either step is returned
	 * for onPostExecute to report.
	 */
	class Rm2QueryStateTask extends AsyncTask<ManageDevice, Void, SendDataResultInfo> {

		ManageDevice		manageDevice;
		LoginCallBack		loginCallBack;

		MyProgressDialog	myProgressDialog;

		/**
		 * Set from the dialog's cancel listener; doInBackground reads it once between the two
		 * requests, and onPostExecute reads it again.
		 */
		private boolean		cancel	= false;

		public Rm2QueryStateTask(LoginCallBack loginCallBack) {
			super();
			this.loginCallBack = loginCallBack;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			myProgressDialog = MyProgressDialog.createDialog(mContext);
			myProgressDialog.setMessage(R.string.query_state);
			myProgressDialog.setOnCancelListener(new OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					cancel = true;

				}
			});
			myProgressDialog.show();
		}

		@Override
		protected SendDataResultInfo doInBackground(ManageDevice... params) {

			// The new flag is saved before anything is sent, so it is cleared even when the query
			// fails.
			manageDevice = params[0];
			if (manageDevice.isNews()) {
				manageDevice.setNews(false);
				try {
					new ManageDeviceDao(mDatabaseHelper).createOrUpdate(manageDevice);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			byte[] sendByte = mBroadLinkNetworkData.BLRM2RefreshBytes();
			SendDataResultInfo result = RmtApplaction.mBlNetworkUnit.sendData(params[0].getDeviceMac(), sendByte, LOCAL_TIME_OUT, REMOTE_TIME_OUT, REPEAT_COUNT);

			if (result != null && result.resultCode == -7) {
				if (RmtApplaction.mBlNetworkUnit.getDeviceNetState(params[0].getDeviceMac()) != 1) {
					return result;
				}
			}

			// Both -7 (only when the net state was 1) and -103 start the retries; -103 skips the
			// net-state check above, which applies only to -7.
			if (result != null && (result.resultCode == -7 || result.resultCode == -103)) {
				((Activity) mContext).runOnUiThread(new Runnable() {

					@Override
					public void run() {
						myProgressDialog.setMessage(R.string.initing);

					}
				});

				// Unlike the A1 task, a good retry replaces result and breaks out, so parsing and
				// the timer query continue. If all five fail, result keeps the original code and
				// the next check returns it.
				for (int i = 0; i < 5; i++) {
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					SendDataResultInfo retryResult = RmtApplaction.mBlNetworkUnit.sendData(manageDevice.getDeviceMac(), sendByte, 2, 3, 2);
					if (retryResult != null && retryResult.resultCode != -7 && retryResult.resultCode != -103) {
						result = retryResult;
						break;
					}
				}
			}

			// Any nonzero code, or no reply, skips both parsing and the timer query.
			if (result == null || result.resultCode != 0) {
				return result;
			}

			// A null parse skips the name update but still goes on to the timer query.
			BLRM2Info data = mBroadLinkNetworkData.BLRM2RefreshResultParse(result.data);
			if (data != null) {
				manageDevice.setTemp(data.temp);
				String name = null;
				try {
					name = new String(data.deviceName, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				if (!name.equals(manageDevice.getDeviceName()) || data.deviceLock != manageDevice.getDeviceLock()
						|| manageDevice.isNews()) {
					try {
						manageDevice.setDeviceName(name);
						manageDevice.setDeviceLock(data.deviceLock);
						manageDevice.setNews(false);
						new ManageDeviceDao(mDatabaseHelper).createOrUpdate(manageDevice);
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
			}

			// A cancel seen here skips the timer query; onPostExecute then returns before showing
			// anything.
			if (cancel) {
				return null;
			}
			// The second request reuses the same MAC and timing constants, without any retry
			// stage.
			byte[] sendByte2 = mBroadLinkNetworkData.BLRM2GetTimerTaskListBytes();
			result = RmtApplaction.mBlNetworkUnit.sendData(params[0].getDeviceMac(), sendByte2, LOCAL_TIME_OUT, REMOTE_TIME_OUT, REPEAT_COUNT);
			if (result == null || result.resultCode != 0) {
				return result;
			}

			BLRM2TimerConfig data1 = mBroadLinkNetworkData.BLRM2TimerTaskListResultParse(result.data);
			// A timer reply that cannot be parsed is reported as a network error, even though its
			// code was 0.
			if (data1 == null) {
				return null;
			}

			// The timer list is attached only after both requests succeed; the temperature and
			// name from step one are already on the device.
			manageDevice.setRm2TimerTaskInfoList(data1.timerList);
			Log.i("queryTimerList", "queryTimerList_success size:" + data1.timerList.size());

			return result;

		}

		@Override
		protected void onPostExecute(SendDataResultInfo result) {
			super.onPostExecute(result);
			// Returns before dismiss; cancelling the dialog has already dismissed it.
			if (cancel) {
				return;
			}
			myProgressDialog.dismiss();
			if (result == null) {
				CommonUnit.toastShow(mContext, R.string.err_network);
				toHomePageActivity();
			} else if (result.resultCode != 0) {
				CommonUnit.toastShow(mContext, ErrCodeParseUnit.parser(mContext, result.getResultCode()));
				toHomePageActivity();
			} else {
				// success is called only when both requests returned code 0 and the timer list
				// parsed.
				loginCallBack.success(manageDevice);
				if (RmtApplaction.mTimeDiff == 0) {
					Thread timeDiffThread = new Thread(new Runnable() {

						@Override
						public void run() {
							new CheckSerDataUnit(mContext).getSerDateDiff();

						}
					});
					timeDiffThread.start();
				}
			}
		}

	}

	/**
	 * Fetches the S1 sensor list with a single send and no retry stage.
	 */
	class S1LoginTask extends AsyncTask<ManageDevice, Void, SendDataResultInfo> {

		private ManageDevice	manageDevice;
		private MyProgressDialog	myProgressDialog;
		private LoginCallBack	onAuthLisnte;

		private S1LoginTask(LoginCallBack onAuthLisnter) {
			this.onAuthLisnte = onAuthLisnter;
		}

		@Override
		protected SendDataResultInfo doInBackground(ManageDevice... params) {
			manageDevice = params[0];
			byte[] sendData = mBroadLinkNetworkData.s1GetSensorList();
			// params[0] and the stored manageDevice are the same object.
			return RmtApplaction.mBlNetworkUnit.sendData(params[0].getDeviceMac(), sendData, LOCAL_TIME_OUT, REMOTE_TIME_OUT, REPEAT_COUNT);

		}

		@Override
		protected void onPreExecute() {
			myProgressDialog = MyProgressDialog.createDialog(mContext);
			myProgressDialog.setMessage(R.string.logining);
			myProgressDialog.show();
		}

		@Override
		protected void onPostExecute(SendDataResultInfo result) {
			super.onPostExecute(result);
			// The dialog is dismissed and a new device is saved before the result is examined.
			myProgressDialog.dismiss();
			if (manageDevice.isNews()) {
				try {
					manageDevice.setNews(false);
					new ManageDeviceDao(mDatabaseHelper).createOrUpdate(manageDevice);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			if (result != null) {
				if (result.resultCode == 0) {
					// The parser returns a raw ArrayList, which is stored as is.
					ArrayList sensor = mBroadLinkNetworkData.s1ParseSensorList(result.data);
					if (sensor != null) {
						manageDevice.setS1SensorInfoList(sensor);
						onAuthLisnte.success(manageDevice);
					} else {
						// A null sensor list only toasts; unlike the other failures in this task,
						// it does not open the home page.
						CommonUnit.toastShow(mContext, R.string.err_network);
					}
				} else {
					CommonUnit.toastShow(mContext, ErrCodeParseUnit.parser(mContext, result.getResultCode()));
					toHomePageActivity();
				}
			} else {
				CommonUnit.toastShow(mContext, R.string.err_network);
				toHomePageActivity();
			}
		}

	}

	/**
	 * SP2 refresh with the -7/-103 retry stage; parsing and the name sync run in onPostExecute
	 * rather than in the background.
	 */
	class Sp2LoginTask extends AsyncTask<Void, Void, SendDataResultInfo> {

		ManageDevice		manageDevice;
		LoginCallBack		loginCallBack;

		MyProgressDialog	myProgressDialog;

		private boolean		cancel	= false;

		public Sp2LoginTask(ManageDevice manageDevice, LoginCallBack loginCallBack) {
			super();
			this.loginCallBack = loginCallBack;
			this.manageDevice = manageDevice;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			myProgressDialog = MyProgressDialog.createDialog(mContext);
			myProgressDialog.setMessage(R.string.query_state);
			myProgressDialog.setOnCancelListener(new OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					cancel = true;

				}
			});
			myProgressDialog.show();
		}

		@Override
		protected SendDataResultInfo doInBackground(Void... params) {

			// New devices are saved and given a shortcut before the query; exceptions are
			// swallowed, as in the A1 task.
			if (manageDevice.isNews()) {
				try {
					manageDevice.setNews(false);
					new ManageDeviceDao(mDatabaseHelper).createOrUpdate(manageDevice);
					// 新的设备默认加入快捷键中
					new ShortcutDataDao(mDatabaseHelper).createShortcut(manageDevice.getId(), 0);
				} catch (Exception e) {

				}
			}

			byte[] sendByte = mBroadLinkNetworkData.BLSP2RefreshBytes();
			SendDataResultInfo result = RmtApplaction.mBlNetworkUnit.sendData(manageDevice.getDeviceMac(), sendByte, LOCAL_TIME_OUT, REMOTE_TIME_OUT, REPEAT_COUNT);

			// The same net-state gate as the A1 and RM2 tasks: -7 with a state other than 1
			// returns at once.
			if (result != null && result.resultCode == -7) {
				if (RmtApplaction.mBlNetworkUnit.getDeviceNetState(manageDevice.getDeviceMac()) != 1) {
					return result;
				}
			}

			if (result != null && (result.resultCode == -7 || result.resultCode == -103)) {
				((Activity) mContext).runOnUiThread(new Runnable() {

					@Override
					public void run() {
						myProgressDialog.setMessage(R.string.initing);

					}
				});

				// Checked only once, after the first send and before the loop; a cancel during the
				// retries is seen only in onPostExecute.
				if (cancel) {
					return null;
				}

				// Returns the first retry reply that is non-null and neither -7 nor -103; after
				// five misses the original result goes back.
				for (int i = 0; i < 5; i++) {
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					SendDataResultInfo retryResult = RmtApplaction.mBlNetworkUnit.sendData(manageDevice.getDeviceMac(), sendByte, 2, 3, 2);
					if (retryResult != null && retryResult.resultCode != -7 && retryResult.resultCode != -103) {
						return retryResult;
					}
				}
			}

			return result;

		}

		@Override
		protected void onPostExecute(SendDataResultInfo result) {
			// The dialog is closed before the cancel check, so it is dismissed on every path.
			myProgressDialog.dismiss();
			if (cancel) {
				return;
			}

			if (result == null) {
				CommonUnit.toastShow(mContext, R.string.err_network);
				toHomePageActivity();
				return;
			}

			if (result.resultCode != 0) {
				CommonUnit.toastShow(mContext, ErrCodeParseUnit.parser(mContext, result.resultCode));
				toHomePageActivity();
			} else {
				// A null parse of a code-0 reply counts as a network failure and can open the home
				// page.
				BLSP2Info data = mBroadLinkNetworkData.BLSP2RefreshResultParse(result.data);
				if (data == null) {
					CommonUnit.toastShow(mContext, R.string.err_network);
					toHomePageActivity();
					return;
				}
				// Switch state and both task lists are attached before the name sync, so they
				// survive a failed save.
				manageDevice.setSwitchState(data.switchState);
				manageDevice.setSp2PeriodicTaskList(data.periodicTaskList);
				manageDevice.setSp2TimerTaskInfoList(data.timerTaskList);
				try {
					String name = new String(data.deviceName, "utf-8");
					if (!name.equals(manageDevice.getDeviceName()) || data.deviceLock != manageDevice.getDeviceLock()
							|| manageDevice.isNews()) {
						manageDevice.setNews(false);
						manageDevice.setDeviceName(name);
						manageDevice.setDeviceLock(data.deviceLock);
						new ManageDeviceDao(mDatabaseHelper).createOrUpdate(manageDevice);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				loginCallBack.success(manageDevice);

				if (RmtApplaction.mTimeDiff == 0) {
					Thread timeDiffThread = new Thread(new Runnable() {

						@Override
						public void run() {
							new CheckSerDataUnit(mContext).getSerDateDiff();

						}
					});
					timeDiffThread.start();
				}
			}
		}

	}

	/**
	 * SP mini refresh. Parsing, the name sync and the charge-protection record all run in the
	 * background, and onPostExecute only reports the outcome.
	 */
	class SpMiniLoginTask extends AsyncTask<Void, Void, SendDataResultInfo> {

		ManageDevice		manageDevice;
		LoginCallBack		loginCallBack;

		MyProgressDialog	myProgressDialog;

		private boolean		cancel	= false;

		public SpMiniLoginTask(ManageDevice manageDevice, LoginCallBack loginCallBack) {
			super();
			this.loginCallBack = loginCallBack;
			this.manageDevice = manageDevice;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			myProgressDialog = MyProgressDialog.createDialog(mContext);
			myProgressDialog.setMessage(R.string.query_state);
			myProgressDialog.setOnCancelListener(new OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					cancel = true;

				}
			});
			myProgressDialog.show();
		}

		@Override
		protected SendDataResultInfo doInBackground(Void... params) {

			if (manageDevice.isNews()) {
				try {
					manageDevice.setNews(false);
					new ManageDeviceDao(mDatabaseHelper).createOrUpdate(manageDevice);
					// 新的设备默认加入快捷键中
					new ShortcutDataDao(mDatabaseHelper).createShortcut(manageDevice.getId(), 0);
				} catch (Exception e) {

				}
			}

			byte[] sendByte = mBroadLinkNetworkData.BLSP2RefreshBytes();
			SendDataResultInfo result = RmtApplaction.mBlNetworkUnit.sendData(manageDevice.getDeviceMac(), sendByte, LOCAL_TIME_OUT, REMOTE_TIME_OUT, REPEAT_COUNT);
			// Nonzero codes and missing replies skip all parsing and go straight to onPostExecute.
			if (result != null && result.resultCode == 0) {
				SpminiInfo data = mBroadLinkNetworkData.spminiRefreshInfo(result.data);
				// Returning null here turns a parse failure into the network-error branch.
				if (data == null) {
					return null;
				}
				manageDevice.setSpminiInfo(data);
				manageDevice.setSwitchState(data.switchState);
				try {
					String name = new String(data.deviceName, "utf-8");
					if (!name.equals(manageDevice.getDeviceName()) || data.deviceLock != manageDevice.getDeviceLock()
							|| manageDevice.isNews()) {
						manageDevice.setNews(false);
						manageDevice.setDeviceName(name);
						manageDevice.setDeviceLock(data.deviceLock);
						new ManageDeviceDao(mDatabaseHelper).createOrUpdate(manageDevice);
					}
					// Charge settings are kept in their own table, keyed by MAC rather than by
					// device id.
					SpminiPhoneChargeDataDao dao = new SpminiPhoneChargeDataDao(mDatabaseHelper);
					SpminiPhoneChargeData chargeData = dao.querySpminiPhoneChargeByMac(manageDevice.getDeviceMac());
					// An eleProtect of 1 creates the record if missing and stores protection on
					// with the reported time. Any other value turns protection off on an existing
					// record and never creates one.
					if (data.eleProtect == 1) {
						if (null == chargeData) {
							chargeData = new SpminiPhoneChargeData();
						}
						chargeData.setMac(manageDevice.getDeviceMac());
						chargeData.setSetEleProtect(true);
						chargeData.setEleProtectTime(data.eleProtectTime);
						dao.createOrUpdate(chargeData);
					} else {
						if (null == chargeData) {
							// With protection off and no stored record there is nothing to update,
							// so the successful result is returned as is.
							return result;
						}
						chargeData.setSetEleProtect(false);
						dao.createOrUpdate(chargeData);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(SendDataResultInfo result) {
			// Dismissed before the cancel check, so a cancelled login closes the dialog and ends
			// quietly.
			myProgressDialog.dismiss();
			if (cancel) {
				return;
			}

			if (result == null) {
				CommonUnit.toastShow(mContext, R.string.err_network);
				toHomePageActivity();
				return;
			}

			if (result.resultCode != 0) {
				CommonUnit.toastShow(mContext, ErrCodeParseUnit.parser(mContext, result.resultCode));
				toHomePageActivity();
			} else {

				loginCallBack.success(manageDevice);

				// The device already holds the parsed state, so success needs no more work beyond
				// the time-difference check.
				if (RmtApplaction.mTimeDiff == 0) {
					Thread timeDiffThread = new Thread(new Runnable() {

						@Override
						public void run() {
							new CheckSerDataUnit(mContext).getSerDateDiff();

						}
					});
					timeDiffThread.start();
				}
			}
		}

	}

	/**
	 * Reads the files for the device's type under Settings.DNA_PATA: dnaInfo, dnaRealInfo and
	 * dnaPositionInfo must all exist. The last two are parsed with Gson to set up the AC parser,
	 * and the login code from dnaControlInfo is sent by passthrough. A missing file or code gives
	 * null, shown as a network error.
	 */
	class SuperAcLoginTask extends AsyncTask<ManageDevice, Void, SendDataResultInfo> {

		private LoginCallBack		onAuthLisnter;
		private MyProgressDialog	myProgressDialog;

		private ManageDevice		mDevice;
		/**
		 * Assigned in onPreExecute, which AsyncTask runs on the UI thread before doInBackground,
		 * so it is set by the time the background step uses it.
		 */
		private BLSuperAppParse		mBlSuperAppParse;

		public SuperAcLoginTask(LoginCallBack onAuthLisnter) {
			this.onAuthLisnter = onAuthLisnter;
		}

		@Override
		protected SendDataResultInfo doInBackground(ManageDevice... params) {
			mDevice = params[0];

			if (mDevice.isNews()) {
				try {
					mDevice.setNews(false);
					new ManageDeviceDao(mDatabaseHelper).createOrUpdate(mDevice);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}

			Gson gson = new Gson();
			// Example: for a device type of 42 with the separator '/', the path is DNA_PATA +
			// "/42/dnaInfo". This file's content is only checked for presence and is not parsed.
			String dnaInfoStr = FileUtils.getStringByFile(Settings.DNA_PATA + File.separator + mDevice.getDeviceType() + File.separator + "dnaInfo");
			String acRealDataStr = FileUtils.getStringByFile(Settings.DNA_PATA + File.separator + mDevice.getDeviceType() + File.separator + "dnaRealInfo");
			String acPositionInfoStr = FileUtils.getStringByFile(Settings.DNA_PATA + File.separator + mDevice.getDeviceType() + File.separator + "dnaPositionInfo");
			if (dnaInfoStr == null || acRealDataStr == null || acPositionInfoStr == null) {
				return null;
			}

			SuperAcOffsetInfo posInfo = gson.fromJson(acPositionInfoStr, SuperAcOffsetInfo.class);
			SuperAcRealData acRealData = gson.fromJson(acRealDataStr, SuperAcRealData.class);
			// The parser is set up with the offsets and real-data layout before the reply is
			// parsed in onPostExecute.
			mBlSuperAppParse.initParseAcInfo(posInfo, acRealData);

			String loginCode = FileUtils.readQueryDeviceCodeFile(Settings.DNA_PATA + File.separator + mDevice.getDeviceType() + File.separator + "dnaControlInfo");
			if (loginCode != null) {
				// The passthrough unit also takes the device type, unlike the oldSendData call in
				// the air task.
				DataPassthroughtUnit unit = new DataPassthroughtUnit(RmtApplaction.mBlNetworkUnit);
				return unit.execut(mDevice.getDeviceMac(), mDevice.getDeviceType(), CommonUnit.parseStringToByte(loginCode));
			}

			// No login code means nothing is sent, and the login fails as a network error.
			return null;
		}

		@Override
		public void onPreExecute() {
			mBlSuperAppParse = BLSuperAppParse.getInstance();
			myProgressDialog = MyProgressDialog.createDialog(mContext);
			myProgressDialog.setMessage(R.string.logining);
			myProgressDialog.show();
		}

		@Override
		public void onPostExecute(SendDataResultInfo result) {
			myProgressDialog.dismiss();
			if (result != null) {
				if (result.getResultCode() == 0) {
					// Uses the parser set up in doInBackground to decode the reply into the AC
					// current info.
					mDevice.setSuperAcCurrentInfo(mBlSuperAppParse.parseSuperAcInfo(result.data));
					onAuthLisnter.success(mDevice);
				} else {
					CommonUnit.toastShow(mContext, ErrCodeParseUnit.parser(mContext, result.getResultCode()));
					toHomePageActivity();
				}
			} else {
				CommonUnit.toastShow(mContext, R.string.err_network);
				toHomePageActivity();
			}

		}

	}

	/**
	 * The same file-driven flow as SuperAcLoginTask for the air kind: initAicInfo sets up the
	 * parser, and the login code is sent with oldSendData and the value 101 instead of by
	 * passthrough.
	 */
	class SuperAirLoginTask extends AsyncTask<ManageDevice, Void, SendDataResultInfo> {

		private LoginCallBack		onAuthLisnter;
		private MyProgressDialog	myProgressDialog;

		private ManageDevice		mDevice;
		private BLSuperAppParse		mBlSuperAppParse;

		public SuperAirLoginTask(LoginCallBack onAuthLisnter) {
			this.onAuthLisnter = onAuthLisnter;
		}

		@Override
		protected SendDataResultInfo doInBackground(ManageDevice... params) {
			mDevice = params[0];

			if (mDevice.isNews()) {
				try {
					mDevice.setNews(false);
					new ManageDeviceDao(mDatabaseHelper).createOrUpdate(mDevice);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}

			Gson gson = new Gson();
			String dnaInfoStr = FileUtils.getStringByFile(Settings.DNA_PATA + File.separator + mDevice.getDeviceType() + File.separator + "dnaInfo");
			String airRealDataStr = FileUtils.getStringByFile(Settings.DNA_PATA + File.separator + mDevice.getDeviceType() + File.separator + "dnaRealInfo");
			String airPositionInfoStr = FileUtils.getStringByFile(Settings.DNA_PATA + File.separator + mDevice.getDeviceType() + File.separator + "dnaPositionInfo");
			// All three files must be present; as in the AC task, the dnaInfo content is not used
			// beyond this check.
			if (dnaInfoStr == null || airRealDataStr == null || airPositionInfoStr == null) {
				return null;
			}

			SuperAirOffsetInfo posInfo = gson.fromJson(airPositionInfoStr, SuperAirOffsetInfo.class);
			SuperAirRealData acRealData = gson.fromJson(airRealDataStr, SuperAirRealData.class);
			mBlSuperAppParse.initAicInfo(posInfo, acRealData);

			String loginCode = FileUtils.readQueryDeviceCodeFile(Settings.DNA_PATA + File.separator + mDevice.getDeviceType() + File.separator + "dnaControlInfo");
			if (loginCode != null) {
				// Sends with the three shared timing constants, so a change to them affects this
				// call too.
				return RmtApplaction.mBlNetworkUnit.oldSendData(mDevice.getDeviceMac(), CommonUnit.parseStringToByte(loginCode),
						(short) 101, LoginUnit.LOCAL_TIME_OUT, LoginUnit.REMOTE_TIME_OUT, LoginUnit.REPEAT_COUNT);
			}

			return null;
		}

		@Override
		public void onPreExecute() {
			mBlSuperAppParse = BLSuperAppParse.getInstance();
			myProgressDialog = MyProgressDialog.createDialog(mContext);
			myProgressDialog.setMessage(R.string.logining);
			myProgressDialog.show();
		}

		@Override
		public void onPostExecute(SendDataResultInfo result) {
			myProgressDialog.dismiss();
			if (result != null) {
				if (result.getResultCode() == 0) {
					// parseSuperAirInfo relies on the initAicInfo call made earlier in
					// doInBackground.
					mDevice.setSuperAirCurrentInfo(mBlSuperAppParse.parseSuperAirInfo(result.data));
					onAuthLisnter.success(mDevice);
				} else {
					CommonUnit.toastShow(mContext, ErrCodeParseUnit.parser(mContext, result.getResultCode()));
					toHomePageActivity();
				}
			} else {
				CommonUnit.toastShow(mContext, R.string.err_network);
				toHomePageActivity();
			}

		}

	}

}
