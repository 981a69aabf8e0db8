/*
 * Shows a remote-control screen for an air conditioner described by data files stored per device
 * type, and sends its control codes. init reads the device's capability lists, parser setup and a
 * control-code map. Each button or seek-bar action edits mSuperAcCurrentInfo, which holds indices
 * into those lists. controlDevice turns that state into a lookup key and sends the matching code.
 * A successful reply is parsed into a new current state and redrawn by refreshView. mInSendData
 * stops a second send while one is in flight, and findView must run before init because init sets
 * up the seek bar.
 */
package com.norvidor.rmt.activity;

import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import cn.com.broadlink.blnetworkunit.SendDataResultInfo;

import com.norvidor.blsuperappparse.BLSuperAppParse;
import com.norvidor.blsuperappparse.data.SuperAcCurrentInfo;
import com.norvidor.blsuperappparse.data.SuperAcInfo;
import com.norvidor.blsuperappparse.data.SuperAcOffsetInfo;
import com.norvidor.blsuperappparse.data.SuperAcRealData;
import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.common.FileUtils;
import com.norvidor.rmt.common.SettingUnit;
import com.norvidor.rmt.common.Settings;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.udp.AsyncTaskCallBack;
import com.norvidor.rmt.udp.DataPassthroughNetUnit;
import com.norvidor.rmt.udp.ErrCodeParseUnit;
import com.norvidor.rmt.view.BLAlert;
import com.norvidor.rmt.view.BLAlert.OnAlertSelectId;
import com.norvidor.rmt.view.BLWheelAlert;
import com.norvidor.rmt.view.BLWheelAlert.OnAlertClick;
import com.norvidor.rmt.view.OnSingleClickListener;
import com.google.gson.Gson;

import java.io.File;
import java.util.HashMap;

public class SuperAcActivity extends TitleActivity {

	/**
	 * Carries raw code bytes to mDevice and returns the device's reply through an async callback.
	 */
	private DataPassthroughNetUnit mOldModuleNetUnit;
	
	private Button                        mPowerButton;

	private TextView mTemTextView;

	private TextView mModeTextView;

	private LinearLayout mWindSpeedButton;

	private LinearLayout mWindDirectionButton;

	private LinearLayout mModeButton;

	private TextView mCloseView;

	private LinearLayout mOpenView;

	private TextView mWindTextView;

	private SeekBar mTemSeekBar;

	/**
	 * Labels line up with mSuperAcInfo.getMode(), so the mode index kept in the current state
	 * selects both the label here and the raw value there; the wind and direction arrays work the
	 * same way.
	 */
	private String[] mModes;

	private String[] mWindSpeeds;

	private String[] mWindDirections;

	/**
	 * Keys are the strings built by getKey; values are code strings that
	 * CommonUnit.parseStringToByte turns into bytes.
	 */
	private HashMap<String, String> mControlCodeMap;
	
	private BLSuperAppParse mBlSuperAppParse;
	
	private ManageDevice mDevice;
	
	/**
	 * Lists of the raw mode, wind, direction and temperature values this device type supports.
	 */
	private SuperAcInfo mSuperAcInfo;

	/**
	 * Current state as indices into the mSuperAcInfo lists; each successful reply replaces it.
	 */
	private SuperAcCurrentInfo mSuperAcCurrentInfo;

	private SuperAcRealData mSuperAcRealData;
	
	/**
	 * True from onPreExecute to onPostExecute of a send; controlDevice sends nothing while it is
	 * set.
	 */
	private boolean         mInSendData = false;

	private SettingUnit     mSettingUnit;
	/**
	 * Stays null unless the vibrate-on-send setting is enabled.
	 */
	private Vibrator        mVibrator;
	
	
	
	

	/**
	 * Returns false if any of the three JSON files or the control-code file cannot be read. The
	 * parser is set up from the position and real-data files before the info file is parsed, and
	 * sendData later depends on it to decode replies. For example, getMode() of {1, 2, 6} gives
	 * mModes of the cool, hot and close labels, and mode index 2 then means raw value 6.
	 */
	private boolean init() {

		Gson gson = new Gson();
		String dnaInfoData = FileUtils.getStringByFile(Settings.DNA_PATA + File.separator + mDevice.getDeviceType()
				+ File.separator + "dnaInfo");
		String dnaRealData = FileUtils.getStringByFile(Settings.DNA_PATA + File.separator + mDevice.getDeviceType()
				+ File.separator + "dnaRealInfo");
		String dnaPositionInfoData = FileUtils.getStringByFile(Settings.DNA_PATA + File.separator
				+ mDevice.getDeviceType() + File.separator + "dnaPositionInfo");

		if ((dnaInfoData == null) || (dnaRealData == null) || (dnaPositionInfoData == null)) {
			return false;
		}

		SuperAcOffsetInfo saoi = gson.fromJson(dnaPositionInfoData, SuperAcOffsetInfo.class);
		mSuperAcRealData = gson.fromJson(dnaRealData, SuperAcRealData.class);
		mBlSuperAppParse.initParseAcInfo(saoi, mSuperAcRealData);

		mSuperAcInfo = gson.fromJson(dnaInfoData, SuperAcInfo.class);

		mModes = new String[mSuperAcInfo.getMode().length];
		for (int i = 0; i < mSuperAcInfo.getMode().length; i++) {
			switch (mSuperAcInfo.getMode()[i]) {

			case 0:
				mModes[i] = getString(R.string.ac_mode_auto);
				break;
			case 1:
				mModes[i] = getString(R.string.ac_mode_cool);
				break;
			case 2:
				mModes[i] = getString(R.string.ac_mode_hot);
				break;
			case 3:
				mModes[i] = getString(R.string.ac_mode_arefaction);
				break;
			case 4:
				mModes[i] = getString(R.string.ac_mode_ventilate);
				break;
			case 5:
				mModes[i] = getString(R.string.ac_mode_inductor);
				break;
			case 6:
				mModes[i] = getString(R.string.close);
				break;
			// A raw value outside the handled cases leaves a null label at that index.
			default:
				break;
			}
		}

		mWindSpeeds = new String[mSuperAcInfo.getWind().length];
		for (int i = 0; i < mSuperAcInfo.getWind().length; i++) {
			switch (mSuperAcInfo.getWind()[i]) {

			case 0:
				mWindSpeeds[i] = getString(R.string.wind_low);
				break;
			case 1:
				mWindSpeeds[i] = getString(R.string.wind_mid);
				break;
			case 2:
				mWindSpeeds[i] = getString(R.string.wind_high);
				break;
			case 3:
				mWindSpeeds[i] = getString(R.string.wind_super_hight);
				break;
			case 4:
				mWindSpeeds[i] = getString(R.string.wind_sleep);
				break;
			case 5:
				mWindSpeeds[i] = getString(R.string.wind_fast_sleep);
				break;
			case 6:
				mWindSpeeds[i] = getString(R.string.wind_fast_asleep);
				break;
			case 7:
				mWindSpeeds[i] = getString(R.string.ac_mode_auto);
				break;
			default:
				break;
			}
		}

		mWindDirections = new String[mSuperAcInfo.getWindDirection().length];
		for (int i = 0; i < mSuperAcInfo.getWindDirection().length; i++) {
			switch (mSuperAcInfo.getWindDirection()[i]) {

			case 0:
				mWindDirections[i] = getString(R.string.auto);
				break;
			case 1:
				mWindDirections[i] = getString(R.string.swing);
				break;
			default:
				break;
			}
		}

		mControlCodeMap = FileUtils.readControlCodeFile(Settings.DNA_PATA + File.separator + mDevice.getDeviceType()
				+ File.separator + "dnaControlInfo");

		if (mControlCodeMap == null) {
			return false;
		}

		// Seek-bar progress is a temperature index: 15 listed temperatures give a range of 0 to
		// 14.
		mTemSeekBar.setMax(mSuperAcInfo.getTem().length - 1);
		return true;
	}

	private void setListener() {

		// Turning the unit on while the current mode's raw value is 6 moves the mode index to 3
		// before the code is sent.
		mPowerButton.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				if (mSuperAcCurrentInfo.getAcSwitch() == 1) {
					mSuperAcCurrentInfo.setAcSwitch(0);
				} else {
					mSuperAcCurrentInfo.setAcSwitch(1);
					if (mSuperAcInfo.getMode()[mSuperAcCurrentInfo.getMode()] == 6) {
						mSuperAcCurrentInfo.setMode(3);
					}
				}
				controlDevice();

			}
		});

		// Dragging only updates the index and label; the code is sent once, when the drag stops.
		mTemSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				mSuperAcCurrentInfo.setTem(seekBar.getProgress());
				controlDevice();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				mSuperAcCurrentInfo.setTem(progress);

				// Shows the raw temperature value at the new index, not the index itself.
				mTemTextView.setText(String.valueOf(mSuperAcInfo.getTem()[mSuperAcCurrentInfo.getTem()]));
			}
		});

		mWindSpeedButton.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				// The wind, direction and mode pickers do nothing while the switch value is 0.
				if (mSuperAcCurrentInfo.getAcSwitch() == 0) {
					return;
				}

				// The wheel opens on the current index, and the picked position is stored as the
				// new index.
				BLWheelAlert.showTextAlert(SuperAcActivity.this, R.string.super_ac_speed,
						mSuperAcCurrentInfo.getWind(), mWindSpeeds, new OnAlertClick() {
							@Override
							public void onClick(int index) {
								mSuperAcCurrentInfo.setWind(index);
								controlDevice();
							}
						});
			}
		});

		mWindDirectionButton.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				if (mSuperAcCurrentInfo.getAcSwitch() == 0) {
					return;
				}
				BLWheelAlert.showTextAlert(SuperAcActivity.this, R.string.super_winddirection,
						mSuperAcCurrentInfo.getWindDirection(), mWindDirections, new OnAlertClick() {
							@Override
							public void onClick(int index) {
								mSuperAcCurrentInfo.setWindDirection(index);
								controlDevice();
							}
						});
			}
		});

		mModeButton.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				if (mSuperAcCurrentInfo.getAcSwitch() == 0) {
					return;
				}
				BLWheelAlert.showTextAlert(SuperAcActivity.this, R.string.mode, mSuperAcCurrentInfo.getMode(), mModes,
						new OnAlertClick() {
							@Override
							public void onClick(int index) {
								mSuperAcCurrentInfo.setMode(index);
								controlDevice();
							}
						});
			}
		});
	}

	/**
	 * Must run before init, which sets the seek bar's maximum.
	 */
	private void findView() {

		mPowerButton = (Button) findViewById(R.id.btn_close);

		mCloseView = (TextView) findViewById(R.id.close_view);

		mTemTextView = (TextView) findViewById(R.id.tem_view);

		mModeTextView = (TextView) findViewById(R.id.mode_view);

		mWindTextView = (TextView) findViewById(R.id.wind_view);

		mTemSeekBar = (SeekBar) findViewById(R.id.temp_bar);

		mWindSpeedButton = (LinearLayout) findViewById(R.id.btn_speed);

		mWindDirectionButton = (LinearLayout) findViewById(R.id.btn_wind_direction);

		mModeButton = (LinearLayout) findViewById(R.id.btn_mode);

		mOpenView = (LinearLayout) findViewById(R.id.open_view);

	}

	// Builds the control-code lookup key from the current AC state
	private String getKey() {

		// Appends the switch value and then the raw mode, wind, direction and temperature values
		// with no separators. For example, switch 1, mode 1, wind 2, direction 0 and temperature
		// 26 give "112026". Keys in the control-code file must follow this order.
		StringBuffer buffer = new StringBuffer();
		buffer.append(mSuperAcCurrentInfo.getAcSwitch());
		buffer.append(mSuperAcInfo.getMode()[mSuperAcCurrentInfo.getMode()]);
		buffer.append(mSuperAcInfo.getWind()[mSuperAcCurrentInfo.getWind()]);
		buffer.append(mSuperAcInfo.getWindDirection()[mSuperAcCurrentInfo.getWindDirection()]);
		buffer.append(mSuperAcInfo.getTem()[mSuperAcCurrentInfo.getTem()]);
		return buffer.toString();
	}

	private void controlDevice() {

		// Vibrates on every attempt, even when no code is sent.
		if (mVibrator != null) {
			mVibrator.vibrate(50);
		}
		// While a send is in flight, or when no code matches the key, the local state still
		// changes but nothing is sent.
		if (!mInSendData) {
			String code = mControlCodeMap.get(getKey());
			if (code != null) {
				sendData(CommonUnit.parseStringToByte(code));
			}
		}
	}

	private void refreshView() {
		// Nothing is drawn until both the device state and the capability data exist.
		if (mSuperAcCurrentInfo == null || mSuperAcInfo == null) {
			return;
		}
		if (mSuperAcCurrentInfo.getAcSwitch() == 1) {
			mOpenView.setVisibility(View.VISIBLE);
			mCloseView.setVisibility(View.GONE);

			mTemSeekBar.setProgress(mSuperAcCurrentInfo.getTem());
			
			mTemTextView.setText(String.valueOf(mSuperAcInfo.getTem()[mSuperAcCurrentInfo.getTem()]));
			
			mModeTextView.setText(getString(R.string.fomat_mode,mModes[mSuperAcCurrentInfo.getMode()]));
			
			// Raw wind values 0 to 3 are drawn as levels of the wind_list drawable, so raw value 2
			// selects level 2; any other value is shown as its text label.
			if(mSuperAcInfo.getWind()[mSuperAcCurrentInfo.getWind()]==0||
					mSuperAcInfo.getWind()[mSuperAcCurrentInfo.getWind()]==1||
							mSuperAcInfo.getWind()[mSuperAcCurrentInfo.getWind()]==2||
									mSuperAcInfo.getWind()[mSuperAcCurrentInfo.getWind()]==3){
				mWindTextView.setBackgroundResource(R.drawable.wind_list);
				mWindTextView.setText(null);
				mWindTextView.getBackground().setLevel(mSuperAcInfo.getWind()[mSuperAcCurrentInfo.getWind()]);			
				
			}else{
				mWindTextView.setBackgroundDrawable(null);
				mWindTextView.setText(mWindSpeeds[mSuperAcCurrentInfo.getWind()]);
			}
			
		} else if (mSuperAcCurrentInfo.getAcSwitch() == 0) {
			mOpenView.setVisibility(View.GONE);
			mCloseView.setVisibility(View.VISIBLE);
		}
	}

	private void initVibrator() {
		if (mSettingUnit.sendCodeVibrate()) {
			mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		}
	}
	
	
	private void sendData(byte[] data) {
		// The flag is set before the request and cleared when it ends. Any reply other than a null
		// one ends in either a new state or an error toast.
		mOldModuleNetUnit.sendData(mDevice, data, new AsyncTaskCallBack() {

			@Override
			public void onPostExecute(SendDataResultInfo result) {
				mInSendData = false;
				if (result != null) {
					if (result.resultCode == 0) {
						// The state decoded from the device's reply replaces the local edits, so
						// the screen shows what the device reports.
						mSuperAcCurrentInfo = mBlSuperAppParse.parseSuperAcInfo(result.data);
						refreshView();
					} else {
						// A nonzero result code is turned into a message by ErrCodeParseUnit.
						CommonUnit.toastShow(SuperAcActivity.this, ErrCodeParseUnit.parser(SuperAcActivity.this, result.resultCode));
					}
				} else {
					CommonUnit.toastShow(SuperAcActivity.this, R.string.err_network);
				}
			}

			@Override
			public void onPreExecute() {
				mInSendData = true;
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.super_ac_layout);
		setBackVisible();

		mBlSuperAppParse = BLSuperAppParse.getInstance();
		// The device to control comes from the application object, and its stored state is the
		// starting state.
		mDevice = RmtApplaction.mControlDevice;

		mSuperAcCurrentInfo = mDevice.getSuperAcCurrentInfo();
		mSettingUnit = new SettingUnit(this);
		mOldModuleNetUnit = new DataPassthroughNetUnit(RmtApplaction.mBlNetworkUnit);
		findView();
		// When data is missing, the alert closes the screen once it is dismissed.
		if (!init()) {
			BLAlert.showAlert(this, R.string.err_super_app_data_miss, new OnAlertSelectId() {

				@Override
				public void onClick(int index) {
					finish();
				}
			});
		}
		setListener();
		initVibrator();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops any vibration still running.
		if(mVibrator!=null){
			mVibrator.cancel();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		setTitle(mDevice.getDeviceName());
		// Redraws from the current state each time the screen returns to the foreground.
		refreshView();
	}

}
