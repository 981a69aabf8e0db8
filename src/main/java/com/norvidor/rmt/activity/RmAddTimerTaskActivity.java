/*
 * Builds a timer task for the remote-control device and sends it over the network. The task's IR
 * codes come either from a raw code passed in the intent or from the codes stored for a button.
 * The user picks the time on two wheels and the weekdays on a separate picker screen. onCreate
 * fills the task's code list before any views exist. Save encodes the task with BLNetworkDataParse
 * and sends it through NewModuleNetUnit. On success, the timer list the device returns replaces
 * the one cached on RmtApplaction.mControlDevice, and the screen goes back.
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.broadlink.blnetworkdataparse.BLNetworkDataParse;
import cn.com.broadlink.blnetworkdataparse.BLRM2Irda;
import cn.com.broadlink.blnetworkdataparse.BLRM2IrdaTask;
import cn.com.broadlink.blnetworkdataparse.BLRM2TimerConfig;
import cn.com.broadlink.blnetworkdataparse.BLRM2TimerTaskData;
import cn.com.broadlink.blnetworkunit.SendDataResultInfo;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.db.dao.CodeDataDao;
import com.norvidor.rmt.db.data.ButtonData;
import com.norvidor.rmt.db.data.CodeData;
import com.norvidor.rmt.db.data.SubIRTableData;
import com.norvidor.rmt.udp.AsyncTaskCallBack;
import com.norvidor.rmt.udp.ErrCodeParseUnit;
import com.norvidor.rmt.udp.NewModuleNetUnit;
import com.norvidor.rmt.view.MyProgressDialog;
import com.norvidor.rmt.view.NumericWheelAdapter;
import com.norvidor.rmt.view.OnSingleClickListener;
import com.norvidor.rmt.view.WheelView;

import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class RmAddTimerTaskActivity extends TitleActivity{

	private WheelView mHourProgress;
	private WheelView mMinProgress;
	private TextView mWeeksText;
	private EditText mTimerNameText;
	private LinearLayout mSetWeekLayout;
	/**
	 * Seven day flags, where a value of 1 marks a selected day; the week picker replaces the
	 * array, and it is sent unchanged as the task's weeks field.
	 */
	private int[] mWeeks = new int[7];
	private BLRM2TimerTaskData mBlrm2TimerTaskData;
	private BLNetworkDataParse mBlNetworkDataParse;
	private ButtonData mButtonData;
	private SubIRTableData mSubIRTableData;
	/**
	 * When true, a successful save also opens the timer list screen before this one goes back.
	 */
	private boolean mAddRmTimer;
	private CodeDataDao mCodeDataDao;
	private NewModuleNetUnit mNewModuleNetUnit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rm_add_timer_task_layout);
		
		setBackVisible();
		
		setTitle(R.string.add_timer);

		// Must run before the views are set up; within it, queryCodeList reads mButtonData, so it
		// has to follow the intent extras being read.
		initData();
				
		findView();
		
		setListener();

		initWheelView();
		
		initView();
	}
	
	private void initData(){
		mBlrm2TimerTaskData = new BLRM2TimerTaskData();
		mButtonData = (ButtonData) getIntent().getSerializableExtra("INTENT_EDIT_BUTTON");
		mSubIRTableData = (SubIRTableData) getIntent().getSerializableExtra("INTENT_SUB_RM");
		mAddRmTimer = getIntent().getBooleanExtra("INTENT_ADD_TIMER", false);
		queryCodeList();
		mBlNetworkDataParse = BLNetworkDataParse.getInstance();
		mNewModuleNetUnit = new NewModuleNetUnit();
	}

	private void findView() {

		mHourProgress = (WheelView) findViewById(R.id.wheel_hour); 
		mMinProgress = (WheelView) findViewById(R.id.wheel_min);
		mWeeksText = (TextView)findViewById(R.id.time);
		mTimerNameText = (EditText)findViewById(R.id.timer_name);
		mSetWeekLayout = (LinearLayout)findViewById(R.id.set_weeks_layout);
	}
	
	
	private void initWheelView(){
		mHourProgress.setAdapter(new NumericWheelAdapter(0, 23,"%02d"));
		mMinProgress.setAdapter(new NumericWheelAdapter(0, 59,"%02d"));
		
		mHourProgress.setCyclic(true);
		mMinProgress.setCyclic(true);
		
		
		mHourProgress.setVisibleItems(5);
		mMinProgress.setVisibleItems(5);
	}
	
	private void initView(){
		
		// Preselect the current phone time plus ten minutes
		int phoneHour = CommonUnit.getPhoneHour();
		int phoneMin = CommonUnit.getPhoneMin();
		phoneMin += 10;	
		// Carries the overflow: 23:55 becomes 23:65, then 00:05 after the minute and hour wrap.
		if(phoneMin >= 60){
			phoneMin = phoneMin - 60;
			phoneHour++;
		}
		if(phoneHour >= 24){
			phoneHour = phoneHour - 24;
		}
		// Both adapters start at 0, so an item position equals the hour or minute value it shows.
		mHourProgress.setCurrentItem(phoneHour);
		mMinProgress.setCurrentItem(phoneMin);
		
		if(mSubIRTableData != null){
			mTimerNameText.setText(mSubIRTableData.getName());
		}
		
		
	}
	
	/**
	 * Joins the names from week_array for every index flagged 1, each with a leading space. For
	 * example, {1,0,0,0,0,0,1} gives " name0 name6". With no flags set, it returns the run-once
	 * text instead.
	 */
	private String getweeks(int[] d) {
		String week = "";
		String[] weekarray = getResources().getStringArray(R.array.week_array);
		for (int i = 0; i < d.length; i++) {
			if (d[i] == 1)
				week += " " + weekarray[i];
		}
		if (week.equals(""))
			week = getString(R.string.run_one_time);
		return week;
	}
	
	
	private void queryCodeList(){
		
		byte[] irCode = getIntent().getByteArrayExtra("INTENT_CODE_DATA");
		
		// With no raw code in the intent, builds one task step per stored code for the button,
		// keeping each stored delay. If the button has no codes, it shows a toast and leaves
		// taskList unset.
		if(irCode == null){
			try {
				if(mCodeDataDao == null)
					mCodeDataDao = new CodeDataDao(getHelper());
				List<CodeData> codeDataList = mCodeDataDao.queryCodeByButtonId(mButtonData.getId());
				if(codeDataList == null || codeDataList.isEmpty()){
					CommonUnit.toastShow(this, R.string.button_unstudy);
					return;
				}
				List<BLRM2IrdaTask> taskList = new ArrayList<BLRM2IrdaTask>();
				for (CodeData codeData : codeDataList) {
					
					BLRM2IrdaTask rm2IrdaTask = new BLRM2IrdaTask();
					rm2IrdaTask.delay = codeData.getDelay();
					BLRM2Irda rm2Irda = new BLRM2Irda();
					rm2Irda.irda = codeData.getIrCode();
					rm2IrdaTask.irda = rm2Irda;
					taskList.add(rm2IrdaTask);
				}
				mBlrm2TimerTaskData.taskList = taskList;
				
			}  catch (SQLException e) {
				e.printStackTrace();
			}
		}else{
			// A raw code from the intent becomes a single step with zero delay.
			List<BLRM2IrdaTask> taskList = new ArrayList<BLRM2IrdaTask>();
			BLRM2IrdaTask rm2IrdaTask = new BLRM2IrdaTask();
			rm2IrdaTask.delay = 0;
			BLRM2Irda rm2Irda = new BLRM2Irda();
			rm2Irda.irda = irCode;
			rm2IrdaTask.irda = rm2Irda;
			taskList.add(rm2IrdaTask);
			mBlrm2TimerTaskData.taskList = taskList;
		}
		
	}
	
	private void setListener(){
		
		setRightButtonOnClick(R.string.save, new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				
				sendData();
			}
		});
		
		mSetWeekLayout.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				Intent intent = new Intent();
				// Passes the current flags under the same key that onActivityResult reads back.
				// Request code 2 matches its case 2.
				intent.putExtra("INTENT_ADD_TIMER", mWeeks);
				intent.setClass(RmAddTimerTaskActivity.this, A1SelectWeeksActivity.class);
				startActivityForResult(intent, 2);
				overridePendingTransition(R.anim.roll_up, R.anim.roll);
			}
		});
		
	}
	
	private void sendData(){
		
		byte[] taskName = null;
		
		try {
			// If the encoding throws, taskName stays null and is sent as the name.
			taskName = mTimerNameText.getText().toString().getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Converts the wheel selection to milliseconds, adds RmtApplaction.mTimeDiff, and only
		// then extracts hour and minute. The device therefore receives the chosen time shifted by
		// that difference.
		long atMill = CommonUnit.changeDataToMill(mHourProgress.getCurrentItem(),
				mMinProgress.getCurrentItem()) + RmtApplaction.mTimeDiff;
		
		mBlrm2TimerTaskData.enable = 1;
		mBlrm2TimerTaskData.hour = CommonUnit.getHourByMill(atMill);
		mBlrm2TimerTaskData.minute = CommonUnit.getMinByMill(atMill);
		mBlrm2TimerTaskData.name = taskName;
		mBlrm2TimerTaskData.weeks = mWeeks;
		
		final byte[]data = mBlNetworkDataParse.BLRM2AddTimerTask(mBlrm2TimerTaskData);
		// A null packet means the library could not encode the task; nothing is sent.
		if(data == null){
			CommonUnit.toastShow(this, R.string.err_add_rm_timer);
			return;
		}
		
		mNewModuleNetUnit.sendData(RmtApplaction.mControlDevice, data, new AsyncTaskCallBack() {
			
			MyProgressDialog myProgressDialog;
			
			
			@Override
			public void onPreExecute() {
				myProgressDialog = MyProgressDialog.createDialog(RmAddTimerTaskActivity.this);
				myProgressDialog.setMessage(R.string.saving);
				myProgressDialog.show();
			}
			
			@Override
			public void onPostExecute(SendDataResultInfo result) {
				// The dialog is created in onPreExecute, so it exists here to dismiss. A null
				// result means no reply and gives the network error. A nonzero resultCode is
				// turned into a message by ErrCodeParseUnit.
				myProgressDialog.dismiss();
				if(result != null){
					if(result.resultCode == 0){
						if(mAddRmTimer){
							Intent intent = new Intent();
							intent.setClass(RmAddTimerTaskActivity.this, RmTimerListActivity.class);
							startActivity(intent);
						}
						// The success reply is parsed as the device's full timer list. It replaces
						// the cached list, which remote screens check against their 15-timer
						// limit.
						BLRM2TimerConfig blrm2TimerConfig = mBlNetworkDataParse.BLRM2TimerTaskListResultParse(result.data);
						RmtApplaction.mControlDevice.setRm2TimerTaskInfoList(blrm2TimerConfig.timerList);
						back();
					}else{
						CommonUnit.toastShow(RmAddTimerTaskActivity.this,
								ErrCodeParseUnit.parser(RmAddTimerTaskActivity.this,result.resultCode));
					}
					
				}else{
					CommonUnit.toastShow(RmAddTimerTaskActivity.this, R.string.err_network);
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK leaves mWeeks and its label unchanged.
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
}
