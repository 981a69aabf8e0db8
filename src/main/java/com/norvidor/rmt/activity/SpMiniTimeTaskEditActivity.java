/*
 * Edits one existing periodic on/off schedule of the controlled device, or adds a new one.
 * onCreate reads the extras, takes the device from application state, binds views and listeners,
 * then fills the form. The form gets either a default time or an existing task's time, shifted
 * from device time to phone time by subtracting RmtApplaction.mTimeDiff. The user picks the switch
 * state, the time and the weekdays, which come back from a picker under request code 2. Saving
 * copies both task lists, appends or replaces the task with the time shifted back by adding
 * mTimeDiff, and sends both lists through EditSp2TimerUnit.
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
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

public class SpMiniTimeTaskEditActivity extends TitleActivity {
	
	/**
	 * Only the value 1 makes initView load an existing periodic task; the extra defaults to 1.
	 */
	private int mEditTaskType;
	private boolean mAddNewTask;
	/**
	 * Index into the device's periodic task list, read both when loading and when saving an edit.
	 */
	private int mEditPostion;
	private ManageDevice mControldDevice;
	private TextView mTimerTaskState;
	private TextView mTimerTaskTime;
	private RelativeLayout mStateLayout;
	private RelativeLayout mTimeLayout;
	/**
	 * After any state change exactly one of these two flags is true; saveTimeTask tests the on
	 * flag first.
	 */
	private boolean mTimerOnTimeEnable = true;
	private boolean mTimerOffTimeEnable = false;
	/**
	 * One entry per weekday, where 1 marks a selected day; indexes match R.array.week_array.
	 */
	private int[] mWeeks = new int[7];
	private RelativeLayout mSelectWeekLayout;
	private TextView mPeriodWeeksText;
	
	private void findView() {
		mTimerTaskState = (TextView) findViewById(R.id.state); 
		mTimerTaskTime = (TextView) findViewById(R.id.time);
		mStateLayout = (RelativeLayout) findViewById(R.id.state_layout);
		mTimeLayout = (RelativeLayout) findViewById(R.id.time_layout);
		mSelectWeekLayout = (RelativeLayout) findViewById(R.id.select_week_layout);
		mPeriodWeeksText = (TextView) findViewById(R.id.weeks);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sp_mini_timer_task_edit_layout);
		// Without extras the screen opens in add mode with type 1 and position 0.
		mEditTaskType = getIntent().getIntExtra("INTENT_EDIT_TYPE", 1);
		mAddNewTask = getIntent().getBooleanExtra("INTENT_ADD_TIME_NEW", true);
		mEditPostion = getIntent().getIntExtra("INTENT_POSITION", 0);
		mControldDevice = RmtApplaction.mControlDevice;
		// Views must be bound first because setListener and initView both use them.
		findView();
		setListener();
		initView();
	}

	private void initView() {
		setBackVisible(View.VISIBLE, R.color.white, R.string.cancel);
		setTitleBackgroundColor(getResources().getColor(R.color.sp_mini_title_bg));
		setRightButtonTextColor(Color.WHITE);
		setBodyBackGround(R.color.sp_mini_bg);
		// In edit mode with a type other than 1, nothing is filled in and the layout's own texts
		// stay.
		if(mAddNewTask) {
			setTitle(R.string.add_scheduled, R.color.white);
			initAddView();
		} else {
			if(mEditTaskType == 1) {
				setTitle(R.string.date_task_set, R.color.white);
				try{
					// A position outside the list throws here, and the catch falls back to the
					// add-mode defaults.
					BLSP2PeriodicTaskInfo spPeriodicTask = mControldDevice.getSp2PeriodicTaskList().get(mEditPostion);
					if(spPeriodicTask == null) {
						return;
					}
					
					// mWeeks now refers to the task's own array, not a copy.
					mWeeks = spPeriodicTask.weeks;
					
					// A valid on time (hour 0–23, minute 0–59) selects the on state.
					if(spPeriodicTask.onHour >=0 && spPeriodicTask.onHour < 24) {
						if(spPeriodicTask.onMin >=0 && spPeriodicTask.onMin < 60) {
							mTimerOnTimeEnable = true;
							mTimerOffTimeEnable = false;
							mTimerTaskState.setText(R.string.switch_on);
							long tmpTime = CommonUnit.changeDataToMill(spPeriodicTask.onHour, spPeriodicTask.onMin) - RmtApplaction.mTimeDiff;
							mTimerTaskTime.setText(CommonUnit.toTime(CommonUnit.getHourByMill(tmpTime), CommonUnit.getMinByMill(tmpTime)));
						}
					}
					
					// This block runs after the on block, so when both times are valid, the off
					// state and the off time are what the form shows.
					if(spPeriodicTask.offHour >=0 && spPeriodicTask.offHour < 24) {
						if(spPeriodicTask.offMin >=0 && spPeriodicTask.offMin < 60) {
							mTimerOffTimeEnable = true;
							mTimerOnTimeEnable = false;
							mTimerTaskState.setText(R.string.switch_off);
							long tmpTime = CommonUnit.changeDataToMill(spPeriodicTask.offHour, spPeriodicTask.offMin) - RmtApplaction.mTimeDiff;
							mTimerTaskTime.setText(CommonUnit.toTime(CommonUnit.getHourByMill(tmpTime), CommonUnit.getMinByMill(tmpTime)));
						}
					}
					mPeriodWeeksText.setText(getweeks(spPeriodicTask.weeks));
				} catch (Exception e) {
					initAddView();
				}
			}
		}
	}

	/**
	 * The default time is two minutes after the phone's current time. For example, 10:59 gives
	 * minute 61, which becomes 11:01. An hour past 23 wraps to 0.
	 */
	private void initAddView() {
		int editHour = CommonUnit.getPhoneHour();
		 int editMin = CommonUnit.getPhoneMin() + 2;
		 if(editMin >=60) {
			 editHour = editHour + 1;
			 editMin -= 60;
		 }
		 if(editHour > 23) {
			 editHour = 0;
		 }
		 int endHour = editHour;
		 int endMin = editMin + 5;
		 if(endMin>=60) {
			 endHour = endHour + 1;
		 }
		mTimerTaskTime.setText(formatTime(editHour, editMin));
		mTimerTaskState.setText(R.string.switch_on);
	}
	
	private String formatTime(int hour, int min) {
		return String.format("%02d:%02d",hour, min);
	}
	
	private String formatYear(int year, int month, int day) {
		// Month and day are stored zero-based, so (2020, 0, 0) formats as 2020-01-01.
		return String.format("%d-%02d-%02d", year, month + 1, day + 1);
	}
	
	private void setListener() {
		setRightButtonOnClick(R.string.save2, new OnSingleClickListener() {
			@Override
			public void doOnClick(View button) {
				saveTimeTask();
			}
		});
		mStateLayout.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				selectState();
			}
		});
		mTimeLayout.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				// The picker starts from the shown HH:mm; if that text has no colon or is not
				// numeric, the phone's current time is used instead.
				int hour = 0;
				int min = 0;
				try{
					String initText = mTimerTaskTime.getText().toString();
					String[] splitTime = initText.split(":");
					hour = Integer.parseInt(splitTime[0]);
					min = Integer.parseInt(splitTime[1]);
				}catch (Exception e) {
					hour = CommonUnit.getPhoneHour();
					min = CommonUnit.getPhoneMin();
				}
				BLTimerAlert.showHourAlert(SpMiniTimeTaskEditActivity.this, hour, min, new BLTimerAlert.OnHourAlertClick() {
					@Override
					public void onClick(int hour, int min) {
						mTimerTaskTime.setText(formatTime(hour, min));
					}
				});
			}
		});
		mSelectWeekLayout.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				Intent intent = new Intent();
				// The current weekday array goes to the picker under the same key it is read back
				// from.
				intent.putExtra("INTENT_ADD_TIMER",mWeeks);
				intent.setClass(SpMiniTimeTaskEditActivity.this, A1SelectWeeksActivity.class);
				startActivityForResult(intent, 2);
				SpMiniTimeTaskEditActivity.this.overridePendingTransition(R.anim.roll_up, R.anim.roll);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 2 with RESULT_OK is handled; a cancelled picker keeps the previous
		// weeks.
		if (resultCode == RESULT_OK && requestCode == 2) {
			mWeeks = data.getIntArrayExtra("INTENT_ADD_TIMER");
			mPeriodWeeksText.setText(getweeks(mWeeks));
		}
	}
	
	/**
	 * Appends each selected day's name after two spaces, so {1,0,1,0,0,0,0} gives "  " + name 0 +
	 * "  " + name 2; with no day selected, the run-once text is used.
	 */
	private String getweeks(int[] weekes) {
		String result = "";
		String[] split = getResources().getStringArray(R.array.week_array);
		for(int i = 0; i < weekes.length; i ++) {
			if(weekes[i] == 1) {
				result = result + "  " + split[i];
			}
		}
		if(result.equals("")) {
			result = getString(R.string.run_one_time);
		}
		return result;
	}
	
	private void saveTimeTask() {
		// Works on copies so that the device's cached lists change only after the device accepts
		// the send.
		ArrayList<BLSP2PeriodicTaskInfo> spPeriodicTaskList = new ArrayList<BLSP2PeriodicTaskInfo>();
		ArrayList<BLSP2TimerTaskInfo> spTimerTaskList = new ArrayList<BLSP2TimerTaskInfo>();
		spPeriodicTaskList.addAll(mControldDevice.getSp2PeriodicTaskList());
		spTimerTaskList.addAll(mControldDevice.getSp2TimerTaskInfoList());
		
		BLSP2PeriodicTaskInfo stask;
		if(mAddNewTask) {
			// Only adding is limited; editing an existing entry is allowed even when the list is
			// full.
			if(spPeriodicTaskList.size() >= 8) {//最多8个定时任务
				CommonUnit.toastShow(SpMiniTimeTaskEditActivity.this, R.string.error_max_8_period_list);
				return;
			}
			stask = new BLSP2PeriodicTaskInfo();
		} else {
			// Copying the old times keeps them if parsing the shown time fails below.
			BLSP2PeriodicTaskInfo oldTask = spPeriodicTaskList.get(mEditPostion);
			stask = new BLSP2PeriodicTaskInfo();
			stask.onHour = oldTask.onHour;
			stask.onMin = oldTask.onMin;
			stask.offHour = oldTask.offHour;
			stask.offMin = oldTask.offMin;
			stask.weeks = oldTask.weeks;
		}
		// Both done flags are cleared on every save, for new and edited tasks alike.
		stask.onTimeDone = 0;
		stask.offTimeDone = 0;
		// out-of-range hour/minute values mark the unused switch time as disabled
		if(mTimerOnTimeEnable && !mTimerTaskTime.getText().toString().contains("-")) {
			try{
				String[] splitTime = splitHour(mTimerTaskTime.getText().toString());
				// Adding mTimeDiff turns phone time into device time, the inverse of the
				// subtraction in initView.
				long tempTime = CommonUnit.changeDataToMill(Integer.parseInt(splitTime[0]), Integer.parseInt(splitTime[1])) + RmtApplaction.mTimeDiff;
				int hour = CommonUnit.getHourByMill(tempTime);
				int min = CommonUnit.getMinByMill(tempTime);
				stask.onHour = hour;
				stask.onMin = min;
				stask.offHour = 30;
				stask.offMin = 62;
			}catch (Exception e) {}
		} else if(mTimerOffTimeEnable && !mTimerTaskTime.getText().toString().contains("-")) {
			try{
				String[] splitTime = splitHour(mTimerTaskTime.getText().toString());
				long tempTime = CommonUnit.changeDataToMill(Integer.parseInt(splitTime[0]), Integer.parseInt(splitTime[1])) + RmtApplaction.mTimeDiff;
				int hour = CommonUnit.getHourByMill(tempTime);
				int min = CommonUnit.getMinByMill(tempTime);
				stask.offHour = hour;
				stask.offMin = min;
				stask.onHour = 30;
				stask.onMin = 62;
			}catch (Exception e) {
			}
		}
		// The weekday selection is always taken from the screen, replacing the copied weeks.
		stask.weeks = mWeeks;
		if(mAddNewTask) {
			stask.enable = 1;
			spPeriodicTaskList.add(stask);
		} else {
			// An edited task keeps the enabled flag of the entry it replaces; a new task starts
			// enabled.
			stask.enable = spPeriodicTaskList.get(mEditPostion).enable;
			spPeriodicTaskList.set(mEditPostion, stask);
		}
		saveTimerTask(spPeriodicTaskList, spTimerTaskList);
	}
	
	private String[] splitHour(String time) {
		return time.split(":");
	}
	
	private String[] splitYear(String time) {
		return time.split("-");
	}
	
	private void saveTimerTask(final ArrayList<BLSP2PeriodicTaskInfo> spPeriodicTaskList, final ArrayList<BLSP2TimerTaskInfo> spTimerTaskList) {

		EditSp2TimerUnit editSp2TimerUnit = new EditSp2TimerUnit();
		// The callback shows a progress dialog before sending and dismisses it when the result
		// arrives.
		editSp2TimerUnit.editTimerTask(mControldDevice, spPeriodicTaskList, spTimerTaskList,
				new AsyncTaskCallBack() {
			MyProgressDialog dialog;
			@Override
			public void onPreExecute() {
				dialog = MyProgressDialog.createDialog(SpMiniTimeTaskEditActivity.this);
				dialog.setMessage(R.string.setting);
				dialog.show();
			}
					
			@Override
			public void onPostExecute(SendDataResultInfo bLResult) {
				dialog.dismiss();
				// Success needs a non-null result with code 0. The cached lists are then cleared
				// and refilled with the sent lists before the screen closes.
				if(bLResult != null&&bLResult.resultCode == 0) {
					mControldDevice.getSp2TimerTaskInfoList().clear();
					mControldDevice.getSp2PeriodicTaskList().clear();
					mControldDevice.getSp2PeriodicTaskList().addAll(spPeriodicTaskList);
					mControldDevice.getSp2TimerTaskInfoList().addAll(spTimerTaskList);
					back();
				} else {
					// A null result is reported as a network error; any other code is turned into
					// a message by ErrCodeParseUnit.
					if(bLResult != null) {
						CommonUnit.toastShow(SpMiniTimeTaskEditActivity.this, ErrCodeParseUnit.parser(SpMiniTimeTaskEditActivity.this,bLResult.resultCode));
					} else {
						CommonUnit.toastShow(SpMiniTimeTaskEditActivity.this, R.string.err_network);
					}
				}
			}
		});
	}
	
	private void selectState() {
		final String[] itemStrings = getResources().getStringArray(R.array.sp_status);
		BLListAlert.showAlert(
				SpMiniTimeTaskEditActivity.this,
				getString(R.string.please_choose), itemStrings, "",
				new BLListAlert.OnAlertSelectId() {
					@Override
					public void onClick(int whichButton) {
						// Item 0 selects off and item 1 selects on; any other index leaves the
						// state unchanged.
						if (whichButton < itemStrings.length) {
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
}
