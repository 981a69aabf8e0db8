/*
 * Lets the user add or edit one entry in a device's periodic task list or timer task list, then
 * sends both full lists to the device. onCreate reads the intent extras and the shared
 * RmtApplaction.mControlDevice, then calls findView, setListener and initView in that order.
 * Stored times are shown in phone terms by subtracting RmtApplaction.mTimeDiff, and turned back
 * into device terms by adding it on save. saveTimeTask builds the new or edited entry inside new
 * lists that hold the device's entries, and saveTimerTask writes them into the device only after a
 * reply with result code 0. Week selection goes to A1SelectWeeksActivity and returns through
 * onActivityResult.
 */
package com.norvidor.rmt.activity;

import android.app.Activity;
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

/**
 * The enable flags mirror the switch drawables, and saveTimeTask reads the flags, not the
 * drawables, so each toggle must update both together.
 */
public class Sp2TimeEditActivity extends TitleActivity{

	/**
	 * True means the built entry is appended; false means it replaces the entry at mEditPostion.
	 * It defaults to true when the intent has no flag.
	 */
	private boolean mAddNewTask;
	
	/**
	 * Only 1 and 2 are handled in initView, but saveTimeTask treats any value other than 2 as a
	 * periodic task.
	 */
	private int mEditTaskType;
	/**
	 * Index into whichever device list mEditTaskType selects; it is read only when editing.
	 */
	private int mEditPostion;
	
	private RelativeLayout mSeletTimeTypeLayout;
	private LinearLayout mPeriodTaskLayout;
	private LinearLayout mTimerTaskLayout;
	
	private RelativeLayout mSelectWeekLayout;

	private RelativeLayout mSelectTimerOnlayout;
	private RelativeLayout mSelectTimerOfflayout;
	
	private Button mTimeOnTimeEnableButton;
	private Button mTimeOffTimeEnableButton;
	
	private TextView mTimerOnTimeView;
	private TextView mTimerOffTimeView;
	
	private TextView mTimerOnTimeYearView;
	private TextView mTimerOffTimeYearView;
	
	private TextView mTimerTypeView;
	private TextView mPeriodWeeksText;
	
	private RelativeLayout mPeriodOnTimeLayout;
	private RelativeLayout mPeriodOffTimeLayout;
	
	private TextView mPeriodOnTimeView;
	private TextView mPeriodOffTimeView;
	private Button mPeriodOnTimeEnableButton;
	private Button mPeriodOffTimeEnableButton;
	/**
	 * Both switches start on, so a new periodic task sends real times unless a switch is tapped
	 * off.
	 */
	private boolean mPeriodOnTimeEnable = true;
	private boolean mPeriodOffTimeEnable = true;
	
	private boolean mTimerOnTimeEnable = true;
	private boolean mTimerOffTimeEnable = true;
	
	/**
	 * One flag per entry of R.array.week_array, where 1 marks a selected day; getweeks shows
	 * run_one_time when no flag is 1.
	 */
	private int mWeeks[] = new int[7];
	/**
	 * Its task lists are read for display, and they are overwritten only in the success branch of
	 * saveTimerTask.
	 */
	private ManageDevice mControldDevice;

	/**
	 * Binds every view field; setListener and initView dereference these fields, so this must run
	 * before them.
	 */
	private void findView() {
		mSeletTimeTypeLayout = (RelativeLayout)findViewById(R.id.select_time_type_layout);
		mPeriodTaskLayout = (LinearLayout)findViewById(R.id.period_task_layout);
		mPeriodOnTimeLayout = (RelativeLayout)findViewById(R.id.period_on_time_layout);
		mPeriodOffTimeLayout = (RelativeLayout)findViewById(R.id.period_off_time_layout);
		
		mTimerTaskLayout = (LinearLayout) findViewById(R.id.timer_task_layout);
		mSelectWeekLayout = (RelativeLayout) findViewById(R.id.select_week_layout);
		mSelectTimerOnlayout = (RelativeLayout) findViewById(R.id.timer_on_layout);
		
		mSelectTimerOfflayout = (RelativeLayout) findViewById(R.id.timer_off_layout);
		mTimerOnTimeYearView = (TextView) findViewById(R.id.timer_on_time_year);
		mTimerOffTimeYearView = (TextView) findViewById(R.id.timer_off_time_year);
		
		mTimerOnTimeView = (TextView) findViewById(R.id.timer_on_time_text);
		mTimerOffTimeView = (TextView) findViewById(R.id.timer_off_time_text);
		mTimerTypeView = (TextView) findViewById(R.id.time_type_text);
		
		mPeriodOnTimeView = (TextView) findViewById(R.id.on_time_text);
		mPeriodOffTimeView = (TextView) findViewById(R.id.off_time_text);
		
		mPeriodWeeksText = (TextView) findViewById(R.id.weeks);
		
		mTimeOnTimeEnableButton =(Button) findViewById(R.id.timer_on_time_enable_button);
		mTimeOffTimeEnableButton =(Button) findViewById(R.id.timer_off_time_enable_button);
		
		mPeriodOnTimeEnableButton =(Button) findViewById(R.id.period_on_time_enable_button);
		mPeriodOffTimeEnableButton =(Button) findViewById(R.id.period_off_time_enable_button);
	}
	


	/**
	 * Picks the title and the visible layout from mAddNewTask and mEditTaskType, and when editing
	 * fills the views from the stored entry at mEditPostion.
	 */
	private void initView() {
		// SP mini (device type 10016): hide the task type row and the on/off switches, use its own colors
		if(mControldDevice.getDeviceType() == 10016){
			mSeletTimeTypeLayout.setVisibility(View.GONE);
			setBackVisible(0, R.color.white, R.string.cancel);
			setTitleBackgroundColor(getResources().getColor(R.color.sp_mini_title_bg));
			setRightButtonTextColor(Color.WHITE);
			setBodyBackGround(R.color.sp_mini_bg);
			
			mPeriodOnTimeEnableButton.setVisibility(View.GONE);
			mPeriodOffTimeEnableButton.setVisibility(View.GONE);
		}else{
			setBackVisible();
		}
		
		if(mAddNewTask){
			if(mControldDevice.getDeviceType() == 10016){
				setTitle(R.string.add_period,R.color.white);
			}else{
				setTitle(R.string.date_task);
			}
			initAddView();
		}else{
			
			// 1: periodic task, 2: timer task
			if(mEditTaskType==1){
				if(mControldDevice.getDeviceType() == 10016){
					setTitle(R.string.period_setting,R.color.white);
				}else{
					setTitle(R.string.date_task);
				}
				
				mTimerTaskLayout.setVisibility(View.GONE);
				mPeriodTaskLayout.setVisibility(View.VISIBLE);
				
				mTimerTypeView.setText(R.string.period_task);
				try {
					// If get throws for a position outside the list, the catch below fills the
					// screen with the defaults used for a new task.
					BLSP2PeriodicTaskInfo info = mControldDevice.getSp2PeriodicTaskList().get(mEditPostion);
					if(info == null){
						return;
					}
					// mWeeks now refers to the stored task's own array, not a copy of it.
					mWeeks = info.weeks;
					// An hour outside 0..23 or a minute outside 0..59, such as the 30:62 that
					// saveTimeTask writes for a disabled switch, is shown as err_time with the
					// switch off.
					if(info.onHour < 0 || info.onHour >=24 || info.onMin < 0|| info.onMin >= 60){
						mPeriodOnTimeView.setText(R.string.err_time);
						mPeriodOnTimeEnableButton.setBackgroundResource(R.drawable.switch_off);
						mPeriodOnTimeEnable = false;
					}else{
						mPeriodOnTimeEnable = true;
						mPeriodOnTimeEnableButton.setBackgroundResource(R.drawable.switch_on);
						// Subtracting mTimeDiff shifts the stored device time to phone time, and
						// the hour and minute shown are then read from the shifted millis.
						long mill = CommonUnit.changeDataToMill( info.onHour, info.onMin) - RmtApplaction.mTimeDiff;
						mPeriodOnTimeView.setText( CommonUnit.toTime(CommonUnit.getHourByMill(mill),CommonUnit.getMinByMill(mill)));
					}
					
					if(info.offHour < 0 || info.offHour >=24 || info.offMin < 0|| info.offMin >= 60){
						mPeriodOffTimeEnable = false;
						mPeriodOffTimeView.setText(R.string.err_time);
						mPeriodOffTimeEnableButton.setBackgroundResource(R.drawable.switch_off);
					}else{
						mPeriodOffTimeEnable = true;
						mPeriodOffTimeEnableButton.setBackgroundResource(R.drawable.switch_on);
						long mill = CommonUnit.changeDataToMill( info.offHour, info.offMin)- RmtApplaction.mTimeDiff;
						mPeriodOffTimeView.setText( CommonUnit.toTime(CommonUnit.getHourByMill(mill),CommonUnit.getMinByMill(mill)));
					}
					// Uses info.weeks, which at this point is the same array as mWeeks.
					mPeriodWeeksText.setText(getweeks(info.weeks));
				} catch (Exception e) {
					initAddView();
				}
			}else if(mEditTaskType==2){
				
				mTimerTaskLayout.setVisibility(View.VISIBLE);
				mPeriodTaskLayout.setVisibility(View.GONE);
				
				mTimerTypeView.setText(R.string.time_task);
				// Unlike the periodic branch, there is no range check and no catch here. The full
				// date and time are shifted by mTimeDiff.
				BLSP2TimerTaskInfo info = mControldDevice.getSp2TimerTaskInfoList().get(mEditPostion);
				//on
				long millOn = CommonUnit.changeDataToMill( info.onTime.year, info.onTime.month, info.onTime.day ,info.onTime.hour, info.onTime.minute )-RmtApplaction.mTimeDiff;
				mTimerOnTimeView.setText(CommonUnit.toTime(CommonUnit.getHourByMill(millOn), CommonUnit.getMinByMill(millOn)));
				// Month and day are lowered by one because formatYear adds one to both, so a month
				// of 3 and a day of 9 print as -03-09.
				mTimerOnTimeYearView.setText(formatYear(CommonUnit.getYearByMill(millOn), CommonUnit.getMonthByMill(millOn)-1, CommonUnit.getDayByMill(millOn)-1));
				
				//off
				long millOff = CommonUnit.changeDataToMill( info.offTime.year, info.offTime.month, info.offTime.day ,info.offTime.hour, info.offTime.minute)-RmtApplaction.mTimeDiff;
				mTimerOffTimeView.setText(CommonUnit.toTime(CommonUnit.getHourByMill(millOff), CommonUnit.getMinByMill(millOff)));
				mTimerOffTimeYearView.setText(formatYear(CommonUnit.getYearByMill(millOff), CommonUnit.getMonthByMill(millOff)-1, CommonUnit.getDayByMill(millOff)-1));
				
				// 0 means the switch is off, and any other value shows it on.
				if(info.onEnable == 0){
					mTimerOnTimeEnable = false;
					mTimeOnTimeEnableButton.setBackgroundResource(R.drawable.switch_off);
				}else{
					mTimerOnTimeEnable = true;
					mTimeOnTimeEnableButton.setBackgroundResource(R.drawable.switch_on);
				}
				
				if( info.offEnable == 0){
					mTimerOffTimeEnable = false;
					mTimeOffTimeEnableButton.setBackgroundResource(R.drawable.switch_off);
				}else{
					mTimerOffTimeEnable = true;
					mTimeOffTimeEnableButton.setBackgroundResource(R.drawable.switch_on);
				}
			}
		}
	}

	/**
	 * Fills both layouts with default times, so either task type can still be picked afterward
	 * through the type row.
	 */
	private void initAddView(){
		// Only device type 10001 gets the small right arrow beside the type text.
		if(mControldDevice.getDeviceType() == 10001){
			mTimerTypeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_small_right, 0);
		}
		int hour = CommonUnit.getPhoneHour();
		// The default on time is two minutes after phone time, and the off time is five minutes
		// after that. When the minute passes 59 it carries into the next hour. An hour of 24
		// wraps to 0, so 23:59 gives an on time of 00:01 and an off time of 00:06.
		int min = CommonUnit.getPhoneMin()+2;
		if(min >= 60){
			min -= 60;
			hour++;
		}
		if(hour > 23){
			hour = 0;
		}
		
		int offHour = hour;
		// If the on time is 10:57, offMin becomes 62, which carries into the next hour, giving
		// 11:02.
		int offMin = min + 5;
		if(offMin >= 60){
			offMin -= 60;
			offHour++;
		}
		if(offHour > 23){
			offHour = 0;
		}
		
		mPeriodOnTimeView.setText(formatTime(hour, min));
		mPeriodOffTimeView.setText(formatTime(offHour, offMin));
		mTimerOnTimeView.setText(formatTime(hour, min));
		mTimerOffTimeView.setText(formatTime(offHour, offMin));
		
		// Both date fields start at the phone's current date. Calendar.MONTH is already
		// zero-based, and DATE minus one matches the one that formatYear adds back.
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE)-1;
		
		mTimerOnTimeYearView.setText(formatYear(year, month, day));
		mTimerOffTimeYearView.setText(formatYear(year, month, day));
	}
	
	/**
	 * Zero-padded, so hour 7 and minute 5 give "07:05"; the click handlers and splitHour parse
	 * this text back by splitting on ':'.
	 */
	private String formatTime(int hour, int min){
		return String.format("%02d:%02d", hour,min);
	}
	
	/**
	 * Takes a zero-based month and day, so month 0 and day 8 print as -01-09. Parsing this text
	 * back with splitYear gives one-based values.
	 */
	private String formatYear(int year,int month, int day){
		return String.format("%d-%02d-%02d", year,month+1,day+1);
	}
	
	/**
	 * Appends the name at the same index in week_array for each flag equal to 1, each one led by
	 * two spaces; flags at 0 and 2 give two names, each after two spaces.
	 */
	private String getweeks(int weeks[]){
		String text = "";
		String[] weeksString = getResources().getStringArray(R.array.week_array);
		for (int i = 0; i < weeks.length; i++) {
			if(weeks[i] == 1){
				text += "  " + weeksString[i];
			}
		}
		if(text.equals("")){
			text = getString(R.string.run_one_time);
		}
		return text;
	}
	
	/**
	 * The entry is built from the text on screen, not from stored values, and is placed in new
	 * lists, so the device's lists stay unchanged until the send succeeds.
	 */
	private void saveTimeTask(){
		ArrayList<BLSP2PeriodicTaskInfo> pList = new ArrayList<BLSP2PeriodicTaskInfo>();
		ArrayList<BLSP2TimerTaskInfo> tList = new ArrayList<BLSP2TimerTaskInfo>();
		
		pList.addAll(mControldDevice.getSp2PeriodicTaskList());
		tList.addAll(mControldDevice.getSp2TimerTaskInfoList());
		if(mEditTaskType==2){
			BLSP2TimerTaskInfo info ;
			if(mAddNewTask){
				// Adding is refused once the list holds 8 entries, while an edit replaces an entry
				// in place and is not limited.
				if(tList.size() >= 8){
					CommonUnit.toastShow(this, R.string.error_max_8_time_list);
					return;
				}
				info = new BLSP2TimerTaskInfo();
			}else{
				info = new BLSP2TimerTaskInfo();
			}
			
			if(mTimerOnTimeEnable){
				info.onEnable =1;
			}else{
				info.onEnable =0;
			}
			
			if(mTimerOffTimeEnable){
				info.offEnable =1;
			}else{
				info.offEnable =0;
			}
			
			// The date text is year-month-day with a one-based month and day. Adding mTimeDiff
			// reverses the shift that initView applied for display.
			String string = mTimerOnTimeYearView.getText().toString();
			String onYear[] = splitYear(string);
			String onTime[] = splitHour( mTimerOnTimeView.getText().toString());
			long mill = CommonUnit.changeDataToMill(Integer.parseInt(onYear[0]), Integer.parseInt(onYear[1]), Integer.parseInt(onYear[2]), Integer.parseInt(onTime[0]), Integer.parseInt(onTime[1])) +RmtApplaction.mTimeDiff;
			info.onTime.year = CommonUnit.getYearByMill(mill);
			info.onTime.month = CommonUnit.getMonthByMill(mill);
			info.onTime.day = CommonUnit.getDayByMill(mill);
			info.onTime.hour = CommonUnit.getHourByMill(mill);
			info.onTime.minute = CommonUnit.getMinByMill(mill);
			
			string = mTimerOffTimeYearView.getText().toString();
			String offYear[] = splitYear(string);
			String offTime[] = splitHour( mTimerOffTimeView.getText().toString());
			mill = CommonUnit.changeDataToMill(Integer.parseInt(offYear[0]), Integer.parseInt(offYear[1]), Integer.parseInt(offYear[2]), Integer.parseInt(offTime[0]), Integer.parseInt(offTime[1])) +RmtApplaction.mTimeDiff;
			
			info.offTime.year = CommonUnit.getYearByMill(mill);
			info.offTime.month = CommonUnit.getMonthByMill(mill);
			info.offTime.day = CommonUnit.getDayByMill(mill);
			info.offTime.hour = CommonUnit.getHourByMill(mill);
			info.offTime.minute = CommonUnit.getMinByMill(mill);
			// An edit replaces only the entry at mEditPostion, and the other entries are sent
			// unchanged.
			if(mAddNewTask){
				tList.add(info);
			}else{
				tList.set(mEditPostion, info);
			}
		}else{
			BLSP2PeriodicTaskInfo info ;
			if(mAddNewTask){
				if(pList.size() >= 8){
					CommonUnit.toastShow(this, R.string.error_max_8_period_list);
					return;
				}
				info = new BLSP2PeriodicTaskInfo();
			}else{
				info = new BLSP2PeriodicTaskInfo();
			}
			// Both done flags are reset to 0 on every save, whether adding or editing.
			info.onTimeDone=0;
			info.offTimeDone=0;
			// 30:62 is an out-of-range time, sent when the switch is disabled
			int onHour = 30;
			int onMin = 62;
			
			// Text containing '-' is not parsed, and any parse failure is swallowed, so in both
			// cases the entry keeps 30:62.
			if(mPeriodOnTimeEnable && !mPeriodOnTimeView.getText().toString().contains("-")){
				try {
					String onTime[] = splitHour( mPeriodOnTimeView.getText().toString());
					onHour = Integer.parseInt(onTime[0]);
					onMin = Integer.parseInt(onTime[1]);
					// Shifts the phone time to device time, and the hour and minute are read back
					// from the shifted millis.
					long mill = CommonUnit.changeDataToMill( onHour, onMin )+RmtApplaction.mTimeDiff;
					onHour = CommonUnit.getHourByMill(mill);
					onMin = CommonUnit.getMinByMill(mill);
				} catch (Exception e) {
				}
			} 
			
			info.onHour = onHour;
			info.onMin = onMin;
			
			int offHour = 30;
			int offMin = 62;
			// Same rule as the on time: a disabled switch, text with '-', or a parse failure
			// leaves 30:62.
			if(mPeriodOffTimeEnable && !mPeriodOffTimeView.getText().toString().contains("-")){
				try {
					String offTime[] = splitHour( mPeriodOffTimeView.getText().toString());
					offHour = Integer.parseInt(offTime[0]);
					offMin = Integer.parseInt(offTime[1]);
					long mill = CommonUnit.changeDataToMill( offHour, offMin )+RmtApplaction.mTimeDiff;
					offHour = CommonUnit.getHourByMill(mill);
					offMin = CommonUnit.getMinByMill(mill);
				} catch (Exception e) {
				}
			}
			info.offHour = offHour;
			info.offMin = offMin;
			// This shares the mWeeks array reference. When editing, mWeeks came from the stored
			// task's weeks, so it is the same array unless a week selection replaced it.
			info.weeks = mWeeks;
			// New periodic tasks start enabled, and an edit keeps the stored entry's enable value,
			// which this screen has no control for.
			if(mAddNewTask){
				info.enable =1;
				pList.add(info);
			}else{
				info.enable = pList.get(mEditPostion).enable;
				pList.set(mEditPostion, info);
			}
		}
		
		// Both lists are sent even though only one of them changed.
		saveTimerTask(pList, tList);
	}
	
	/**
	 * On result code 0 the device's lists take the sent contents and the screen closes; otherwise
	 * a toast appears and the screen stays open with the lists unchanged.
	 */
	private void saveTimerTask(ArrayList<BLSP2PeriodicTaskInfo> sp2PeriodicTasks,ArrayList<BLSP2TimerTaskInfo> spTimerInfos){
		
		new EditSp2TimerUnit().editTimerTask(mControldDevice, sp2PeriodicTasks, spTimerInfos, new AsyncTaskCallBack() {
			
			// Set in onPreExecute, and onPostExecute dismisses it, so it relies on onPreExecute
			// having run first.
			MyProgressDialog myProgressDialog;
			@Override
			public void onPreExecute() {
				 myProgressDialog = MyProgressDialog.createDialog(Sp2TimeEditActivity.this);
				 myProgressDialog.setMessage(R.string.setting);
				 myProgressDialog.show();
			}
			
			@Override
			public void onPostExecute(SendDataResultInfo result) {
				 myProgressDialog.dismiss();
				 if(result != null && result.resultCode ==0 ){
					 // Clears and refills the lists returned by the getters rather than assigning
					 // new lists to the device.
					 mControldDevice.getSp2PeriodicTaskList().clear();
					 mControldDevice.getSp2TimerTaskInfoList().clear();
					 mControldDevice.getSp2PeriodicTaskList().addAll(sp2PeriodicTasks);
					 mControldDevice.getSp2TimerTaskInfoList().addAll(spTimerInfos);
					 back();
				 }else {
					 if(result != null){
						 // A nonzero code is turned into a message by ErrCodeParseUnit, while a
						 // null result shows err_network instead.
						 CommonUnit.toastShow(Sp2TimeEditActivity.this, ErrCodeParseUnit.parser(Sp2TimeEditActivity.this, result.resultCode));
					 }else{
						 CommonUnit.toastShow(Sp2TimeEditActivity.this, R.string.err_network);
					 }
				}
			}
		});
	}
	/**
	 * Wires the save button and all the row and switch taps; every handler reads or writes the
	 * fields that saveTimeTask later reads.
	 */
	private void setListener() {
		
		setRightButtonOnClick(R.string.save2, new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				saveTimeTask();
			}
		});
		mSeletTimeTypeLayout.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				String[] array = getResources().getStringArray(R.array.timer_type_array);
				// The type can be switched only when adding, and not for device type 10016; in
				// every other case the tap does nothing.
				if(mAddNewTask && !(mControldDevice.getDeviceType() == 10016)){
					
				
					BLListAlert.showAlert(Sp2TimeEditActivity.this, getString(R.string.task), array, null, new BLListAlert.OnAlertSelectId() {
						@Override
						public void onClick(int whichButton) {
							// Index 0 of timer_type_array selects the timer task (type 2), and
							// index 1 selects the periodic task (type 1).
							switch (whichButton) {
							case 0:
								mEditTaskType=2;
								mPeriodTaskLayout.setVisibility(View.GONE);
								mTimerTaskLayout.setVisibility(View.VISIBLE);
								mTimerTypeView.setText(R.string.time_task);
								break;

							case 1:
								mEditTaskType=1;
								mPeriodTaskLayout.setVisibility(View.VISIBLE);
								mTimerTaskLayout.setVisibility(View.GONE);
								mTimerTypeView.setText(R.string.period_task);
								break;
							}
						}
					}, null);
				}
			}
		});
		// Each toggle flips its flag and its drawable together, so the two stay in step.
		mTimeOnTimeEnableButton.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				if (mTimerOnTimeEnable) {
					mTimerOnTimeEnable = false;
					mTimeOnTimeEnableButton.setBackgroundResource(R.drawable.switch_off);
				}else{
					mTimerOnTimeEnable = true;
					mTimeOnTimeEnableButton.setBackgroundResource(R.drawable.switch_on);
				}
			}
		});
		
		mTimeOffTimeEnableButton.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				if (mTimerOffTimeEnable) {
					mTimerOffTimeEnable = false;
					mTimeOffTimeEnableButton.setBackgroundResource(R.drawable.switch_off);
				}else{
					mTimerOffTimeEnable = true;
					mTimeOffTimeEnableButton.setBackgroundResource(R.drawable.switch_on);
				}
			}
		});
		
		mPeriodOnTimeEnableButton.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				if (mPeriodOnTimeEnable) {
					mPeriodOnTimeEnable = false;
					mPeriodOnTimeEnableButton.setBackgroundResource(R.drawable.switch_off);
				}else{
					mPeriodOnTimeEnable = true;
					mPeriodOnTimeEnableButton.setBackgroundResource(R.drawable.switch_on);
				}
			}
		});
		mPeriodOffTimeEnableButton.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				if (mPeriodOffTimeEnable) {
					mPeriodOffTimeEnable = false;
					mPeriodOffTimeEnableButton.setBackgroundResource(R.drawable.switch_off);
				}else{
					mPeriodOffTimeEnable = true;
					mPeriodOffTimeEnableButton.setBackgroundResource(R.drawable.switch_on);
				}
			}
		});
		
		// Seeds the picker with the shown time. Text that doesn't split into two integers falls
		// back to the phone's current hour and minute.
		mPeriodOnTimeLayout.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				
				String string = mPeriodOnTimeView.getText().toString();
				int hour;
				int min;
				try {
					String[] split = string.split(":");
					hour = Integer.parseInt(split[0]);
					min = Integer.parseInt(split[1]);
				} catch (Exception ex) {
					hour = CommonUnit.getPhoneHour();
					min = CommonUnit.getPhoneMin();
				}
				BLTimerAlert.showHourAlert(Sp2TimeEditActivity.this,hour, min, new BLTimerAlert.OnHourAlertClick() {
					@Override
					public void onClick(int hour, int min) {
						mPeriodOnTimeView.setText(formatTime(hour, min));
					}
				});
			}
		});
		
		// Same seeding and fallback as the on-time row, applied to the off time.
		mPeriodOffTimeLayout.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				
				String string = mPeriodOffTimeView.getText().toString();
				int hour;
				int min;
				try {
					String[] split = string.split(":");
					hour = Integer.parseInt(split[0]);
					min = Integer.parseInt(split[1]);
				} catch (Exception ex) {
					hour = CommonUnit.getPhoneHour();
					min = CommonUnit.getPhoneMin();
				}
				BLTimerAlert.showHourAlert(Sp2TimeEditActivity.this,hour, min, new BLTimerAlert.OnHourAlertClick() {
					@Override
					public void onClick(int hour, int min) {
						mPeriodOffTimeView.setText(formatTime(hour, min));
					}
				});
			}
		});
		
		
		
		
		// The parsed month and day are one-based, so they are lowered by one for the alert, and
		// its values go straight to formatYear. Text is not guarded here, unlike the periodic
		// rows.
		mSelectTimerOnlayout.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				String onYear[] = splitYear(mTimerOnTimeYearView.getText().toString());
				String ontime[] = mTimerOnTimeView.getText().toString().split(":");
				
				BLTimerAlert.showYearAlert(Sp2TimeEditActivity.this, 
						Integer.parseInt(onYear[0]), Integer.parseInt(onYear[1])-1, Integer.parseInt(onYear[2])-1,
						Integer.parseInt(ontime[0]),Integer.parseInt(ontime[1]), new BLTimerAlert.OnYearAlertClick() {
					
					@Override
					public void onClick(int year, int month, int date, int hour, int min) {
						mTimerOnTimeYearView.setText(formatYear(year, month, date));
						mTimerOnTimeView.setText(formatTime(hour, min));
					}
				});
			}
		});
		
		// Mirrors the on-time handler for the off date and time.
		mSelectTimerOfflayout.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				String offYear[] = splitYear(mTimerOffTimeYearView.getText().toString());
				String ontime[] = mTimerOffTimeView.getText().toString().split(":");
				BLTimerAlert.showYearAlert(Sp2TimeEditActivity.this,
						Integer.parseInt(offYear[0]), Integer.parseInt(offYear[1])-1, Integer.parseInt(offYear[2])-1,
						Integer.parseInt(ontime[0]),Integer.parseInt(ontime[1]), new BLTimerAlert.OnYearAlertClick() {
					
					@Override
					public void onClick(int year, int month, int day, int hour, int min) {
						mTimerOffTimeYearView.setText(formatYear(year, month, day));
						mTimerOffTimeView.setText(formatTime(hour, min));
					}
				});
			}
		});
		
		// Passes the current flags under INTENT_ADD_TIMER with request code 2, and
		// onActivityResult reads the same key back.
		mSelectWeekLayout.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("INTENT_ADD_TIMER", mWeeks);
				intent.setClass(Sp2TimeEditActivity.this, A1SelectWeeksActivity.class);
				startActivityForResult(intent, 2);
				overridePendingTransition(R.anim.roll_up, R.anim.roll);
			}
		});
	}
	
	/**
	 * "07:05" gives {"07","05"}.
	 */
	private String[] splitHour(String string){
		return string.split(":");
	}
	
	/**
	 * Splits the formatYear text into year, one-based month and one-based day.
	 */
	private String[] splitYear(String string){
		return string.split("-");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for request code 2 applies, so a cancelled week selection leaves
		// mWeeks as it was.
		if(Activity.RESULT_OK==resultCode&&requestCode==2){
			// Replaces mWeeks with the returned array, so it no longer refers to the stored task's
			// array.
			mWeeks = data.getIntArrayExtra("INTENT_ADD_TIMER");
			mPeriodWeeksText.setText(getweeks(mWeeks));
		}
	}

	/**
	 * Missing extras default to a new periodic task at position 0.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sp_timer_edit_layout);
		
		mEditTaskType = getIntent().getIntExtra("INTENT_EDIT_TYPE", 1);
		mAddNewTask = getIntent().getBooleanExtra("INTENT_ADD_TIME_NEW", true);
		mEditPostion = getIntent().getIntExtra("INTENT_POSITION", 0);
		mControldDevice = RmtApplaction.mControlDevice;
		findView();
		setListener();
		initView();
	}

}
