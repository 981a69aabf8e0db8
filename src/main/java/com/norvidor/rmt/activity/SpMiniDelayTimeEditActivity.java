/*
 * Edits one delay (countdown) timer task of the device in RmtApplaction.mControlDevice, or adds a
 * new one. onCreate reads the add flag and list position from the intent. initView then either
 * shows a default of 5 minutes with switch-on, or turns the stored task's on/off times into
 * remaining hours, minutes and seconds. The state row and the time picker update shared flags and
 * h/m/s fields. Save turns those durations back into absolute device times and sends the full task
 * lists through EditSp2TimerUnit; only on success does it write them back to the device object and
 * close.
 */
package com.norvidor.rmt.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.broadlink.blnetworkdataparse.BLSP2PeriodicTaskInfo;
import cn.com.broadlink.blnetworkdataparse.BLSP2TimerTaskInfo;
import cn.com.broadlink.blnetworkunit.SendDataResultInfo;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.udp.AsyncTaskCallBack;
import com.norvidor.rmt.udp.EditSp2TimerUnit;
import com.norvidor.rmt.udp.ErrCodeParseUnit;
import com.norvidor.rmt.view.BLListAlert;
import com.norvidor.rmt.view.BLTimerAlert;
import com.norvidor.rmt.view.MyProgressDialog;
import com.norvidor.rmt.view.OnSingleClickListener;

import java.util.ArrayList;

public class SpMiniDelayTimeEditActivity extends TitleActivity {

	private RelativeLayout  mStateLayout;
	private RelativeLayout  mTimeLayout;

	private TextView    mTimerTaskState;
	private TextView    mTimerTaskTime;

	/**
	 * Exactly one of these two flags is true at all times, because every place that sets them sets
	 * one true and the other false. They become onEnable and offEnable when saving.
	 */
	private boolean    mTimerOnTimeEnable  = true;
	private boolean    mTimerOffTimeEnable = false;

	/**
	 * Read from the intent. In edit mode mEditPostion indexes the device's timer task list.
	 */
	private boolean    mAddNewTask;

	private int    mEditPostion;

	/**
	 * These six fields hold durations, not clock times. getDelayTime fills them from a stored
	 * task, or the picker sets them. saveTimeTask adds them to the current time.
	 */
	private int    mSelectOnHour;

	private int    mSelectOnMin;

	private int    mSelectOnSecond;

	private int    mSelectOffHour;

	private int    mSelectOffMin;

	private int    mSelectOffSecond;

	private ManageDevice    mControldDevice;

	private void findView() {

		mTimerTaskState = (TextView) findViewById(R.id.state);

		mTimerTaskTime = (TextView) findViewById(R.id.time);

		mStateLayout = (RelativeLayout) findViewById(R.id.state_layout);
		mTimeLayout = (RelativeLayout) findViewById(R.id.time_layout);
	}

	/**
	 * Turns an absolute time in ms into the remaining hours, minutes and seconds, stores them in
	 * the on or off fields, and returns the formatted text. Example: 3,725,000 ms ahead gives hour
	 * 1, minute 62 % 60 = 2 and second 3725 % 60 = 5. Hours are not capped at 24.
	 */
	private String getDelayTime(boolean isOn, long time) {

		String temp = null;

		long currentTime = System.currentTimeMillis();

		long delayTime = time - currentTime;

		if (delayTime >= 0) {

			if (isOn) {
				mSelectOnHour = (int) (delayTime / (60 * 60 * 1000));
				mSelectOnMin = (int) ((delayTime / (60 * 1000)) % 60);
				mSelectOnSecond = (int) ((delayTime / 1000) % 60);
				temp = toTime(mSelectOnHour, mSelectOnMin, mSelectOnSecond);

			} else {
				mSelectOffHour = (int) (delayTime / (60 * 60 * 1000));
				mSelectOffMin = (int) ((delayTime / (60 * 1000)) % 60);
				mSelectOffSecond = (int) ((delayTime / 1000) % 60);
				temp = toTime(mSelectOffHour, mSelectOffMin, mSelectOffSecond);
			}
		} else {
			// A time that has already passed falls back to the 5-minute default instead of a
			// negative countdown.
			if (isOn) {
				mSelectOnHour = 0;
				mSelectOnMin = 5;
				mSelectOnSecond = 0;

				temp = toTime(mSelectOnHour, mSelectOnMin, mSelectOnSecond);
			} else {
				mSelectOffHour = 0;
				mSelectOffMin = 5;
				mSelectOffSecond = 0;
				temp = toTime(mSelectOffHour, mSelectOffMin, mSelectOffSecond);
			}
		}

		return temp;
	}

	private void initView() {

		if (mAddNewTask) {

			setTitle(R.string.add_delay,R.color.white);

		} else {

			setTitle(R.string.delay_task_set,R.color.white);
		}

		if (mAddNewTask) {

			mTimerTaskTime.setText(toTime(0, 5, 0));
			mSelectOnHour = 0;
			mSelectOnMin = 5;
			mSelectOnSecond = 0;
			mSelectOffHour = 0;
			mSelectOffMin = 5;
			mSelectOffSecond = 0;
			mTimerTaskState.setText(R.string.switch_on);

		} else {

			// Edit mode. The device times are converted to ms and shifted by
			// RmtApplaction.mTimeDiff to match the local clock, the inverse of the addition in
			// saveTimeTask.
			BLSP2TimerTaskInfo taskInfo = mControldDevice.getSp2TimerTaskInfoList().get(mEditPostion);

			long onTime = CommonUnit.changeDataToMill(taskInfo.onTime.year,
					taskInfo.onTime.month, taskInfo.onTime.day, taskInfo.onTime.hour,
					taskInfo.onTime.minute, taskInfo.onTime.second)
					- RmtApplaction.mTimeDiff;

			long offTime = CommonUnit.changeDataToMill(taskInfo.offTime.year,
					taskInfo.offTime.month, taskInfo.offTime.day,
					taskInfo.offTime.hour, taskInfo.offTime.minute,
					taskInfo.offTime.second)
					- RmtApplaction.mTimeDiff;

			// onEnable wins when both flags are set. The other side's fields are filled too, with
			// the returned text discarded, so the picker and the save start from the stored
			// duration.
			if (taskInfo.onEnable == 1) {

				mTimerOnTimeEnable = true;
				mTimerOffTimeEnable = false;

				mTimerTaskState.setText(R.string.switch_on);

				mTimerTaskTime.setText(getDelayTime(true, onTime));

				getDelayTime(false,offTime);

			} else if (taskInfo.offEnable == 1) {

				mTimerOnTimeEnable = false;
				mTimerOffTimeEnable = true;

				mTimerTaskState.setText(R.string.switch_off);

				mTimerTaskTime.setText(getDelayTime(false, offTime));

				getDelayTime(true,onTime);

			} else {

				// Neither side is enabled. The default is shown, and the flags keep their initial
				// values, which select switch-on.
				mTimerTaskTime.setText(toTime(0, 5, 0));
				mSelectOnHour = 0;
				mSelectOnMin = 5;
				mSelectOnSecond = 0;
				mSelectOffHour = 0;
				mSelectOffMin = 5;
				mSelectOffSecond = 0;
				mTimerTaskState.setText(R.string.switch_on);
			}
		}
	}

	/**
	 * Works on copies of both device lists, so the device object stays untouched if the send
	 * fails. The limit of 8 timer tasks is checked only when adding.
	 */
	private void saveTimeTask() {

		ArrayList<BLSP2PeriodicTaskInfo> sp2PeriodicTasks = new ArrayList<BLSP2PeriodicTaskInfo>();
		ArrayList<BLSP2TimerTaskInfo> spTimerInfos = new ArrayList<BLSP2TimerTaskInfo>();

		sp2PeriodicTasks.addAll(mControldDevice.getSp2PeriodicTaskList());
		spTimerInfos.addAll(mControldDevice.getSp2TimerTaskInfoList());

		BLSP2TimerTaskInfo sp2Info;

		if (mAddNewTask) {

			if (spTimerInfos.size() >= 8) {

				CommonUnit.toastShow(SpMiniDelayTimeEditActivity.this, R.string.error_max_8_time_list);
				return;
			}

			sp2Info = new BLSP2TimerTaskInfo();

		} else {

			sp2Info = new BLSP2TimerTaskInfo();
		}

		if (mTimerOnTimeEnable) {
			sp2Info.onEnable = 1;

		} else {

			sp2Info.onEnable = 0;
		}

		if (mTimerOffTimeEnable) {

			sp2Info.offEnable = 1;
		} else {

			sp2Info.offEnable = 0;
		}

		// Both times are always computed, even for the disabled side. The L makes the hour term
		// long arithmetic. Example: 0 h 5 m 0 s gives now + 300,000 ms + mTimeDiff, which is then
		// split into date and time fields.
		long onTime = System.currentTimeMillis() + ((60 * 60 * 1000L) * mSelectOnHour)
				+ ((60 * 1000) * mSelectOnMin) + (1000 * mSelectOnSecond) + RmtApplaction.mTimeDiff;

		sp2Info.onTime.year = CommonUnit.getYearByMill(onTime);
		sp2Info.onTime.month = CommonUnit.getMonthByMill(onTime);
		sp2Info.onTime.day = CommonUnit.getDayByMill(onTime);
		sp2Info.onTime.hour = CommonUnit.getHourByMill(onTime);
		sp2Info.onTime.minute = CommonUnit.getMinByMill(onTime);
		sp2Info.onTime.second = CommonUnit.getSecondByMill(onTime);

		long offTime = System.currentTimeMillis() + ((60 * 60 * 1000L) * mSelectOffHour) + ((60 * 1000) * mSelectOffMin)
				+ (1000 * mSelectOffSecond) + RmtApplaction.mTimeDiff;

		sp2Info.offTime.year = CommonUnit.getYearByMill(offTime);
		sp2Info.offTime.month = CommonUnit.getMonthByMill(offTime);
		sp2Info.offTime.day = CommonUnit.getDayByMill(offTime);
		sp2Info.offTime.hour = CommonUnit.getHourByMill(offTime);
		sp2Info.offTime.minute = CommonUnit.getMinByMill(offTime);
		sp2Info.offTime.second = CommonUnit.getSecondByMill(offTime);

		if (mAddNewTask) {

			spTimerInfos.add(sp2Info);

		} else {

			// Replaces the task at its original index, so an edited task keeps its place in the
			// list.
			spTimerInfos.set(mEditPostion, sp2Info);
		}

		saveTimerTask(sp2PeriodicTasks, spTimerInfos);
	}

	private void saveTimerTask(final ArrayList<BLSP2PeriodicTaskInfo> sp2PeriodicTasks, final ArrayList<BLSP2TimerTaskInfo> spTimerInfos) {

		// Both lists are sent together, so the periodic tasks go out unchanged alongside the
		// edited timer list.
		new EditSp2TimerUnit().editTimerTask(mControldDevice,sp2PeriodicTasks, spTimerInfos, new AsyncTaskCallBack() {
			MyProgressDialog myProgressDialog;

			@Override
			public void onPreExecute() {

				myProgressDialog = MyProgressDialog.createDialog(SpMiniDelayTimeEditActivity.this);
				myProgressDialog.setMessage(R.string.setting);
				myProgressDialog.show();
			}

			@Override
			public void onPostExecute(SendDataResultInfo result) {

				// Dismissed before branching, so the progress dialog closes for every outcome.
				myProgressDialog.dismiss();

				// resultCode 0 means success: the device lists are replaced from the sent copies
				// and the screen closes. A non-zero code is shown through ErrCodeParseUnit, and a
				// null result is shown as a network error.
				if (result != null && result.resultCode == 0) {

					mControldDevice.getSp2TimerTaskInfoList().clear();
					mControldDevice.getSp2PeriodicTaskList().clear();
					mControldDevice.getSp2PeriodicTaskList().addAll(sp2PeriodicTasks);
					mControldDevice.getSp2TimerTaskInfoList().addAll(spTimerInfos);

					back();

				} else if (result != null) {

					CommonUnit.toastShow(SpMiniDelayTimeEditActivity.this,
							ErrCodeParseUnit.parser(SpMiniDelayTimeEditActivity.this, result.resultCode));

				} else {
					CommonUnit.toastShow(SpMiniDelayTimeEditActivity.this, R.string.err_network);
				}
			}
		});
	}

	private void selectState() {

		final String[] timerStateArr = getResources().getStringArray(R.array.sp_status);

		BLListAlert.showAlert(SpMiniDelayTimeEditActivity.this, getString(R.string.please_choose), timerStateArr, "",
				new BLListAlert.OnAlertSelectId() {

					@Override
					public void onClick(int whichButton) {
						// Index 1 maps to switch-on and index 0 to switch-off, and any other index
						// leaves the state unchanged. The label text comes from string resources,
						// not from the array, so the array order must match these indexes.
						if (whichButton < timerStateArr.length) {

							if (whichButton == 1) {

								mTimerTaskState.setText(R.string.switch_on);
								mTimerOnTimeEnable = true;
								mTimerOffTimeEnable = false;

							} else if (whichButton == 0) {

								mTimerTaskState.setText(R.string.switch_off);
								mTimerOffTimeEnable = true;
								mTimerOnTimeEnable = false;
							}
						}
					}
				}, null).show();
	}

	private void setListener() {

		mStateLayout.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {

				selectState();
			}
		});

		mTimeLayout.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {

				// The picker opens with the durations of whichever side is active.
				if (mTimerOnTimeEnable) {

					BLTimerAlert.showSecondAlert(SpMiniDelayTimeEditActivity.this, mSelectOnHour, mSelectOnMin, mSelectOnSecond,
							new BLTimerAlert.OnSecondAlertClick() {

						@Override
						public void onClick(int hour, int min, int second) {

							// Both sides get the same duration, so switching the state afterwards
							// keeps the chosen time.
							mSelectOnHour = hour;
							mSelectOnMin = min;
							mSelectOnSecond = second;

							mSelectOffHour = hour;
							mSelectOffMin = min;
							mSelectOffSecond = second;

							mTimerTaskTime.setText(toTime(hour, min, second));
						}
					});

				} else {
					BLTimerAlert.showSecondAlert(SpMiniDelayTimeEditActivity.this, mSelectOffHour, mSelectOffMin,
							mSelectOffSecond, new BLTimerAlert.OnSecondAlertClick() {

						@Override
						public void onClick(int hour, int min, int second) {

							mSelectOffHour = hour;
							mSelectOffMin = min;
							mSelectOffSecond = second;

							mSelectOnHour = hour;
							mSelectOnMin = min;
							mSelectOnSecond = second;

							mTimerTaskTime.setText(toTime(hour, min, second));
						}
					});
				}

			}
		});

		setRightButtonOnClick(R.string.save2, new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				saveTimeTask();

			}
		});

	}

	/**
	 * Each part is zero-padded to two digits, so (0, 5, 0) becomes "00", "05", "00", which are
	 * then inserted into R.string.format_delay_time2.
	 */
	private String toTime(int hour, int min, int second) {

		return getString(R.string.format_delay_time2, String.format("%02d", hour), String.format("%02d", min),
				String.format("%02d", second));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sp_mini_delay_time_edit_layout);

		setBackVisible(0, R.color.white, R.string.cancel);
		setTitleBackgroundColor(getResources().getColor(R.color.sp_mini_title_bg));

		setRightButtonTextColor(Color.WHITE);

		mControldDevice = RmtApplaction.mControlDevice;

		// When the extras are absent, the defaults are add mode and position 0.
		mAddNewTask = getIntent().getBooleanExtra("INTENT_ADD_TIME_NEW", true);

		mEditPostion = getIntent().getIntExtra("INTENT_POSITION", 0);

		findView();

		setListener();

		// Runs last because it reads mControldDevice and the intent fields set above, and needs
		// the views found by findView.
		initView();
	}

}
