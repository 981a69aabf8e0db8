/*
 * Shows a remote-control key layout for one IR sub-device and turns a key tap into navigation to
 * another screen. onCreate reads the device, sub-device, flags and device type from the launching
 * intent, then finds the views and attaches listeners. A tap reads the key's tag as a button
 * index, loads that button's stored codes from the database, and the flags and device type decide
 * which activity receives them. A separate touch listener swaps the direction-pad image while a
 * direction key is held.
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.norvidor.rmt.R;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.db.dao.ButtonDataDao;
import com.norvidor.rmt.db.dao.CodeDataDao;
import com.norvidor.rmt.db.data.ButtonData;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.db.data.SubIRTableData;
import com.norvidor.rmt.view.BLAlert;
import com.norvidor.rmt.view.OnSingleClickListener;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.List;

public class SelectRmMiAcvivity extends BaseActivity {

	private Button				mPowerButton;
	private Button				mMenuButton;
	private Button				mHomeButton;
	private Button				mOkButton;
	private Button				mUpButton, mDownButton, mLeftButton, mRightButton, mBackButton;
	private ImageView			mDirectionLayout;
	
	/**
	 * These three flags come from intent extras, default to false and are read only by sendCode to
	 * pick its branch.
	 */
	private boolean				mAddRmTimer;
	private boolean				mEditGroupButton;
	private boolean				mFromEair;

	private ManageDevice		mControlDevice;
	private SubIRTableData		mIrDevice;
	/**
	 * One instance is shared by the four direction keys, and onTouch tells them apart by view id.
	 */
	private MyOnTouchListener	mOnTouchListener	= new MyOnTouchListener();
	/**
	 * Read from "INTENT_SENSOR" with a default of 10004, so a launch without that extra takes the
	 * default routing in sendCode.
	 */
	private int mDeviceType;

	/**
	 * Each key's tag must be a numeric string, because parseInt turns it into the button index
	 * that sendCode looks up.
	 */
	OnSingleClickListener onSingleClickListener = new OnSingleClickListener() {

		@Override
		public void doOnClick(View v) {
			sendCode(Integer.parseInt((String) v.getTag()));
		}
	};

	private void findView() {
		mOkButton = (Button) findViewById(R.id.bt_mibox_ok);
		mLeftButton = (Button) findViewById(R.id.bt_mibox_left);
		mRightButton = (Button) findViewById(R.id.bt_mibox_right);
		mUpButton = (Button) findViewById(R.id.bt_mibox_up);
		mDownButton = (Button) findViewById(R.id.bt_mibox_down);
		mMenuButton = (Button) findViewById(R.id.bt_mibox_menu);
		mHomeButton = (Button) findViewById(R.id.bt_mibox_home);
		mPowerButton = (Button) findViewById(R.id.bt_mibox_power);
		mBackButton = (Button) findViewById(R.id.bt_mibox_back);
		mDirectionLayout = (ImageView) findViewById(R.id.iv_mibox_direction);
	}

	private void sendCode(final int buttonIndex) {
		try {
			CodeDataDao codeDao = new CodeDataDao(getHelper());
			final ButtonDataDao buttonDataDao = new ButtonDataDao(getHelper());
			// Finds the button record by the sub-device id plus the index from the key tag.
			final ButtonData buttonData = buttonDataDao.checkButtonExist(mIrDevice.getId(), buttonIndex);
				
			final List codeData = codeDao.queryCodeByButtonId(buttonData.getId());
			
			// A key with no stored codes does nothing and shows no message.
			if (codeData == null || codeData.isEmpty()) {
				return;
			}
			
			// The intent is created before branching so the dialog callbacks below can capture it,
			// and extras added before a dialog opens, such as the code at 109, are still on it
			// when the user confirms.
			final Intent intent = new Intent();

			// 10017 opens the IPC flow, 10018 the S1 flow
			if (!mEditGroupButton && !mFromEair && mDeviceType != 10017 && mDeviceType != 10018 ) {
				if (!mAddRmTimer) {
					// Navigation waits for the name dialog's callback, so the return below skips
					// the shared startActivity at the end of the method.
					BLAlert.showEditAlert(this, R.string.input_order_name_hint, "", new BLAlert.OnAlertClick() {

						@Override
						public void onClick(String string) {
							intent.putExtra("INTENT_ACTION", buttonData.getId());
							intent.putExtra("INTENT_DEVICE_ID", mControlDevice.getId());
							intent.putExtra("INTENT_NAME", string);
							intent.setClass(SelectRmMiAcvivity.this, AddSceneActivity.class);

							startActivity(intent);
							// The transition is applied through getParent(), so this activity runs
							// inside a parent activity.
							getParent().overridePendingTransition(R.anim.roll, R.anim.roll_down);
							finish();
						}
					});                

					return;
				} else {
					// The timer path passes the whole button record and the sub-device, not a
					// single code.
					intent.putExtra("INTENT_EDIT_BUTTON", buttonData);
					intent.putExtra("INTENT_SUB_RM", mIrDevice);
					intent.putExtra("INTENT_ADD_TIMER", mAddRmTimer);
					intent.setClass(this, RmAddTimerTaskActivity.class);
				}
			} else {
				
				// Here only one code can travel in the extra, so a button holding more than one
				// code is refused with a toast.
				if (codeData.size() > 1) {
					CommonUnit.toastShow(this, R.string.not_select_group_button);
					return;
				}
				intent.putExtra("INTENT_CODE_DATA", (Serializable) codeData.get(0));
				if (!mEditGroupButton) {
					BLAlert.showEditAlert(this, R.string.input_order_name_hint, "", new BLAlert.OnAlertClick() {

						@Override
						public void onClick(String string) {
							intent.putExtra("INTENT_DEVICE", mControlDevice);
							intent.putExtra("INTENT_NAME", string);
							
							// The confirmed name is sent to a different screen depending on the
							// device type read in onCreate.
							if (mDeviceType == 10017) {
								intent.setClass(SelectRmMiAcvivity.this, IPCSetIFTTTActivity.class);
							} else if (mDeviceType == 10018) {
								intent.setClass(SelectRmMiAcvivity.this, S1SelectCommandActivity.class);
							} else {
								intent.setClass(SelectRmMiAcvivity.this, A1AddIFTTTActivity.class);
							}
							startActivity(intent);
							getParent().overridePendingTransition(R.anim.roll, R.anim.roll_down);
							finish();
						}
					});                

					return;
				} else {
					// This path falls through to the shared startActivity without calling finish,
					// so this screen stays on the back stack.
					intent.setClass(this, RmGroupButtonStudyActivity.class);
				}
			}

			startActivity(intent);
			getParent().overridePendingTransition(R.anim.roll, R.anim.roll_down);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Direction keys get both a touch listener, which changes the pad image, and a click listener,
	 * which sends the code.
	 */
	private void setLitener() {

		mLeftButton.setOnTouchListener(mOnTouchListener);
		mRightButton.setOnTouchListener(mOnTouchListener);
		mUpButton.setOnTouchListener(mOnTouchListener);
		mDownButton.setOnTouchListener(mOnTouchListener);
		mHomeButton.setOnClickListener(onSingleClickListener);
		mMenuButton.setOnClickListener(onSingleClickListener);
		mPowerButton.setOnClickListener(onSingleClickListener);
		mBackButton.setOnClickListener(onSingleClickListener);
		mOkButton.setOnClickListener(onSingleClickListener);
		mLeftButton.setOnClickListener(onSingleClickListener);
		mRightButton.setOnClickListener(onSingleClickListener);
		mUpButton.setOnClickListener(onSingleClickListener);
		mDownButton.setOnClickListener(onSingleClickListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rm_mibox_layout);

		mControlDevice = (ManageDevice) getIntent().getSerializableExtra("INTENT_DEVICE");
		mIrDevice = (SubIRTableData) getIntent().getSerializableExtra("INTENT_SUB_RM");
		mEditGroupButton = getIntent().getBooleanExtra("INTENT_EDIT_BUTTON", false);
		mAddRmTimer = getIntent().getBooleanExtra("INTENT_ADD_TIMER", false);
		mFromEair = getIntent().getBooleanExtra("INTENT_FROM_EAIR", false);
		mDeviceType = getIntent().getIntExtra("INTENT_SENSOR", 10004);
		
		// findView must run before setLitener, because setLitener attaches listeners to the fields
		// it fills.
		findView();
		setLitener();
	}

	/**
	 * Shows the pressed direction on the pad image while a key is held and restores the full image
	 * when it is released.
	 */
	private class MyOnTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			// Only ACTION_DOWN and ACTION_UP change the image, and keys other than the four
			// direction buttons are ignored.
			switch (v.getId()) {
			case R.id.bt_mibox_up:
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mDirectionLayout.setImageDrawable(getResources().getDrawable(R.drawable.rm_mibox_up));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					mDirectionLayout.setImageDrawable(getResources().getDrawable(R.drawable.rm_mibox_all));
				}
				break;
			case R.id.bt_mibox_down:
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mDirectionLayout.setImageDrawable(getResources().getDrawable(R.drawable.rm_mibox_down));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					mDirectionLayout.setImageDrawable(getResources().getDrawable(R.drawable.rm_mibox_all));
				}
				break;
			case R.id.bt_mibox_left:
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mDirectionLayout.setImageDrawable(getResources().getDrawable(R.drawable.rm_mibox_left));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					mDirectionLayout.setImageDrawable(getResources().getDrawable(R.drawable.rm_mibox_all));
				}
				break;
			case R.id.bt_mibox_right:
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mDirectionLayout.setImageDrawable(getResources().getDrawable(R.drawable.rm_mibox_right));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					mDirectionLayout.setImageDrawable(getResources().getDrawable(R.drawable.rm_mibox_all));
				}
				break;
			default:
				break;
			}

			// Returning false leaves the event unconsumed, so the click listener still fires and
			// sendCode runs on release.
			return false;
		}

	}

}
