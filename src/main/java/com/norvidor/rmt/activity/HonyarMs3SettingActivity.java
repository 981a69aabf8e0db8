/*
 * A settings screen for the device held in the application's shared control-device field. It shows
 * and toggles a device-lock flag, a locally stored show-state preference and a home shortcut, and
 * it shows the device name and an icon loaded from a file named after the device MAC. onCreate
 * binds views, attaches listeners and hides five rows, and onResume calls initView, which redraws
 * every switch from the device object, the preferences and the shortcut table. Toggling the lock
 * sends a device-info command over the network, and only a successful reply stores the new value
 * and redraws; the shortcut toggle works directly against the database.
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

public class HonyarMs3SettingActivity extends TitleActivity {
    private RelativeLayout mDeviceInfoLayout;
    private RelativeLayout mCreatQrLayout;
    private RelativeLayout mSetAutoSaveLayout;
    private RelativeLayout mSetElectricityLayout;
    private RelativeLayout mPowerCurveLayout;
    private RelativeLayout mPushMessageLayout;
    private ImageView mShowStateEnable;
    private ImageView mDeviceLockEnable;
    private ImageView mCreateShortCutView;
    private ImageView mDeviceIconView;
    private TextView mDeviceNameText;
    /**
     * Assigned from RmtApplaction.mControlDevice, so this is the same object, and setDeviceLock
     * changes made here are visible through that field as well.
     */
    private ManageDevice mControlDevice;
    private SettingUnit mSettingUnit;
    private BitmapUtils mBitmapUtils;
    private RelativeLayout mFirmwareUpdateLayout;

    /**
     * Works as a toggle: if createShortcut for this device id and type 0 returns false, the
     * shortcut is deleted instead. The switch image is then read back from shortcutExist, so it
     * shows what the table holds rather than what was attempted; on SQLException the image is left
     * unchanged.
     */
    private void createShort() {
        try {
            ShortcutDataDao dao = new ShortcutDataDao(getHelper());
            if (!dao.createShortcut(mControlDevice.getId(), 0)) {
                dao.deleteShortcut(mControlDevice.getId(), 0);
            }
            if (dao.shortcutExist(mControlDevice.getId(), 0)) {
                mCreateShortCutView.setImageResource(R.drawable.switch_on);
            } else {
                mCreateShortCutView.setImageResource(R.drawable.switch_off);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the inverted lock value: a current value of 1 gives 0, and any other value (0, or an
     * unexpected 2) gives 1.
     */
    private void deviceLock() {
        BLNetworkDataParse parse = BLNetworkDataParse.getInstance();

        NewModuleNetUnit moduleNetUnit = new NewModuleNetUnit();

        final BLDeviceInfo blDeviceInfo = new BLDeviceInfo();

        if (mControlDevice.getDeviceLock() == 1) {
            blDeviceInfo.deviceLock = 0;
        } else {
            blDeviceInfo.deviceLock = 1;
        }

        // The current name is encoded as UTF-8 bytes, so the command carries the name alongside
        // the new lock value. Java always supports UTF-8, so the catch is not reached in practice.
        try {
            blDeviceInfo.deviceName = mControlDevice.getDeviceName().getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        byte[] cmd = parse.BLSetV2DeviceInfoBytes(blDeviceInfo);
        // The callback shows a progress dialog before sending and dismisses it when the result
        // arrives, whatever the outcome.
        moduleNetUnit.sendData(mControlDevice, cmd, new AsyncTaskCallBack() {

            // Kept on the callback instance so onPostExecute dismisses the same dialog that
            // onPreExecute created.
            MyProgressDialog myProgressDialog;

            @Override
            public void onPreExecute() {
                myProgressDialog = MyProgressDialog.createDialog(HonyarMs3SettingActivity.this);
                myProgressDialog.setMessage(R.string.saving);
                myProgressDialog.show();
            }

            @Override
            public void onPostExecute(SendDataResultInfo sendDataResultInfo) {
                myProgressDialog.dismiss();
                // Success requires a non-null result with resultCode 0. Only then are the model
                // and the database updated and the screen redrawn. On failure the model stays as
                // it was, so the lock switch keeps its old image.
                if (sendDataResultInfo != null && sendDataResultInfo.resultCode == 0) {
                    mControlDevice.setDeviceLock(blDeviceInfo.deviceLock);
                    try {
                        ManageDeviceDao manageDeviceDao = new ManageDeviceDao(getHelper());
                        manageDeviceDao.createOrUpdate(mControlDevice);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    initView();
                } else {
                    // A null result means no reply, which is reported as a network error. A
                    // nonzero code is turned into a message by ErrCodeParseUnit.
                    if (sendDataResultInfo != null) {
                        CommonUnit.toastShow(
                                HonyarMs3SettingActivity.this,
                                ErrCodeParseUnit.parser(HonyarMs3SettingActivity.this,
                                        sendDataResultInfo.resultCode));
                    } else {
                        CommonUnit.toastShow(HonyarMs3SettingActivity.this, R.string.err_network);
                    }
                }
            }
        });
    }

    /**
     * Must run before setListener and initView, because both dereference these fields.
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
     * Redraws the screen from the current state. Called from onResume and after a lock change is
     * saved, so it must not depend on any click having happened.
     */
    private void initView() {
        if (mControlDevice.getDeviceLock() == 1) {
            mDeviceLockEnable.setImageResource(R.drawable.switch_on);
        } else {
            mDeviceLockEnable.setImageResource(R.drawable.switch_off);
        }
        // Show-state is a local preference read through SettingUnit and is never sent to the
        // device.
        if (mSettingUnit.sp2ShowState()) {
            mShowStateEnable.setImageResource(R.drawable.switch_on);
        } else {
            mShowStateEnable.setImageResource(R.drawable.switch_off);
        }
        try {
            ShortcutDataDao dao = new ShortcutDataDao(getHelper());
            if (dao.shortcutExist(mControlDevice.getId(), 0)) {
                mCreateShortCutView.setImageResource(R.drawable.switch_on);
            } else {
                mCreateShortCutView.setImageResource(R.drawable.switch_off);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        mDeviceNameText.setText(mControlDevice.getDeviceName());
        // The icon path is DEVICE_ICON_PATH, a separator, the MAC and ".png"; for a MAC of "aa"
        // that is DEVICE_ICON_PATH/aa.png. onLoadFailed is empty, so a missing file leaves
        // whatever image the view already shows.
        mBitmapUtils
                .display(mDeviceIconView,
                        new StringBuilder(Settings.DEVICE_ICON_PATH).append(File.separator)
                                .append(mControlDevice.getDeviceMac()).append(".png").toString(),
                        new BitmapLoadCallBack<View>() {
                            @Override
                            public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                                ((ImageView) container).setImageBitmap(bitmap);
                            }

                            @Override
                            public void onLoadFailed(View container, String uri, Drawable drawable) {
                            }
                        });
    }

    private void setListener() {
        // Flips the preference and sets the image directly, with no read-back, so the image always
        // matches the value just written.
        mShowStateEnable.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View view) {
                if (mSettingUnit.sp2ShowState()) {
                    mSettingUnit.putSp2ShowState(false);
                    mShowStateEnable.setImageResource(R.drawable.switch_off);
                } else {
                    mSettingUnit.putSp2ShowState(true);
                    mShowStateEnable.setImageResource(R.drawable.switch_on);
                }
            }
        });
        // The lock image is not changed here; it changes only through initView after the device
        // confirms.
        mDeviceLockEnable.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View view) {
                deviceLock();
            }
        });
        // When the user comes back from the edit screen, onResume runs initView, so an edited name
        // or icon appears without extra code.
        mDeviceInfoLayout.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                Intent intent = new Intent();
                intent.setClass(HonyarMs3SettingActivity.this, EditDeviceActivity.class);
                HonyarMs3SettingActivity.this.startActivity(intent);
                HonyarMs3SettingActivity.this.overridePendingTransition(R.anim.roll_up, R.anim.roll);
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
            public void doOnClick(View view) {
                CommonUnit.toActivity(HonyarMs3SettingActivity.this, FirmwareUpdateActivity.class);
            }
        });
    }

    /**
     * The order matters: the layout must be set before findView, and findView must run before
     * setListener and the visibility calls below.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sp2_setting_layout);
        setBackVisible();
        setTitle(R.string.more_set);
        mControlDevice = RmtApplaction.mControlDevice;
        mSettingUnit = new SettingUnit(this);
        mBitmapUtils = BitMapHelpUnit.getBitmapUtils(this);
        findView();
        setListener();
        // These five rows are hidden and get no listeners in this activity, so they cannot be
        // opened from here.
        mSetAutoSaveLayout.setVisibility(View.GONE);
        mSetElectricityLayout.setVisibility(View.GONE);
        mPushMessageLayout.setVisibility(View.GONE);
        mPowerCurveLayout.setVisibility(View.GONE);
        mCreatQrLayout.setVisibility(View.GONE);
    }

    /**
     * Redrawing on every resume picks up changes made in other screens, such as EditDeviceActivity
     * or FirmwareUpdateActivity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initView();
    }

}
