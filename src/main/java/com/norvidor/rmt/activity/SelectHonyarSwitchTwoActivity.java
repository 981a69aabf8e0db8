/*
 * Lets the user pick a command for a two-way switch device and passes the encoded bytes on to the
 * next screen. Each of the four buttons turns into an (index, value) pair for controlDevice. The
 * left and right buttons open a two-item list and pass index 0 or 1, with the chosen position as
 * the value. The all-on and all-off buttons pass index 2 with value 1 or 0. controlDevice asks for
 * a name, encodes the pair through BLHoneyWellDataParse, and starts one of three follow-up
 * activities, chosen by device type, with the bytes, device and name as extras.
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.view.BLAlert;
import com.norvidor.rmt.view.BLListAlert;
import com.norvidor.rmt.view.OnSingleClickListener;
import com.example.bljnitest.BLHoneyWellDataParse;

public class SelectHonyarSwitchTwoActivity extends TitleActivity{

	private Button mLeftSwitchButton;
	
	private Button mRightSwitchButton;
	
	private Button mAllOnButton;
	
	private Button mAllOffButton;
	
	private ManageDevice mDevice;
	
	private BLHoneyWellDataParse mHoneyWellDataParse;
	
	/**
	 * Device type from the INTENT_SENSOR extra, 10004 when the extra is absent; controlDevice acts
	 * only for 10004, 10017 or 10018.
	 */
	private int mDeviceType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.honyar_switch_two_layout);
		setBackVisible();
		mHoneyWellDataParse = new BLHoneyWellDataParse();
		// The INTENT_DEVICE extra must be present: its name sets the title at the end of onCreate,
		// so a null device throws there.
		mDevice = (ManageDevice) getIntent().getSerializableExtra("INTENT_DEVICE");
		mDeviceType = getIntent().getIntExtra("INTENT_SENSOR", 10004);
		findView();
		// Listeners are attached after findView because they are set on the button fields it
		// fills.
		setListener();
		setTitle(mDevice.getDeviceName());
	}

	private void findView() {
		mLeftSwitchButton = (Button)findViewById(R.id.btn_left);
		mRightSwitchButton = (Button)findViewById(R.id.btn_right);
		mAllOnButton = (Button)findViewById(R.id.btn_allon);
		mAllOffButton = (Button)findViewById(R.id.btn_alloff);
	}

	private void setListener() {
		mLeftSwitchButton.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				// The chosen list position becomes the value: position 0 sends (0, 0), position 1
				// sends (0, 1), and any other position sends nothing.
				String[] spinnerItems = getResources().getStringArray(R.array.sp_status);
				BLListAlert.showAlert(SelectHonyarSwitchTwoActivity.this, getString(R.string.please_choose),
						spinnerItems, "", new BLListAlert.OnAlertSelectId() {
							@Override
							public void onClick(int whichButton) {
								switch (whichButton) {
								case 0:
									controlDevice(0, 0);
									break;
								case 1:
									controlDevice(0, 1);
									break;
								default:
									break;
								}
							}
						},
						null).show();
			}
		});
		
		mRightSwitchButton.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				String[] spinnerItems = getResources().getStringArray(R.array.sp_status);
				BLListAlert.showAlert(SelectHonyarSwitchTwoActivity.this, getString(R.string.please_choose),
						spinnerItems, "", new BLListAlert.OnAlertSelectId() {
					@Override
					public void onClick(int whichButton) {
						switch (whichButton) {
						case 0:
							controlDevice(1, 0);
							break;
						case 1:
							controlDevice(1, 1);
							break;
						default:
							break;
						}
					}
				},
				null).show();
			}
		});
		
		mAllOnButton.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				// All-on uses index 2 with value 1; all-off below uses index 2 with value 0.
				controlDevice(2, 1);
			}
		});
		
		mAllOffButton.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				controlDevice(2, 0);
			}
		});
	}
	
	
	private void controlDevice(final int index, final int value) {
		
		// For any other device type the press does nothing: no prompt and no command.
		if (mDeviceType == 10004 
				|| mDeviceType == 10017 
				|| mDeviceType == 10018) {
			// The device name is offered as the default command name, and the user can edit it.
			BLAlert.showEditAlert(SelectHonyarSwitchTwoActivity.this, R.string.input_order_name_hint, mDevice.getDeviceName(), new BLAlert.OnAlertClick() {
				@Override
				public void onClick(String editTextString) {
					// Encoding happens only once the user confirms the name, using the index and
					// value captured from the button press.
					byte[] codeData = mHoneyWellDataParse.honyWellSwitchControl(index, value);
					
					Intent intent = new Intent();
					intent.putExtra("INTENT_CODE_DATA", codeData);
					intent.putExtra("INTENT_DEVICE", mDevice);
					intent.putExtra("INTENT_NAME", editTextString);
					// Only the first branch tests mDeviceType; the other two test the type of
					// RmtApplaction.mControlDevice.
					if (mDeviceType == 10004) {
						intent.setClass(SelectHonyarSwitchTwoActivity.this, A1AddIFTTTActivity.class);
					}else if(RmtApplaction.mControlDevice.getDeviceType() == 10018){
						intent.setClass(SelectHonyarSwitchTwoActivity.this, S1AddIFTTTActivity.class);
					}else if(RmtApplaction.mControlDevice.getDeviceType() == 10017){
						intent.setClass(SelectHonyarSwitchTwoActivity.this, IPCSetIFTTTActivity.class);
					}
					startActivity(intent);
					overridePendingTransition(R.anim.roll, R.anim.roll_down);
					// Finishing removes this screen from the back stack, so going back from the
					// next screen skips it.
					finish();
				}
			});
		}
	}
	
}
