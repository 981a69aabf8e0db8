/*
 * Edits or adds one scheduled switching task on the currently controlled device. A task is either
 * periodic (daily on and off times repeated on chosen weekdays) or a timer (one on and one off
 * date-time). onCreate reads which kind, whether the task is new and its list position. It then
 * fills the form with defaults near the phone's current time, or with the device's stored task
 * shifted back by RmtApplaction.mTimeDiff for display. Switches and picker dialogs change only
 * fields and texts; saveTimeTask parses those texts, shifts them forward by the same difference
 * and builds copies of both task lists, which saveTimerTask sends and commits to the shared device
 * only on a zero result code.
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
import java.util.Calendar;

public class Sp2TimeEditNewActivity extends TitleActivity{
	
	/**
	 * Row that opens the task-kind chooser; its listener acts only while adding and not for device
	 * type 10016.
	 */
	private RelativeLayout	mSeletTimeTypeLayout;
	private LinearLayout	mPeriodTaskLayout;
	private RelativeLayout	mPeriodOnTimeLayout;
	private RelativeLayout	mPeriodOffTimeLayout;
	
	private LinearLayout	mTimerTaskLayout;
	private RelativeLayout	mSelectWeekLayout;
	private RelativeLayout	mSelectTimerOnlayout;
	private RelativeLayout	mSelectTimerOfflayout;
	
	private TextView		mTimerOnTimeYearView;
	private TextView		mTimerOffTimeYearView;
	
	private TextView		mTimerOnTimeView;
	private TextView		mTimerOffTimeView;
	
	/**
	 * 时段启动时间
	 */
	private TextView		mPeriodOnTimeView;
	/**
	 * 时段关闭时间
	 */
	private TextView		mPeriodOffTimeView;
	/**
	 * 任务类型
	 */
	private TextView		mTimerTypeView;
	
	private Button			mTimeOnTimeEnableButton;
	private Button			mTimeOffTimeEnableButton;
	private Button			mPeriodOnTimeEnableButton;
	private Button			mPeriodOffTimeEnableButton;
	
	/**
	 * Enable flags mirror the switch drawables: the toggle listeners and initView set each flag
	 * and its drawable together, and saveTimeTask reads only the flags.
	 */
	private boolean			mPeriodOnTimeEnable	= true;
	private boolean			mPeriodOffTimeEnable= true;
	private boolean			mTimerOnTimeEnable	= true;
	private boolean			mTimerOffTimeEnable	= true;
	
	/**
	 * One entry per weekday, 1 meaning selected; indexes line up with R.array.week_array and with
	 * currentWeekDay. All zeros is shown as a one-time run.
	 */
	private int[]			mWeeks				= new int[7];
	
	private TextView		mPeriodWeeksText;
	
	/**
	 * 1 edits a periodic task and 2 a timer task; saveTimeTask treats any value other than 2 as
	 * periodic.
	 */
	private int				mEditTaskType;
	private boolean			mAddNewTask;
	/**
	 * Index into the device's periodic or timer list, chosen by mEditTaskType; not read for the
	 * task itself when adding.
	 */
	private int				mEditPostion;
	/**
	 * Taken from the application-wide static, so a successful save changes lists that other
	 * screens read too.
	 */
	private ManageDevice	mControldDevice;
	
	/**
	 * Today's weekday index into the weeks arrays, used by checkExistSameTime; the next day is
	 * this plus one, wrapping 6 to 0.
	 */
	private int				currentWeekDay;
	/**
	 * Extras default to a new periodic task at position 0. findView must run before setListener
	 * and initView, because both use the view fields it fills.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sp_timer_edit_layout);
		
		mEditTaskType = getIntent().getIntExtra("INTENT_EDIT_TYPE", 1);
		mAddNewTask 	= getIntent().getBooleanExtra("INTENT_ADD_TIME_NEW", true);
		mEditPostion 	= getIntent().getIntExtra("INTENT_POSITION", 0);
		mControldDevice  = RmtApplaction.mControlDevice;
		currentWeekDay = CommonUnit.getWeekByDate();
		
		findView();
		setListener();
		initView();
		
	}

	private void findView(){
		mSeletTimeTypeLayout        = (RelativeLayout) findViewById(R.id.select_time_type_layout);
		mPeriodTaskLayout 			= (LinearLayout)findViewById(R.id.period_task_layout);
		mPeriodOnTimeLayout 		= (RelativeLayout)findViewById(R.id.period_on_time_layout);
		mPeriodOffTimeLayout 		= (RelativeLayout)findViewById(R.id.period_off_time_layout);
		
		mTimerTaskLayout 			= (LinearLayout)findViewById(R.id.timer_task_layout);
		mSelectWeekLayout 			= (RelativeLayout)findViewById(R.id.select_week_layout);
		mSelectTimerOnlayout 		= (RelativeLayout)findViewById(R.id.timer_on_layout);
		mSelectTimerOfflayout 		= (RelativeLayout)findViewById(R.id.timer_off_layout);
		
		mTimerOnTimeYearView		= (TextView) findViewById(R.id.timer_on_time_year);
		mTimerOffTimeYearView 		= (TextView) findViewById(R.id.timer_off_time_year);
		
		mTimerOnTimeView			= (TextView) findViewById(R.id.timer_on_time_text);
		mTimerOffTimeView 			= (TextView) findViewById(R.id.timer_off_time_text);
		
		mTimerTypeView				= (TextView) findViewById(R.id.time_type_text);
		mPeriodOnTimeView 			= (TextView) findViewById(R.id.on_time_text);
		mPeriodOffTimeView 			= (TextView) findViewById(R.id.off_time_text);
		mPeriodWeeksText 			= (TextView) findViewById(R.id.weeks);
		
		mTimeOnTimeEnableButton	= (Button) findViewById(R.id.timer_on_time_enable_button);
		mTimeOffTimeEnableButton	= (Button) findViewById(R.id.timer_off_time_enable_button);
		mPeriodOnTimeEnableButton	= (Button) findViewById(R.id.period_on_time_enable_button);
		mPeriodOffTimeEnableButton	= (Button) findViewById(R.id.period_off_time_enable_button);
	}

	/**
	 * Styles the title by device type, then fills the form. An existing periodic time is shown
	 * only if its hour is 0–23 and minute 0–59; otherwise an error text appears with the switch
	 * off. This is how the 30/62 values written by saveTimeTask come back as disabled.
	 */
	private void initView(){
		if(mControldDevice.getDeviceType() == 10016){
			mSeletTimeTypeLayout.setVisibility(View.GONE);
			setTitle(R.string.period_setting, R.color.white);
			setBackVisible(0, R.color.white,R.string.cancel);
			setTitleBackgroundColor(getResources().getColor(R.color.sp_mini_title_bg));
			setRightButtonTextColor(Color.WHITE);
			setBodyBackGround(R.color.sp_mini_bg);
			mPeriodOnTimeEnableButton.setVisibility(View.GONE);
			mPeriodOffTimeEnableButton.setVisibility(View.GONE);
		}else{
			setTitle(R.string.date_task);
			setBackVisible();
		}
		if(mAddNewTask){
			initAddView();
		}else if(mEditTaskType == 1){
			// Edit mode shows only the layout matching the stored task kind.
			mTimerTaskLayout.setVisibility(View.GONE);
			mPeriodTaskLayout.setVisibility(View.VISIBLE);
			mTimerTypeView.setText(R.string.period_task);
			// If reading the stored periodic task throws, for instance on an index outside the
			// list, the form falls back to the defaults of a new task.
			try{
				BLSP2PeriodicTaskInfo taskInfo = mControldDevice.getSp2PeriodicTaskList().get(mEditPostion);
				if(taskInfo == null){
					return;
				}
				mWeeks = taskInfo.weeks;
				if(taskInfo.onHour >= 0 && taskInfo.onHour < 24 && taskInfo.onMin >= 0 && taskInfo.onMin < 60){
					mPeriodOnTimeEnable = true;
					mPeriodOnTimeEnableButton.setBackgroundResource(R.drawable.switch_on);
					// Stored times are in the device's clock; subtracting mTimeDiff gives the time
					// shown on the phone, and saveTimeTask adds it back, so the two must stay
					// paired.
					long timeMill =  CommonUnit.changeDataToMill(taskInfo.onHour, taskInfo.onMin) - RmtApplaction.mTimeDiff;
					mPeriodOnTimeView.setText(CommonUnit.toTime(CommonUnit.getHourByMill(timeMill), CommonUnit.getMinByMill(timeMill)));
				}else{
					mPeriodOnTimeView.setText(R.string.err_time);
					mPeriodOnTimeEnableButton.setBackgroundResource(R.drawable.switch_off);
					mPeriodOnTimeEnable = false;
				}
				if(taskInfo.offHour >= 0 && taskInfo.offHour < 24 && taskInfo.offMin >= 0 && taskInfo.offMin < 60){
					mPeriodOffTimeEnable = true;
					mPeriodOffTimeEnableButton.setBackgroundResource(R.drawable.switch_on);
					long timeMill =  CommonUnit.changeDataToMill(taskInfo.offHour, taskInfo.offMin) - RmtApplaction.mTimeDiff;
					mPeriodOffTimeView.setText(CommonUnit.toTime(CommonUnit.getHourByMill(timeMill), CommonUnit.getMinByMill(timeMill)));
				}else{
					mPeriodOffTimeEnable = false;
					mPeriodOffTimeView.setText(R.string.err_time);
					mPeriodOffTimeEnableButton.setBackgroundResource(R.drawable.switch_off);
				}
				mPeriodWeeksText.setText(getweeks(taskInfo.weeks));
			}catch(Exception e){
				initAddView();
			}
		}else if(mEditTaskType == 2){
			mTimerTaskLayout.setVisibility(View.VISIBLE);
			mPeriodTaskLayout.setVisibility(View.GONE);
			mTimerTypeView.setText(R.string.time_task);
			BLSP2TimerTaskInfo timerInfo  = mControldDevice.getSp2TimerTaskInfoList().get(mEditPostion);
			// Timer times carry a full date. The shifted instant supplies year, month, day, hour
			// and minute, and month and day are lowered by one because formatYear raises them
			// again.
			long onTimeMill = CommonUnit.changeDataToMill(timerInfo.onTime.year, timerInfo.onTime.month, timerInfo.onTime.day, timerInfo.onTime.hour, timerInfo.onTime.minute) - RmtApplaction.mTimeDiff;
			mTimerOnTimeView.setText(CommonUnit.toTime(CommonUnit.getHourByMill(onTimeMill), CommonUnit.getMinByMill(onTimeMill)));
			mTimerOnTimeYearView.setText(formatYear(CommonUnit.getYearByMill(onTimeMill), CommonUnit.getMonthByMill(onTimeMill) - 1, CommonUnit.getDayByMill(onTimeMill) - 1));
			long offTimeMill = CommonUnit.changeDataToMill(timerInfo.offTime.year, timerInfo.offTime.month, timerInfo.offTime.day, timerInfo.offTime.hour, timerInfo.offTime.minute) - RmtApplaction.mTimeDiff;
			mTimerOffTimeView.setText(CommonUnit.toTime(CommonUnit.getHourByMill(offTimeMill), CommonUnit.getMinByMill(offTimeMill)));
			mTimerOffTimeYearView.setText(formatYear(CommonUnit.getYearByMill(offTimeMill), CommonUnit.getMonthByMill(offTimeMill) - 1, CommonUnit.getDayByMill(offTimeMill) - 1));
			// Any nonzero onEnable or offEnable counts as switched on.
			if(timerInfo.onEnable == 0){
				mTimerOnTimeEnable = false;
				mTimeOnTimeEnableButton.setBackgroundResource(R.drawable.switch_off);
			}else{
				mTimerOnTimeEnable = true;
				mTimeOnTimeEnableButton.setBackgroundResource(R.drawable.switch_on);
			}
			if(timerInfo.offEnable == 0){
				mTimerOffTimeEnable = false;
				mTimeOffTimeEnableButton.setBackgroundResource(R.drawable.switch_off);
			}else{
				mTimerOffTimeEnable = true;
				mTimeOffTimeEnableButton.setBackgroundResource(R.drawable.switch_on);
			}
		}
	}
	
	/**
	 * Proposes an on time two minutes after the phone's current time and an off time five minutes
	 * after that. Minutes past 59 carry into the next hour, and hour 24 becomes 0. For 10:57 this
	 * gives 10:59 and 11:04; for 23:58 it gives 00:00 and 00:05. Both timer dates show today.
	 */
	private void initAddView(){
		// Device type 10001 shows an arrow icon at the right of the task-kind text.
		if(mControldDevice.getDeviceType() == 10001){
			mTimerTypeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_small_right, 0);
		}
		int hour = CommonUnit.getPhoneHour();
		int minute = CommonUnit.getPhoneMin() + 2;
		if(minute>=60){
			minute -= 60;
			hour++;
		}
		if(hour>23){
			hour = 0;
		}
		mPeriodOnTimeView.setText(formatTime(hour, minute));
		int hourAdd = hour;
		int minuteAdd = minute+5;
		if(minuteAdd >= 60){
			minuteAdd -= 60;
			hourAdd++;
		}
		if(hourAdd > 23){
			hourAdd = 0;
		}
		mPeriodOffTimeView.setText(formatTime(hourAdd, minuteAdd));
		
		mTimerOnTimeView.setText(formatTime(hour, minute));
		mTimerOffTimeView.setText(formatTime(hourAdd, minuteAdd));
		
		Calendar calendar = Calendar.getInstance();
		// Calendar.MONTH is already zero-based, while DATE is one-based and is lowered by one
		// here, because formatYear adds one to both.
		mTimerOnTimeYearView.setText(formatYear(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE)-1));
		mTimerOffTimeYearView.setText(formatYear(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE)-1));
		
	}
	
	/**
	 * Zero-pads both parts, so 9 and 5 give "09:05"; the time listeners and saveTimeTask split
	 * this form on ":".
	 */
	private String formatTime(int hour , int minute){
		return String.format("%02d:%02d", hour,minute);
	}
	
	/**
	 * Takes a zero-based month and day and prints them one-based, so month 0 and day 4 give "01"
	 * and "05". splitYear reverses this layout by splitting on "-".
	 */
	private String formatYear(int year , int month , int day){
		return String.format("%d-%02d-%02d", year,month+1,day+1);
	}
	/**
	 * Joins the names of every day marked 1, each preceded by two spaces, so {1,0,1,0,0,0,0} gives
	 * the first and third names of week_array. With no day marked it returns the one-time text.
	 */
	private String getweeks(int [] weeks){
		String selectedWeeks = "";
		String[] cnWeeks = getResources().getStringArray(R.array.week_array);
		for(int i = 0 ;i < weeks.length ; i++){
			if(weeks[i] == 1){
				selectedWeeks += "  " + cnWeeks[i];
			}
		}
		if(selectedWeeks.equals("")){
			selectedWeeks = getString(R.string.run_one_time);
		}
		return selectedWeeks;
	}
	/**
	 * Wires save, task-kind choice, the four enable switches, the time pickers and the weekday
	 * picker. The listeners only change fields and texts; nothing is sent until save.
	 */
	private void setListener(){
		setRightButtonOnClick(R.string.save2, new OnSingleClickListener(){

			@Override
			public void doOnClick(View v) {
				saveTimeTask();
			}
		});
		mSeletTimeTypeLayout.setOnClickListener(new OnSingleClickListener(){

			@Override
			public void doOnClick(View v) {
				String[] allTypes = getResources().getStringArray(R.array.timer_type_array);
				// Editing an existing task, or using device type 10016, keeps the task kind fixed.
				if(!mAddNewTask || mControldDevice.getDeviceType() == 10016){
					return;
				}
				BLListAlert.showAlert(Sp2TimeEditNewActivity.this, getString(R.string.task), allTypes,null, new BLListAlert.OnAlertSelectId() {
					@Override
					public void onClick(int whichButton) {
						// List index 0 picks a timer task (type 2) and index 1 a periodic task
						// (type 1), so this order must match timer_type_array.
						switch (whichButton) {
						case 0:
							mEditTaskType = 2;
							mPeriodTaskLayout.setVisibility(View.GONE);
							mTimerTaskLayout.setVisibility(View.VISIBLE);
							mTimerTypeView.setText(R.string.time_task);
							break;
						case 1:
							mEditTaskType = 1;
							mPeriodTaskLayout.setVisibility(View.VISIBLE);
							mTimerTaskLayout.setVisibility(View.GONE);
							mTimerTypeView.setText(R.string.period_task);
							break;
						default:
							break;
						}
					}
				}, null);
				
			}
			
		});
		// Each toggle flips its flag and drawable together; saveTimeTask writes the flag as 1 or
		// 0, or as the 30/62 time for periodic sides.
		mTimeOnTimeEnableButton.setOnClickListener(new OnSingleClickListener(){
			@Override
			public void doOnClick(View v) {
				if(mTimerOnTimeEnable){
					mTimerOnTimeEnable = false;
					mTimeOnTimeEnableButton.setBackgroundResource(R.drawable.switch_off);
				}else{
					mTimerOnTimeEnable = true;
					mTimeOnTimeEnableButton.setBackgroundResource(R.drawable.switch_on);
				}
			}
		});
		mTimeOffTimeEnableButton.setOnClickListener(new OnSingleClickListener(){
			@Override
			public void doOnClick(View v) {
				if(mTimerOffTimeEnable){
					mTimerOffTimeEnable = false;
					mTimeOffTimeEnableButton.setBackgroundResource(R.drawable.switch_off);
				}else{
					mTimerOffTimeEnable = true;
					mTimeOffTimeEnableButton.setBackgroundResource(R.drawable.switch_on);
				}
			}
		});
		mPeriodOnTimeEnableButton.setOnClickListener(new OnSingleClickListener(){
			@Override
			public void doOnClick(View v) {
				if(mPeriodOnTimeEnable){
					mPeriodOnTimeEnable = false;
					mPeriodOnTimeEnableButton.setBackgroundResource(R.drawable.switch_off);
				}else{
					mPeriodOnTimeEnable = true;
					mPeriodOnTimeEnableButton.setBackgroundResource(R.drawable.switch_on);
				}
			}
		});
		mPeriodOffTimeEnableButton.setOnClickListener(new OnSingleClickListener(){
			@Override
			public void doOnClick(View v) {
				if(mPeriodOffTimeEnable){
					mPeriodOffTimeEnable = false;
					mPeriodOffTimeEnableButton.setBackgroundResource(R.drawable.switch_off);
				}else{
					mPeriodOffTimeEnable = true;
					mPeriodOffTimeEnableButton.setBackgroundResource(R.drawable.switch_on);
				}
			}
		});
		mPeriodOnTimeLayout.setOnClickListener(new OnSingleClickListener(){
			@Override
			public void doOnClick(View v) {
				int hour = 0;
				int minute = 0;
				// If the text is not a parseable "HH:mm", such as the error text set by initView,
				// the picker opens at the phone's current time instead.
				try{
					String[] timeStr = mPeriodOnTimeView.getText().toString().split(":");
					hour = Integer.parseInt(timeStr[0]);
					minute = Integer.parseInt(timeStr[1]);
				}catch(Exception e){
					hour = CommonUnit.getPhoneHour();
					minute = CommonUnit.getPhoneMin();
				}
				BLTimerAlert.showHourAlert(Sp2TimeEditNewActivity.this, hour, minute, new BLTimerAlert.OnHourAlertClick(){
					@Override
					public void onClick(int hour, int minute) {
						mPeriodOnTimeView.setText(formatTime(hour, minute));
					}
				});
			}
		});
		
		mPeriodOffTimeLayout.setOnClickListener(new OnSingleClickListener(){
			@Override
			public void doOnClick(View v) {
				int hour = 0;
				int minute = 0;
				try{
					String[] timeStr = mPeriodOffTimeView.getText().toString().split(":");
					hour = Integer.parseInt(timeStr[0]);
					minute = Integer.parseInt(timeStr[1]);
				}catch(Exception e){
					hour = CommonUnit.getPhoneHour();
					minute = CommonUnit.getPhoneMin();
				}
				BLTimerAlert.showHourAlert(Sp2TimeEditNewActivity.this, hour, minute, new BLTimerAlert.OnHourAlertClick(){
					@Override
					public void onClick(int hour, int minute) {
						mPeriodOffTimeView.setText(formatTime(hour, minute));
					}
				});
			}
		});
		mSelectTimerOnlayout.setOnClickListener(new OnSingleClickListener(){
			@Override
			public void doOnClick(View v) {
				// The texts come from formatYear and formatTime, so month and day are turned back
				// to zero-based before the dialog opens. The picked values pass through
				// formatYear, which adds one again.
				String[] onYear 	= splitYear(mTimerOnTimeYearView.getText().toString());
				String[] onTime 	= mTimerOnTimeView.getText().toString().split(":");
				BLTimerAlert.showYearAlert(Sp2TimeEditNewActivity.this, Integer.parseInt(onYear[0]), Integer.parseInt(onYear[1]) - 1, Integer.parseInt(onYear[2]) - 1,Integer.parseInt(onTime[0]), Integer.parseInt(onTime[1]), new BLTimerAlert.OnYearAlertClick(){
					@Override
					public void onClick(int year, int month, int day, int hour, int minute) {
						mTimerOnTimeYearView.setText(formatYear(year, month, day));
						mTimerOnTimeView.setText(formatTime(hour, minute));
					}
				});
			}
		});
		
		mSelectTimerOfflayout.setOnClickListener(new OnSingleClickListener(){
			@Override
			public void doOnClick(View v) {
				String[] offYear = splitYear(mTimerOffTimeYearView.getText().toString());
				String[] ofTime 	= mTimerOffTimeView.getText().toString().split(":");
				BLTimerAlert.showYearAlert(Sp2TimeEditNewActivity.this, Integer.parseInt(offYear[0]), Integer.parseInt(offYear[1]) - 1, Integer.parseInt(offYear[2]) - 1, Integer.parseInt(ofTime[0]), Integer.parseInt(ofTime[1]), new BLTimerAlert.OnYearAlertClick(){
					@Override
					public void onClick(int year, int month, int day, int hour, int minute) {
						mTimerOffTimeYearView.setText(formatYear(year, month, day));
						mTimerOffTimeView.setText(formatTime(hour, minute));
					}
				});
				
			}
		});

		mSelectWeekLayout.setOnClickListener(new OnSingleClickListener(){

			@Override
			public void doOnClick(View v) {
				Intent intent = new Intent();
			    // Passes the current weekday array out; the same extra key carries the result back
			    // under request code 2.
			    intent.putExtra("INTENT_ADD_TIMER", mWeeks);
				intent.setClass(Sp2TimeEditNewActivity.this, A1SelectWeeksActivity.class);
				startActivityForResult(intent, 2);
				overridePendingTransition(R.anim.roll_up, R.anim.roll);
			}
			
		});
	}
	
	/**
	 * Only request code 2 from the weekday picker is handled, and only when it returned RESULT_OK;
	 * a cancel leaves mWeeks unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode != RESULT_OK){
			return;
		}
		switch (requestCode) {
		case 2:
			mWeeks = data.getIntArrayExtra("INTENT_ADD_TIMER");
			mPeriodWeeksText.setText(getweeks(mWeeks));
			break;
		default:
			break;
		}
		
	}
	
	private String[] splitYear(String str){
		return str.split("-");
	}
	
	private String[] splitHour(String str){
		return str.split(":");
	}
	
	/**
	 * Copies both device lists into new ArrayLists, adds or replaces the one task in the list
	 * matching mEditTaskType, and sends both through saveTimerTask. Adding is refused with a toast
	 * once that list already holds 8 tasks. Form times are shifted forward by mTimeDiff so the
	 * device receives times in its own clock.
	 */
	private void saveTimeTask(){
		ArrayList<BLSP2PeriodicTaskInfo> newSp2PeriodicTaskList = new ArrayList<BLSP2PeriodicTaskInfo>();
		ArrayList<BLSP2TimerTaskInfo> newSp2TimerTaskList = new ArrayList<BLSP2TimerTaskInfo>();
		
		newSp2PeriodicTaskList.addAll(mControldDevice.getSp2PeriodicTaskList()) ;
		newSp2TimerTaskList.addAll(mControldDevice.getSp2TimerTaskInfoList());
		
		if(mEditTaskType == 2){
			BLSP2TimerTaskInfo timerInfo;
			if(mAddNewTask){
				if(newSp2TimerTaskList.size() >=8){
					CommonUnit.toastShow(this, R.string.error_max_8_time_list);
					return;
				}
				timerInfo = new BLSP2TimerTaskInfo();
				
			}else{
				timerInfo = newSp2TimerTaskList.get(mEditPostion);
			}
			if(mTimerOnTimeEnable){
				timerInfo.onEnable = 1;
			}else{
				timerInfo.onEnable = 0;
			}
			if(mTimerOffTimeEnable){
				timerInfo.offEnable = 1;
			}else{
				timerInfo.offEnable = 0;
			}
			
			String[] onTime = splitYear(mTimerOnTimeYearView.getText().toString());
			String[] onhour = splitHour(mTimerOnTimeView.getText().toString());
			
			// The date text is one-based, as printed by formatYear. The fields are read back from
			// the shifted instant, so a shift that crosses midnight can move the date as well as
			// the time.
			long onTimeMill = CommonUnit.changeDataToMill(Integer.parseInt(onTime[0]), Integer.parseInt(onTime[1]), Integer.parseInt(onTime[2]), Integer.parseInt(onhour[0]), Integer.parseInt(onhour[1])) + RmtApplaction.mTimeDiff;
			
			timerInfo.onTime.year = CommonUnit.getYearByMill(onTimeMill);
			timerInfo.onTime.month = CommonUnit.getMonthByMill(onTimeMill);
			timerInfo.onTime.day = CommonUnit.getDayByMill(onTimeMill);
			timerInfo.onTime.hour = CommonUnit.getHourByMill(onTimeMill);
			timerInfo.onTime.minute = CommonUnit.getMinByMill(onTimeMill);
			
			String[] offTime = splitYear(mTimerOffTimeYearView.getText().toString());
			String[] offTimehour = splitHour(mTimerOffTimeView.getText().toString());
			
			long offTimeMill = CommonUnit.changeDataToMill(Integer.parseInt(offTime[0]), Integer.parseInt(offTime[1]), Integer.parseInt(offTime[2]), Integer.parseInt(offTimehour[0]), Integer.parseInt(offTimehour[1])) + RmtApplaction.mTimeDiff;
			
			timerInfo.offTime.year = CommonUnit.getYearByMill(offTimeMill);
			timerInfo.offTime.month = CommonUnit.getMonthByMill(offTimeMill);
			timerInfo.offTime.day = CommonUnit.getDayByMill(offTimeMill);
			timerInfo.offTime.hour = CommonUnit.getHourByMill(offTimeMill);
			timerInfo.offTime.minute = CommonUnit.getMinByMill(offTimeMill);
			
			if(mAddNewTask){
				newSp2TimerTaskList.add(timerInfo);
			}else{
				newSp2TimerTaskList.set(mEditPostion,timerInfo);
			}
		}else{
			BLSP2PeriodicTaskInfo taskInfo;
			
			if(mAddNewTask){
				if(newSp2PeriodicTaskList.size() >=8){
					CommonUnit.toastShow(this, R.string.error_max_8_period_list);
					return;
				}
				taskInfo = new BLSP2PeriodicTaskInfo();
				
			}else{
				taskInfo = newSp2PeriodicTaskList.get(mEditPostion);
			}
			// Clears both done markers on every saved periodic task, new or edited.
			taskInfo.onTimeDone = 0;
			taskInfo.offTimeDone = 0;
			
			// 30 and 62 lie outside 0–23 and 0–59. They are kept when the side is switched off,
			// when the text contains "-", or when parsing fails, and initView reads them back as a
			// disabled time.
			int onHour = 30;
			int onMin = 62;
			if(mPeriodOnTimeEnable){
				if(!mPeriodOnTimeView.getText().toString().contains("-")){
					try{
						String[] onTimeStrs = splitHour(mPeriodOnTimeView.getText().toString());
						onHour = Integer.parseInt(onTimeStrs[0]);
						onMin =  Integer.parseInt(onTimeStrs[1]);
						// Only hour and minute are taken from the shifted instant, so a shift
						// across midnight wraps the saved time while the weekdays stay as chosen.
						long onTime = CommonUnit.changeDataToMill(onHour, onMin) + RmtApplaction.mTimeDiff;
						onHour = CommonUnit.getHourByMill(onTime);
						onMin = CommonUnit.getMinByMill(onTime);
						
					}catch(Exception e){
						
					}
				}
			}	
			taskInfo.onHour = onHour;
			taskInfo.onMin = onMin;
			
			int offHour = 30;
			int offMin = 62;
			if(mPeriodOffTimeEnable){
				if(!mPeriodOffTimeView.getText().toString().contains("-")){
					try{
						String[] offTimeStrs = splitHour(mPeriodOffTimeView.getText().toString());
						offHour = Integer.parseInt(offTimeStrs[0]);
						offMin =  Integer.parseInt(offTimeStrs[1]);
						long offTime = CommonUnit.changeDataToMill(offHour, offMin) + RmtApplaction.mTimeDiff;
						offHour = CommonUnit.getHourByMill(offTime);
						offMin = CommonUnit.getMinByMill(offTime);
						
					}catch(Exception e){
						
					}
				}
			}
			taskInfo.offHour = offHour;
			taskInfo.offMin = offMin;
			// The weekday selection is saved as chosen and is not shifted with the times.
			taskInfo.weeks = mWeeks;
			if(mAddNewTask){
				// New periodic tasks start enabled; an edit keeps the enable value of the task at
				// mEditPostion.
				taskInfo.enable = 1;
				newSp2PeriodicTaskList.add(taskInfo);
			}else{
				taskInfo.enable = newSp2PeriodicTaskList.get(mEditPostion).enable;
				newSp2PeriodicTaskList.set(mEditPostion,taskInfo);
			}
		}
		saveTimerTask(newSp2PeriodicTaskList,newSp2TimerTaskList);
	}
	
	/**
	 * Returns the first index where both arrays hold 1, or 7 when no day is shared; {0,1,1,…} and
	 * {0,0,1,…} give 2. The loop runs over localWeek's length, so remoteWeek must be at least as
	 * long.
	 */
	private int querySameWeekDay(int[] localWeek, int[] remoteWeek){
		int day = 0;
		for(day = 0; day < localWeek.length; day++){
			if((localWeek[day] == remoteWeek[day]) && (localWeek[day] == 1)){
				return day;
			}
		}
		return 7;
	}
	
	/**
	 * Reports whether the new periodic task's on time equals an off time of an existing timer or
	 * periodic task, or its off time equals an existing on time. Each side is checked only when
	 * its hour and minute are in range, so sides stored as 30/62 are skipped. Against timer tasks,
	 * a match also needs today's weekday selected with the timer's day equal to today's day, or
	 * the next weekday selected with a different day.
	 */
	private boolean checkExistSameTime(BLSP2PeriodicTaskInfo newTimerTask){
		//周期开启
		if (newTimerTask.onHour >= 0 && newTimerTask.onHour < 24
				&& newTimerTask.onMin >= 0 && newTimerTask.onMin < 60) {
			for (BLSP2TimerTaskInfo timerTask : mControldDevice.getSp2TimerTaskInfoList()) {
				//当前时间周期任务开和当前时间定时任务关重复
				if (newTimerTask.weeks[currentWeekDay] == 1 && newTimerTask.onHour == timerTask.offTime.hour
						&& newTimerTask.onMin == timerTask.offTime.minute
						&& (timerTask.offTime.day == CommonUnit.getDayByMill(System.currentTimeMillis()))) {
					return true;
				}
				//下一天时间周期任务开和定时任务关重复
				if (newTimerTask.weeks[currentWeekDay + 1 == 7 ? 0 : currentWeekDay + 1] == 1
						&& newTimerTask.onHour == timerTask.offTime.hour
						&& newTimerTask.onMin == timerTask.offTime.minute
						&& (timerTask.offTime.day != CommonUnit.getDayByMill(System.currentTimeMillis()))) {
					return true;
				}
				
			}
			
			for (BLSP2PeriodicTaskInfo periodicTask : mControldDevice.getSp2PeriodicTaskList()) {
				if (newTimerTask.onHour == periodicTask.offHour
						&& newTimerTask.onMin == periodicTask.offMin) {
					// A shared selected day counts as an overlap; without one, equal values at
					// today's index still return true.
					if (querySameWeekDay(newTimerTask.weeks, periodicTask.weeks)
							!= 7) {
						return true;
					} else {
						if (newTimerTask.weeks[currentWeekDay] == periodicTask.weeks[currentWeekDay])
							return true;
					}
				}
			}
		}
		
		//周期关闭
		if (newTimerTask.offHour >= 0 && newTimerTask.offHour < 24
				&& newTimerTask.offMin >= 0 && newTimerTask.offMin < 60) {
			for (BLSP2TimerTaskInfo timerTask : mControldDevice.getSp2TimerTaskInfoList()) {
				//当前时间周期任务关和当前时间定时任务开重复
				if (newTimerTask.weeks[currentWeekDay] == 1 && newTimerTask.offHour == timerTask.onTime.hour
						&& newTimerTask.offMin == timerTask.onTime.minute
						&& (timerTask.onTime.day == CommonUnit.getDayByMill(System.currentTimeMillis()))) {
					return true;
				}
				//下一天时间周期任务关和定时任务开重复
				if (newTimerTask.weeks[currentWeekDay + 1 == 7 ? 0 : currentWeekDay + 1] == 1
						&& newTimerTask.offHour == timerTask.onTime.hour
						&& newTimerTask.offMin == timerTask.onTime.minute
						&& (timerTask.onTime.day != CommonUnit.getDayByMill(System.currentTimeMillis()))) {
					return true;
				}
				
			}
			
			for (BLSP2PeriodicTaskInfo periodicTask : mControldDevice.getSp2PeriodicTaskList()) {
				if (newTimerTask.offHour == periodicTask.onHour
						&& newTimerTask.offMin == periodicTask.onMin) {
					if (querySameWeekDay(newTimerTask.weeks, periodicTask.weeks)
							!= 7) {
						return true;
					} else {
						if (newTimerTask.weeks[currentWeekDay] == periodicTask.weeks[currentWeekDay])
							return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Sends both complete lists to the device in one call. onPreExecute shows a progress dialog,
	 * and onPostExecute dismisses it before acting on the result. A null result is reported as a
	 * network failure and a nonzero result code as a parsed error; either way the screen stays
	 * open for another try.
	 */
	private void saveTimerTask(final ArrayList<BLSP2PeriodicTaskInfo> sp2PeriodicTasks, final ArrayList<BLSP2TimerTaskInfo> spTimerInfos){
		EditSp2TimerUnit editSp2TimerUnit = new EditSp2TimerUnit();
		editSp2TimerUnit.editTimerTask(mControldDevice, sp2PeriodicTasks, spTimerInfos, new AsyncTaskCallBack(){
			// Created in onPreExecute, so onPostExecute relies on that callback having run first.
			MyProgressDialog myProgressDialog;
			@Override
			public void onPostExecute(SendDataResultInfo resultInfo) {
				myProgressDialog.dismiss();
				if (resultInfo != null) {
					if (resultInfo.resultCode == 0) {
						// Clearing and refilling keeps the device's own list objects. This works
						// because sp2PeriodicTasks and spTimerInfos are separate ArrayLists built
						// in saveTimeTask, so clearing the device's lists does not empty them.
						mControldDevice.getSp2TimerTaskInfoList().clear();
						mControldDevice.getSp2PeriodicTaskList().clear();
						mControldDevice.getSp2PeriodicTaskList().addAll(sp2PeriodicTasks);
						mControldDevice.getSp2TimerTaskInfoList().addAll(spTimerInfos);
						back();
					} else {
						CommonUnit.toastShow(Sp2TimeEditNewActivity.this, ErrCodeParseUnit.parser(Sp2TimeEditNewActivity.this, resultInfo.resultCode));
					}
				} else {
					CommonUnit.toastShow(Sp2TimeEditNewActivity.this, R.string.err_network);
				}
			}

			@Override
			public void onPreExecute() {
				myProgressDialog = MyProgressDialog.createDialog(Sp2TimeEditNewActivity.this);
				myProgressDialog.setMessage(R.string.setting);
				myProgressDialog.show();
				
			}
		});
	}

}
