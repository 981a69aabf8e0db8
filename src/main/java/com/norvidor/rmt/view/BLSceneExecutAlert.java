/*
 * Shows a dialog fixed to the bottom of the screen that cannot be closed by back or outside taps,
 * lists a scene's steps, and runs those steps one by one on a background AsyncTask, sending each
 * step's command to its device and marking it executing, failed or succeeded. executeScene builds
 * the dialog, takes a partial wake lock, shows the dialog and starts ExecuteSceneTask over the
 * same list the adapter displays, so states written into each SceneContentData appear on the next
 * refresh. For each step the task waits out the step's delay while a Timer counts the shown delay
 * down, then looks up the device and picks a command format by its type. Row refreshes travel as
 * Messages to a Handler; the cancel button sets the shared mExist flag that the loop checks, and
 * dismissing the dialog releases the wake lock.
 */
package com.norvidor.rmt.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.broadlink.blnetworkdataparse.BLNetworkDataParse;
import cn.com.broadlink.blnetworkdataparse.BLRM2Irda;
import cn.com.broadlink.blnetworkunit.SendDataResultInfo;

import com.norvidor.ms3jni.BLHonyarDataParse;
import com.norvidor.ms3jni.HonyarSlResultInfo;
import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.common.DataPassthroughtUnit;
import com.norvidor.rmt.data.M1Constat;
import com.norvidor.rmt.db.DatabaseHelper;
import com.norvidor.rmt.db.dao.CodeDataDao;
import com.norvidor.rmt.db.dao.ManageDeviceDao;
import com.norvidor.rmt.db.data.CodeData;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.db.data.SceneContentData;
import com.norvidor.rmt.net.data.M1KeyParam;
import com.norvidor.rmt.net.data.M1PlaySourceParam;
import com.norvidor.rmt.udp.JSONScoketAccessor;
import com.example.bljnitest.BLHoneyWellDataParse;

import java.sql.SQLException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Holds one dialog and one run at a time: executeScene overwrites every field, and mExist, once
 * set by cancel, is never cleared here, so a later executeScene on the same instance stops at its
 * first check.
 */
public final class BLSceneExecutAlert {

	private Button mCancelButton;

	private ListView mListView;

	/**
	 * Stop flag written by the cancel button on the UI thread and read by the background loop
	 * before and after each step's delay; a send already under way still finishes before the loop
	 * notices it.
	 */
	private boolean mExist = false;

	private TextView mSceneExecutSate;

	private SceneContentAdapter mSceneContentAdapter;

	/**
	 * Countdown timer for the current step's delay; it is non-null only between startDelayTimer
	 * and closeDelayTimer, and that null check is what keeps a second countdown from starting.
	 */
	private Timer mDelaTimer;

	private DatabaseHelper mDatabaseHelper;

	private BLNetworkDataParse mBroadLinkNetworkData;

	private Dialog dlg;

	private Context context;

	/**
	 * Taken in executeScene and released only in the dismiss listener, so the CPU keeps running
	 * through long step delays until the dialog closes.
	 */
	private WakeLock wakeLock = null;

	/**
	 * Called from the background loop after each delay and from the cancel button; the null check
	 * makes a second call do nothing.
	 */
	private synchronized void closeDelayTimer() {
		if (mDelaTimer != null) {
			mDelaTimer.cancel();
			mDelaTimer = null;
		}
	}

	/**
	 * Every 500 ms, starting 100 ms in, takes 500 from the step's stored delay and asks for a row
	 * refresh so the list shows the time left. For a 1500 ms delay, the ticks at 100, 600 and 1100
	 * ms fall inside the sleep and show 1000, 500 and 0. The stored delay is changed in place.
	 */
	private void startDelayTimer(final ExecuteSceneTask asyncTask, final int postion, final SceneContentData sceneContentData) {
		if (mDelaTimer == null) {
			mDelaTimer = new Timer();
			mDelaTimer.schedule(new TimerTask() {

				@Override
				public void run() {
					sceneContentData.setDelay(sceneContentData.getDelay() - 500);
					asyncTask.onProgressUpdate(postion);
				}
			}, 100, 500);
		}
	}

	/**
	 * Needs a context that can host a system-alert window; the returned dialog is already shown
	 * and its steps already running. The list is shared with the adapter and the task, which both
	 * read and write its elements.
	 */
	public Dialog executeScene(Context context, String title, List<SceneContentData> executSceneList, DatabaseHelper mDatabaseHelper) {
		this.context = context;
		this.mDatabaseHelper = mDatabaseHelper;
		mBroadLinkNetworkData = BLNetworkDataParse.getInstance();
		dlg = new Dialog(context, R.style.MMTheme_DataSheet);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.alert_dialog_scene_execut_layout, null);
		// A minimum width larger than any screen makes the layout stretch to the full width the
		// window gives it.
		layout.setMinimumWidth(10000);

		TextView titleTextView = (TextView) layout.findViewById(R.id.scene_text);
		mSceneExecutSate = (TextView) layout.findViewById(R.id.scene_execute_state);
		mListView = (ListView) layout.findViewById(R.id.content_list);
		mCancelButton = (Button) layout.findViewById(R.id.alert_cancle_button);
		mSceneExecutSate.setText(R.string.scene_executing);
		mSceneContentAdapter = new SceneContentAdapter(context, executSceneList);
		mListView.setAdapter(mSceneContentAdapter);
		titleTextView.setText(title);

		// Setting the stop flag before dismissing makes the background loop return at its next
		// check instead of moving on to another step.
		mCancelButton.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				mExist = true;
				closeDelayTimer();
				dlg.dismiss();
			}
		});

		// Lock the wakeLock
		PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// The lock is partial, so only the CPU stays awake; the screen may still turn off while
		// steps run.
		wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "My Lock");
		wakeLock.acquire();

		Window dialogWindow = dlg.getWindow();
		// TYPE_SYSTEM_ALERT lets the dialog show from a non-activity context and above other apps,
		// which on Android needs the overlay permission.
		dialogWindow.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		lp.y = -1000;
		lp.gravity = Gravity.BOTTOM;
		dlg.onWindowAttributesChanged(lp);

		// With both flags off, back and outside taps cannot close the dialog; it closes only
		// through the cancel button or the finish timer in onPostExecute.
		dlg.setCanceledOnTouchOutside(false);
		dlg.setCancelable(false);
		dlg.setContentView(layout);
		// Runs on every dismissal path, so this is the one place the wake lock is released.
		dlg.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				Log.i(">>>>>>>>>>>>>>>", "scene execult alert dismiss");
				if (wakeLock != null) {
					wakeLock.release();
				}
			}
		});
		dlg.show();
		// The task is constructed here on the calling thread, which also constructs its Handler
		// and so decides where row refreshes run.
		new ExecuteSceneTask(executSceneList).execute();
		return dlg;
	}

	/**
	 * Walks the list in order in doInBackground, one step fully before the next; finishing, a
	 * database error, an unreadable light state and the early returns after cancel all return
	 * normally and so reach onPostExecute.
	 */
	final class ExecuteSceneTask extends AsyncTask<Void, Integer, Void> {

		/**
		 * Bound to the looper of the thread that constructs the task; refreshes the adapter and
		 * scrolls to the row in msg.what, so list views are touched there rather than on the
		 * background or timer threads.
		 */
		Handler myHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				mSceneContentAdapter.notifyDataSetChanged();
				mListView.setSelection(msg.what);
			}
		};

		private List<SceneContentData> sceneList;

		public ExecuteSceneTask(List<SceneContentData> sceneList) {
			this.sceneList = sceneList;
		}

		// Execution states: 1 executing, 2 failed, 3 succeeded
		@Override
		protected Void doInBackground(Void... params) {
			try {
				CodeDataDao mCodeDao = new CodeDataDao(mDatabaseHelper);
				ManageDeviceDao mDeviceDao = new ManageDeviceDao(mDatabaseHelper);
				// A step's state is 1 from here until a branch sets 2 or 3; a branch that sends
				// nothing leaves it at 1.
				for (int i = 0; i < sceneList.size(); i++) {
					SceneContentData scene = sceneList.get(i);
					if (mExist) {
						return null;
					}
					scene.setExecution(1);
					onProgressUpdate(i);
					// Read into a local before the countdown starts because the timer keeps
					// lowering the stored value during the sleep.
					int delay = scene.getDelay();
					startDelayTimer(this, i, scene);
					try {
						// An interrupt only cuts the wait short; the loop then carries on to the
						// stop check and the send.
						Thread.sleep(delay);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					closeDelayTimer();
					if (mExist) {
						return null;
					}
					// A step whose device row is gone is marked failed and skipped without
					// stopping the run.
					ManageDevice md = mDeviceDao.queryForId(scene.getDeviceId());
					if (md == null) {
						scene.setExecution(2);
						onProgressUpdate(i);
						continue;
					}
					// Switch devices controlled through SP2 switch commands
					if (md.getDeviceType() == 10001 || md.getDeviceType() == 10009 || md.getDeviceType() == 10010 || md.getDeviceType() == 10016
					        || md.getDeviceType() == 10024) {
						// The action is narrowed to int and passed as the switch state; if the
						// network unit is null nothing is sent and the step stays at 1.
						byte[] sendData = mBroadLinkNetworkData.BLSP2SwitchControlBytes((int) scene.getAction());
						if (RmtApplaction.mBlNetworkUnit != null) {
							SendDataResultInfo result = RmtApplaction.mBlNetworkUnit.sendData(md.getDeviceMac(), sendData, 1, 3, 2);
							if (result != null && result.resultCode == 0) {
								scene.setExecution(3);
							} else {
								scene.setExecution(2);
							}
						}
					} else if (md.getDeviceType() == 10002) {
						// RM2: send each stored IR code of the button
						List<CodeData> cd = mCodeDao.queryCodeByButtonId(scene.getAction());
						// Each stored code waits its own delay and is then sent; the step's state
						// is the result of the last code sent. An empty code list, or a null first
						// code, leaves the step at 1.
						for (int j = 0; j < cd.size(); j++) {
							try {
								Thread.sleep(cd.get(j).getDelay());
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							byte[] codeData = cd.get(j).getIrCode();
							// A null code ends this step's sends; the codes after it are skipped.
							if (codeData == null) {
								break;
							}
							BLRM2Irda irda = new BLRM2Irda();
							irda.irda = codeData;
							if (RmtApplaction.mBlNetworkUnit != null) {
								SendDataResultInfo result = RmtApplaction.mBlNetworkUnit.sendData(md.getDeviceMac(), mBroadLinkNetworkData.BLRM2IrdaSendBytes(irda), 1, 3, 2);
								if (result != null && result.resultCode == 0) {
									scene.setExecution(3);
								} else {
									scene.setExecution(2);
								}
							}
						}
					} else if (md.getDeviceType() == 0 && RmtApplaction.mBlNetworkUnit != null) {
						// Old-module switch: authenticate first
						SendDataResultInfo resultInfo = RmtApplaction.mBlNetworkUnit.oldModuleAuth(md.getDeviceMac(), md.getDevicePassword(), 1, 3, 2);
						if (resultInfo != null && resultInfo.resultCode == 0) {
							byte[] ms1SendData = mBroadLinkNetworkData.BLSP1SwitchControlBytes((int) scene.getAction());
							// Goes through oldSendData with a command number, unlike the branches
							// that use sendData.
							resultInfo = RmtApplaction.mBlNetworkUnit.oldSendData(md.getDeviceMac(), ms1SendData, (short) 102, 1, 3, 2);
							if (resultInfo != null && resultInfo.resultCode == 0) {
								scene.setExecution(3);
							} else {
								scene.setExecution(2);
							}
						} else {
							scene.setExecution(2);
						}

					} else if (md.getDeviceType() == 10000 && RmtApplaction.mBlNetworkUnit != null) {
						// Old-module RM: authenticate first
						SendDataResultInfo resultInfo = RmtApplaction.mBlNetworkUnit.oldModuleAuth(md.getDeviceMac(), md.getDevicePassword(), 1, 3, 2);
						if (resultInfo != null && resultInfo.resultCode == 0) {
							// Same per-code delay and last-result rule as the 10002 branch, sent
							// through oldSendData after the single authentication above.
							List<CodeData> cd = mCodeDao.queryCodeByButtonId(scene.getAction());
							for (int j = 0; j < cd.size(); j++) {
								try {
									Thread.sleep(cd.get(j).getDelay());
								} catch (InterruptedException e) {
									e.printStackTrace();
								}

								byte[] codeData = cd.get(j).getIrCode();
								if (codeData == null) {
									break;
								}
								if (RmtApplaction.mBlNetworkUnit != null) {
									resultInfo = RmtApplaction.mBlNetworkUnit.oldSendData(md.getDeviceMac(), codeData, (short) 101, 1, 3, 2);
									if (resultInfo != null && resultInfo.resultCode == 0) {
										scene.setExecution(3);
									} else {
										scene.setExecution(2);
									}
								}
							}
						} else {
							scene.setExecution(2);
						}

					} else if ((md.getDeviceType() == 45 || md.getDeviceType() == 20045) && RmtApplaction.mBlNetworkUnit != null) {
						// Dooya curtain
						byte[] dooyaData = null;
						// Action 1 picks the first curtain command; every other value, including
						// 0, picks the second.
						if (scene.getAction() == 1) {
							dooyaData = mBroadLinkNetworkData.dooyaControl(1, 0);
						} else {
							dooyaData = mBroadLinkNetworkData.dooyaControl(2, 0);
						}
						// The command goes through DataPassthroughtUnit together with the device
						// type, not straight through sendData.
						DataPassthroughtUnit dataPassUnit = new DataPassthroughtUnit(RmtApplaction.mBlNetworkUnit);
						SendDataResultInfo resultInfo = dataPassUnit.execut(md.getDeviceMac(), md.getDeviceType(), dooyaData);
						if (resultInfo != null && resultInfo.resultCode == 0) {
							scene.setExecution(3);
						} else {
							scene.setExecution(2);
						}
					} else if ((md.getDeviceType() == 10011 || md.getDeviceType() == 10012) && RmtApplaction.mBlNetworkUnit != null) {
						// Honeywell switches
						BLHoneyWellDataParse honeyWellDaraParse = new BLHoneyWellDataParse();
						byte[] mpSendData = null;
						// Actions 0 to 5 map to the pair (action / 2, action % 2), for example
						// action 3 to (1, 1); any other value, negative ones too, falls to (2, 1).
						if (scene.getAction() == 0) {
							mpSendData = honeyWellDaraParse.honyWellSwitchControl(0, 0);
						} else if (scene.getAction() == 1) {
							mpSendData = honeyWellDaraParse.honyWellSwitchControl(0, 1);
						} else if (scene.getAction() == 2) {
							mpSendData = honeyWellDaraParse.honyWellSwitchControl(1, 0);
						} else if (scene.getAction() == 3) {
							mpSendData = honeyWellDaraParse.honyWellSwitchControl(1, 1);
						} else if (scene.getAction() == 4) {
							mpSendData = honeyWellDaraParse.honyWellSwitchControl(2, 0);
						} else {
							mpSendData = honeyWellDaraParse.honyWellSwitchControl(2, 1);
						}
						SendDataResultInfo result = RmtApplaction.mBlNetworkUnit.sendData(md.getDeviceMac(), mpSendData, 1, 3, 2);
						if (result != null && result.resultCode == 0) {
							scene.setExecution(3);
						} else {
							scene.setExecution(2);
						}
					} else if (md.getDeviceType() == 10019 && RmtApplaction.mBlNetworkUnit != null) {
						// Honyar MS3 switch
						BLHonyarDataParse honyarParse = new BLHonyarDataParse();
						byte[] sendData = null;
						// Actions 0 and 1 give (3, 0) and (3, 1); 2 to 7 give (action / 2 - 1,
						// action % 2), for example 5 to (1, 1); 8 gives (4, 0) and any other value
						// (4, 1).
						if (scene.getAction() == 0) {
							sendData = honyarParse.honyarMs3SwitchControl(3, 0);
						} else if (scene.getAction() == 1) {
							sendData = honyarParse.honyarMs3SwitchControl(3, 1);
						} else if (scene.getAction() == 2) {
							sendData = honyarParse.honyarMs3SwitchControl(0, 0);
						} else if (scene.getAction() == 3) {
							sendData = honyarParse.honyarMs3SwitchControl(0, 1);
						} else if (scene.getAction() == 4) {
							sendData = honyarParse.honyarMs3SwitchControl(1, 0);
						} else if (scene.getAction() == 5) {
							sendData = honyarParse.honyarMs3SwitchControl(1, 1);
						} else if (scene.getAction() == 6) {
							sendData = honyarParse.honyarMs3SwitchControl(2, 0);
						} else if (scene.getAction() == 7) {
							sendData = honyarParse.honyarMs3SwitchControl(2, 1);
						} else if (scene.getAction() == 8) {
							sendData = honyarParse.honyarMs3SwitchControl(4, 0);
						} else {
							sendData = honyarParse.honyarMs3SwitchControl(4, 1);
						}
						SendDataResultInfo result = RmtApplaction.mBlNetworkUnit.sendData(md.getDeviceMac(), sendData, 1, 3, 2);
						if (result != null && result.resultCode == 0) {
							scene.setExecution(3);
						} else {
							scene.setExecution(2);
						}
					} else if (md.getDeviceType() == 10015) {
						// M1 player: play a source, or pause for negative actions
						byte[] sendData = null;
						// A zero or positive action is sent as the play-source value; any negative
						// action sends the pause key instead.
						if (scene.getAction() >= 0) {
							M1PlaySourceParam playSrc = new M1PlaySourceParam();
							playSrc.setValue((int) scene.getAction());
							sendData = JSONScoketAccessor.getSendByte(playSrc);
						} else {
							M1KeyParam keyParam = new M1KeyParam();
							keyParam.setValue(M1Constat.KEY.PAUSE);
							sendData = JSONScoketAccessor.getSendByte(keyParam);
						}
						if (RmtApplaction.mBlNetworkUnit != null) {
							SendDataResultInfo result = RmtApplaction.mBlNetworkUnit.sendData(md.getDeviceMac(), sendData, 1, 3, 2);
							if (result != null && result.resultCode == 0) {
								scene.setExecution(3);
							} else {
								scene.setExecution(2);
							}
						}
					} else if ((md.getDeviceType() == 10022 || md.getDeviceType() == 10023) && RmtApplaction.mBlNetworkUnit != null) {
						// Honyar SL light: read current state, change one part, send it back
						byte[] slRefresh = mBroadLinkNetworkData.BLSP2RefreshBytes();
						SendDataResultInfo slRefreshResult = RmtApplaction.mBlNetworkUnit.sendData(md.getDeviceMac(), slRefresh, 1, 3, 2);
						// If the refresh fails nothing is sent and the step stays at 1.
						if (slRefreshResult != null && slRefreshResult.resultCode == 0) {
							BLHonyarDataParse slDaraPase = new BLHonyarDataParse();
							HonyarSlResultInfo honyarSlInfo = slDaraPase.parseHonyarSlResultInfo(slRefreshResult.data);
							// An unparsable reply ends the whole run, not only this step: the
							// remaining steps are never sent and onPostExecute shows the finish
							// text.
							if (honyarSlInfo == null) {
								return null;
							}
							// Actions 0 to 5 set one of three fields to 0 or 1 in pairs; any other
							// action changes nothing, and the unchanged state is still sent back.
							switch ((int) scene.getAction()) {
								case 0:
									honyarSlInfo.tinyLampState = 0;
									break;
								case 1:
									honyarSlInfo.tinyLampState = 1;
									break;
								case 2:
									honyarSlInfo.powerState = 0;
									break;
								case 3:
									honyarSlInfo.powerState = 1;
									break;
								case 4:
									honyarSlInfo.colorLampState = 0;
									break;
								case 5:
									honyarSlInfo.colorLampState = 1;
									break;
								default:
									break;
							}
							if (RmtApplaction.mBlNetworkUnit != null) {
								BLHonyarDataParse slControlParse = new BLHonyarDataParse();
								byte[] sendData = new byte[256];
								sendData = slControlParse.honyarSlControl(honyarSlInfo.getHonyarSlconfig());
								SendDataResultInfo slSendResult = RmtApplaction.mBlNetworkUnit.sendData(md.getDeviceMac(), sendData, 1, 3, 2);
								if (slSendResult != null && slSendResult.resultCode == 0) {
									scene.setExecution(3);
								} else {
									scene.setExecution(2);
								}
							}
						}
					} else if ((md.getDeviceType() == 10020 || md.getDeviceType() == 10021) && RmtApplaction.mBlNetworkUnit != null) {
						// Honyar SL mini: read current state, change power, send it back
						byte[] miniSlRefresh = mBroadLinkNetworkData.BLSP2RefreshBytes();
						SendDataResultInfo miniSlRefreshResult = RmtApplaction.mBlNetworkUnit.sendData(md.getDeviceMac(), miniSlRefresh, 1, 3, 2);
						if (miniSlRefreshResult != null && miniSlRefreshResult.resultCode == 0) {
							BLHonyarDataParse slParse = new BLHonyarDataParse();
							HonyarSlResultInfo miniSlHonyarSlInfo = slParse.parseHonyarSlResultInfo(miniSlRefreshResult.data);
							// As in the branch above, an unparsable reply ends the whole run.
							if (miniSlHonyarSlInfo == null) {
								return null;
							}
							// Only actions 0 and 1 change powerState; any other action resends the
							// state as read.
							switch ((int) scene.getAction()) {
								case 0:
									miniSlHonyarSlInfo.powerState = 0;
									break;
								case 1:
									miniSlHonyarSlInfo.powerState = 1;
									break;
								default:
									break;
							}
							if (RmtApplaction.mBlNetworkUnit != null) {
								BLHonyarDataParse miniSlControlParse = new BLHonyarDataParse();
								byte[] miniSlSendData = new byte[256];
								miniSlSendData = miniSlControlParse.honyarSlControl(miniSlHonyarSlInfo.getHonyarSlconfig());
								SendDataResultInfo miniSlSendResult = RmtApplaction.mBlNetworkUnit.sendData(md.getDeviceMac(), miniSlSendData, 1, 3, 2);
								if (miniSlSendResult != null && miniSlSendResult.resultCode == 0) {
									scene.setExecution(3);
								} else {
									scene.setExecution(2);
								}
							}
						}
					}
					// Posts the step's final state; device types with no branch above reach here
					// still marked executing.
					onProgressUpdate(i);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			mCancelButton.setText(R.string.yes);
			mCancelButton.setTextColor(context.getResources().getColor(R.color.timer_enable_color));
			mSceneExecutSate.setText(R.string.scene_execute_finish);
			Timer finishTimeDelay = new Timer();
			finishTimeDelay.schedule(new TimerTask() {

				@Override
				public void run() {
					if (dlg != null) {
						dlg.dismiss();
					}
				}
			}, 1000);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			Message m = new Message();
			m.what = values[0];
			myHandler.sendMessage(m);
		}
	}
}
