/*
 * Edits one SP1 periodic on/off task, or adds a new one, for the device in
 * RmtApplaction.mControlDevice, using the INTENT_POSITION extra as the list index; an index at or
 * past the end of the list means a new task. initView fills in the on and off times, their enable
 * switches and the weekday text, converting device times by subtracting RmtApplaction.mTimeDiff.
 * The time rows open BLTimerAlert, and the weekday row opens A1SelectWeeksActivity for a result.
 * The save button builds the whole task list, sends it through EditSp1TimerUnit and stores it on
 * the device only after a zero result code.
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.broadlink.blnetworkdataparse.BLSP1PeriodicTaskInfo;
import cn.com.broadlink.blnetworkunit.SendDataResultInfo;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.udp.AsyncTaskCallBack;
import com.norvidor.rmt.udp.EditSp1TimerUnit;
import com.norvidor.rmt.udp.ErrCodeParseUnit;
import com.norvidor.rmt.view.BLTimerAlert;
import com.norvidor.rmt.view.MyProgressDialog;
import com.norvidor.rmt.view.OnSingleClickListener;

import java.util.ArrayList;

public class Sp1TimerEditActivity extends TitleActivity{
	
	private RelativeLayout      mOnTimeLayout;
	private RelativeLayout      mOffTimeLayout;
	private RelativeLayout      mSelectWeekLayout;
	private TextView            mOnTimeText;
	private TextView            mOffTimeText;
	private TextView            mWeeksText;
	private Button              mOnTimeEnableView;
	private Button              mOffTimeEnableView;
	/**
	 * Enable flags for the on and off times; a disabled time is saved as the out-of-range pair
	 * 30:62, which initView reads back as disabled.
	 */
	private boolean             mOnEnable = true;
	private boolean             mOffEnable = true;
	/**
	 * Seven flags, indexed the same as R.array.week_array, with 1 marking a selected day; all
	 * zeros is shown as the run_one_time text. When editing, this holds the same array object as
	 * the existing task until a new selection replaces it.
	 */
	private int[]                   mWeeks = new int[7];
	private int                 mEditPosition;
	private ManageDevice        mControlDevice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sp_timer_edit_layout);
		setBackVisible();
		
		mControlDevice = RmtApplaction.mControlDevice;
		// A missing extra gives 0, which edits the first task if the list has one and otherwise
		// starts a new task.
		mEditPosition = getIntent().getIntExtra("INTENT_POSITION" ,0);
		
		setTitle(R.string.date_task);
		findView();
		setListener();
		
		initView();
	}
	
	
	private void findView(){
		mWeeksText = (TextView) findViewById(R.id.weeks);
		mOnTimeText = (TextView) findViewById(R.id.on_time_text);
		mOffTimeText = (TextView) findViewById(R.id.off_time_text);
		mOnTimeEnableView = (Button) findViewById(R.id.period_on_time_enable_button);
		mOffTimeEnableView = (Button) findViewById(R.id.period_off_time_enable_button);
		mOnTimeLayout = (RelativeLayout) findViewById(R.id.period_on_time_layout);
		mOffTimeLayout = (RelativeLayout) findViewById(R.id.period_off_time_layout);
		mSelectWeekLayout = (RelativeLayout)findViewById(R.id.select_week_layout);
	}
	
	private void initView(){
		// Only indexes inside the current list load an existing task; the else branch sets up
		// defaults for a new one.
		if(mEditPosition < mControlDevice.getSp1PeriodicTaskList().size()){
			BLSP1PeriodicTaskInfo taskInfo = mControlDevice.getSp1PeriodicTaskList().get(mEditPosition);
			mWeeks = taskInfo.weeks;
            
			// Device hours outside 0–23 or minutes outside 0–59, such as the 30:62 written for a
			// disabled time, show err_time and turn the switch off instead of being converted.
			if(taskInfo.onHour < 0 || taskInfo.onHour >= 24 || taskInfo.onMin < 0 ||taskInfo.onMin >= 60){
				mOnTimeText.setText(R.string.err_time);
				mOnTimeEnableView.setBackgroundResource(R.drawable.switch_off);
				mOnEnable = false;
			}else {
                // Device time minus mTimeDiff gives the time shown on the phone; savaEditTime
                // applies the opposite shift when saving.
                long millonTime = CommonUnit.changeDataToMill(taskInfo.onHour, taskInfo.onMin) - RmtApplaction.mTimeDiff;
                int hour = CommonUnit.getHourByMill(millonTime);
                int min = CommonUnit.getMinByMill(millonTime);
				mOnEnable = true;
				mOnTimeEnableView.setBackgroundResource(R.drawable.switch_on);
                mOnTimeText.setText(formatTime(hour, min));
			}
			
			if(taskInfo.offHour < 0 || taskInfo.offHour >= 24 || taskInfo.offMin < 0 ||taskInfo.offMin >= 60){
				mOffEnable = false;
				mOffTimeText.setText(R.string.err_time);
				mOffTimeEnableView.setBackgroundResource(R.drawable.switch_off);
			}else {
                long millonTime = CommonUnit.changeDataToMill(taskInfo.offHour, taskInfo.offMin) - RmtApplaction.mTimeDiff;
                int hour = CommonUnit.getHourByMill(millonTime);
                int min = CommonUnit.getMinByMill(millonTime);
				mOffEnable = true;
				mOffTimeEnableView.setBackgroundResource(R.drawable.switch_on);
				mOffTimeText.setText(formatTime(hour, min));
			}
			mWeeksText.setText(getweeks(taskInfo.weeks));
		}else {
			// A new task starts with on at about two minutes from now and off five minutes after
			// that. The enable flags keep their default of true. At 14:58 the minute becomes 60
			// and rolls to 15:00, with off at 15:05. An on time of 10:55 gives an off time of
			// 11:00, and 23:59 wraps to 00:01.
			int onHour = CommonUnit.getPhoneHour();
			int onMin = CommonUnit.getPhoneMin() + 2;
			if(onMin >= 60){
				onMin -= 60;
				onHour++;
			}
            if(onHour > 23){
                onHour = 0;
            }
			
			int offHour = onHour;
			int offMin = onMin + 5;
			if(offMin >= 60){
				offMin -= 60;
				offHour++;
			}
            if(offHour > 23){
                offHour = 0;
            }
			
			mOnTimeText.setText(formatTime(onHour, onMin));
			mOffTimeText.setText(formatTime(offHour, offMin));
		}
		
		
	}
	
	private String formatTime(int hour , int min){
		return String.format("%02d:%02d", hour ,min);
	}
	
	/**
	 * Joins the names of the selected days, each prefixed by two spaces; for example
	 * {1,0,1,0,0,0,0} gives two spaces, the first name, two spaces, then the third name. With no
	 * day set it returns the run_one_time string. The weeks array must not be longer than
	 * week_array.
	 */
	private String getweeks(int[] weeks) {
		String result = "";
		String[] weekStr = getResources().getStringArray(R.array.week_array);
		for (int i = 0; i < weeks.length; i++) {
			if (weeks[i] == 1) {
				result += "  " + weekStr[i];
			}
		}
		if (result.equals("")) {
			result = getString(R.string.run_one_time);
		}
		return result;
	}
	
	private void  setListener(){
		
		setRightButtonOnClick(R.string.save, new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				savaEditTime();
			}
		});
		
		mSelectWeekLayout.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				Intent intent = new Intent();
				// The current weeks array goes out and comes back under the INTENT_ADD_TIMER key;
				// request code 2 is what onActivityResult checks for.
				intent.putExtra("INTENT_ADD_TIMER", mWeeks);
				intent.setClass(Sp1TimerEditActivity.this, A1SelectWeeksActivity.class);
				startActivityForResult(intent, 2);
				overridePendingTransition(R.anim.roll_up, R.anim.roll);
			}
		});
		
		mOnTimeEnableView.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				// The switches only flip the flags; the time text stays as it is and is ignored at
				// save time while the flag is off.
				if(mOnEnable){
					mOnEnable = false;
					mOnTimeEnableView.setBackgroundResource(R.drawable.switch_off);
				}else {
					mOnEnable = true;
					mOnTimeEnableView.setBackgroundResource(R.drawable.switch_on);
				}
			}
		});
		
		mOffTimeEnableView.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				if(mOffEnable){
					mOffEnable = false;
					mOffTimeEnableView.setBackgroundResource(R.drawable.switch_off);
				}else {
					mOffEnable = true;
					mOffTimeEnableView.setBackgroundResource(R.drawable.switch_on);
				}
			}
		});
		
		mOnTimeLayout.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				int hour;
				int min;
                // Seeds the picker from the shown HH:MM text; text that does not split into two
                // integers falls back to the phone's current time. Picking a time changes only the
                // text, not the enable switch.
                try {
                    String time = mOnTimeText.getText().toString();
                    String[] strs = time.split(":");
                    hour = Integer.parseInt(strs[0]);
                    min = Integer.parseInt(strs[1]);
                }catch(Exception e){
                    hour = CommonUnit.getPhoneHour();
                    min = CommonUnit.getPhoneMin();
                }
                
				BLTimerAlert.showHourAlert(Sp1TimerEditActivity.this, hour, min, new BLTimerAlert.OnHourAlertClick() {
					@Override
					public void onClick(int hour, int min) {
						mOnTimeText.setText(formatTime(hour, min));
					}
				});
			}
		});
		
		mOffTimeLayout.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
                int hour;
                int min;
                // Same parsing and fallback as the on-time row, applied to the off time.
                try {
                    String time = mOffTimeText.getText().toString();
                    String[] strs = time.split(":");
                    hour = Integer.parseInt(strs[0]);
                    min = Integer.parseInt(strs[1]);
                }catch(Exception e){
                    hour = CommonUnit.getPhoneHour();
                    min = CommonUnit.getPhoneMin();
                }
                
                BLTimerAlert.showHourAlert(Sp1TimerEditActivity.this, hour, min, new BLTimerAlert.OnHourAlertClick() {
					@Override
					public void onClick(int hour, int min) {
						mOffTimeText.setText(formatTime(hour, min));
					}
				});
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled selection leaves mWeeks and the weekday text as they were.
		if (resultCode == RESULT_OK && requestCode == 2) {
			mWeeks = data.getIntArrayExtra("INTENT_ADD_TIMER");
			mWeeksText.setText(getweeks(mWeeks));
		}
	}
	
	private void savaEditTime(){
		
		// Works on a copy of the device's task list, so a failed send leaves the stored list
		// untouched; the copy replaces it only on success.
		final ArrayList<BLSP1PeriodicTaskInfo> timerList = new ArrayList<BLSP1PeriodicTaskInfo>();
		timerList.addAll(mControlDevice.getSp1PeriodicTaskList());
		BLSP1PeriodicTaskInfo taskInfo = new BLSP1PeriodicTaskInfo();
		taskInfo.enable = 1;
		// 30:62 stands for no time: it is kept when the switch is off or the text contains a dash,
		// and initView later shows it as an error with the switch off. If parsing throws partway,
		// any field not yet reassigned keeps its value here.
		int onHour = 30; int onMin = 62;
		if (mOnEnable && !mOnTimeText.getText().toString().contains("-")) {
			try {
				String startTime = mOnTimeText.getText().toString();
				String[] startTimeStrs = startTime.split(":");
				onHour = Integer.parseInt(startTimeStrs[0]);
				onMin = Integer.parseInt(startTimeStrs[1]);
                // Adds mTimeDiff to turn the phone time shown back into device time, reversing the
                // shift in initView.
                long millonTime = CommonUnit.changeDataToMill(onHour, onMin) + RmtApplaction.mTimeDiff;
                onHour = CommonUnit.getHourByMill(millonTime);
                onMin = CommonUnit.getMinByMill(millonTime);
                
			} catch (Exception e) {}
		}
		taskInfo.onHour = onHour;
		taskInfo.onMin = onMin;
		
		int offHour = 30; int offMin = 62;
		if (mOffEnable && !mOffTimeText.getText().toString().contains("-")) {
			try {
				String startTime = mOffTimeText.getText().toString();
				String[] startTimeStrs = startTime.split(":");
				offHour =  Integer.parseInt(startTimeStrs[0]);
				offMin = Integer.parseInt(startTimeStrs[1]);
                long millonTime = CommonUnit.changeDataToMill(offHour, offMin) + RmtApplaction.mTimeDiff;
                offHour = CommonUnit.getHourByMill(millonTime);
                offMin = CommonUnit.getMinByMill(millonTime);
			} catch (Exception e) {}
		}
		taskInfo.offHour = offHour;
		taskInfo.offMin = offMin;
		
		
		taskInfo.weeks = mWeeks;
		// An edited task keeps its stored enable flag and replaces the entry at the same index; a
		// new task is appended with enable 1.
		if(mEditPosition < timerList.size()){
			taskInfo.enable = timerList.get(mEditPosition).enable;
			timerList.set(mEditPosition, taskInfo);
		}else {
			taskInfo.enable = 1;
			timerList.add(taskInfo);
		}
		
		AsyncTaskCallBack callBack = new AsyncTaskCallBack() {
			MyProgressDialog myProgressDialog;
			
			@Override
			public void onPreExecute() {
				myProgressDialog = MyProgressDialog.createDialog(Sp1TimerEditActivity.this);
				myProgressDialog.setMessage(R.string.setting);
				myProgressDialog.show();
			}
			
			@Override
			public void onPostExecute(SendDataResultInfo result) {
				myProgressDialog.dismiss();
				// Only a zero result code installs the new list on the device and leaves the
				// screen; otherwise a parsed error or network message is shown and the user stays
				// on the edit screen.
				if(result != null && result.resultCode == 0){
					mControlDevice.setSp1PeriodicTaskList(timerList);
					back();
				}else {
					if(result != null){
						CommonUnit.toastShow(Sp1TimerEditActivity.this ,
								ErrCodeParseUnit.parser(Sp1TimerEditActivity.this, result.resultCode));
					}else {
						CommonUnit.toastShow(Sp1TimerEditActivity.this, R.string.err_network);
					}
				}
			}
		};
		// editTimer receives the whole list, not just the changed task.
		EditSp1TimerUnit timerUnit = new EditSp1TimerUnit(this);
		timerUnit.editTimer(mControlDevice, timerList, callBack);
	}
	
}
