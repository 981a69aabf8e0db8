/*
 * Lets the user add or edit one delay task on a smart plug: choose whether the plug switches on or
 * off and a countdown in hours, minutes and seconds, then save it. onCreate reads from the intent
 * whether the task is new and which list index to edit. It then runs findView, setListener and
 * initView in that order, because the listeners and the initial text use the views found first. On
 * save, saveTimeTask builds copies of the device's four task lists holding the new or changed
 * entry, and saveTimerTask sends all of them through EditSp2TimerUnit. The device's in-memory
 * lists are replaced only when the result code is zero.
 */
package com.norvidor.rmt.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.broadlink.blnetworkdataparse.AntiTheftTimeInfo;
import cn.com.broadlink.blnetworkdataparse.BLSP2TimerTaskInfo;
import cn.com.broadlink.blnetworkdataparse.SpminiCycleTimer;
import cn.com.broadlink.blnetworkdataparse.SpminiPeriodicTaskInfo;
import cn.com.broadlink.blnetworkunit.SendDataResultInfo;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.common.CheckSameTimeUnit;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.udp.AsyncTaskCallBack;
import com.norvidor.rmt.udp.EditSp2TimerUnit;
import com.norvidor.rmt.udp.ErrCodeParseUnit;
import com.norvidor.rmt.view.BLAlert;
import com.norvidor.rmt.view.BLListAlert;
import com.norvidor.rmt.view.BLTimerAlert;
import com.norvidor.rmt.view.MyProgressDialog;
import com.norvidor.rmt.view.OnSingleClickListener;

import java.io.IOException;
import java.util.ArrayList;

public class SpMiniV2DelayTimeEditActivity extends TitleActivity {
	/**
	 * Device whose task lists are read here; its lists are overwritten only after a successful
	 * send.
	 */
	private ManageDevice mControldDevice;

	/**
	 * True (also the default when the extra is missing) appends a new entry; false edits the entry
	 * at mEditPostion.
	 */
	private boolean mAddNewTask;

	private TextView mTimerTaskState;
	private TextView mTimerTaskTime;
	/**
	 * Every assignment sets these two to opposite values, so exactly one is true; saveTimeTask
	 * writes them to onEnable and offEnable.
	 */
	private boolean mTimerOnTimeEnable = true;
	private boolean mTimerOffTimeEnable = false;

	/**
	 * Countdown for the switch-on action, relative to the moment of saving; saveTimeTask turns it
	 * into a device clock time.
	 */
	private int mSelectOnHour;
	private int mSelectOnMin;
	private int mSelectOnSecond;

	private int mSelectOffHour;
	private int mSelectOffMin;
	private int mSelectOffSecond;

	/**
	 * Index into the device's timerTaskList, used only when mAddNewTask is false; it defaults to
	 * 0.
	 */
	private int mEditPostion;

	private RelativeLayout mStateLayout;
	private RelativeLayout mTimeLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sp_mini_delay_time_edit_layout);
		setBackVisible(View.VISIBLE, R.color.white, R.string.cancel);

		setTitleBackgroundColor(getResources().getColor(R.color.sp_mini_title_bg));
		setRightButtonTextColor(Color.WHITE);
		mControldDevice = RmtApplaction.mControlDevice;
		mAddNewTask = getIntent().getBooleanExtra("INTENT_ADD_TIME_NEW", true);
		mEditPostion = getIntent().getIntExtra("INTENT_POSITION", 0);

		findView();
		setListener();
		initView();
	}

	private void findView(){
		mTimerTaskState = (TextView) findViewById(R.id.state);
		mTimerTaskTime = (TextView) findViewById(R.id.time);

		mStateLayout = (RelativeLayout) findViewById(R.id.state_layout);
		mTimeLayout = (RelativeLayout) findViewById(R.id.time_layout);
	}

	/**
	 * Splits the time left until targetTime into whole hours, minutes and seconds, stores them in
	 * the on or off fields and returns the formatted text. For example, a diff of 3,725,000 ms
	 * gives 1 h, 2 min, 5 s. Hours are not capped, so 30 hours stays 30. A target already in the
	 * past falls back to a 5 minute countdown.
	 */
	private String getDelayTime(boolean onSelect,long targetTime){
		long diff = targetTime - System.currentTimeMillis();
		if(diff >= 0){
			if(onSelect){
				mSelectOnHour =  (int) (diff/(1000*60*60));
				mSelectOnMin =  (int) ((diff/(1000*60))%60);
				mSelectOnSecond =  (int) ((diff/1000)%60);

				return toTime(mSelectOnHour, mSelectOnMin, mSelectOnSecond);
			}else{
				mSelectOffHour =  (int) (diff/(1000*60*60));
				mSelectOffMin =  (int) ((diff/(1000*60))%60);
				mSelectOffSecond =  (int) ((diff/1000)%60);

				return toTime(mSelectOffHour, mSelectOffMin, mSelectOffSecond);
			}

		}else{
			if(onSelect){
				mSelectOnHour = 0;
				mSelectOnMin = 5;
				mSelectOnSecond = 0;

				return toTime(mSelectOnHour, mSelectOnMin, mSelectOnSecond);
			}else{
				mSelectOffHour = 0;
				mSelectOffMin = 5;
				mSelectOffSecond = 0;

				return toTime(mSelectOffHour, mSelectOffMin, mSelectOffSecond);
			}

		}


	}
	/**
	 * New tasks start as switch-on after 5 minutes. Existing tasks read the stored on and off
	 * times, which are on the device clock. Subtracting mTimeDiff converts them to phone time, and
	 * saveTimeTask adds it back when saving.
	 */
	private void initView() {
		if(mAddNewTask){
			setTitle(R.string.add_delay,R.color.white);
			mTimerTaskTime.setText(toTime(0, 5, 0));
			mSelectOnHour = 0;
			mSelectOnMin = 5;
			mSelectOnSecond = 0;

			mSelectOffHour = 0;
			mSelectOffMin = 5;
			mSelectOffSecond = 0;

			mTimerTaskState.setText(R.string.switch_on);

		}else{
			setTitle(R.string.delay_task_set,R.color.white);

			BLSP2TimerTaskInfo editTask = mControldDevice.getSpminiInfo().timerTaskList.get(mEditPostion);

			long onTimeMill = CommonUnit.changeDataToMill(
					editTask.onTime.year,
					editTask.onTime.month,
					editTask.onTime.day,
					editTask.onTime.hour,
					editTask.onTime.minute,
					editTask.onTime.second
			)-RmtApplaction.mTimeDiff;

			long offTimeMill = CommonUnit.changeDataToMill(
					editTask.offTime.year,
					editTask.offTime.month,
					editTask.offTime.day,
					editTask.offTime.hour,
					editTask.offTime.minute,
					editTask.offTime.second
			)-RmtApplaction.mTimeDiff;

			if(editTask.onEnable == 1){
				mTimerOnTimeEnable = true;
				mTimerOffTimeEnable = false;
				mTimerTaskState.setText(R.string.switch_on);
				// The enabled side drives the displayed text and the state label.
				mTimerTaskTime.setText(getDelayTime(true,onTimeMill));

				// The other side is computed only to fill its countdown fields; its returned text
				// is discarded.
				getDelayTime(false,offTimeMill);
			}else if(editTask.offEnable == 1){
				mTimerOnTimeEnable = false;
				mTimerOffTimeEnable = true;
				mTimerTaskState.setText(R.string.switch_off);
				mTimerTaskTime.setText(getDelayTime(false,offTimeMill));

				getDelayTime(true,onTimeMill);
			}else{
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
	 * Builds the full set of lists to send without touching the device's own lists, so a failed
	 * send leaves them unchanged.
	 */
	private void saveTimeTask() {
		BLSP2TimerTaskInfo item = null;
		ArrayList<BLSP2TimerTaskInfo> tmpTimerInfos;
		ArrayList<SpminiPeriodicTaskInfo> tmpPeriodicTaskInfos = new ArrayList<>();
		ArrayList<SpminiCycleTimer> sp2CycleInfos = new ArrayList<>();
		ArrayList<AntiTheftTimeInfo> sp2RandomInfos = new ArrayList<>();
		try {
			// A deep copy lets item be modified in edit mode without changing the device's entry
			// before the send succeeds; if copying throws, the list starts empty.
			tmpTimerInfos  = CommonUnit.deepCopy(mControldDevice.getSpminiInfo().timerTaskList);
		}catch (IOException e) {
			e.printStackTrace();
			tmpTimerInfos = new ArrayList<>();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			tmpTimerInfos = new ArrayList<>();
		}
		// The other three lists are copied with addAll into new lists and are sent unchanged.
		tmpPeriodicTaskInfos.addAll(mControldDevice.getSpminiInfo().periodicTaskList);
		sp2CycleInfos.addAll(mControldDevice.getSpMiniCycleTaskList());
		sp2RandomInfos.addAll(mControldDevice.getSpMiniAntiTheftTimeList());

		if(mAddNewTask){
			// New tasks are refused once 8 timer entries exist; a toast is shown and nothing is
			// sent.
			if(tmpTimerInfos.size()>=8){
				CommonUnit.toastShow(this, R.string.error_max_8_time_list);
				return;
			}else{
				item = new BLSP2TimerTaskInfo();
			}
		}else{
			item = tmpTimerInfos.get(mEditPostion);
		}

		if(mTimerOnTimeEnable){
			item.onEnable = 1;
		}else{
			item.onEnable = 0;
		}
		if(mTimerOffTimeEnable){
			item.offEnable = 1;
		}else{
			item.offEnable = 0;
		}




		// Absolute switch time equals now plus the countdown plus mTimeDiff, giving device clock
		// time. The cast on the hour term keeps it in long arithmetic, because 600 hours times
		// 3,600,000 ms already exceeds the int range. A 0:05:00 countdown gives now + 300,000 ms +
		// mTimeDiff.
		long selectOnMill = System.currentTimeMillis()
				+ (long) mSelectOnHour*60*60*1000
				+ mSelectOnMin*60*1000
				+ mSelectOnSecond*1000
				+ RmtApplaction.mTimeDiff;

		item.onTime.year = CommonUnit.getYearByMill(selectOnMill);
		item.onTime.month = CommonUnit.getMonthByMill(selectOnMill);
		item.onTime.day = CommonUnit.getDayByMill(selectOnMill);
		item.onTime.hour = CommonUnit.getHourByMill(selectOnMill);
		item.onTime.minute = CommonUnit.getMinByMill(selectOnMill);
		item.onTime.second = CommonUnit.getSecondByMill(selectOnMill);

		// Both times are always written, even for the disabled side, from that side's own
		// countdown fields.
		long selectOffMill = System.currentTimeMillis()
				+ (long) mSelectOffHour*60*60*1000
				+ mSelectOffMin*60*1000
				+ mSelectOffSecond*1000
				+ RmtApplaction.mTimeDiff;

		item.offTime.year = CommonUnit.getYearByMill(selectOffMill);
		item.offTime.month = CommonUnit.getMonthByMill(selectOffMill);
		item.offTime.day = CommonUnit.getDayByMill(selectOffMill);
		item.offTime.hour = CommonUnit.getHourByMill(selectOffMill);
		item.offTime.minute = CommonUnit.getMinByMill(selectOffMill);
		item.offTime.second = CommonUnit.getSecondByMill(selectOffMill);

		// Editing replaces the copied entry in place, so the list keeps its order and length.
		if(mAddNewTask)
			tmpTimerInfos.add(item);
		else
			tmpTimerInfos.set(mEditPostion,item);

		// Compares the prepared item with the device's current tasks; a clash only shows a toast
		// and sends nothing.
		boolean existSameTime = CheckSameTimeUnit.checkExistSameTime(item,mControldDevice);
		if (existSameTime) {
			CommonUnit.toastShow(this, R.string.error_repeat_timer);
		} else {
			saveTimerTask(tmpPeriodicTaskInfos,tmpTimerInfos,sp2CycleInfos,sp2RandomInfos);
		}

	}

	/**
	 * Sends all four lists in one request. A progress dialog covers the call. On result code 0
	 * each device list is cleared and refilled from the sent copies; clearing first avoids
	 * duplicated entries. The screen then closes. A non-zero code shows its parsed message, and a
	 * null result shows a network error.
	 */
	private void saveTimerTask(final ArrayList<SpminiPeriodicTaskInfo> tmpPeriodicTaskInfos,final ArrayList<BLSP2TimerTaskInfo> tmpTimerInfos,final ArrayList<SpminiCycleTimer> sp2CycleInfos,final ArrayList<AntiTheftTimeInfo> sp2RandomInfos) {
		new EditSp2TimerUnit().editSpMiniTimerTask(mControldDevice, tmpPeriodicTaskInfos,tmpTimerInfos,sp2CycleInfos,sp2RandomInfos, new AsyncTaskCallBack() {

			private MyProgressDialog myProgressDialog;

			@Override
			public void onPreExecute() {
				myProgressDialog = MyProgressDialog.createDialog(SpMiniV2DelayTimeEditActivity.this);
				myProgressDialog.setMessage(R.string.setting);
				myProgressDialog.show();
			}

			@Override
			public void onPostExecute(SendDataResultInfo result) {
				myProgressDialog.dismiss();
				if (result != null && result.resultCode == 0) {
					mControldDevice.getSpminiInfo().timerTaskList.clear();
					mControldDevice.getSpminiInfo().periodicTaskList.clear();
					mControldDevice.getSpMiniCycleTaskList().clear();
					mControldDevice.getSpMiniAntiTheftTimeList().clear();


					mControldDevice.getSpminiInfo().periodicTaskList.addAll(tmpPeriodicTaskInfos);
					mControldDevice.getSpminiInfo().timerTaskList.addAll(tmpTimerInfos);
					mControldDevice.getSpMiniCycleTaskList().addAll(sp2CycleInfos);
					mControldDevice.getSpMiniAntiTheftTimeList().addAll(sp2RandomInfos);

					back();

				} else if (result != null) {
					CommonUnit.toastShow(SpMiniV2DelayTimeEditActivity.this, ErrCodeParseUnit.parser(SpMiniV2DelayTimeEditActivity.this, result.resultCode));
				} else {
					CommonUnit.toastShow(SpMiniV2DelayTimeEditActivity.this, R.string.err_network);
				}
			}
		});
	}

	/**
	 * Index 1 of sp_status selects switch on and index 0 selects switch off; any other index
	 * changes nothing.
	 */
	private void selectState() {
		final String[] items = getResources().getStringArray(R.array.sp_status);

		BLListAlert.showAlert(this, getString(R.string.please_choose), items, "", new BLListAlert.OnAlertSelectId() {
			@Override
			public void onClick(int whichButton) {
				// The bound check drops presses that are not one of the listed items.
				if(whichButton < items.length){
					if(whichButton == 1){
						mTimerTaskState.setText(R.string.switch_on);
						mTimerOnTimeEnable = true;
						mTimerOffTimeEnable = false;
					}else if(whichButton == 0){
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
			public void doOnClick(View view) {
				selectState();
			}
		});

		// The picker opens seeded with the countdown of whichever action is currently enabled.
		mTimeLayout.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View view) {
				if(mTimerOnTimeEnable){
					BLTimerAlert.showSecondAlert(
							SpMiniV2DelayTimeEditActivity.this,
							mSelectOnHour,
							mSelectOnMin,
							mSelectOnSecond,
							new BLTimerAlert.OnSecondAlertClick() {

								@Override
								public void onClick(int hour, int minute,int second) {
									// Both countdowns take the picked value, so switching the
									// state afterwards keeps the same duration.
									mSelectOnHour = hour;
									mSelectOnMin = minute;
									mSelectOnSecond = second;
									mSelectOffHour = hour;
									mSelectOffMin = minute;
									mSelectOffSecond = second;
									mTimerTaskTime.setText(toTime(hour,minute,second));
								}
							}
					);
				}else{
					BLTimerAlert.showSecondAlert(
							SpMiniV2DelayTimeEditActivity.this,
							mSelectOffHour,
							mSelectOffMin,
							mSelectOffSecond,
							new BLTimerAlert.OnSecondAlertClick() {

								@Override
								public void onClick(int hour, int minute, int second) {
									// Mirrors the switch-on branch, keeping both countdowns equal
									// after a pick.
									mSelectOffHour = hour;
									mSelectOffMin = minute;
									mSelectOffSecond = second;
									mSelectOnHour = hour;
									mSelectOnMin = minute;
									mSelectOnSecond = second;
									mTimerTaskTime.setText(toTime(hour,minute,second));
								}
							}
					);
				}

			}
		});

		// Saving goes through saveTimeTask, which validates first and only then sends.
		setRightButtonOnClick(R.string.save2, new OnSingleClickListener() {
			@Override
			public void doOnClick(View view) {
				saveTimeTask();
			}
		});
	}

	/**
	 * Asks for confirmation with showMessage and sends the given lists only when button 0 is
	 * pressed; any other button does nothing.
	 */
	private void showDialog(String showMessage, final ArrayList<BLSP2TimerTaskInfo> timerTaskList,final ArrayList<SpminiPeriodicTaskInfo> periodicTaskList,final ArrayList<SpminiCycleTimer> sp2CycleInfos,final ArrayList<AntiTheftTimeInfo> sp2RandomInfos) {
		BLAlert.OnAlertSelectId confirmDialogListener = new BLAlert.OnAlertSelectId() {
			@Override
			public void onClick(int whichButton) {
				switch (whichButton) {
					case 0:
						saveTimerTask(periodicTaskList,timerTaskList,sp2CycleInfos,sp2RandomInfos);
						break;
				}
			}
		};

		BLAlert.showAlert(this, showMessage, confirmDialogListener);
	}

	// hour:min:second
	private String  toTime(int hour, int minute, int second){
		// Pads each part to at least two digits, so 1, 2, 5 become 01, 02, 05; hours above 99 keep
		// all their digits.
		String hourStr = String.format("%02d",hour);
		String minStr = String.format("%02d",minute);
		String secondStr = String.format("%02d",second);

		// The padded parts fill the format_delay_time2 string resource in hour, minute, second
		// order.
		return getString(R.string.format_delay_time2, hourStr,minStr,secondStr);
	}
}
