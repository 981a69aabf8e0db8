/*
 * Shows and edits settings of the device held in RmtApplaction.mControlDevice: its name and icon,
 * a lock switch, a shortcut switch and links to the edit and firmware update screens. onCreate
 * caches the device, the bitmap loader and the views, then attaches listeners. initView runs on
 * every onResume and after a successful lock change, and redraws both switches from the device
 * record and the shortcut table. The lock toggle sends a device info packet over the network and
 * stores the new lock state locally only once the device reports success. The shortcut toggle only
 * touches the local database.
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
import com.norvidor.rmt.common.Settings;
import com.norvidor.rmt.db.dao.ManageDeviceDao;
import com.norvidor.rmt.db.dao.ShortcutDataDao;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.udp.AsyncTaskCallBack;
import com.norvidor.rmt.udp.ErrCodeParseUnit;
import com.norvidor.rmt.udp.NewModuleNetUnit;
import com.norvidor.rmt.view.MyProgressDialog;
import com.norvidor.rmt.view.OnSingleClickListener;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.sql.SQLException;

public class A1SetActivity extends TitleActivity {
	
	private ManageDevice mControlDevice;
	private RelativeLayout mSetDeviceInfoLayout;
	private ImageView mLockView;
	private ImageView mDeviceIconView;
	private ImageView mCreateShortcutView;
	private TextView mDeviceNameText;
	private BitmapUtils mBitmapUtils;
	private RelativeLayout mFirmwareUpdateLayout;
	
	/**
	 * Toggles the shortcut of type 0 for this device: if createShortcut reports false, the
	 * shortcut is taken as already present and deleted. The icon then follows a fresh
	 * shortcutExist query rather than the result flag, so it shows what the table actually holds.
	 */
	private void createShort() {
		try {
			ShortcutDataDao shortcutDataDao = new ShortcutDataDao(getHelper());
			boolean result = shortcutDataDao.createShortcut(mControlDevice.getId(), 0);
			if (!result) {
				shortcutDataDao.deleteShortcut(mControlDevice.getId(), 0);
			}
			
			if (shortcutDataDao.shortcutExist(mControlDevice.getId(), 0)) {
				mCreateShortcutView.setImageResource(R.drawable.switch_on);
			}else {
				mCreateShortcutView.setImageResource(R.drawable.switch_off);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	private void findView() {
		mSetDeviceInfoLayout = (RelativeLayout) findViewById(R.id.device_info_layout);
		mFirmwareUpdateLayout = (RelativeLayout) findViewById(R.id.set_firmware_update_layout);
		mLockView = (ImageView) findViewById(R.id.btn_device_lock_enable);
		mDeviceIconView = (ImageView) findViewById(R.id.device_icon);
		mCreateShortcutView = (ImageView) findViewById(R.id.create_shortcut);
		mDeviceNameText = (TextView) findViewById(R.id.device_name);
	}

	private void initView() {
		// A lock value of 1 shows the switch on; any other value shows it off.
		if (mControlDevice.getDeviceLock()==1) {
			mLockView.setImageResource(R.drawable.switch_on);
		}else {
			mLockView.setImageResource(R.drawable.switch_off);
		}
		
		try {
			ShortcutDataDao shortcutDataDao = new ShortcutDataDao(getHelper());
			if (shortcutDataDao.shortcutExist(mControlDevice.getId(), 0)) {
				mCreateShortcutView.setImageResource(R.drawable.switch_on);
			}else {
				mCreateShortcutView.setImageResource(R.drawable.switch_off);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		mDeviceNameText.setText(mControlDevice.getDeviceName());
		// The icon file is DEVICE_ICON_PATH/<mac>.png; if it fails to load, the view keeps
		// whatever image it had.
		mBitmapUtils.display(mDeviceIconView, Settings.DEVICE_ICON_PATH+File.separator+mControlDevice.getDeviceMac()+".png",new BitmapLoadCallBack<View>() {

			@Override
			public void onLoadFailed(View container, String uri, Drawable drawable) {
			}

			@Override
			public void onLoadCompleted(View container, String uri,
					Bitmap bitmap, BitmapDisplayConfig config,
					BitmapLoadFrom from) {
				((ImageView)container).setImageBitmap(bitmap);
			}
		});
	}
	
	/**
	 * Requests the opposite of the stored lock state, e.g. a stored 1 sends 0. The device name
	 * goes in the same packet as UTF-8 bytes; if encoding fails, deviceName stays unset and the
	 * packet is still built.
	 */
	private void newDeviceLock() {
		BLNetworkDataParse blNetworkDataParse = BLNetworkDataParse.getInstance();
		NewModuleNetUnit moduleNetUnit = new NewModuleNetUnit();
		final BLDeviceInfo blDeviceInfo = new BLDeviceInfo();
		if (mControlDevice.getDeviceLock()==1) {
			blDeviceInfo.deviceLock = 0;
		}else{
			blDeviceInfo.deviceLock = 1;
		}
		try {
			blDeviceInfo.deviceName = mControlDevice.getDeviceName().getBytes("utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		byte[] sendData = blNetworkDataParse.BLSetV2DeviceInfoBytes(blDeviceInfo);
		
		moduleNetUnit.sendData(mControlDevice, sendData, new AsyncTaskCallBack() {
			
			// Kept as a field of the callback so onPostExecute can dismiss the dialog that
			// onPreExecute showed.
			MyProgressDialog myProgressDialog;
			@Override
			public void onPreExecute() {
				myProgressDialog = MyProgressDialog.createDialog(A1SetActivity.this);
				myProgressDialog.setMessage(R.string.saving);
				myProgressDialog.show();
			}
			
			@Override
			public void onPostExecute(SendDataResultInfo sendDataResultInfo) {
				myProgressDialog.dismiss();
				// Only resultCode 0 counts as success. Only then is the new lock written to the
				// device object, saved with createOrUpdate and redrawn, so a failed send leaves
				// the switch as it was.
				if (sendDataResultInfo!=null&&sendDataResultInfo.resultCode==0) {
					mControlDevice.setDeviceLock(blDeviceInfo.deviceLock);
					try {
						new ManageDeviceDao(getHelper()).createOrUpdate(mControlDevice);
					} catch (SQLException e) {
						e.printStackTrace();
					}
					initView();
				} else if (sendDataResultInfo != null) {
					CommonUnit.toastShow(A1SetActivity.this,
							ErrCodeParseUnit.parser(A1SetActivity.this, sendDataResultInfo.resultCode));
				} else {
					CommonUnit.toastShow(A1SetActivity.this,
							R.string.err_network);
				}
			}
		});
		
	}
	
	private void setListener() {
		mSetDeviceInfoLayout.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				Intent intent = new Intent();
				intent.setClass(A1SetActivity.this, EditDeviceActivity.class);
				startActivity(intent);
				A1SetActivity.this.overridePendingTransition(R.anim.roll_up,
						R.anim.roll);
			}
		});
		mLockView.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				newDeviceLock();
			}
		});
		mFirmwareUpdateLayout.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				Intent intent = new Intent();
				intent.setClass(A1SetActivity.this, FirmwareUpdateActivity.class);
				startActivity(intent);
				A1SetActivity.this.overridePendingTransition(R.anim.roll_up,
						R.anim.roll);
			}
		});
		mCreateShortcutView.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				createShort();
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a1_set_layout);
		setBackVisible();
		// The device is read once here; every later redraw in initView uses this same reference.
		mControlDevice = RmtApplaction.mControlDevice;
		mBitmapUtils = BitMapHelpUnit.getBitmapUtils(this);
		findView();
		setListener();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		initView();
	}
}
