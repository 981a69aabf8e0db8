/*
 * Shows and changes settings for the device held in RmtApplaction.mControlDevice: a device-lock
 * switch, a local show-state preference, a home-screen shortcut toggle, and the device name and
 * icon. onCreate binds views and listeners and hides five rows. onResume calls initView, so every
 * return to the screen redraws the switches, name and icon from the device object, SettingUnit and
 * the shortcut table. The lock switch is the only setting sent to the device. Its callback updates
 * and saves the device record only after the device answers with code 0, then redraws through
 * initView.
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.broadlink.blnetworkdataparse.BLDeviceInfo;
import cn.com.broadlink.blnetworkdataparse.BLNetworkDataParse;
import cn.com.broadlink.blnetworkunit.SendDataResultInfo;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.common.BitMapHelpUnit;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.common.SettingUnit;
import com.norvidor.rmt.common.Settings;
import com.norvidor.rmt.db.dao.ManageDeviceDao;
import com.norvidor.rmt.db.dao.ShortcutDataDao;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.udp.AsyncTaskCallBack;
import com.norvidor.rmt.udp.ErrCodeParseUnit;
import com.norvidor.rmt.udp.OldModuleNetUnit;
import com.norvidor.rmt.view.MyProgressDialog;
import com.norvidor.rmt.view.OnSingleClickListener;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.sql.SQLException;

public class Sp1SettingActivity extends TitleActivity {

	/**
	 * Shared device object taken from RmtApplaction in onCreate; lock changes are written into it
	 * and saved to the database.
	 */
	private ManageDevice			mControlDevice;
	private SettingUnit				mSettingUnit;
	private BitmapUtils 			mBitmapUtils;

	private ImageView 				mDeviceLockEnable;
	private ImageView 				mShowStateEnable;
	private ImageView 				mCreateShortCutView;
	private ImageView 				mDeviceIconView;
	private TextView				mDeviceNameText;
	private RelativeLayout 			mSetAutoSaveLayout;
	private RelativeLayout 			mSetElectricityLayout;
	private RelativeLayout 			mPushMessageLayout;
	private RelativeLayout 			mDeviceInfoLayout;
	private RelativeLayout 			mFirmwareUpdateLayout;
	private RelativeLayout 			mCreatQrLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sp2_setting_layout);
		setBackVisible();
		
		mControlDevice = RmtApplaction.mControlDevice;
		mSettingUnit = new SettingUnit(this);
		mBitmapUtils = BitMapHelpUnit.getBitmapUtils(this);
		
		findView();
		setListener();
		
		// findView must run before these calls, since the fields are null until then; the five
		// rows stay hidden for the life of the screen.
		mSetAutoSaveLayout.setVisibility(View.GONE);
		mSetElectricityLayout.setVisibility(View.GONE);
		mPushMessageLayout.setVisibility(View.GONE);
		mFirmwareUpdateLayout.setVisibility(View.GONE);
		mCreatQrLayout.setVisibility(View.GONE);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Redrawing here rather than in onCreate picks up changes made on screens opened from this
		// one, such as EditDeviceActivity, as long as they edit the same device object.
		initView();
	}

	private void findView(){
		mDeviceInfoLayout = (RelativeLayout) findViewById(R.id.device_info_layout);
		mSetAutoSaveLayout = (RelativeLayout) findViewById(R.id.set_auto_save_layout);
		mSetElectricityLayout = (RelativeLayout) findViewById(R.id.set_electricity_layout);
		mPushMessageLayout = (RelativeLayout) findViewById(R.id.push_message_layout);
		mFirmwareUpdateLayout = (RelativeLayout) findViewById(R.id.set_firmware_update_layout);
		mCreatQrLayout = (RelativeLayout) findViewById(R.id.create_qr_layout);
		mDeviceLockEnable = (ImageView) findViewById(R.id.btn_device_lock_enable);
		mShowStateEnable = (ImageView) findViewById(R.id.btn_show_state);
		mCreateShortCutView = (ImageView) findViewById(R.id.create_shortcut);
		mDeviceIconView = (ImageView) findViewById(R.id.device_icon);
		mDeviceNameText = (TextView) findViewById(R.id.device_name);
	}
	
	private void initView(){
		// A stored lock value of 1 shows the switch on; any other value shows it off.
		if(mControlDevice.getDeviceLock() == 1){
			mDeviceLockEnable.setImageResource(R.drawable.switch_on);
		}else {
			mDeviceLockEnable.setImageResource(R.drawable.switch_off);
		}
		
		if(mSettingUnit.sp2ShowState()){
			mShowStateEnable.setImageResource(R.drawable.switch_on);
		}else {
			mShowStateEnable.setImageResource(R.drawable.switch_off);
		}
		try {
			// The shortcut switch reflects whether a shortcut row exists for this device id with
			// the second key 0; on a database error the switch keeps its previous image.
			ShortcutDataDao dao = new ShortcutDataDao(getHelper());
			if(dao.shortcutExist(mControlDevice.getId(), 0)){
				mCreateShortCutView.setImageResource(R.drawable.switch_on);
			}else {
				mCreateShortCutView.setImageResource(R.drawable.switch_off);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		mDeviceNameText.setText(mControlDevice.getDeviceName());
		// The icon is read from a file named after the device MAC under DEVICE_ICON_PATH; if
		// loading fails the callback does nothing, so the view keeps whatever image it had.
		mBitmapUtils.display(mDeviceIconView, Settings.DEVICE_ICON_PATH + File.separator
				+ mControlDevice.getDeviceMac() + ".png", new BitmapLoadCallBack<View>() {
			@Override
			public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
					BitmapLoadFrom from) {
				((ImageView)container).setImageBitmap(bitmap);
			}
			@Override
			public void onLoadFailed(View container, String uri, Drawable drawable) {
				
			}
		});
	}
	
	private void setListener(){
		// The show-state flag lives only in SettingUnit preferences; nothing is sent to the
		// device.
		mShowStateEnable.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				if(mSettingUnit.sp2ShowState()){
					mSettingUnit.putSp2ShowState(false);
					mShowStateEnable.setImageResource(R.drawable.switch_off);
				}else {
					mSettingUnit.putSp2ShowState(true);
					mShowStateEnable.setImageResource(R.drawable.switch_on);
				}
			}
		});
		
		mDeviceLockEnable.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				deviceLock();
			}
		});
		
		mDeviceInfoLayout.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Sp1SettingActivity.this, EditDeviceActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.roll_up, R.anim.roll);
			}
		});
		
		mCreateShortCutView.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				createShort();
			}
		});
	}
	
	/**
	 * Toggles the shortcut: when createShortcut returns false the code deletes the shortcut
	 * instead, then re-queries the table so the switch image follows what is actually stored
	 * rather than the attempted action.
	 */
	private void createShort(){
		try {
			ShortcutDataDao dao = new ShortcutDataDao(getHelper());
			boolean resultBoolean = dao.createShortcut(mControlDevice.getId(), 0);
			if (resultBoolean == false) {
				 dao.deleteShortcut(mControlDevice.getId(), 0);
			}
			
			if(dao.shortcutExist(mControlDevice.getId(), 0)){
				mCreateShortCutView.setImageResource(R.drawable.switch_on);
			}else {
				mCreateShortCutView.setImageResource(R.drawable.switch_off);
			}
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	private void deviceLock() {
		
		// Builds a set-device-info packet whose lock field is the inverse of the stored value:
		// stored 1 sends 0, anything else sends 1. The packet goes through OldModuleNetUnit with
		// the short 0x08, and the stored lock changes only when the reply arrives with code 0.
		BLNetworkDataParse parse = BLNetworkDataParse.getInstance();
		OldModuleNetUnit netUnit = new OldModuleNetUnit();
		final BLDeviceInfo deviceInfo = new BLDeviceInfo();
		if(mControlDevice.getDeviceLock() == 1){
			deviceInfo.deviceLock = 0;
		}else {
			deviceInfo.deviceLock = 1;
		}
		try {
			// The device name travels in the same packet as GB2312 bytes; if that charset were
			// unavailable, the name field would keep BLDeviceInfo's default.
			deviceInfo.deviceName = (mControlDevice.getDeviceName()).getBytes("gb2312");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		final byte[] data = parse.BLSetV1DeviceInfoBytes(deviceInfo);
		
		AsyncTaskCallBack callBack = new AsyncTaskCallBack() {
			MyProgressDialog myProgressDialog;
			@Override
			public void onPreExecute() {
				myProgressDialog = MyProgressDialog.createDialog(Sp1SettingActivity.this);
				myProgressDialog.setMessage(R.string.saving);
				myProgressDialog.show();
			}
			
			@Override
			public void onPostExecute(SendDataResultInfo result) {
				myProgressDialog.dismiss();
				// A null result is treated as a network failure, and ErrCodeParseUnit turns a
				// non-zero code into a message; in both cases the device object and the switch
				// stay unchanged.
				if(result != null && result.resultCode == 0){
					// The new lock value is copied into the shared device before createOrUpdate
					// saves it, and initView then redraws the switch from that value.
					mControlDevice.setDeviceLock(deviceInfo.deviceLock);
					try {
						ManageDeviceDao dao2 = new ManageDeviceDao(getHelper());
						dao2.createOrUpdate(mControlDevice);
					} catch (SQLException e) {
						e.printStackTrace();
					}
					initView();
				}else {
					if(result != null){
						CommonUnit.toastShow(Sp1SettingActivity.this ,
								ErrCodeParseUnit.parser(Sp1SettingActivity.this, result.resultCode));
					}else {
						CommonUnit.toastShow(Sp1SettingActivity.this, R.string.err_network);
					}
				}
			}
		};
		netUnit.sendData(mControlDevice, (short)0x08, data, callBack);
	}
	
}
