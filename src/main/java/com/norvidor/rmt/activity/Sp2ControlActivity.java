/*
 * Shows one smart plug's on/off state, lets the user toggle it, counts down to the nearest on or
 * off event scheduled for today and, for most device types, charts live power. onResume starts
 * java.util.Timer tasks: a 3 s status poll (queryInfo), a 3 s schedule scan (checkDelayTime) and a
 * 5 s power poll (getCurrentPower); onPause cancels all three. The device record taken from
 * RmtApplaction.mControlDevice is shared state: timer threads and network callbacks write to it,
 * and initSwitchButton repaints from it. Switch taps and pull-to-refresh go through asynchronous
 * NewModuleNetUnit sends whose callbacks update the record and the views.
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.broadlink.blnetworkdataparse.BLNetworkDataParse;
import cn.com.broadlink.blnetworkdataparse.BLSP2CurrentPower;
import cn.com.broadlink.blnetworkdataparse.BLSP2Info;
import cn.com.broadlink.blnetworkdataparse.BLSP2PeriodicTaskInfo;
import cn.com.broadlink.blnetworkdataparse.BLSP2TimerTaskInfo;
import cn.com.broadlink.blnetworkunit.SendDataResultInfo;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.common.SettingUnit;
import com.norvidor.rmt.db.dao.ManageDeviceDao;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.udp.AsyncTaskCallBack;
import com.norvidor.rmt.udp.ErrCodeParseUnit;
import com.norvidor.rmt.udp.NewModuleNetUnit;
import com.norvidor.rmt.view.Line;
import com.norvidor.rmt.view.LinePoint;
import com.norvidor.rmt.view.OnSingleClickListener;
import com.norvidor.rmt.view.PowerLineGraph;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class Sp2ControlActivity extends TitleActivity {

	private Button						mSwitchControlButton;
	private Button						mSpTimerListButton;
	private Button						mSp2EnergyButton;
	private TextView					mDelayTime;
	private TextView					mCurrebtPowerValue;
	
	private ManageDevice				mContrDevice;

	/**
	 * True from the switch command's onPreExecute until its onPostExecute. While it is set, taps
	 * are ignored and initSwitchButton keeps the pressed background.
	 */
	private boolean						mInSwitchControl	= false;

	/**
	 * A null timer means not running. The start methods create a timer only when the field is
	 * null, so onPause must null it for onResume to restart it.
	 */
	private Timer						mRefreshTimer;
	private Timer						mGetCurrentPowerTimer;
	private Timer						mCheckDelayTimer;

	private NewModuleNetUnit			mNewModuleNetUnit;
	private BLNetworkDataParse			mBlNetworkDataParse;

	private PullToRefreshScrollView		mPullToRefreshScrollView;
	private LinearLayout				mPowerLayout;

	private PowerLineGraph				mPowerChart;
	/**
	 * Rolling series of at most 10 power samples. It is also the lock around chart updates.
	 */
	private Line						mPowerChartLine = new Line();
	private SettingUnit					mSettingUnit;

	/**
	 * Sentinel for "no event found", since no real hour or minute reaches 100.
	 */
	final private int					ERR_TIME = 100;
	/**
	 * Written by checkDelayTime on a timer thread and read by its UI runnable; showColseTime true
	 * means the chosen event switches the plug off.
	 */
	private int							showHour = ERR_TIME,showMin = ERR_TIME;
	private boolean						showColseTime;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBackVisible();
		setContentView(R.layout.switch_control_layout);
		// The device must be set before setListener, which reads its type.
		mContrDevice = RmtApplaction.mControlDevice;
		mSettingUnit = new SettingUnit(this);
		mNewModuleNetUnit = new NewModuleNetUnit();
		mBlNetworkDataParse = BLNetworkDataParse.getInstance();
		// Views are looked up before setListener attaches listeners to them.
		findView();
		setListener();
		mPowerChart.setLineToFill(0);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (mGetCurrentPowerTimer != null) {
			mGetCurrentPowerTimer.cancel();
			mGetCurrentPowerTimer = null;
		}
		if (mCheckDelayTimer != null) {
			mCheckDelayTimer.cancel();
			mCheckDelayTimer = null;
		}
		stopRefreshTimer();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on every resume so the screen follows whatever device the application field
		// holds now.
		mContrDevice = RmtApplaction.mControlDevice;
		initView();
		// Types 10009 and 10010 never get the power layout or power polling but always get the
		// countdown. Other types show power and countdown only when sp2ShowState is true;
		// INVISIBLE keeps the countdown's space in the layout.
		if (mSettingUnit.sp2ShowState() 	&&
			mContrDevice.getDeviceType() != 10009 &&
			mContrDevice.getDeviceType() != 10010) {
			mDelayTime.setVisibility(View.VISIBLE);
			mPowerLayout.setVisibility(View.VISIBLE);
			startGetCurrentPowerTimer();
			startCheckDelayTimer();
		} else {
			if (mContrDevice.getDeviceType() != 10009 &&
				mContrDevice.getDeviceType() != 10010) {
				mDelayTime.setVisibility(View.INVISIBLE);
				mPowerLayout.setVisibility(View.GONE);
			} else {
				startCheckDelayTimer();
				mDelayTime.setVisibility(View.VISIBLE);
			}
		}
		startRefreshTimer();
	}

	/**
	 * Returns true when no entry equals 1, meaning a task with no weekdays selected, which is
	 * handled as a one-shot task. An all-zero or empty array gives true, and any single 1 gives
	 * false.
	 */
	private boolean checkTimerNever(int[] weed) {
		for (final int day : weed) {
			if (day == 1) {
				return false;
			}
		}
		return true;
	}

	private void checkDelayTime() {
		// Reset on each run so an event that has passed is not shown again.
		showHour = ERR_TIME;
		showMin = ERR_TIME;
		int weekDay = CommonUnit.getWeekByDate();
		final int curentHours = CommonUnit.getPhoneHour();
		final int curentMin = CommonUnit.getPhoneMin();
		// This returns before the UI update, so the text keeps its previous value.
		if (mContrDevice == null ||
			mContrDevice.getSp2PeriodicTaskList() == null) {
			return;
		}
		for (BLSP2PeriodicTaskInfo info : mContrDevice.getSp2PeriodicTaskList()) {
			int [] weed = info.weeks;
			if (info.enable != 1) {
				continue;
			}
			// A task applies today if it has no weekdays at all or today's slot is 1;
			// getWeekByDate is used directly as the index into weeks.
			if (checkTimerNever(weed) || weed[weekDay] == 1) {
				// The on time must be a valid hour and minute. A one-shot task counts only while
				// onTimeDone is 0, and a repeating task always counts.
				if (info.onHour >= 0 && info.onHour < 24 && info.onMin >= 0 && info.onMin < 60
						&& (info.onTimeDone == 0 || !checkTimerNever(weed))) {
					// The time is shifted by RmtApplaction.mTimeDiff before hour and minute are
					// read back, so it can be compared with getPhoneHour and getPhoneMin.
					final long onTime = CommonUnit.changeDataToMill(info.onHour, info.onMin) - RmtApplaction.mTimeDiff;
					int showColseHours = CommonUnit.getHourByMill(onTime);
					int  showColseMins = CommonUnit.getMinByMill(onTime);
					// Times are compared as minutes of the day. At 14:05 (845), an on time of
					// 15:30 (930) qualifies. An off time of 14:50 (890) is checked later, is not
					// greater than 930, replaces it and sets showColseTime to true. On equal times
					// the entry checked later wins.
					if ((showColseMins + showColseHours * 60 >= curentMin + curentHours * 60)) {
						if (showHour == ERR_TIME) {
							showHour = showColseHours;
							showMin = showColseMins;
							showColseTime = false;
						} else {
							if (showHour * 60 + showMin >= showColseMins + showColseHours * 60) {
								showHour = showColseHours;
								showMin = showColseMins;
								showColseTime = false;
							}
						}
					}
				}
				if (info.offHour >= 0 && info.offHour < 24 && info.offMin >= 0 && info.offMin < 60) {
					// A one-shot off time that has already fired is skipped. The continue is
					// harmless because the off check is the last step for this task.
					if (info.offTimeDone != 0 && checkTimerNever(weed)) {
						continue;
					}
					final long offTime = CommonUnit.changeDataToMill(info.offHour, info.offMin) - RmtApplaction.mTimeDiff;
					int showColseHours = CommonUnit.getHourByMill(offTime);
					int  showColseMins = CommonUnit.getMinByMill(offTime);
					
					if ((showColseMins + showColseHours * 60 >= curentMin + curentHours * 60)) {
						if (showHour == ERR_TIME) {
							showHour = showColseHours;
							showMin = showColseMins;
							showColseTime = true;
						} else {
							if (showHour * 60 + showMin >= showColseMins + showColseHours * 60) {
								showHour = showColseHours;
								showMin = showColseMins;
								showColseTime = true;
							}
						}
					}
				}
			}

		}
		
		// Dated tasks count only when their shifted date is today; Calendar.MONTH is zero-based,
		// hence the +1.
		Calendar cal = Calendar.getInstance(); 
		for (BLSP2TimerTaskInfo info : mContrDevice.getSp2TimerTaskInfoList()) {
			if (info.onEnable == 1) {
				final long onTime = CommonUnit.changeDataToMill(info.onTime.year, info.onTime.month, info.onTime.day, info.onTime.hour, info.onTime.minute) - RmtApplaction.mTimeDiff;
				int showColseYears	= CommonUnit.getYearByMill(onTime);
				int showColseMonths = CommonUnit.getMonthByMill(onTime);
				int showColseDays	= CommonUnit.getDayByMill(onTime);
				int showColseHours = CommonUnit.getHourByMill(onTime);
				int  showColseMins = CommonUnit.getMinByMill(onTime);
				if (((cal.get(Calendar.YEAR) == showColseYears) &&
					((cal.get(Calendar.MONTH) + 1) == showColseMonths) &&
					(cal.get(Calendar.DAY_OF_MONTH) == showColseDays)) &&
					(showColseMins + showColseHours * 60 >= curentMin + curentHours * 60)) {
					if (showHour == ERR_TIME) {
						showHour = showColseHours;
						showMin = showColseMins;
						showColseTime = false;
					} else {
						if (showHour * 60 + showMin >= showColseMins + showColseHours * 60) {
							showHour = showColseHours;
							showMin = showColseMins;
							showColseTime = false;
						}
					}
				}
			}
			
			if (info.offEnable == 1) {
				final long offTime = CommonUnit.changeDataToMill(info.offTime.year, info.offTime.month, info.offTime.day, info.offTime.hour, info.offTime.minute) - RmtApplaction.mTimeDiff;
				int showColseYears	= CommonUnit.getYearByMill(offTime);
				int showColseMonths = CommonUnit.getMonthByMill(offTime);
				int showColseDays	= CommonUnit.getDayByMill(offTime);
				int showColseHours = CommonUnit.getHourByMill(offTime);
				int  showColseMins = CommonUnit.getMinByMill(offTime);
				if (((cal.get(Calendar.YEAR) == showColseYears) &&
					((cal.get(Calendar.MONTH) + 1) == showColseMonths) &&
					(cal.get(Calendar.DAY_OF_MONTH) == showColseDays)) &&
					(showColseMins + showColseHours * 60 >= curentMin + curentHours * 60)) {
					if (showHour == ERR_TIME) {
						showHour = showColseHours;
						showMin = showColseMins;
						showColseTime = true;
					} else {
						if (showHour * 60 + showMin >= showColseMins + showColseHours * 60) {
							showHour = showColseHours;
							showMin = showColseMins;
							showColseTime = true;
						}
					}
				}
			}
		}
		// The scan runs on a Timer thread, so the text is set on the main thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (showHour == ERR_TIME) {
					mDelayTime.setText(getString(R.string.err_time));
				} else {
					if (showColseTime) {
						// The delay is in minutes: an event at 14:50 with the time now 14:05 gives
						// (14-14)*60+50-5 = 45, shown as "00:45".
						int delayTime = (showHour - curentHours) * 60 + showMin - curentMin;
						mDelayTime.setText(getString(R.string.format_close, formatDelayTime(delayTime)));
					} else {
						int delayTime = (showHour - curentHours) * 60 + showMin - curentMin;
						mDelayTime.setText(getString(R.string.format_open, formatDelayTime(delayTime)));
					}
				}
			}
		});
	}

	/**
	 * Turns a minute count into HH:MM, for example 125 into "02:05"; despite the parameter name,
	 * the input is minutes.
	 */
	private String formatDelayTime(int minSecond) {
		int hour = minSecond / 60;
		int minute = minSecond % 60;
		return new StringBuilder(String.format("%02d", hour)).append(":").append(String.format("%02d", minute)).toString();
	}

	private void findView() {
		mPowerLayout = (LinearLayout) findViewById(R.id.power_layout);
		mPowerChart = (PowerLineGraph)findViewById(R.id.real_time_power);
		mSwitchControlButton = (Button) findViewById(R.id.switch_control);
		mSpTimerListButton = (Button) findViewById(R.id.btn_switch_timer);
		mSp2EnergyButton = (Button) findViewById(R.id.btn_switch_power);
		mDelayTime = (TextView) findViewById(R.id.delay_time_text);
		mCurrebtPowerValue = (TextView) findViewById(R.id.power_value);
		mPullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
	}
	
	private void initView() {
		// With no device, nothing is refreshed.
		if (mContrDevice != null) {
			setTitle(mContrDevice.getDeviceName());

			// These two types hide the energy button; other types show or hide the power layout by
			// the same setting that onResume uses.
			if (mContrDevice.getDeviceType() == 10009 ||
				mContrDevice.getDeviceType() == 10010) {
				mSp2EnergyButton.setVisibility(View.GONE);
			} else {
				mSp2EnergyButton.setVisibility(View.VISIBLE);
				if (mSettingUnit.sp2ShowState()) {
					mPowerLayout.setVisibility(View.VISIBLE);
				} else {
					mPowerLayout.setVisibility(View.GONE);
				}
			}
			initSwitchButton();
		}
	}
	
	/**
	 *  Initialize Sp2 switch Button state
	 */
	private void initSwitchButton() {
		// While a switch command is pending, the pressed background set by sp2SwitchControl stays
		// until the result arrives.
		if (mInSwitchControl || mContrDevice == null) {
			return;
		}
		if (mContrDevice.getSwitchState() == 1) {
			mSwitchControlButton.setBackgroundResource(R.drawable.switch_on_selector);
		} else {
			mSwitchControlButton.setBackgroundResource(R.drawable.switch_off_selector);
		}
	}
	
	/**
	 * Runs on the refresh timer's thread and blocks on sendData. On a non-zero result or null,
	 * nothing changes until the next tick three seconds later.
	 */
	private void queryInfo() {
		
		SendDataResultInfo resultInfo;
		final byte[] sendData = mBlNetworkDataParse.BLSP2RefreshBytes();
		resultInfo = RmtApplaction.mBlNetworkUnit.sendData(mContrDevice.getDeviceMac(), sendData, 2, 3, 2);
		if (resultInfo != null && resultInfo.resultCode == 0) {
			BLSP2Info info = mBlNetworkDataParse.BLSP2RefreshResultParse(resultInfo.data);
			// Switch state and both task lists are replaced together, so the next checkDelayTime
			// scan sees the device's current schedule.
			mContrDevice.setSwitchState(info.switchState);
			mContrDevice.setSp2PeriodicTaskList(info.periodicTaskList);
			mContrDevice.setSp2TimerTaskInfoList(info.timerTaskList);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					initSwitchButton();
				}
			});
		}
	}
	
	private void setListener() {
		// Only types other than 10009 and 10010 get a handler on the title bar's settings button.
		if (mContrDevice.getDeviceType() != 10009 &&
			mContrDevice.getDeviceType() != 10010) {
			setSettingButtonOnclick(new OnSingleClickListener() {
				@Override
				public void doOnClick(View v) {
					Intent intent = new Intent();
					intent.setClass(Sp2ControlActivity.this, Sp2SettingActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.roll_up, R.anim.roll);
				}
			});
		}
		mSwitchControlButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignores taps while a command is in flight, so the same toggle is not sent twice.
				if (mInSwitchControl) {
					return;
				}
				sp2SwitchControl();
			}
		});
		
		mSp2EnergyButton.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Sp2ControlActivity.this, Sp2EnergyMenuActitivty.class);
				startActivity(intent);
				overridePendingTransition(R.anim.roll_up, R.anim.roll);
			}
		});
		
		mSpTimerListButton.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Sp2ControlActivity.this, Sp2TimerListActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.roll_up, R.anim.roll);
			}
		});
		
		mPullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				QuerySp2Rm2State();
			}
		});
	}
	
	private void QuerySp2Rm2State() {
		// This local instance hides the field of the same name for this one request.
		final NewModuleNetUnit mNewModuleNetUnit = new NewModuleNetUnit();
		byte[] sendData = mBlNetworkDataParse.BLSP2RefreshBytes();
		mNewModuleNetUnit.sendData(mContrDevice, sendData, new AsyncTaskCallBack() {
			@Override
			public void onPreExecute() {
			}
			@Override
			public void onPostExecute(SendDataResultInfo result) {
				// The refresh spinner is stopped first, whatever the outcome.
				mPullToRefreshScrollView.onRefreshComplete();
				if (result != null) {
					if (result.resultCode == 0) {
						BLSP2Info info = mBlNetworkDataParse.BLSP2RefreshResultParse(result.data);
						mContrDevice.setSwitchState(info.switchState);
						mContrDevice.setSp2PeriodicTaskList(info.periodicTaskList);
						mContrDevice.setSp2TimerTaskInfoList(info.timerTaskList);
						try {
							// The name arrives as bytes and is decoded as UTF-8. The database is
							// written only when the name or lock differs from the stored record,
							// and a failure there is only logged while initView still runs.
							String name = new String(info.deviceName, "utf-8");
							if (!name.equals(mContrDevice.getDeviceName()) ||
								info.deviceLock != mContrDevice.getDeviceLock()) {
								mContrDevice.setDeviceName(name);
								mContrDevice.setDeviceLock(info.deviceLock);
								new ManageDeviceDao(getHelper()).createOrUpdate(mContrDevice);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						initView();
					}else {
						CommonUnit.toastShow(Sp2ControlActivity.this, ErrCodeParseUnit.parser(Sp2ControlActivity.this, result.getResultCode()));
					}
				} else {
					CommonUnit.toastShow(Sp2ControlActivity.this, R.string.err_network);
				}
			}
		});
	}
	
	/**
	 * The target state is the inverse of the current one. The button shows a pressed image at
	 * once, and the record changes only when the device reports success.
	 */
	private void sp2SwitchControl() {
		byte[] sendData;
		final int switchState;
		if (mContrDevice.getSwitchState() == 1) {
			switchState = 0;
			sendData = mBlNetworkDataParse.BLSP2SwitchControlBytes(0);
			mSwitchControlButton.setBackgroundResource(R.drawable.switch_on_press);
		} else {
			switchState = 1;
			sendData = mBlNetworkDataParse.BLSP2SwitchControlBytes(1);
			mSwitchControlButton.setBackgroundResource(R.drawable.switch_off_press);
		}
		mNewModuleNetUnit.sendData(mContrDevice, sendData, new AsyncTaskCallBack(){
			@Override
			public void onPreExecute() {
				mInSwitchControl = true;
			}
			@Override
			public void onPostExecute(SendDataResultInfo result) {
				// Cleared before initSwitchButton, which would otherwise return early; the button
				// then shows the confirmed state, or the old state after a failure.
				mInSwitchControl = false;
				if (result != null) {
					if (result.getResultCode() == 0) {
						mContrDevice.setSwitchState(switchState);
					} else {
						CommonUnit.toastShow(Sp2ControlActivity.this, ErrCodeParseUnit.parser(Sp2ControlActivity.this, result.getResultCode()));
					}
				} else {
					CommonUnit.toastShow(Sp2ControlActivity.this, R.string.err_network);
				}
				initSwitchButton();
			}
		});
	}
	
	private void startRefreshTimer() {
		if (mRefreshTimer == null) {
			mRefreshTimer = new Timer();
			// First run happens immediately, then every 3000 ms until onPause cancels the timer.
			mRefreshTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					queryInfo();
				}
			}, 0, 3000);
		}
	}
	
	private void startCheckDelayTimer() {
		if (mCheckDelayTimer == null) {
			mCheckDelayTimer = new Timer();
			mCheckDelayTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					checkDelayTime();
				}
			}, 0, 3000);
		}
	}
	
	private void startGetCurrentPowerTimer() {
		if (mGetCurrentPowerTimer == null) {
			mGetCurrentPowerTimer = new Timer();
			// Power is polled every 5000 ms, starting immediately.
			mGetCurrentPowerTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					getCurrentPower();
				}
			}, 0, 5000);
		}
	}
	
	private void stopRefreshTimer() {
		if (mRefreshTimer != null) {
			mRefreshTimer.cancel();
			mRefreshTimer = null;
		}
	}
	
	private void getCurrentPower() {
		final byte[] sendData = mBlNetworkDataParse.BLSP2GetCurrentPowerBytes();
		mNewModuleNetUnit.sendData(mContrDevice, sendData, new  AsyncTaskCallBack(){
			@Override
			public void onPreExecute() {
			}
			@Override
			public void onPostExecute(final SendDataResultInfo result) {
				// Failed or empty power replies are dropped silently, and the next poll tries
				// again.
				if (result == null || result.resultCode != 0) {
					return;
				}
				BLSP2CurrentPower power = mBlNetworkDataParse.BLSP2GetCurrentPowerResultParse(result.data);
				if (RmtApplaction.INFO) {
					Log.i("============power===========", power.power + "");
				}
				synchronized (mPowerChartLine) {
					// The raw value is divided by 1000 and rounded to two decimals: 12345 becomes
					// 12.345, times 100 gives 1234.5, which rounds to 1235 and is shown as 12.35W.
					float showPower = (float) (Math.round(power.power / 1000f * 100) / 100.0);
					mCurrebtPowerValue.setText(showPower + "W");
					LinePoint p = new LinePoint();
					p.setY(showPower);
					mPowerChartLine.addPoint(p);
					// Keeps only the 10 newest samples by dropping the oldest.
					if (mPowerChartLine.getPoints().size() > 10) {
						mPowerChartLine.getPoints().remove(0);
					}
					mPowerChart.addLine(mPowerChartLine);
				}
			}
		});
	}
}
