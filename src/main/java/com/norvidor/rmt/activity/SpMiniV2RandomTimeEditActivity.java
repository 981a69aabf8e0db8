/*
 * Edits the single random timer of a smart plug, held in the app-wide controlled device, either as
 * a new entry or as the entry at a given list position. onCreate reads the intent extras, binds
 * the views, installs the listeners and then fills the form from the stored entry or from defaults
 * based on the phone clock. Start and end times are chosen in an hour dialog and shown as "HH:mm"
 * text. Weekdays come back from a week-selection screen through onActivityResult. On save the
 * window must span at least 20 minutes; all four task lists are then sent to the device together,
 * and the device's local lists are replaced only after a zero result code.
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.broadlink.blnetworkdataparse.AntiTheftTimeInfo;
import cn.com.broadlink.blnetworkdataparse.BLSP2TimerTaskInfo;
import cn.com.broadlink.blnetworkdataparse.SpminiCycleTimer;
import cn.com.broadlink.blnetworkdataparse.SpminiPeriodicTaskInfo;
import cn.com.broadlink.blnetworkunit.SendDataResultInfo;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.udp.AsyncTaskCallBack;
import com.norvidor.rmt.udp.EditSp2TimerUnit;
import com.norvidor.rmt.udp.ErrCodeParseUnit;
import com.norvidor.rmt.view.BLTimerAlert;
import com.norvidor.rmt.view.MyProgressDialog;
import com.norvidor.rmt.view.OnSingleClickListener;

import java.io.IOException;
import java.util.ArrayList;

public class SpMiniV2RandomTimeEditActivity extends TitleActivity {
	private int mEditTaskType;
	/**
	 * True creates a new entry; false edits the stored entry at mEditPostion.
	 */
	private boolean mAddNewTask;
	private int mEditPostion;
	/**
	 * Shared object from RmtApplaction.mControlDevice; its task lists are cleared and refilled
	 * only after a successful send.
	 */
	private ManageDevice mControldDevice = null;
	/**
	 * Used as an index into weeks arrays in checkExistSameTime, where the next day wraps from 6 to
	 * 0.
	 */
	private int currentWeekDay;
	/**
	 * These four times are in phone time; mTimeDiff is subtracted when an entry is loaded and
	 * added back in saveTimeTask.
	 */
	private int mStartHour;
	private int mStartMin;
	private int mEndHour;
	private int mEndMin;
	/**
	 * While false, the save button does nothing, and the edit layout is hidden.
	 */
	private boolean mSetRandomEnable = false;
	/**
	 * One flag per weekday, with 1 meaning selected; it is stored by reference into the saved
	 * entry.
	 */
	private int mWeeks[] = new int[7];

	private Button mSetRandomTimeBtn;
	private RelativeLayout mSelectWeekLayout;
	private LinearLayout mRandomTaskLayout;
	private RelativeLayout mRandomStartTimeLayout;
	private RelativeLayout mRandomEndTimeLayout;
	private TextView mStartTimeView;
	private TextView mEndTimeView;
	private TextView mWeeksText;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 2 with RESULT_OK is handled, and the returned intent is then read
		// without a null check.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 2:
				mWeeks = data.getIntArrayExtra("INTENT_ADD_TIMER");
				mWeeksText.setText(getweeks(mWeeks));
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sp_mini_random_timer_edit_layout);
		mEditTaskType = getIntent().getIntExtra("INTENT_EDIT_TYPE", 1);
		mAddNewTask = getIntent().getBooleanExtra("INTENT_ADD_TIME_NEW", true);
		mEditPostion = getIntent().getIntExtra("INTENT_POSITION", 0);

		// Read once here and used for every load and save on this screen.
		mControldDevice = RmtApplaction.mControlDevice;
		currentWeekDay = CommonUnit.getWeekByDate();

		// findView must run first, because setListener and initView both dereference the view
		// fields it assigns.
		findView();
		setListener();
		initView();
	}

	private void setListener() {

		setRightButtonOnClick(R.string.save2, new OnSingleClickListener() {
			@Override
			public void doOnClick(View view) {
				// With the switch off, pressing save neither sends anything nor shows a message.
				if (mSetRandomEnable) {

					// the random window must span at least 20 minutes, possibly across midnight
					int start = mStartHour * 60 + mStartMin;
					int end = mEndHour * 60 + mEndMin;
					// Example: 22:50 to 23:05 gives start 1370 and end 1385; the difference is 15,
					// so a toast is shown and nothing is saved.
					if (end > start) {
						if ((end - start) >= 20) {
							saveTimeTask();
						} else {
							Toast.makeText(SpMiniV2RandomTimeEditActivity.this, R.string.error_set_random_time, Toast.LENGTH_LONG).show();
						}
					} else {
						// Example: 23:50 to 00:15 gives start 1430 and end 15, so 1440 + 15 - 1430
						// = 25, which is accepted. Equal times give 1440 and pass as a full day.
						if ((24 * 60 + end - start) >= 20) {
							saveTimeTask();
						} else {
							Toast.makeText(SpMiniV2RandomTimeEditActivity.this, R.string.error_set_random_time, Toast.LENGTH_LONG).show();
						}
					}

				}

			}
		});

		mSetRandomTimeBtn.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				// Hiding the layout keeps the chosen times and weeks; only the enable flag and the
				// visuals change.
				if (mSetRandomEnable) {
					mSetRandomEnable = false;
					mSetRandomTimeBtn.setBackgroundResource(R.drawable.switch_off);
					mRandomTaskLayout.setVisibility(View.GONE);
				} else {
					mSetRandomEnable = true;
					mSetRandomTimeBtn.setBackgroundResource(R.drawable.switch_on);
					mRandomTaskLayout.setVisibility(View.VISIBLE);
				}
			}
		});

		mRandomStartTimeLayout.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				try {
					// The dialog opens at the time currently shown. If the text has no colon or is
					// not numeric, the exception is caught and the phone clock is used instead.
					String time[] = splitHour(mStartTimeView.getText().toString());
					mStartHour = Integer.parseInt(time[0]);
					mStartMin = Integer.parseInt(time[1]);
				} catch (Exception e) {
					mStartHour = CommonUnit.getPhoneHour();
					mStartMin = CommonUnit.getPhoneMin();
				}
				BLTimerAlert.showHourAlert(SpMiniV2RandomTimeEditActivity.this, mStartHour, mStartMin, new BLTimerAlert.OnHourAlertClick() {
					@Override
					public void onClick(int hour, int min) {
						// The fields and the text are updated together, because saveTimeTask reads
						// the text while the save check reads the fields.
						mStartHour = hour;
						mStartMin = min;
						mStartTimeView.setText(formatTime(mStartHour, mStartMin));
					}
				});
			}
		});

		mRandomEndTimeLayout.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				try {
					String time[] = splitHour(mEndTimeView.getText().toString());
					mEndHour = Integer.parseInt(time[0]);
					mEndMin = Integer.parseInt(time[1]);
				} catch (Exception e) {
					mEndHour = CommonUnit.getPhoneHour();
					mEndMin = CommonUnit.getPhoneMin();
				}
				BLTimerAlert.showHourAlert(SpMiniV2RandomTimeEditActivity.this, mEndHour, mEndMin, new BLTimerAlert.OnHourAlertClick() {
					@Override
					public void onClick(int hour, int min) {
						mEndHour = hour;
						mEndMin = min;
						mEndTimeView.setText(formatTime(mEndHour, mEndMin));
					}
				});
			}
		});

		mSelectWeekLayout.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				Intent intent = new Intent();
				// The current flags are passed in; the edited array comes back in onActivityResult
				// under request code 2.
				intent.putExtra("INTENT_ADD_TIMER", mWeeks);
				intent.setClass(SpMiniV2RandomTimeEditActivity.this, A1SelectWeeksActivity.class);
				startActivityForResult(intent, 2);
				overridePendingTransition(R.anim.roll_up, R.anim.roll);
			}
		});

	}

	private void findView() {
		mRandomTaskLayout = (LinearLayout) findViewById(R.id.random_task_layout);
		mRandomStartTimeLayout = (RelativeLayout) findViewById(R.id.random_start_time_layout);
		mRandomEndTimeLayout = (RelativeLayout) findViewById(R.id.random_end_time_layout);
		mSelectWeekLayout = (RelativeLayout) findViewById(R.id.select_week_layout);
		mSetRandomTimeBtn = (Button) findViewById(R.id.set_random_time_button);
		mStartTimeView = (TextView) findViewById(R.id.start_time_text);
		mEndTimeView = (TextView) findViewById(R.id.end_time_text);
		mWeeksText = (TextView) findViewById(R.id.weeks);
	}

	private void initView() {
		setBackVisible(View.VISIBLE, R.color.white, R.string.cancel);
		setTitleBackgroundColor(getResources().getColor(R.color.sp_mini_title_bg));
		setRightButtonTextColor(Color.WHITE);
		setBodyBackGround(R.color.sp_mini_bg);
		// Edit mode forces the switch on. If loading fails, initAddView turns it off again, but
		// the edit title stays.
		if (!mAddNewTask) {
			setTitle(R.string.random_timer_setting, R.color.white);

			mSetRandomEnable = true;
			mRandomTaskLayout.setVisibility(View.VISIBLE);
			mSetRandomTimeBtn.setBackgroundResource(R.drawable.switch_on);

			try {
				// An out-of-range position or a missing list throws, and the catch then falls back
				// to the add-mode defaults.
				AntiTheftTimeInfo info = mControldDevice.getSpMiniAntiTheftTimeList().get(mEditPostion);
				// A null entry stops loading, so the time fields keep 0 and the texts keep the
				// layout's defaults.
				if (info == null) {
					return;
				}
				mWeeks = info.weeks;
				mWeeksText.setText(getweeks(info.weeks));

				// Stored values outside 0-23 and 0-59 (such as 30:62, written when no time was
				// set) display as 00:00.
				if (info.startHour < 0 || info.startHour >= 24 || info.startMin < 0 || info.startMin >= 60) {
					mStartTimeView.setText(CommonUnit.toTime(0, 0));
				} else {
					// Converts device time to phone time by subtracting mTimeDiff; saveTimeTask
					// applies the inverse.
					long time = CommonUnit.changeDataToMill(info.startHour, info.startMin);
					time = time - RmtApplaction.mTimeDiff;
					mStartHour = CommonUnit.getHourByMill(time);
					mStartMin = CommonUnit.getMinByMill(time);
					mStartTimeView.setText(CommonUnit.toTime(mStartHour, mStartMin));
				}

				if (info.endHour < 0 || info.endHour >= 24 || info.endtMin < 0 || info.endtMin >= 60) {
					mEndTimeView.setText(CommonUnit.toTime(0, 0));
				} else {
					long time = CommonUnit.changeDataToMill(info.endHour, info.endtMin);
					time = time - RmtApplaction.mTimeDiff;
					mEndHour = CommonUnit.getHourByMill(time);
					mEndMin = CommonUnit.getMinByMill(time);
					mEndTimeView.setText(CommonUnit.toTime(mEndHour, mEndMin));
				}

			} catch (Exception e) {
				initAddView();
			}

		} else {
			setTitle(R.string.add_random_timer, R.color.white);
			initAddView();
		}

	}

	/**
	 * Defaults the start to the phone time plus 2 minutes and the end to 30 minutes after that.
	 * Example: 10:45 gives 10:47 and 11:17; 23:59 gives a minute of 61, which becomes 00:01, and
	 * the end becomes 00:31.
	 */
	private void initAddView() {
		mSetRandomEnable = false;
		mRandomTaskLayout.setVisibility(View.GONE);
		mSetRandomTimeBtn.setBackgroundResource(R.drawable.switch_off);
		mStartHour = CommonUnit.getPhoneHour();
		mStartMin = CommonUnit.getPhoneMin() + 2;
		if (mStartMin >= 60) {
			mStartMin -= 60;
			mStartHour += 1;
		}
		// The hour can reach at most 24 here, so resetting it to 0 is enough to wrap it.
		if (mStartHour > 23) {
			mStartHour = 0;
		}

		int endHour = mStartHour;
		int endMin = mStartMin + 30;

		if (endMin >= 60) {
			endMin -= 60;
			endHour += 1;
		}
		if (endHour > 23) {
			endHour = 0;
		}
		mEndHour = endHour;
		mEndMin = endMin;
		mStartTimeView.setText(formatTime(mStartHour, mStartMin));
		mEndTimeView.setText(formatTime(endHour, endMin));

	}

	/**
	 * "07:30" yields {"07", "30"}; text without a colon yields a single element.
	 */
	private String[] splitHour(String hour) {
		return hour.split(":");
	}

	private String[] splitYear(String year) {
		return year.split("-");
	}

	/**
	 * Pads both parts to two digits so splitHour and parseInt can read the text back.
	 */
	private String formatTime(int hour, int min) {
		return String.format("%02d:%02d", hour, min);
	}

	private String formatYear(int year, int month, int day) {
		return String.format("%d-%02d-%02d", year, month + 1, day + 1);
	}

	/**
	 * Shallow-copies the three other task lists so they can be resent unchanged. The random list
	 * is deep-copied, so edits stay off the device's own entries until the send succeeds.
	 */
	private void saveTimeTask() {
		ArrayList<SpminiPeriodicTaskInfo> spPeriodicTasks = new ArrayList<SpminiPeriodicTaskInfo>();
		ArrayList<BLSP2TimerTaskInfo> spTimerInfos = new ArrayList<BLSP2TimerTaskInfo>();
		ArrayList<SpminiCycleTimer> spCycleInfos = new ArrayList<SpminiCycleTimer>();
		ArrayList<AntiTheftTimeInfo> spRandomInfos = new ArrayList<AntiTheftTimeInfo>();

		spPeriodicTasks.addAll(mControldDevice.getSpminiInfo().periodicTaskList);
		spTimerInfos.addAll(mControldDevice.getSpminiInfo().timerTaskList);
		spCycleInfos.addAll(mControldDevice.getSpMiniCycleTaskList());
		try {
			// If the copy throws, the empty list created above is kept.
			spRandomInfos = CommonUnit.deepCopy(mControldDevice.getSpMiniAntiTheftTimeList());
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		AntiTheftTimeInfo timeInfo;
		if (mAddNewTask) {
			// An add is allowed only while the list holds no entry; otherwise a toast is shown and
			// nothing is sent.
			if (spRandomInfos.size() >= 1) {
				CommonUnit.toastShow(SpMiniV2RandomTimeEditActivity.this, R.string.error_max_1_random_list);
				return;
			}
			timeInfo = new AntiTheftTimeInfo();
		} else {
			// In edit mode, the copied entry is modified in place.
			timeInfo = spRandomInfos.get(mEditPostion);
		}

		// 30:62 is an out-of-range time, sent when no valid time is set
		int startHour = 30;
		int startMin = 62;
		// Text containing "-" keeps the 30:62 value. A parse failure keeps whatever values were
		// assigned before the exception.
		if (!mStartTimeView.getText().toString().contains("-")) {
			try {
				String startDateHour[] = splitHour(mStartTimeView.getText().toString());
				startHour = Integer.parseInt(startDateHour[0]);
				startMin = Integer.parseInt(startDateHour[1]);

				// Converts phone time to device time by adding mTimeDiff, the inverse of the
				// conversion in initView.
				long time = CommonUnit.changeDataToMill(startHour, startMin);
				time = time + RmtApplaction.mTimeDiff;
				startHour = CommonUnit.getHourByMill(time);
				startMin = CommonUnit.getMinByMill(time);

			} catch (Exception e) {
			}
		}

		int endHour = 30;
		int endMin = 62;
		if (!mEndTimeView.getText().toString().contains("-")) {
			try {
				String endDateHour[] = splitHour(mEndTimeView.getText().toString());
				endHour = Integer.parseInt(endDateHour[0]);
				endMin = Integer.parseInt(endDateHour[1]);

				long time = CommonUnit.changeDataToMill(endHour, endMin);
				time = time + RmtApplaction.mTimeDiff;
				endHour = CommonUnit.getHourByMill(time);
				endMin = CommonUnit.getMinByMill(time);

			} catch (Exception e) {
			}
		}

		timeInfo.startHour = startHour;
		timeInfo.startMin = startMin;

		timeInfo.endHour = endHour;
		timeInfo.endtMin = endMin;

		timeInfo.weeks = mWeeks;
		timeInfo.runTime = 8;
		// A new entry starts enabled and is appended; an edit keeps the stored enable flag and
		// replaces the entry at its position.
		if (mAddNewTask) {
			timeInfo.enable = 1;
			spRandomInfos.add(timeInfo);
		} else {
			timeInfo.enable = spRandomInfos.get(mEditPostion).enable;
			spRandomInfos.set(mEditPostion, timeInfo);
		}
		saveTimerTask(spPeriodicTasks, spTimerInfos, spCycleInfos, spRandomInfos);
	}

	/**
	 * Sends all four lists to the device in a single call, and shows a progress dialog for the
	 * duration of the request.
	 */
	private void saveTimerTask(final ArrayList<SpminiPeriodicTaskInfo> sp2PeriodicTasks, final ArrayList<BLSP2TimerTaskInfo> spTimerInfos,
			final ArrayList<SpminiCycleTimer> sp2CycleInfos, final ArrayList<AntiTheftTimeInfo> randomTasks) {
		EditSp2TimerUnit unit = new EditSp2TimerUnit();
		unit.editSpMiniTimerTask(mControldDevice, sp2PeriodicTasks, spTimerInfos, sp2CycleInfos, randomTasks, new AsyncTaskCallBack() {
			protected MyProgressDialog myProgressDialog;

			@Override
			public void onPreExecute() {
				myProgressDialog = MyProgressDialog.createDialog(SpMiniV2RandomTimeEditActivity.this);
				myProgressDialog.setMessage(R.string.setting);
				myProgressDialog.show();
			}

			@Override
			public void onPostExecute(SendDataResultInfo result) {
				myProgressDialog.dismiss();
				// A zero result code means success: each local list is cleared and refilled from
				// the lists that were sent, so the device model matches the device, and then the
				// screen closes.
				if (null != result && result.resultCode == 0) {

					mControldDevice.getSpminiInfo().timerTaskList.clear();
					mControldDevice.getSpminiInfo().periodicTaskList.clear();
					mControldDevice.getSpMiniCycleTaskList().clear();
					mControldDevice.getSpMiniAntiTheftTimeList().clear();

					mControldDevice.getSpminiInfo().timerTaskList.addAll(spTimerInfos);
					mControldDevice.getSpminiInfo().periodicTaskList.addAll(sp2PeriodicTasks);
					mControldDevice.getSpMiniCycleTaskList().addAll(sp2CycleInfos);
					mControldDevice.getSpMiniAntiTheftTimeList().addAll(randomTasks);
					back();
				} else if (null != result) {

					// A non-zero code is mapped to a message, and a null result is reported as a
					// network error; in both cases the screen stays open so the user can retry.
					CommonUnit.toastShow(SpMiniV2RandomTimeEditActivity.this, ErrCodeParseUnit.parser(SpMiniV2RandomTimeEditActivity.this, result.resultCode));
				} else {
					CommonUnit.toastShow(SpMiniV2RandomTimeEditActivity.this, R.string.err_network);
				}
			}
		});
	}

	/**
	 * Joins the names of the flagged days, each preceded by two spaces; {1,0,1,0,0,0,0} gives "  "
	 * + weekArray[0] + "  " + weekArray[2]. All zeros give the run-one-time text. week_array must
	 * be at least as long as weeks.
	 */
	private String getweeks(int weeks[]) {
		String week = "";
		String weekArray[] = getResources().getStringArray(R.array.week_array);
		for (int i = 0; i < weeks.length; i++) {
			if (weeks[i] == 1) {
				week += "  " + weekArray[i];
			}
		}
		if (week.equals("")) {
			week = getString(R.string.run_one_time);
		}
		return week;
	}

	/**
	 * Returns the first index where both arrays are 1, or 7 when none match, since valid weekday
	 * indices are 0-6.
	 */
	private int querySameWeekDay(int[] weeks, int[] weeks2) {
		for (int i = 0; i < weeks.length; i++) {
			if (weeks[i] == weeks2[i] && weeks[i] == 1) {
				return i;
			}
		}
		return 7;
	}

	@SuppressWarnings("unused")
	private boolean checkExistSameTime(SpminiPeriodicTaskInfo periodicTask) {

		if (periodicTask.onHour >= 0 && periodicTask.onHour < 24 && periodicTask.onMin >= 0 && periodicTask.onMin < 60) {
			for (BLSP2TimerTaskInfo info : mControldDevice.getSpminiInfo().timerTaskList) {
				// A one-shot timer clashes if the task runs today and the timer's day is today, or
				// if the task runs tomorrow and the timer's day is not today.
				if (periodicTask.weeks[currentWeekDay] == 1 && periodicTask.onHour == info.offTime.hour && periodicTask.onMin == info.offTime.minute
						&& info.offTime.day == CommonUnit.getDayByMill(System.currentTimeMillis())) {
					return true;
				}
				// The next weekday wraps from index 6 to 0.
				if ((periodicTask.weeks[((currentWeekDay + 1) == 7 ? 0 : (currentWeekDay + 1))] == 1) && periodicTask.onHour == info.offTime.hour
						&& periodicTask.onMin == info.offTime.minute && !(info.offTime.day == CommonUnit.getDayByMill(System.currentTimeMillis()))) {
					return true;
				}
			}

			for (SpminiPeriodicTaskInfo info : mControldDevice.getSpminiInfo().periodicTaskList) {
				if (periodicTask.onHour == info.offHour && periodicTask.onMin == info.offMin) {

					// Periodic tasks clash when they share any selected weekday, or when their
					// flags for the current weekday are equal.
					int index = querySameWeekDay(periodicTask.weeks, info.weeks);
					if (index != 7) {
						return true;

					} else if (periodicTask.weeks[currentWeekDay] == info.weeks[currentWeekDay]) {
						return true;
					}
				}
			}
		}

		// Mirrors the block above, comparing the task's off time with the other tasks' on times.
		if (periodicTask.offHour >= 0 && periodicTask.offHour < 24 && periodicTask.offMin >= 0 && periodicTask.offMin < 60) {
			for (BLSP2TimerTaskInfo info : mControldDevice.getSpminiInfo().timerTaskList) {
				if (periodicTask.weeks[currentWeekDay] == 1 && periodicTask.offHour == info.onTime.hour && periodicTask.offMin == info.onTime.minute
						&& info.onTime.day == CommonUnit.getDayByMill(System.currentTimeMillis())) {
					return true;
				}
				if ((periodicTask.weeks[((currentWeekDay + 1) == 7 ? 0 : (currentWeekDay + 1))] == 1) && periodicTask.offHour == info.onTime.hour
						&& periodicTask.offMin == info.onTime.minute && !(info.onTime.day == CommonUnit.getDayByMill(System.currentTimeMillis()))) {
					return true;
				}
			}
			for (SpminiPeriodicTaskInfo info : mControldDevice.getSpminiInfo().periodicTaskList) {
				if (periodicTask.offHour == info.onHour && periodicTask.offMin == info.onMin) {

					int index = querySameWeekDay(periodicTask.weeks, info.weeks);
					if (index != 7) {
						return true;

					} else if (periodicTask.weeks[currentWeekDay] == info.weeks[currentWeekDay]) {
						return true;
					}

				}
			}
		}
		return false;

	}

}
