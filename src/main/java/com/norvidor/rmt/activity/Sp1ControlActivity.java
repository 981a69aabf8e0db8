/*
 * Shows one switch device, taken from RmtApplaction.mControlDevice, as an on/off button. Tapping
 * the button sends the opposite state with command 102, and the button is redrawn from the stored
 * state once the reply arrives. Pulling down the scroll view runs module auth. Its reply refreshes
 * the device's switch state and periodic tasks, and it saves the name and lock to the database
 * when they differ. While SettingUnit.sp2ShowState() is set, a background thread started in
 * onResume and stopped in onPause finds, every three seconds, the nearest on or off time today and
 * shows a countdown to it.
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.broadlink.blnetworkdataparse.BLNetworkDataParse;
import cn.com.broadlink.blnetworkdataparse.BLSP1Info;
import cn.com.broadlink.blnetworkdataparse.BLSP1PeriodicTaskInfo;
import cn.com.broadlink.blnetworkunit.SendDataResultInfo;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.common.SettingUnit;
import com.norvidor.rmt.db.dao.ManageDeviceDao;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.udp.AsyncTaskCallBack;
import com.norvidor.rmt.udp.ErrCodeParseUnit;
import com.norvidor.rmt.udp.OldModuleAuthUnit;
import com.norvidor.rmt.udp.OldModuleNetUnit;
import com.norvidor.rmt.view.OnSingleClickListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class Sp1ControlActivity extends TitleActivity{

    /**
     * Read in onResume to decide whether the countdown text and its refresh thread are used.
     */
    private SettingUnit mSettingUnit;
    
    private PullToRefreshScrollView mPullToRefreshScrollView;

    /**
     * True from onPreExecute to onPostExecute of a toggle send, so the click listener drops taps
     * and only one toggle is in flight at a time.
     */
    private boolean mInSwitchControl = false;
    
    private Button mSwitchControlButton, mSpTimerListButton,mSp2EnergyButton;
    
    private LinearLayout mPowerLayout;
    
    private ManageDevice mContrDevice;
    
    private BLNetworkDataParse mBlNetworkDataParse;
    
    private TextView mDelayTime;
    
    /**
     * Set to null in onPause so onResume starts a fresh thread, since a finished Thread cannot be
     * started again.
     */
    private Thread mReflshTimeThread;
    
    /**
     * Checked at the top of each loop pass, so clearing it ends the thread after its current pass.
     */
    private boolean mRefreshThreadTag = true;
    
    
    /**
     * The layout must be set before findView, and findView must run before setListener, because
     * the listeners attach to the views it finds.
     */
    @Override    
    protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        
        setBackVisible();
        
        setContentView(R.layout.switch_control_layout);
        
        mSettingUnit = new SettingUnit(this);
        
        mContrDevice = RmtApplaction.mControlDevice;
        
        mBlNetworkDataParse = BLNetworkDataParse.getInstance();
        
        findView();
        
        setListener();
    }
    
    @Override
    protected void onPause() {
    	super.onPause();

		// Clears the flag and interrupts, so a thread asleep in its three-second wait leaves the
		// loop at once instead of waiting for the next check.
		if(mReflshTimeThread != null) {
			mRefreshThreadTag = false;
			mReflshTimeThread.interrupt();
			mReflshTimeThread = null;
		}

    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	
    	// Re-reads the shared device on each resume so the title and button match whatever the
    	// application currently holds.
    	mContrDevice = RmtApplaction.mControlDevice;
    	
    	initView();
    	

		if (mSettingUnit.sp2ShowState()) {
			mDelayTime.setVisibility(View.VISIBLE);
			// The null check keeps a second refresh thread from starting when one is already
			// running.
			if (mReflshTimeThread == null) {
				mRefreshThreadTag = true;
				mReflshTimeThread = new RefreshTimerThread();
				mReflshTimeThread.start();
			}
		} else {
			// INVISIBLE rather than GONE keeps the text's space in the layout.
			mDelayTime.setVisibility(View.INVISIBLE);
		}

    }
    
    
    private void findView() {
    	mPowerLayout = (LinearLayout) findViewById(R.id.power_layout);
    	mSwitchControlButton = (Button)findViewById(R.id.switch_control);
    	mSpTimerListButton = (Button)findViewById(R.id.btn_switch_timer);
    	mSp2EnergyButton = (Button) findViewById(R.id.btn_switch_power);
    	mDelayTime = (TextView)findViewById(R.id.delay_time_text);
    	
        mPullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
        
        // The refresh indicator spins until loginSp1's callback calls onRefreshComplete.
        mPullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
                    
                    @Override
                    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                    	loginSp1();
                    }
        });
    }


    private void initView() {
    	
    	mSp2EnergyButton.setVisibility(View.GONE);
    	
    	mPowerLayout.setVisibility(View.GONE);
    	
    	// With no device, the title and button keep whatever they showed before.
    	if(mContrDevice != null) {
    		setTitle(mContrDevice.getDeviceName());
        	
            initSwitchButton();
    	}
    }

    
	private void setListener() {
		setSettingButtonOnclick(new OnSingleClickListener() {

            @Override
			public void doOnClick(View v) {
				Intent intent = new Intent();

				intent.setClass(Sp1ControlActivity.this, Sp1SettingActivity.class);

				startActivity(intent);

				overridePendingTransition(R.anim.roll_up, R.anim.roll);
			}
		});

		mSwitchControlButton.setOnClickListener(new OnClickListener() {

            @Override
			public void onClick(View v) {
				// Taps made while a toggle is still pending are ignored, not queued.
				if (!mInSwitchControl) {
					sp1SwitchControl();
				}
			}
		});

		mSp2EnergyButton.setOnClickListener(new OnSingleClickListener() {

            @Override
			public void doOnClick(View v) {
				Intent intent = new Intent();

				intent.setClass(Sp1ControlActivity.this, Sp2EnergyMenuActitivty.class);

				startActivity(intent);

				overridePendingTransition(R.anim.roll_up, R.anim.roll);
			}
		});
		
		mSpTimerListButton.setOnClickListener(new OnSingleClickListener() {

            @Override
			public void doOnClick(View v) {
				Intent intent = new Intent();

				intent.setClass(Sp1ControlActivity.this, Sp1TimerListActivity.class);

				startActivity(intent);

				overridePendingTransition(R.anim.roll_up, R.anim.roll);
			}
		});

    }

    /**
     * The target state is the opposite of the stored one. For example, stored 1 sends
     * BLSP1SwitchControlBytes(0) and shows the pressed drawable until the reply. The stored state
     * changes only on result code 0, so on failure initSwitchButton puts back the drawable for the
     * old state.
     */
    private void sp1SwitchControl() {

		final OldModuleNetUnit oldModuleNetUnit = new OldModuleNetUnit();

		BLNetworkDataParse dataParse = BLNetworkDataParse.getInstance();

		byte[] switchBytes;

		// Final so the callback can write this target into the device on success.
		final int switchState;

		// Any stored value other than 1 counts as off, so the target becomes 1.
		if (mContrDevice.getSwitchState() == 1) {//断电指令
			switchState = 0;
			switchBytes = dataParse.BLSP1SwitchControlBytes(0);
			mSwitchControlButton.setBackgroundResource(R.drawable.switch_on_press);
		} else {
			switchState = 1;
			switchBytes = dataParse.BLSP1SwitchControlBytes(1);
			mSwitchControlButton.setBackgroundResource(R.drawable.switch_off_press);
		}

		oldModuleNetUnit.sendData(mContrDevice, (short) 102, switchBytes,
				new AsyncTaskCallBack() {

                    @Override
					public void onPreExecute() {
						mInSwitchControl = true;
					}

                    @Override
					public void onPostExecute(SendDataResultInfo resultInfo) {
						mInSwitchControl = false;

						if (resultInfo != null) {
							if (resultInfo.getResultCode() == 0) {
								mContrDevice.setSwitchState(switchState);
							} else {
								CommonUnit.toastShow(Sp1ControlActivity.this, ErrCodeParseUnit
										.parser(Sp1ControlActivity.this, resultInfo.getResultCode()));
							}
						} else {
							CommonUnit.toastShow(Sp1ControlActivity.this, R.string.err_network);
						}

						// Runs on success, device error and null result alike, replacing the
						// temporary pressed drawable with the selector for the stored state.
						initSwitchButton();
					}
				});
	}

    /**
     * Uses the auth exchange as a status query: its reply data is parsed into BLSP1Info, which
     * carries the switch state, periodic tasks, name and lock.
     */
    private void loginSp1() {
		OldModuleAuthUnit oldModuleAuthUnit = new OldModuleAuthUnit();
		oldModuleAuthUnit.startModunleAuth(mContrDevice, new AsyncTaskCallBack() {

            @Override
			public void onPreExecute() {
			}

            @Override
			public void onPostExecute(SendDataResultInfo resultInfo) {
				// The pull indicator is stopped first, whatever the outcome.
				mPullToRefreshScrollView.onRefreshComplete();

				if (resultInfo != null) {
					if (resultInfo.resultCode == 0) {
						BLSP1Info sp1Info = mBlNetworkDataParse.BLSP1RefreshResultParse(resultInfo.data);
						// A null parse result leaves the device and button as they were, with no
						// message.
						if (sp1Info != null) {
							mContrDevice.setSp1PeriodicTaskList(sp1Info.periodicTaskList);

							mContrDevice.setSwitchState(sp1Info.switchState);

							String resDevName = null;

							try {
								// The device reports its name as GB2312 bytes.
								resDevName = new String(sp1Info.deviceName, "gb2312");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}

							// Writes to the database only when the name or lock differs. The
							// switch state and task list set above change in memory only.
							if (!(resDevName.equals(mContrDevice.getDeviceName()) && sp1Info.deviceLock ==
									mContrDevice.getDeviceLock())) {
								try {
									mContrDevice.setDeviceName(resDevName);

									mContrDevice.setDeviceLock(sp1Info.deviceLock);

									ManageDeviceDao manageDeviceDao = new ManageDeviceDao(
                                            getHelper());

									manageDeviceDao.createOrUpdate(mContrDevice);

								} catch (SQLException e) {
									e.printStackTrace();
								}
							}

							initSwitchButton();
						}
					} else {
						CommonUnit.toastShow(Sp1ControlActivity.this, ErrCodeParseUnit
								.parser(Sp1ControlActivity.this, resultInfo.getResultCode()));
					}
				} else {
					CommonUnit.toastShow(Sp1ControlActivity.this, R.string.err_network);
				}
			}
		});
	}

	/**
	 * A state of 1 picks the on selector; any other value picks the off selector.
	 */
	private void initSwitchButton() {
		if (mContrDevice.getSwitchState() == 1) {
			mSwitchControlButton.setBackgroundResource(R.drawable.switch_on_selector);
		} else {
			mSwitchControlButton.setBackgroundResource(R.drawable.switch_off_selector);
		}
	}
	
	// true when no weekday is selected
	private boolean checkTimerNever(int[] weekList) {
        // An empty array also gives true; the first entry equal to 1 ends the scan.
        boolean ret = true;
        for (int i : weekList) {
            if (i == 1) {
                ret = false;
                break;
            }
        }
        return ret;
    }
	
	/**
	 * Turns a minute count into zero-padded hours and minutes, e.g. 135 gives 2 and 15, so
	 * "02:15". %02d sets only a minimum width, so 100 or more hours print with more digits.
	 */
	private String formatDelayTime(int time) {
		
		int hour= time/60;
		int min= time%60;
		
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(String.format("%02d", hour)).append(":").append(String.format("%02d", min));
		
		return stringBuilder.toString();
	}


	

	
	class RefreshTimerThread extends Thread {

		
		/**
		 * An hour value of 100 can never be a real hour, so it marks "no upcoming time found" for
		 * this pass.
		 */
		private final int ERR_TIME = 100;
		private  int showHour = ERR_TIME;
		private  int showMin = ERR_TIME;
		/**
		 * True when the nearest time kept so far is an off time, false when it is an on time.
		 */
		private boolean showColseTime;
		
	
		
		@Override
        public void run() {
			super.run();
			
			while(mRefreshThreadTag) {
				
				// Reset on each pass so a time found on an earlier pass is not shown again.
				showHour = ERR_TIME;
				showMin = ERR_TIME;
				
				// The current weekday is used directly as an index into each task's weeks array.
				final int currentWeek = CommonUnit.getWeekByDate();
				final int curentHours = CommonUnit.getPhoneHour();
				final int curentMin = CommonUnit.getPhoneMin();
				
				
				if(mContrDevice != null && mContrDevice.getSp1PeriodicTaskList() != null) {
					// The loop walks a new list holding the device's tasks, not the device's own
					// list.
					List<BLSP1PeriodicTaskInfo> periodicTaskList = new ArrayList<BLSP1PeriodicTaskInfo>(); 
					periodicTaskList.addAll(mContrDevice.getSp1PeriodicTaskList());
					
					for(BLSP1PeriodicTaskInfo periodicTaskInfo : periodicTaskList) {
						
						int[] weeks = periodicTaskInfo.weeks;
						
						if(periodicTaskInfo.enable == 1) {
							// A task counts today when it has no weekdays selected or when today's
							// entry is 1.
							if(checkTimerNever(weeks) || (weeks[currentWeek] == 1)) {
							
								// The on time counts only when its hour and minute are in range. A
								// task with no weekdays also needs onTimeDone to be 0, while
								// weekday tasks skip that check.
								if(periodicTaskInfo.onHour >= 0 && periodicTaskInfo.onHour < 24
									&& periodicTaskInfo.onMin >= 0 && periodicTaskInfo.onMin < 60
									&& (periodicTaskInfo.onTimeDone == 0 || !checkTimerNever(weeks))){
									
	                            	// Subtracts RmtApplaction.mTimeDiff from the task time in
	                            	// milliseconds, then reads back the hour and minute that are
	                            	// compared with the phone's clock.
	                            	long milliSeconds = CommonUnit.changeDataToMill(periodicTaskInfo.onHour, 
	                            			periodicTaskInfo.onMin) - RmtApplaction.mTimeDiff;
	                            	int hour = CommonUnit.getHourByMill(milliSeconds);
	                            	int min = CommonUnit.getMinByMill(milliSeconds);

	                            	
	                            	
	                            	// Only times at or after the current minute count, and the
	                            	// earliest is kept. Because the test is >=, a tie goes to the
	                            	// later candidate, so an off time equal to an on time wins.
	                            	// Example: at 08:00, on 09:30 gives 570, then off 09:00 gives
	                            	// 540 and replaces it, so the close countdown is shown.
	                            	if(((hour*60+min)>=(curentHours*60+curentMin))) {
	                            		if(showHour == ERR_TIME) {
		                            		showHour = hour;
		                            		showMin = min;
		                            		showColseTime = false;
	                            		}else if((showHour*60 + showMin) >= (hour*60+min)) {
	                            			showHour = hour;
		                            		showMin = min;
		                            		showColseTime = false;
	                            		}
	                            	}
	                            	
	                            }
								
								// Same rule as for the on time, using the off fields and
								// offTimeDone.
								if(periodicTaskInfo.offHour >= 0 && periodicTaskInfo.offHour < 24
										&& periodicTaskInfo.offMin >= 0 && periodicTaskInfo.offMin < 60
										&& (periodicTaskInfo.offTimeDone == 0 || !checkTimerNever(weeks))){
										
	                            	long milliSeconds = CommonUnit.changeDataToMill(periodicTaskInfo.offHour, 
	                            			periodicTaskInfo.offMin) - RmtApplaction.mTimeDiff;
	                            	int hour = CommonUnit.getHourByMill(milliSeconds);
	                            	int min = CommonUnit.getMinByMill(milliSeconds);
	                            	
	                            	if(((hour*60 + min)>=(curentHours*60 + curentMin))) {
	                            		if(showHour == ERR_TIME) {
		                            		showHour = hour;
		                            		showMin = min;
		                            		showColseTime = true;
	                            		}else if((showHour*60+ showMin) >= (hour*60 + min)) {
	                            			showHour = hour;
		                            		showMin = min;
		                            		showColseTime = true;
	                            		}
	                            	}
	                            }
							}
						}
					}
				
					// The text is posted only when a device and task list exist; otherwise it
					// keeps its last value.
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							if(showHour == ERR_TIME) {
								mDelayTime.setText(getString(R.string.err_time));
								
							}else if(showColseTime) {
								// Minutes until the chosen time, using the clock read at the start
								// of this pass. Example: now 08:00 and the chosen time 09:00 give
								// (9-8)*60+0-0 = 60, shown as "01:00".
								int delayTime = (showHour - curentHours) * 60 + showMin - curentMin;
								mDelayTime.setText(getString(R.string.format_close, formatDelayTime(delayTime)));
							}else {
								int delayTime = (showHour - curentHours) * 60  + showMin - curentMin;
								
								mDelayTime.setText(getString(R.string.format_open, formatDelayTime(delayTime)));
							}
						}
					});
				}
				
				try {
					// Polls every three seconds; the interrupt from onPause lands here and the
					// break ends the thread.
					Thread.sleep(3*1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
					break;
				}
			}
			
		}
	};
}
