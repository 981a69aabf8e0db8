/*
 * Lets the user compose a state for a super-air device (power, mode, wind speed and up to six
 * on/off extras) and turns that state into a stored control code that is handed to a follow-up
 * screen. onCreate reads the device and a type number from the intent, then init loads the
 * device's capability, real-data, position and control-code files and builds the mode and wind
 * labels. Every button click edits the shared mSuperAirCurrentInfo and calls refreshView to
 * repaint. Save calls controlDevice, which builds a digit key with getKey, looks it up in
 * mControlMap, asks for a name and starts the next activity with the packaged bytes. The click
 * handlers rely on init having succeeded, because mSuperAirCurrentInfo is only created there.
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvidor.blsuperappparse.BLSuperAppParse;
import com.norvidor.blsuperappparse.data.SuperAirCurrentInfo;
import com.norvidor.blsuperappparse.data.SuperAirInfo;
import com.norvidor.blsuperappparse.data.SuperAirOffsetInfo;
import com.norvidor.blsuperappparse.data.SuperAirRealData;
import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.common.DataPassthroughtUnit;
import com.norvidor.rmt.common.FileUtils;
import com.norvidor.rmt.common.Settings;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.view.BLAlert;
import com.norvidor.rmt.view.BLListAlert;
import com.norvidor.rmt.view.OnSingleClickListener;
import com.google.gson.Gson;

import java.io.File;
import java.util.HashMap;

public class SelectSupAirActivity extends TitleActivity{
	
	private ManageDevice mDevice;
	private TextView mDeviceNameView;
	private Button mAcSwitchButton;
	private Button mModeButton;
	private Button mWindButton;
	private Button mPanButton;
	private Button mAnionButton;
	private Button mHumButton;
	private Button mUvButton;
	private Button mChidLockButton;
	private Button mSleepButton;
	private LinearLayout mModeLayout;
	private LinearLayout mMoreLayout;
	private RelativeLayout mPanLayout;
	private RelativeLayout mAnionLayout;
	private RelativeLayout mHumLayout;
	private RelativeLayout mUvLayout;
	private RelativeLayout mChidLockLayout;
	private RelativeLayout mSleepLayout;
	/**
	 * State being edited; its mode and wind hold list positions chosen in the dialogs, not raw
	 * device values, so they index both the label arrays and the capability arrays.
	 */
	private SuperAirCurrentInfo mSuperAirCurrentInfo;
	private BLSuperAppParse mBlSuperAppParse;
	/**
	 * Capability description parsed from dnaInfo: getWind and getMode list supported values, and
	 * getMore holds six flags at fixed positions read by initView and getKey.
	 */
	private SuperAirInfo mSuperAirInfo;
	/**
	 * Labels parallel to mSuperAirInfo.getWind(); a value outside 0 to 4 leaves a null entry at
	 * that position.
	 */
	private String[] mWindSpeeds;
	private String[] mModes;
	/**
	 * Comes from the intent and decides whether save continues and which activity follows; it is
	 * separate from mDevice.getDeviceType(), which picks the data folder and the packaging.
	 */
	private int mDeviceType;
	/**
	 * Maps key strings built by getKey to code strings that parseStringToByte turns into bytes.
	 */
	private HashMap<String, String> mControlMap;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_super_air_layout);
		setBackVisible();
		
		// Falls back to 10004 when the caller did not supply the extra.
		mDeviceType = getIntent().getIntExtra("INTENT_SENSOR", 10004);
		mDevice = (ManageDevice) getIntent().getSerializableExtra("INTENT_DEVICE");
		
		mBlSuperAppParse = BLSuperAppParse.getInstance();
		
		findView();
		setListener();
		
		// On failure the alert closes the activity once dismissed, but onCreate still continues to
		// set the title below, so mDevice must be present.
		if (!init()) {
			BLAlert.showAlert(SelectSupAirActivity.this, R.string.err_super_app_data_miss, new BLAlert.OnAlertSelectId() {
				
				@Override
				public void onClick(int which) {
					finish();
				}
			});
		}
		
		mDeviceNameView.setText(mDevice.getDeviceName()+getString(R.string.on_or_off));
	}
	
	private void findView() {
		mDeviceNameView = (TextView) findViewById(R.id.device_name);
		mAcSwitchButton = (Button) findViewById(R.id.btn_ac_switch);
		mModeButton = (Button) findViewById(R.id.btn_select_mode);
		mWindButton = (Button) findViewById(R.id.btn_select_wind);
		
		mPanButton = (Button) findViewById(R.id.btn_pan);
		mAnionButton= (Button) findViewById(R.id.btn_anoin);
		mHumButton = (Button) findViewById(R.id.btn_add_humidity);
		mUvButton = (Button) findViewById(R.id.btn_uv);
		mChidLockButton = (Button) findViewById(R.id.btn_chid_lock);
		mSleepButton = (Button) findViewById(R.id.btn_mode_sleep);
		
		mModeLayout = (LinearLayout) findViewById(R.id.mode_layout);
		mMoreLayout = (LinearLayout) findViewById(R.id.value_layout);
		mPanLayout = (RelativeLayout) findViewById(R.id.pan_layout);
		mAnionLayout = (RelativeLayout) findViewById(R.id.anoin_layout);
		mHumLayout = (RelativeLayout) findViewById(R.id.humidity_layout);
		mUvLayout = (RelativeLayout) findViewById(R.id.uv_layout);
		mChidLockLayout = (RelativeLayout) findViewById(R.id.chid_lock_layout);
		mSleepLayout = (RelativeLayout) findViewById(R.id.sleep_layout);
		
	}
	
	private void setListener(){
		mAcSwitchButton.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				// Any value other than 1 is treated as off and becomes 1.
				if (mSuperAirCurrentInfo.getAirSwitch() == 1) {
					mSuperAirCurrentInfo.setAirSwitch(0);
				}else {
					mSuperAirCurrentInfo.setAirSwitch(1);
				}
				refreshView();
			}
		});
		
		mModeButton.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				// The dialog returns a list position, stored as the mode index; refreshView and
				// getKey then index with it.
				BLListAlert.showAlert(SelectSupAirActivity.this, getString(R.string.select_mode), mModes, new BLListAlert.OnAlertSelectId() {
					
					@Override
					public void onClick(int which) {
						mSuperAirCurrentInfo.setMode(which);
						refreshView();
					}
				});
			}
		});
		
		mWindButton.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				BLListAlert.showAlert(SelectSupAirActivity.this, getString(R.string.select_wind), mWindSpeeds, new BLListAlert.OnAlertSelectId() {
					@Override
					public void onClick(int which) {
						mSuperAirCurrentInfo.setWind(which);
						refreshView();
					}
				});
			}
		});
		
		mPanButton.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				// Each extra flips 1 to 0 and anything else to 1, then repaints; the value is only
				// sent when save is pressed.
				mSuperAirCurrentInfo.setPan(mSuperAirCurrentInfo.getPan() == 1 ? 0 : 1);
				refreshView();
			}
		});
		
		mAnionButton.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				mSuperAirCurrentInfo.setAnoion(mSuperAirCurrentInfo.getAnoion() == 1 ? 0 : 1);
				refreshView();
			}
		});
		
		mHumButton.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				mSuperAirCurrentInfo.setHumodify(mSuperAirCurrentInfo.getHumodify() == 1 ? 0 : 1);
				refreshView();
			}
		});
		
		mChidLockButton.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				mSuperAirCurrentInfo.setChidLock(mSuperAirCurrentInfo.getChidLock() == 1 ? 0 : 1);
				refreshView();
			}
		});
		
		mUvButton.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				mSuperAirCurrentInfo.setUv(mSuperAirCurrentInfo.getUv() == 1 ? 0 : 1);
				refreshView();
			}
		});
		
		mSleepButton.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				mSuperAirCurrentInfo.setSleep(mSuperAirCurrentInfo.getSleep() == 1 ? 0 : 1);
				refreshView();
			}
		});
		
		// Saving goes through the title bar's right button rather than a button in the layout.
		setRightButtonOnClick(R.string.save, new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				controlDevice();
			}
		});
	}
	
	private boolean init(){
		Gson gson = new Gson();
		// All files live under DNA_PATA/<device type>/, and the three read here must all exist,
		// otherwise init returns false before any state is created.
		String dnaInfo = FileUtils.getStringByFile(Settings.DNA_PATA + File.separator + mDevice.getDeviceType() + File.separator + "dnaInfo");
		String dnaReallnfo = FileUtils.getStringByFile(Settings.DNA_PATA + File.separator + mDevice.getDeviceType() + File.separator + "dnaRealInfo");
		String dnaPositionInfo = FileUtils.getStringByFile(Settings.DNA_PATA + File.separator+ mDevice.getDeviceType() + File.separator  + "dnaPositionInfo");
		if (dnaInfo == null || dnaReallnfo == null || dnaPositionInfo == null) {
			return false;
		}
		
		SuperAirOffsetInfo offsetInfo = gson.fromJson(dnaPositionInfo, SuperAirOffsetInfo.class);
		SuperAirRealData real = gson.fromJson(dnaReallnfo, SuperAirRealData.class);
		// The position and real-data files are handed to the shared parser instance before the
		// capability file is parsed.
		mBlSuperAppParse.initAicInfo(offsetInfo, real);
		mSuperAirInfo = gson.fromJson(dnaInfo, SuperAirInfo.class);
		
		// The control-code file is read here but only checked for null after the labels are built.
		mControlMap = FileUtils.readControlCodeFile(Settings.DNA_PATA + File.separator + mDevice.getDeviceType() + File.separator + "dnaControlInfo");
		// Example: wind [0, 2, 3] gives labels auto, wind_2, wind_3, so list position 1 later
		// stands for value 2.
		mWindSpeeds = new String[mSuperAirInfo.getWind().length];
		for (int i = 0; i < mSuperAirInfo.getWind().length; i++) {
			switch (mSuperAirInfo.getWind()[i]) {
			case 0:
				mWindSpeeds[i] = getString(R.string.auto);
				break;
			case 1:
				mWindSpeeds[i] = getString(R.string.wind_1);
				break;
			case 2:
				mWindSpeeds[i] = getString(R.string.wind_2);
				break;
			case 3:
				mWindSpeeds[i] = getString(R.string.wind_3);
				break;
			case 4:
				mWindSpeeds[i] = getString(R.string.wind_4);
				break;
			default:
				break;
			}
		}
		// Modes are optional; without them mModes stays null and the mode row is hidden by
		// initView.
		if (mSuperAirInfo.getMode() != null) {
			mModes = new String[mSuperAirInfo.getMode().length];
			mModes = new String[mSuperAirInfo.getMode().length];
			for (int i = 0; i < mSuperAirInfo.getMode().length; i++) {
				switch (mSuperAirInfo.getMode()[i]) {
				case 0:
					mModes[i] = getString(R.string.auto);
					break;
				case 1:
					mModes[i] = getString(R.string.mode_dust);
					break;
				case 2:
					mModes[i] = getString(R.string.mode_remove_sapor);
					break;
				case 3:
					mModes[i] = getString(R.string.mode_sleep);
					break;
				case 4:
					mModes[i] = getString(R.string.mode_silence);
					break;
				default:
					break;
				}
			}
		}
		if (mControlMap == null) {
			return false;
		}
		// A fresh state is created with power on; the remaining fields keep whatever the
		// SuperAirCurrentInfo constructor sets, and initView must run before refreshView paints
		// them.
		mSuperAirCurrentInfo = new SuperAirCurrentInfo();
		mSuperAirCurrentInfo.setAirSwitch(1);
		initView();
		refreshView();
		return true;
	}
	
	/**
	 * Sets row visibility once from capability alone; getMore() must have at least six entries, in
	 * the order pan, anion, humidity, UV, child lock, sleep.
	 */
	private void initView(){
		if (mSuperAirInfo.getMode() != null) {
			mModeLayout.setVisibility(View.VISIBLE);
		}else {
			mModeLayout.setVisibility(View.GONE);
		}
		if (mSuperAirInfo.getMore()[0] == 1) {
			mPanLayout.setVisibility(View.VISIBLE);
		}else {
			mPanLayout.setVisibility(View.GONE);
		}
		if (mSuperAirInfo.getMore()[1] == 1) {
			mAnionLayout.setVisibility(View.VISIBLE);
		}else {
			mAnionLayout.setVisibility(View.GONE);
		}
		if (mSuperAirInfo.getMore()[2] == 1) {
			mHumLayout.setVisibility(View.VISIBLE);
		}else {
			mHumLayout.setVisibility(View.GONE);
		}
		if (mSuperAirInfo.getMore()[3] == 1) {
			mUvLayout.setVisibility(View.VISIBLE);
		}else {
			mUvLayout.setVisibility(View.GONE);
		}
		if (mSuperAirInfo.getMore()[4] == 1) {
			mChidLockLayout.setVisibility(View.VISIBLE);
		}else {
			mChidLockLayout.setVisibility(View.GONE);
		}
		if (mSuperAirInfo.getMore()[5] == 1) {
			mSleepLayout.setVisibility(View.VISIBLE);
		}else {
			mSleepLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Repaints from the current state; turning power off only hides the extras block, their values
	 * are kept and still go into the key.
	 */
	private void refreshView(){
		if (mSuperAirCurrentInfo.getAirSwitch() == 1) {
			mMoreLayout.setVisibility(View.VISIBLE);
			mAcSwitchButton.setBackgroundResource(R.drawable.switch_on);
		}else {
			mMoreLayout.setVisibility(View.GONE);
			mAcSwitchButton.setBackgroundResource(R.drawable.switch_off);
		}
		// Uses the stored wind position as an index, so it must stay within the wind list built in
		// init.
		mWindButton.setText(mWindSpeeds[mSuperAirCurrentInfo.getWind()]);
		if (mSuperAirInfo.getMode() != null) {
			mModeButton.setText(mModes[mSuperAirCurrentInfo.getMode()]);
		}
		
		if (mSuperAirCurrentInfo.getPan() == 1) {
			mPanButton.setBackgroundResource(R.drawable.switch_on);
		}else {
			mPanButton.setBackgroundResource(R.drawable.switch_off);
		}
		if (mSuperAirCurrentInfo.getAnoion() == 1) {
			mAnionButton.setBackgroundResource(R.drawable.switch_on);
		}else {
			mAnionButton.setBackgroundResource(R.drawable.switch_off);
		}
		if (mSuperAirCurrentInfo.getHumodify() == 1) {
			mHumButton.setBackgroundResource(R.drawable.switch_on);
		}else {
			mHumButton.setBackgroundResource(R.drawable.switch_off);
		}
		if (mSuperAirCurrentInfo.getUv() == 1) {
			mUvButton.setBackgroundResource(R.drawable.switch_on);
		}else {
			mUvButton.setBackgroundResource(R.drawable.switch_off);
		}
		if (mSuperAirCurrentInfo.getChidLock() == 1) {
			mChidLockButton.setBackgroundResource(R.drawable.switch_on);
		}else {
			mChidLockButton.setBackgroundResource(R.drawable.switch_off);
		}
		if (mSuperAirCurrentInfo.getSleep() == 1) {
			mSleepButton.setBackgroundResource(R.drawable.switch_on);
		}else {
			mSleepButton.setBackgroundResource(R.drawable.switch_off);
		}
	}
	
	/**
	 * Builds the lookup key in a fixed order: power, mode value, wind value, then the six extras,
	 * each written as 0 when the device lacks it. Example: power on, modes [0, 1, 3] at position
	 * 2, wind [0, 2] at position 1, only pan supported and on gives "1", "3", "2", "1", then five
	 * zeros, so "132100000". Values are appended as decimal ints, so a value of 10 or more adds
	 * two digits.
	 */
	private String getKey(){
		StringBuffer buffer = new StringBuffer();
		buffer.append(mSuperAirCurrentInfo.getAirSwitch());
		if (mSuperAirInfo.getMode() != null) {
			// The actual mode value, not the list position, goes into the key.
			buffer.append(mSuperAirInfo.getMode()[mSuperAirCurrentInfo.getMode()]);
		}else {
			buffer.append(0);
		}
		buffer.append(mSuperAirInfo.getWind()[mSuperAirCurrentInfo.getWind()]);
		if (mSuperAirInfo.getMore()[0] == 1) {
			buffer.append(mSuperAirCurrentInfo.getPan());
		}else {
			buffer.append(0);
		}
		
		if (mSuperAirInfo.getMore()[1] == 1) {
			buffer.append(mSuperAirCurrentInfo.getAnoion());
		}else {
			buffer.append(0);
		}
		
		if (mSuperAirInfo.getMore()[2] == 1) {
			buffer.append(mSuperAirCurrentInfo.getHumodify());
		}else {
			buffer.append(0);
		}
		
		if (mSuperAirInfo.getMore()[3] == 1) {
			buffer.append(mSuperAirCurrentInfo.getUv());
		}else {
			buffer.append(0);
		}
		
		if (mSuperAirInfo.getMore()[4] == 1) {
			buffer.append(mSuperAirCurrentInfo.getChidLock());
		}else {
			buffer.append(0);
		}
		
		if (mSuperAirInfo.getMore()[5] == 1) {
			buffer.append(mSuperAirCurrentInfo.getSleep());
		}else {
			buffer.append(0);
		}
		return buffer.toString();
	}
	
	private void controlDevice(){
		// When no code matches the key, nothing happens and no message is shown.
		final String code = mControlMap.get(getKey());
		if (code != null) {
			String info = "";
			if (mSuperAirCurrentInfo.getAirSwitch() == 1) {
				info = getString(R.string.format_device_open, mDevice.getDeviceName());
			}else {
				info = getString(R.string.format_device_close, mDevice.getDeviceName());
			}
			// Only these three type numbers lead on to the naming dialog; other types stop here.
			if(mDeviceType == 10004 || mDeviceType == 10017|| mDeviceType == 10018){
				// The alert is prefilled with an open or close description of the device, and the
				// text the user confirms becomes the name passed on.
				BLAlert.showEditAlert(SelectSupAirActivity.this, R.string.input_order_name_hint, info, new BLAlert.OnAlertClick() {
					
					@Override
					public void onClick(String inputText) {
						byte[] data = null;
						// 判断设备种类来选择指令的发送将接口方式
						if(mDevice.getDeviceType() < 10000){ // 1代模块，直接发送数据
							data = CommonUnit.parseStringToByte(code);
						}else{ // 2代模块
							data = DataPassthroughtUnit.packageV2Data(CommonUnit.parseStringToByte(code));
						}
						
						Intent intent = new Intent();
						intent.putExtra("INTENT_CODE_DATA", data);
						intent.putExtra("INTENT_DEVICE", mDevice);
						intent.putExtra("INTENT_NAME", inputText);
						// The later branches test RmtApplaction.mControlDevice's type rather than
						// mDeviceType; if none matches, the intent has no target class.
						if ( mDeviceType == 10004) {
							intent.setClass(SelectSupAirActivity.this, A1AddIFTTTActivity.class);
						}else if(RmtApplaction.mControlDevice.getDeviceType() == 10017 ){
							intent.setClass(SelectSupAirActivity.this, IPCSetIFTTTActivity.class);
						}else if(RmtApplaction.mControlDevice.getDeviceType() == 10018 ){
							intent.setClass(SelectSupAirActivity.this, S1SelectCommandActivity.class);
						}
						
						startActivity(intent);
						overridePendingTransition(R.anim.roll, R.anim.roll_down);
						// Closes this screen so going back returns past it.
						finish();
					}
				});
			}
		}
	}
}
