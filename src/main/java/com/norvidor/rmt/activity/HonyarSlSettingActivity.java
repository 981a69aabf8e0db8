/*
 * Shows the settings screen for the device held in the application's shared control-device field.
 * onCreate binds the views, wires the click handlers and hides five option rows. onResume, and a
 * successful lock change, both call initView, which redraws the lock, show-state and shortcut
 * switches plus the device name and icon from the device record, stored preferences and shortcut
 * table. Tapping the lock switch sends the inverted lock value to the device and stores it only
 * when the device reports success. The show-state switch flips a stored preference, and the
 * shortcut switch adds or removes a shortcut row.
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

public class HonyarSlSettingActivity extends TitleActivity {


    /**
     * Rows bound in findView; onCreate hides five of them, and listeners are set only for the
     * device-info and firmware-update rows.
     */
    private RelativeLayout mDeviceInfoLayout, mSetAutoSaveLayout, mSetElectricityLayout, mPushMessageLayout,
            mFirmwareUpdateLayout, mCreatQrLayout, mPowerCurveLayout;
    /**
     * Switch images, each set to switch_on or switch_off from the stored state rather than from
     * how many times it was tapped.
     */
    private ImageView mDeviceLockEnable, mShowStateEnable, mCreateShortCutView;
    /**
     * Taken from the application in onCreate and read by every handler; its lock value changes
     * only after the device confirms the change.
     */
    private ManageDevice mControlDevice;
    private SettingUnit mSettingUnit;
    private ImageView mDeviceIconView;
    private TextView mDeviceNameText;
    private BitmapUtils mBitmapUtils;

    /**
     * Toggles the shortcut: if creating a row for this device id with a second key of 0 fails, the
     * existing row is deleted instead. The switch image is then set by querying whether the row
     * exists, so it shows the stored result even if neither call changed anything.
     */
    private void createShort() {
        try {
            ShortcutDataDao dao = new ShortcutDataDao(getHelper());
            if (!dao.createShortcut(mControlDevice.getId(), 0L)) {
                dao.deleteShortcut(mControlDevice.getId(), 0L);
            }
            if (dao.shortcutExist(mControlDevice.getId(), 0L)) {
                mCreateShortCutView.setImageResource(R.drawable.switch_on);
            } else {
                mCreateShortCutView.setImageResource(R.drawable.switch_off);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the device to flip its lock: a stored value of 1 sends 0, and any other value sends 1.
     * The device name goes along as UTF-8 bytes; if encoding fails, the name field is left unset
     * and the request is still sent.
     */
    private void deviceLock() {
        BLNetworkDataParse mBLNetworkDataParse = BLNetworkDataParse.getInstance();
        NewModuleNetUnit mCtrlUnit = new NewModuleNetUnit();
        // Declared final because the callback reads the requested lock value back from it on
        // success.
        final BLDeviceInfo blDeviceInfo = new BLDeviceInfo();
        if (mControlDevice.getDeviceLock() == 1) {
            blDeviceInfo.deviceLock = 0;
        } else {
            blDeviceInfo.deviceLock = 1;
        }
        try {
            blDeviceInfo.deviceName = mControlDevice.getDeviceName().getBytes("utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        byte[] data = mBLNetworkDataParse.BLSetV2DeviceInfoBytes(blDeviceInfo);
        mCtrlUnit.sendData(mControlDevice, data, new AsyncTaskCallBack() {

            // Created in onPreExecute and dismissed in onPostExecute, so the dialog stays up for
            // the whole send.
            MyProgressDialog myProgressDialog;

            @Override
            public void onPreExecute() {
                myProgressDialog = MyProgressDialog.createDialog(HonyarSlSettingActivity.this);
                myProgressDialog.setMessage(R.string.saving);
                myProgressDialog.show();
            }

            @Override
            public void onPostExecute(SendDataResultInfo retData) {
                myProgressDialog.dismiss();
                if (retData != null && retData.resultCode == 0) {//设置成功
                    // The local record changes only here, so a failed send leaves both the stored
                    // lock and the switch as they were.
                    mControlDevice.setDeviceLock(blDeviceInfo.deviceLock);
                    try {
                        ManageDeviceDao dao = new ManageDeviceDao(getHelper());
                        dao.createOrUpdate(mControlDevice);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    // Redraws every switch and the name and icon from the updated record, not just
                    // the lock.
                    initView();
                } else if (retData != null) {
                    CommonUnit.toastShow(HonyarSlSettingActivity.this,
                            ErrCodeParseUnit.parser(HonyarSlSettingActivity.this, retData.resultCode));
                } else {
                    CommonUnit.toastShow(HonyarSlSettingActivity.this, R.string.err_network);
                }
            }
        });
    }

    /**
     * Must run before setListener and initView, which dereference these fields.
     */
    private void findView() {
        mDeviceInfoLayout = (RelativeLayout) findViewById(R.id.device_info_layout);
        mSetAutoSaveLayout = (RelativeLayout) findViewById(R.id.set_auto_save_layout);
        mSetElectricityLayout = (RelativeLayout) findViewById(R.id.set_electricity_layout);
        mPushMessageLayout = (RelativeLayout) findViewById(R.id.push_message_layout);
        mFirmwareUpdateLayout = (RelativeLayout) findViewById(R.id.set_firmware_update_layout);
        mCreatQrLayout = (RelativeLayout) findViewById(R.id.create_qr_layout);
        mPowerCurveLayout = (RelativeLayout) findViewById(R.id.power_curve_layout);

        mDeviceLockEnable = (ImageView) findViewById(R.id.btn_device_lock_enable);
        mShowStateEnable = (ImageView) findViewById(R.id.btn_show_state);
        mCreateShortCutView = (ImageView) findViewById(R.id.create_shortcut);
        mDeviceIconView = (ImageView) findViewById(R.id.device_icon);
        mDeviceNameText = (TextView) findViewById(R.id.device_name);
    }

    /**
     * Re-reads all state on each call, so changes saved by other screens, such as a new device
     * name, show up when this screen resumes.
     */
    private void initView() {
        if (mControlDevice.getDeviceLock() == 1) {
            mDeviceLockEnable.setImageResource(R.drawable.switch_on);
        } else {
            mDeviceLockEnable.setImageResource(R.drawable.switch_off);
        }
        if (mSettingUnit.sp2ShowState()) {
            mShowStateEnable.setImageResource(R.drawable.switch_on);
        } else {
            mShowStateEnable.setImageResource(R.drawable.switch_off);
        }
        try {
            ShortcutDataDao dao = new ShortcutDataDao(getHelper());
            if (dao.shortcutExist(mControlDevice.getId(), 0L)) {
                mCreateShortCutView.setImageResource(R.drawable.switch_on);
            } else {
                mCreateShortCutView.setImageResource(R.drawable.switch_off);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        mDeviceNameText.setText( mControlDevice.getDeviceName());
        // The icon file is named after the device MAC: a MAC of ABC gives DEVICE_ICON_PATH, then
        // the platform separator, then ABC.png.
        mBitmapUtils.display(mDeviceIconView, Settings.DEVICE_ICON_PATH + File.separator + mControlDevice.getDeviceMac() + ".png",new BitmapLoadCallBack<View>(){

			@Override
			public void onLoadCompleted(View view, String uri, Bitmap bitmap,
					BitmapDisplayConfig config, BitmapLoadFrom from) {
				((ImageView)view).setImageBitmap(bitmap);
				
			}

			// On failure nothing is set, so the view keeps whatever image it already had.
			@Override
			public void onLoadFailed(View view, String uri, Drawable drawable) {
				
			}
        	
        });
    }

    private void setListener() {
        // Flips the stored preference and sets the image from the new value directly, without
        // reading the preference again.
        mShowStateEnable.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                if (mSettingUnit.sp2ShowState()) {
                    mSettingUnit.putSp2ShowState(false);
                    mShowStateEnable.setImageResource(R.drawable.switch_off);
                } else {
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

        // Opens the edit screen with a custom transition; when the user comes back, onResume calls
        // initView, which shows any changed name or icon.
        mDeviceInfoLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                Intent intent = new Intent();
                intent.setClass(HonyarSlSettingActivity.this, EditDeviceActivity.class);
                startActivity(intent);
    			overridePendingTransition(R.anim.roll_up,R.anim.roll);
            }
        });
        mCreateShortCutView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                createShort();
            }
        });

        mFirmwareUpdateLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                CommonUnit.toActivity(HonyarSlSettingActivity.this, FirmwareUpdateActivity.class);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sp2_setting_layout);
        setBackVisible();
        setTitle(R.string.more_set);
        // This field must already be set before this screen starts, because initView and every
        // handler dereference it.
        mControlDevice = RmtApplaction.mControlDevice;
        mSettingUnit = new SettingUnit(this);
        mBitmapUtils = BitMapHelpUnit.getBitmapUtils(this);
        findView();
        setListener();
        // These rows are hidden before the first initView, so they never show for this device.
        mSetAutoSaveLayout.setVisibility(View.GONE);
        mSetElectricityLayout.setVisibility(View.GONE);
        mPushMessageLayout.setVisibility(View.GONE);
        mPowerCurveLayout.setVisibility(View.GONE);
        mCreatQrLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here rather than only in onCreate means that returning from the edit or
        // firmware screens redraws the current state.
        initView();
    }
    
}
