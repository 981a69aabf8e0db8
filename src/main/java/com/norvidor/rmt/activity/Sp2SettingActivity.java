/*
 * Settings screen for the device held in RmtApplaction.mControlDevice. Switch images are drawn
 * from local state in initView, and that redraw runs on every resume. The device lock is changed
 * by sending a device-info packet. Push notifications are read and written per phone terminal
 * through RmtApplaction.mBlNetworkUnit in two AsyncTasks, with mPush as the shared flag. The
 * shortcut and "show state" switches change only the local database and SettingUnit, and other
 * rows open further activities.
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
import java.util.Iterator;

public class Sp2SettingActivity extends TitleActivity {
    /**
     * Flag values passed to updateTerminalInfo by SetPushTask and compared against mRequested when
     * the task finishes.
     */
    private final static int          PUSH         = 1;
    private final static int          UN_PUSH      = 0;

    private ImageView                 mCreateShortCutView;
    private ImageView                 mShowStateEnable;
    private ImageView                 mPushMessageEnable;
    private ImageView                 mDeviceLockEnable;
    private ImageView                 mDeviceIconView;
    private RelativeLayout            mFirmwareUpdateLayout;
    private RelativeLayout            mSetAutoSaveLayout;
    private RelativeLayout            mSetElectricityLayout;
    private RelativeLayout            mDeviceInfoLayout;
    private RelativeLayout            mCreatQrLayout;

    private ManageDevice              mControlDevice;
    private SettingUnit               mSettingUnit;
    private TextView                  mDeviceNameText;

    private BitmapUtils               mBitmapUtils;

    /**
     * Starts as true until GetPushTask finishes, so a tap on the push switch before then sends
     * UN_PUSH.
     */
    private boolean                   mPush = true;

    /**
     * Views and listeners are bound once here, but switch states are drawn in onResume.
     * GetPushTask is started here, so the push state is fetched once per creation, not on every
     * resume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sp2_setting_layout);
        mControlDevice = RmtApplaction.mControlDevice;
        // Device type codes 10016 and 10024 get white title text, a custom title colour and a
        // different body background. initView also hides the auto-save and electricity rows for
        // these two types.
        if(mControlDevice.getDeviceType() == 10016 || mControlDevice.getDeviceType() == 10024) {
            setTitle(R.string.more_set, R.color.white);
            setBackVisible(R.drawable.back_white, R.color.white, R.string.back);
            setTitleBackgroundColor(getResources().getColor(R.color.sp_mini_title_bg));
            setBodyBackGround(R.color.sp_mini_bg);
        } else {
            setTitle(R.string.more_set);
            setBackVisible();
        }
        mSettingUnit = new SettingUnit(this);
        mBitmapUtils = BitMapHelpUnit.getBitmapUtils(this);
        findView();
        setListener();
        new GetPushTask().execute();
    }

    /**
     * Calling initView here redraws name, icon, lock and shortcut state after returning from
     * screens such as EditDeviceActivity, which may have changed the shared device object.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initView();
    }

    private void findView() {
        mDeviceInfoLayout = (RelativeLayout) findViewById(R.id.device_info_layout);
        mSetAutoSaveLayout = (RelativeLayout) findViewById(R.id.set_auto_save_layout);
        mSetElectricityLayout = (RelativeLayout) findViewById(R.id.set_electricity_layout);
        mFirmwareUpdateLayout = (RelativeLayout) findViewById(R.id.set_firmware_update_layout);
        mCreatQrLayout = (RelativeLayout) findViewById(R.id.create_qr_layout);
        mDeviceLockEnable = (ImageView) findViewById(R.id.btn_device_lock_enable);
        mPushMessageEnable = (ImageView) findViewById(R.id.btn_push_enable);
        mShowStateEnable = (ImageView) findViewById(R.id.btn_show_state);
        mCreateShortCutView = (ImageView) findViewById(R.id.create_shortcut);
        mDeviceIconView = (ImageView) findViewById(R.id.device_icon);
        mDeviceNameText = (TextView) findViewById(R.id.device_name);
    }

    /**
     * Draws every switch except push from stored state, so it can be called again after any
     * change, as deviceLock does on success.
     */
    private void initView() {

        // Only a lock value of exactly 1 shows as on; any other value shows off.
        if(mControlDevice.getDeviceLock() == 1) {
            mDeviceLockEnable.setImageResource(R.drawable.switch_on);
        } else {
            mDeviceLockEnable.setImageResource(R.drawable.switch_off);
        }

        if(mSettingUnit.sp2ShowState()) {
            mShowStateEnable.setImageResource(R.drawable.switch_on);
        } else {
            mShowStateEnable.setImageResource(R.drawable.switch_off);
        }

        try {
            // The shortcut is keyed by device id plus a second argument that is always 0 in this
            // class, matching the calls in createShort.
            ShortcutDataDao sdao = new ShortcutDataDao(getHelper());
            if(sdao.shortcutExist(mControlDevice.getId(), 0)) {
                mCreateShortCutView.setImageResource(R.drawable.switch_on);
            } else {
                mCreateShortCutView.setImageResource(R.drawable.switch_off);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        
        mDeviceNameText.setText(mControlDevice.getDeviceName());
        // The icon is loaded from DEVICE_ICON_PATH/<mac>.png. For example, MAC "aa" gives
        // ".../aa.png".
        mBitmapUtils.display(mDeviceIconView, Settings.DEVICE_ICON_PATH + File.separator + mControlDevice.getDeviceMac() + ".png",
                new BitmapLoadCallBack<View>() {

                    @Override
                    public void onLoadCompleted(View container, String uri, Bitmap bitmap,
                            BitmapDisplayConfig config, BitmapLoadFrom from) {
                        ((ImageView) container).setImageBitmap(bitmap);
                    }

                    // Left empty, so on a failed load the view keeps whatever image the layout
                    // gave it.
                    @Override
                    public void onLoadFailed(View container, String uri, Drawable drawable) {

                    }
                });
        
        // Visibility is only ever set to GONE here, never back to VISIBLE.
        if (mControlDevice.getDeviceType() == 10016 || mControlDevice.getDeviceType() == 10024) {
            mSetAutoSaveLayout.setVisibility(View.GONE);
            mSetElectricityLayout.setVisibility(View.GONE);
        }
    }

    private void setListener() {
        // The show-state switch reads the current preference and writes the opposite, then updates
        // the image directly without calling initView.
        mShowStateEnable.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                if(mSettingUnit.sp2ShowState()) {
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
        
        mSetAutoSaveLayout.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                toActivity(Sp2SetAutoSaveActivity.class);
            }
        });

        mSetElectricityLayout.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
               toActivity(Sp2SetPowerInfoActivity.class);
            }
        });
        
        // The value sent is the inverse of mPush. mPush itself is changed only after the server
        // confirms, in SetPushTask.onPostExecute.
        mPushMessageEnable.setOnClickListener(new OnSingleClickListener() {
            
            @Override
            public void doOnClick(View v) {
                if(mPush) {
                    new SetPushTask().execute(UN_PUSH);
                } else {
                    new SetPushTask().execute(PUSH);
                }
            }
        });
        
        mFirmwareUpdateLayout.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                toActivity(FirmwareUpdateActivity.class);
            }
            
        });
        
        mCreatQrLayout.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                toActivity(WeixinControlListActivity.class);
            }
        });
    }
    
    /**
     * The switch image is set by querying existence again after the create or delete, rather than
     * assuming which branch ran. For example, if createShortcut returns false and the delete
     * succeeds, shortcutExist then reports false and the switch turns off.
     */
    private void createShort() {

        try {
            ShortcutDataDao sdao = new ShortcutDataDao(getHelper());
            // If the shortcut can't be created, remove it instead (toggle)
            if(!sdao.createShortcut(mControlDevice.getId(), 0)) {
                sdao.deleteShortcut(mControlDevice.getId(), 0);
            }
            if(sdao.shortcutExist(mControlDevice.getId(), 0)) {
                mCreateShortCutView.setImageResource(R.drawable.switch_on);
            } else {
                mCreateShortCutView.setImageResource(R.drawable.switch_off);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the inverse of the current lock value to the device. The local copy and database are
     * updated only once the device reports success, so a failed send leaves the switch unchanged.
     */
    private void deviceLock() {
        BLNetworkDataParse pn = BLNetworkDataParse.getInstance();
        NewModuleNetUnit mu = new NewModuleNetUnit();
        BLDeviceInfo info = new BLDeviceInfo();
        if(mControlDevice.getDeviceLock() == 1) {
            info.deviceLock = 0;
        } else {
            info.deviceLock = 1;
        }
        try {
            // The current name is sent along with the lock flag in the same packet. If encoding
            // fails, deviceName keeps whatever BLDeviceInfo holds by default.
            info.deviceName = mControlDevice.getDeviceName().getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        byte[] data = pn.BLSetV2DeviceInfoBytes(info);
        // The callback's onPreExecute shows a progress dialog and onPostExecute dismisses it
        // before any branch runs, so the dialog closes on success, error and null results alike.
        mu.sendData(mControlDevice, data, new AsyncTaskCallBack() {
            MyProgressDialog myProgressDialog;

            @Override
            public void onPreExecute() {
                myProgressDialog = MyProgressDialog.createDialog(Sp2SettingActivity.this);
                myProgressDialog.setMessage(R.string.saving);
                myProgressDialog.show();
            }

            @Override
            public void onPostExecute(SendDataResultInfo result) {
                myProgressDialog.dismiss();
                // A resultCode of 0 means success. A non-zero code is turned into a message by
                // ErrCodeParseUnit, and a null result is reported as a network error.
                if(result != null && result.resultCode == 0) {
                    // info.deviceLock is the value that was sent, so the stored lock matches what
                    // the device accepted. createOrUpdate then persists it and initView redraws
                    // the switch.
                    mControlDevice.setDeviceLock(info.deviceLock);
                    try {
                        ManageDeviceDao dao = new ManageDeviceDao(getHelper());
                        dao.createOrUpdate(mControlDevice);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    initView();
                } else if (result != null){
                    String msg = ErrCodeParseUnit.parser(Sp2SettingActivity.this, result.resultCode);
                    CommonUnit.toastShow(Sp2SettingActivity.this, msg);
                } else {
                    CommonUnit.toastShow(Sp2SettingActivity.this, R.string.err_network);
                }

            }
        });
    }

    /**
     * Finds this phone's terminal entry for the device and returns its push_enable flag. The
     * caller treats only 1 as on.
     */
    class GetPushTask extends AsyncTask<Void,Void,Integer>{

        @Override
        protected Integer doInBackground(Void... params) {
            TerminalInfoList terminalInfoList = RmtApplaction.mBlNetworkUnit.getTerminalList(mControlDevice.getDeviceMac());
            // A null list returns 1, so a failed lookup shows push as enabled.
            if(terminalInfoList == null) {
                return 1;
            } else if(terminalInfoList.terminalList != null) {
                for(TerminalInfo info : terminalInfoList.terminalList) {
                    // Entries are matched by terminal id against the control device's terminal id.
                    // For example, an entry with matching id and push_enable 1 returns 1, and no
                    // matching entry falls through to 0.
                    if(info.terminal_id == mControlDevice.getTerminalId()) {
                        return info.push_enable;
                    }
                }
                return 0;
            } else {
                return 0;
            }
            
        }
        
        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            
            // Skips the UI update if the activity is already closing, since the lookup can outlive
            // the screen.
            if(Sp2SettingActivity.this.isFinishing()) {
                return;
            }
            
            if(result == 1) {
                mPush = true;
                mPushMessageEnable.setImageResource(R.drawable.switch_on);
            } else {
                mPush = false;
                mPushMessageEnable.setImageResource(R.drawable.switch_off);
            }
        }
        
    }
    
    
    /**
     * Writes the requested push flag for this phone's terminal. A return value of 0 is treated as
     * success.
     */
    class SetPushTask extends AsyncTask<Integer,Void,Integer>{
        MyProgressDialog myProgressDialog;
        private int mRequested;

        
        @Override
        protected Integer doInBackground(Integer... params) {
            // Saved here on the background thread and read in onPostExecute, which AsyncTask runs
            // after doInBackground returns, so the requested value is available there.
            mRequested = params[0];
            // The terminal is identified by device MAC and terminal id, and getPhoneName supplies
            // the name stored with it.
            return RmtApplaction.mBlNetworkUnit.updateTerminalInfo(mControlDevice.getDeviceMac(), mControlDevice.getTerminalId(), getPhoneName(), params[0]);
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            myProgressDialog = MyProgressDialog.createDialog(Sp2SettingActivity.this);
            myProgressDialog.setMessage(R.string.setting);
            myProgressDialog.show();
        }
        
        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            myProgressDialog.dismiss();
            // On success mPush is set from the requested value, so a lookup finishing in between
            // cannot invert it.
            if(result == 0) {
                CommonUnit.toastShow(Sp2SettingActivity.this, R.string.set_success);
                if(mRequested == UN_PUSH) {
                    mPush = false;
                    mPushMessageEnable.setImageResource(R.drawable.switch_off);
                } else {
                    mPush = true;
                    mPushMessageEnable.setImageResource(R.drawable.switch_on);
                }
            } else {
                // On failure mPush and the switch image are left untouched, so a later tap
                // requests the same change again.
                CommonUnit.toastShow(Sp2SettingActivity.this, R.string.set_failed);
            }
            
        }
        
    }
    
    /**
     * Brand and model are joined with no separator. For example, brand "acme" and model "X1" give
     * "acmeX1".
     */
    private String getPhoneName() {
        return Build.BRAND + Build.MODEL;
    }
    
    /**
     * Opens the given activity with an explicit intent. It replaces the default transition with
     * the roll_up and roll animations.
     */
    private <T> void toActivity(Class<T> activity) {
        Intent it = new Intent();
        it.setClass(this, activity);
        startActivity(it);
        overridePendingTransition(R.anim.roll_up, R.anim.roll);
    }
}
