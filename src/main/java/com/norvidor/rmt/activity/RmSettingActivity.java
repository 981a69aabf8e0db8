/*
 * Shows the settings for the device in RmtApplaction.mControlDevice: its name and icon, its lock
 * and push switches, and links to the device-info and firmware-update screens. onCreate wires
 * views and listeners and, for device type 10002, starts GetPushTask to read the push setting;
 * onResume calls initView, so the rows are redrawn from mControlDevice whenever the screen
 * returns. A lock tap sends a device-info packet with the inverted lock flag through the old or
 * new module unit chosen by device type, saving and redrawing only on result code 0. mPush tracks
 * the push switch and changes only after a successful SetPushTask.
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.broadlink.blnetworkdataparse.BLDeviceInfo;
import cn.com.broadlink.blnetworkdataparse.BLNetworkDataParse;
import cn.com.broadlink.blnetworkunit.SendDataResultInfo;
import cn.com.broadlink.blnetworkunit.TerminalInfo;
import cn.com.broadlink.blnetworkunit.TerminalInfoList;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.common.BitMapHelpUnit;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.common.Settings;
import com.norvidor.rmt.db.dao.ManageDeviceDao;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.udp.AsyncTaskCallBack;
import com.norvidor.rmt.udp.ErrCodeParseUnit;
import com.norvidor.rmt.udp.NewModuleNetUnit;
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

public class RmSettingActivity extends TitleActivity {

    private ImageView mDeviceIconView;

    private TextView mDeviceNameText;

    private ImageView mPushView;

    private ImageView mLockView;

    private ManageDevice mControlDevice;

    private BitmapUtils mBitmapUtils;

    private RelativeLayout mFirmwareUpdateLayout;

    private RelativeLayout mSetDeviceInfoLayout;

    private RelativeLayout mPushLayout;

    /**
     * Current push state as shown on the switch; it starts true until GetPushTask reports, and a
     * tap requests the opposite value.
     */
    private boolean mPush = true;

    /**
     * PUSH and UN_PUSH are the flag values passed to updateTerminalInfo: 1 to enable push, 0 to
     * disable it.
     */
    private static final int PUSH = 1;

    private static int UN_PUSH = 0;

    private void findView() {

        mSetDeviceInfoLayout = (RelativeLayout)findViewById(R.id.device_info_layout);
        mFirmwareUpdateLayout = (RelativeLayout)findViewById(R.id.set_firmware_update_layout);
        mPushLayout = (RelativeLayout)findViewById(R.id.push_message_layout);
        mLockView = (ImageView)findViewById(R.id.btn_device_lock_enable);
        mPushView = (ImageView)findViewById(R.id.btn_push_enable);
        mDeviceIconView = (ImageView)findViewById(R.id.device_icon);
        mDeviceNameText = (TextView)findViewById(R.id.device_name);
    }

    /**
     * Joins brand and model with no separator, e.g. brand "abc" and model "X1" give "abcX1";
     * SetPushTask sends it as this phone's terminal name.
     */
    private String getPhoneName() {

        StringBuilder sb = new StringBuilder();
        sb.append(Build.BRAND);
        sb.append(Build.MODEL);

        return sb.toString();
    }

    /**
     * Firmware-update and push rows appear only for device type 10002, and the lock switch shows
     * on only when deviceLock equals 1, so any other value reads as unlocked.
     */
    private void initView() {

        if (mControlDevice.getDeviceType() == 10002) {

            mFirmwareUpdateLayout.setVisibility(View.VISIBLE);
            mPushLayout.setVisibility(View.VISIBLE);
        } else {

            mFirmwareUpdateLayout.setVisibility(View.GONE);
            mPushLayout.setVisibility(View.GONE);
        }

        if (mControlDevice.getDeviceLock() == 1) {

            mLockView.setImageResource(R.drawable.switch_on);
        } else {

            mLockView.setImageResource(R.drawable.switch_off);
        }

        mDeviceNameText.setText(mControlDevice.getDeviceName());
        // Loads the cached icon from DEVICE_ICON_PATH, named by the device MAC plus ".png"; the
        // empty failure callback leaves the view's current image in place.
        mBitmapUtils.display(mDeviceIconView, Settings.DEVICE_ICON_PATH + File.separator
                + mControlDevice.getDeviceMac() + ".png", new BitmapLoadCallBack<View>() {

            @Override
            public void onLoadCompleted(View container, String uri, Bitmap bitmap,
                    BitmapDisplayConfig config, BitmapLoadFrom from) {

                ((ImageView)container).setImageBitmap(bitmap);
            }

            @Override
            public void onLoadFailed(View container, String uri, Drawable drawable) {


            }
        });
    }

    /**
     * Asks for the opposite of the stored lock flag; the stored flag changes only after the device
     * confirms, so a failed send leaves the switch as it was.
     */
    private void newDeviceLock() {

        BLNetworkDataParse blNetParse = BLNetworkDataParse.getInstance();
        NewModuleNetUnit newModuleNetUnit = new NewModuleNetUnit();
        final BLDeviceInfo blDeviceInfo = new BLDeviceInfo();
        if (mControlDevice.getDeviceLock() == 1) {

            blDeviceInfo.deviceLock = 0;
        } else {

            blDeviceInfo.deviceLock = 1;
        }

        try {
            // The V2 packet carries the name as UTF-8, an encoding every Java runtime must
            // support, so this getBytes call does not throw.
            blDeviceInfo.deviceName = mControlDevice.getDeviceName().getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        byte[] mData = blNetParse.BLSetV2DeviceInfoBytes(blDeviceInfo);
        newModuleNetUnit.sendData(mControlDevice, mData, new AsyncTaskCallBack() {
            // Assigned in onPreExecute; onPostExecute dismisses it and so relies on onPreExecute
            // having run first.
            MyProgressDialog myProgressDialog;

            @Override
            public void onPostExecute(SendDataResultInfo sendResult) {

                myProgressDialog.dismiss();
                // A null result is reported as a network error, and a nonzero code as the message
                // ErrCodeParseUnit maps it to.
                if (sendResult != null && sendResult.resultCode == 0) {
                    // Records the lock value that was actually sent, then persists the device and
                    // lets initView redraw the switch.
                    mControlDevice.setDeviceLock(blDeviceInfo.deviceLock);
                    try {
                        new ManageDeviceDao(getHelper()).createOrUpdate(mControlDevice);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    initView();
                } else {

                    if (sendResult != null) {
                        CommonUnit.toastShow(RmSettingActivity.this,
                                ErrCodeParseUnit.parser(RmSettingActivity.this, sendResult.resultCode));
                    } else {

                        CommonUnit.toastShow(RmSettingActivity.this, R.string.err_network);
                    }
                }
            }

            @Override
            public void onPreExecute() {

                myProgressDialog = MyProgressDialog.createDialog(RmSettingActivity.this);
                myProgressDialog.setMessage(R.string.saving);
                myProgressDialog.show();
            }
        });
    }

    /**
     * 老模块,切换设备锁定状态
     */
    private void oldDeviceLock() {

        BLNetworkDataParse blNetParse = BLNetworkDataParse.getInstance();
        OldModuleNetUnit oldModuleNetUnit = new OldModuleNetUnit();
        final BLDeviceInfo blDeviceInfo = new BLDeviceInfo();
        if (mControlDevice.getDeviceLock() == 1) {

            blDeviceInfo.deviceLock = 0;
        } else {

            blDeviceInfo.deviceLock = 1;
        }
        try{
            // The V1 packet carries the name in GB2312 instead of the UTF-8 used by the V2 packet.
            blDeviceInfo.deviceName = mControlDevice.getDeviceName().getBytes("gb2312");
        }catch(UnsupportedEncodingException e){
            e.printStackTrace();
        }
        byte[] mData = blNetParse.BLSetV1DeviceInfoBytes(blDeviceInfo);
        oldModuleNetUnit.sendData(mControlDevice, (short) 8, mData,
                new AsyncTaskCallBack() {
            MyProgressDialog myProgressDialog;

            @Override
            public void onPostExecute(SendDataResultInfo sendResult) {

                myProgressDialog.dismiss();
                // Same handling as newDeviceLock: persist and redraw on code 0, otherwise show the
                // network or parsed device error.
                if (sendResult != null && sendResult.resultCode == 0) {
                    mControlDevice.setDeviceLock(blDeviceInfo.deviceLock);
                    try {
                        new ManageDeviceDao(getHelper()).createOrUpdate(mControlDevice);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    initView();
                } else {

                    if (sendResult != null) {
                        CommonUnit.toastShow(RmSettingActivity.this,
                                ErrCodeParseUnit.parser(RmSettingActivity.this, sendResult.resultCode));
                    } else {

                        CommonUnit.toastShow(RmSettingActivity.this, R.string.err_network);
                    }
                }
            }

            @Override
            public void onPreExecute() {

                myProgressDialog = MyProgressDialog.createDialog(RmSettingActivity.this);
                myProgressDialog.setMessage(R.string.saving);
                myProgressDialog.show();
            }
        });
    }

    private void setListener() {

        // Requests the opposite of mPush; the switch image is updated only once SetPushTask
        // reports success.
        mPushView.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {

                if (mPush) {

                    new SetPushTask().execute(UN_PUSH);
                } else {

                    new SetPushTask().execute(PUSH);
                }
            }
        });

        mSetDeviceInfoLayout.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {

                Intent intent = new Intent();
                intent.setClass(RmSettingActivity.this, EditDeviceActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.roll_up, R.anim.roll);
            }
        });

        mLockView.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {

                // Type 10000 uses the V1 lock packet and type 10002 the V2 one; taps on any other
                // type do nothing.
                if (mControlDevice.getDeviceType() == 10000) {

                    oldDeviceLock();
                } else if (mControlDevice.getDeviceType() == 10002) {

                    newDeviceLock();
                }
            }
        });

        mFirmwareUpdateLayout.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {

                Intent intent = new Intent();
                intent.setClass(RmSettingActivity.this, FirmwareUpdateActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.roll_up, R.anim.roll);
            }
        });
    }

    /**
     * initView is left to onResume, which runs after onCreate, so the views are drawn once the
     * listeners are set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.rm_setting_layout);
        setBackVisible();
        mControlDevice = RmtApplaction.mControlDevice;
        mBitmapUtils = BitMapHelpUnit.getBitmapUtils(this);
        findView();
        setListener();

        // Push state is read only for type 10002, matching the rows initView shows; other types
        // keep mPush at its default.
        if (mControlDevice.getDeviceType() == 10002) {
            new GetPushTask().execute();
        }

    }

    /**
     * Runs the terminal-list query off the UI thread and returns the push_enable of the entry
     * whose terminal id matches this device's, or 0 when no entry matches.
     */
    class GetPushTask extends AsyncTask<Void,Void,Integer>{

        @Override
        protected Integer doInBackground(Void... params) {

            TerminalInfoList mTerminalInfoList = RmtApplaction.mBlNetworkUnit.getTerminalList
                    (mControlDevice.getDeviceMac());
            if (mTerminalInfoList == null) {

                // A null list counts as push enabled, so the switch shows on.
                return 1;
            }
            if (null != mTerminalInfoList.terminalList) {
                for (TerminalInfo info : mTerminalInfoList.terminalList) {
                    if (info.terminal_id == mControlDevice.getTerminalId()) {
                        return info.push_enable;
                    }
                }
            }
            return 0;
        }

        @Override
        protected void onPostExecute(Integer result) {

            super.onPostExecute(result);
            // Only 1 turns the switch on; 0 or any other value shows it off.
            if (result == 1) {

                mPush = true;
                mPushView.setImageResource(R.drawable.switch_on);
            } else {

                mPush = false;
                mPushView.setImageResource(R.drawable.switch_off);
            }
        }
    }

    /**
     * Sends the requested push flag for this phone's terminal while a progress dialog is shown; a
     * result of 0 means success.
     */
    class SetPushTask extends AsyncTask<Integer, Void, Integer> {

        MyProgressDialog myProgressDialog;

        @Override
        protected Integer doInBackground(Integer... params) {

            // Passes the device MAC, the stored terminal id, the phone name and the flag given to
            // execute.
            int result = RmtApplaction.mBlNetworkUnit.updateTerminalInfo(mControlDevice.getDeviceMac(),
                    mControlDevice.getTerminalId(), getPhoneName(), params[0]);
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {

            super.onPostExecute(result);
            myProgressDialog.dismiss();
            if (result == 0) {
                CommonUnit.toastShow(RmSettingActivity.this, R.string.set_success);
                // The new state is flipped from mPush rather than read from the sent parameter,
                // which agrees because the click always sends the opposite of mPush.
                if (mPush) {
                    mPush = false;
                    mPushView.setImageResource(R.drawable.switch_off);
                } else {
                    mPush = true;
                    mPushView.setImageResource(R.drawable.switch_on);
                }
            } else {
                CommonUnit.toastShow(RmSettingActivity.this, R.string.set_failed);
            }

        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            // Created on the UI thread before doInBackground starts, so onPostExecute can dismiss
            // it.
            myProgressDialog = MyProgressDialog.createDialog(RmSettingActivity.this);
            myProgressDialog.setMessage(R.string.setting);
            myProgressDialog.show();
        }

    }

    @Override
    protected void onResume() {

        // Redraws from mControlDevice on every return, for example after EditDeviceActivity
        // closes.
        super.onResume();
        initView();
    }
}
