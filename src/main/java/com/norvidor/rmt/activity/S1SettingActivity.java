/*
 * Settings screen for the device in RmtApplaction.mControlDevice: a lock switch, a home-shortcut
 * switch, links to device editing and firmware update, and the device's name and icon. onCreate
 * keeps a reference to the shared device and wires the views. onResume calls initView, so the
 * switches, name and icon are redrawn from the device object and the shortcut table each time the
 * screen returns to the front. The lock switch first sends a packet to the device. Only a
 * successful reply writes the new lock value to the device object and the database and redraws.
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

public class S1SettingActivity extends TitleActivity {

    /**
     * Switch image showing whether the device lock is on, where on means getDeviceLock() == 1.
     */
    private ImageView     mDeviceLockEnable;

    private RelativeLayout                   mDeviceInfoLayout;
    private RelativeLayout                   mFirmwareUpdateLayout;
    private ImageView                        mCreateShortCutView;
    /**
     * Same object as RmtApplaction.mControlDevice, so changes made here, such as setDeviceLock,
     * are seen through the shared field too.
     */
    private ManageDevice                     mControlDevice;
    private BitmapUtils                      mBitmapUtils;
    private ImageView                        mDeviceIconView;
    private TextView                         mDeviceNameText;

    private void createShort() {
        try {
            // Shortcuts are keyed by the device id plus a second key, which is always 0L here.
            ShortcutDataDao shortcutDataDao = new ShortcutDataDao(getHelper());
            // When createShortcut reports false, the shortcut for the same id and key is deleted
            // instead, so the view acts as an on/off switch.
            if (!shortcutDataDao.createShortcut(mControlDevice.getId(), 0L)) {
                shortcutDataDao.deleteShortcut(mControlDevice.getId(), 0L);
            }

            // The image comes from querying the table again rather than from the branch taken, so
            // it matches the stored state. On SQLException the image is left as it was.
            if (shortcutDataDao.shortcutExist(mControlDevice.getId(), 0L)) {
                mCreateShortCutView.setImageResource(R.drawable.switch_on);
            } else {
                mCreateShortCutView.setImageResource(R.drawable.switch_off);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void deviceLock() {
        BLNetworkDataParse blNetworkDataParse = BLNetworkDataParse.getInstance();
        NewModuleNetUnit newModuleNetUnit = new NewModuleNetUnit();
        final BLDeviceInfo blDeviceInfo = new BLDeviceInfo();
        // Inverts the stored lock: 1 becomes 0, and any other value, such as 0, becomes 1.
        if (mControlDevice.getDeviceLock() == 1) {
            blDeviceInfo.deviceLock = 0;
        } else {
            blDeviceInfo.deviceLock = 1;
        }

        try {
            // The current name is sent in UTF-8 along with the new lock value. Java always
            // supports UTF-8, so the catch is not expected to run.
            blDeviceInfo.deviceName = mControlDevice.getDeviceName().getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        byte[] data = blNetworkDataParse.BLSetV2DeviceInfoBytes(blDeviceInfo);

        // The packet is sent to mControlDevice. blDeviceInfo is final so the callback can read the
        // new lock value once the reply arrives.
        newModuleNetUnit.sendData(mControlDevice, data, new AsyncTaskCallBack() {

            MyProgressDialog                           myProgressDialog;

            @Override
            public void onPostExecute(SendDataResultInfo result) {
                myProgressDialog.dismiss();
                // Any failure, whether no reply or a nonzero code, leaves the local lock value and
                // switch image unchanged.
                if (result == null || result.resultCode != 0) {
                    if (result != null) {
                        CommonUnit.toastShow(S1SettingActivity.this, ErrCodeParseUnit.parser(S1SettingActivity.this, result.resultCode));
                    } else {
                        CommonUnit.toastShow(S1SettingActivity.this, R.string.err_network);
                    }
                } else {
                    // Local state changes only after the device confirms with code 0. It is then
                    // saved through the DAO, and initView redraws the switches.
                    mControlDevice.setDeviceLock(blDeviceInfo.deviceLock);
                    try {
                        new ManageDeviceDao(getHelper()).createOrUpdate(mControlDevice);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    initView();
                }
            }

            @Override
            public void onPreExecute() {
                myProgressDialog = MyProgressDialog.createDialog(S1SettingActivity.this);
                myProgressDialog.setMessage(R.string.saving);
                myProgressDialog.show();
            }
        });
    }

    /**
     * These lookups must run before setListener and initView, which both use these views.
     */
    private void findView() {
        mDeviceInfoLayout = (RelativeLayout) findViewById(R.id.device_info_layout);
        mFirmwareUpdateLayout = (RelativeLayout) findViewById(R.id.set_firmware_update_layout);
        mDeviceLockEnable = (ImageView) findViewById(R.id.btn_device_lock_enable);
        mCreateShortCutView = (ImageView) findViewById(R.id.create_shortcut);
        mDeviceIconView = (ImageView) findViewById(R.id.device_icon);
        mDeviceNameText = (TextView) findViewById(R.id.device_name);
    }

    /**
     * Redraws everything from current state and is safe to call repeatedly, as onResume and the
     * lock callback do.
     */
    private void initView() {
        if (mControlDevice.getDeviceLock() == 1) {
            mDeviceLockEnable.setImageResource(R.drawable.switch_on);
        } else {
            mDeviceLockEnable.setImageResource(R.drawable.switch_off);
        }

        try {
            ShortcutDataDao shortcutDataDao = new ShortcutDataDao(getHelper());
            if (shortcutDataDao.shortcutExist(mControlDevice.getId(), 0L)) {
                mCreateShortCutView.setImageResource(R.drawable.switch_on);
            } else {
                mCreateShortCutView.setImageResource(R.drawable.switch_off);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        mDeviceNameText.setText(mControlDevice.getDeviceName());
        // 显示设备图标
        mBitmapUtils
                .display(mDeviceIconView, Settings.DEVICE_ICON_PATH + File.separator + mControlDevice.getDeviceMac() + ".png", new BitmapLoadCallBack<View>() {

                    @Override
                    public void onLoadFailed(View widget, String imageUri, Drawable drawable) {

                    }

                    @Override
                    public void onLoadCompleted(View widget, String imageUri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                        ((ImageView) widget).setImageBitmap(bitmap);
                    }
                });
    }

    private void setListener() {
        mDeviceLockEnable.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                deviceLock();
            }
        });

        mDeviceInfoLayout.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                toActivity(EditDeviceActivity.class);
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
                toActivity(FirmwareUpdateActivity.class);
            }
        });
    }

    /**
     * Starts the target screen with no extras and applies the roll_up/roll transition.
     */
    private <T> void toActivity(Class<T> classObject) {
        Intent intent = new Intent();
        intent.setClass(this, classObject);
        startActivity(intent);
        overridePendingTransition(R.anim.roll_up, R.anim.roll);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.s1_set_layout);
        setTitle(R.string.common_setting, R.color.white);
        setBackVisible(R.drawable.back_white, R.color.white);
        setTitleBackgroundColor(getResources().getColor(R.color.sp_mini_title_bg));

        // mBitmapUtils must be ready before onResume, which calls initView and so display().
        mBitmapUtils = BitMapHelpUnit.getBitmapUtils(this);

        // Keeps a reference to the shared device rather than building a new object.
        mControlDevice = RmtApplaction.mControlDevice;

        findView();

        setListener();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running initView here rather than only in onCreate picks up changes made on the
        // edit-device screen and any shortcut change.
        initView();
    }

}
