/*
 * Shows and controls a device whose state is power, mode, fan speed, six optional on/off features
 * and readings of air quality, temperature and humidity. init reads the device type's JSON
 * descriptions and control-code table from files; mSuperAirCurrentInfo holds the current state,
 * and every button or grid tap changes it and then calls controlDevice. controlDevice turns that
 * state into a key with getKey, looks up the matching byte command and passes it to sendData. A
 * successful reply is parsed into a new state object, and initView redraws the screen from it.
 * onCreate must call findView before setListener and the adapter, call loadAnim before initView,
 * and only call initView after init succeeds.
 */
package com.norvidor.rmt.activity;

import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.broadlink.blnetworkunit.SendDataResultInfo;

import com.norvidor.blsuperappparse.BLSuperAppParse;
import com.norvidor.blsuperappparse.data.SuperAirCurrentInfo;
import com.norvidor.blsuperappparse.data.SuperAirInfo;
import com.norvidor.blsuperappparse.data.SuperAirOffsetInfo;
import com.norvidor.blsuperappparse.data.SuperAirRealData;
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
import com.norvidor.rmt.view.BLWheelAlert;
import com.norvidor.rmt.view.OnSingleClickListener;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Activity holding the controls; it takes its device from the application's static mControlDevice.
 */
public class SuperAppAirActivity extends BaseActivity {

    private Button              mBackButton;
    private Button              mModeButton;
    private Button              mPowerOffButton;
    private Button              mWindButton;
    private Button              mPowerOnButton;
    /**
     * Overlay shown while the device is off and hidden while it is on.
     */
    private FrameLayout         mCloseLayout;
    private RelativeLayout      mAirStateLayout;

    private GridView            mMoreGridView;
    /**
     * View that spins with mRotateAnimation while the device is on.
     */
    private View                mAiryout;
    private TextView            mTitileView;
    private TextView            mHumView;
    private TextView            mTemView;
    private TextView            mAirView;

    private SettingUnit         mSettingUnit;
    /**
     * Holds only the optional features enabled in the device description; each entry keeps its
     * index into the more-flags array, so grid position and feature index can differ.
     */
    private List<MoreInfo>      mMoreList             = new ArrayList<SuperAppAirActivity.MoreInfo>();
    private MoreAdapter         mMoreAdapter;
    /**
     * Device being controlled; its name fills the title and its type picks the description folder.
     */
    private ManageDevice        mDevice;

    private BLSuperAppParse     mBlSuperAppParse;
    /**
     * Sends raw command bytes to mDevice and returns the reply through AsyncTaskCallBack.
     */
    private DataPassthroughNetUnit mOldModuleNetUnit;

    // 动画
    private Animation           mRotateAnimation;

    private Vibrator            mVibrator;

    // 控制map
    private HashMap<String, String> mControlMap;
    // 是否在发送控制命令
    private boolean             mInSendData           = false;

    /**
     * Current state, replaced by each successful reply; mode and wind hold indexes into
     * mSuperAirInfo's arrays, not codes.
     */
    private SuperAirCurrentInfo mSuperAirCurrentInfo;
    /**
     * Capability description: arrays of mode codes, wind codes, air levels and the per-feature
     * flags in getMore(), where 1 means the feature exists.
     */
    private SuperAirInfo        mSuperAirInfo;
    private SuperAirRealData    mSuperAirRealData;

    /**
     * Display labels parallel to the mode and wind code arrays, indexed the same way as the
     * current mode and wind.
     */
    private String[]            mModes;
    private String[]            mWindSpeeds;

    /**
     * Leaves the activity when init fails, so initView never runs with null descriptions or a null
     * control map.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.super_app_air_layout);
        // The shared parser gets its offset and real-data tables in init, before any reply is
        // parsed.
        mBlSuperAppParse = BLSuperAppParse.getInstance();
        mOldModuleNetUnit = new DataPassthroughNetUnit(RmtApplaction.mBlNetworkUnit);
        mSettingUnit = new SettingUnit(this);
        mDevice = RmtApplaction.mControlDevice;
        mSuperAirCurrentInfo = mDevice.getSuperAirCurrentInfo();

        findView();
        setListener();
        mMoreAdapter = new MoreAdapter();
        mMoreGridView.setAdapter(mMoreAdapter);

        loadAnim();

        if (!init()) {
            finish();
            return;
        }
        initView();

        mTitileView.setText(mDevice.getDeviceName());
        // Runs last, so mVibrator stays null when the vibrate setting is off.
        initVibrator();
    }

    /**
     * Vibrates on every tap. While a command is pending it sends nothing, so the change the caller
     * already made to the state is not sent. A key that has no entry in the control map sends
     * nothing either.
     */
    private void controlDevice() {
        // 震动未开启时 mVibrator 为空
        if (mVibrator != null) {
            mVibrator.vibrate(50);
        }
        if (!mInSendData) {
            String key = getKey();
            String controlCode = mControlMap.get(key);
            if (controlCode != null) {
                sendData(CommonUnit.parseStringToByte(controlCode));
            }
        }
    }
    
    private void findView() {
        mAirStateLayout = (RelativeLayout) findViewById(R.id.air_state_layout);
        mCloseLayout = (FrameLayout) findViewById(R.id.close_layout);
        mAiryout = findViewById(R.id.circle_view);
        mBackButton = (Button) findViewById(R.id.btn_return);
        mPowerOffButton = (Button) findViewById(R.id.btn_power);
        mWindButton = (Button) findViewById(R.id.btn_wind);
        mModeButton = (Button) findViewById(R.id.btn_mode);
        mPowerOnButton = (Button) findViewById(R.id.btn_power_on);
        mTitileView = (TextView) findViewById(R.id.title);
        mAirView = (TextView) findViewById(R.id.eair_value);
        mTemView = (TextView) findViewById(R.id.air_tem);
        mHumView = (TextView) findViewById(R.id.air_hum);
        mMoreGridView = (GridView) findViewById(R.id.more_gridview);
    }

    /**
     * Builds the lookup key for mControlMap by joining digits: the power switch, the mode code,
     * the wind code, then six feature values, each written as 0 when the description lacks that
     * feature. Example: switch 1, mode codes [0,1,2] at index 1, wind codes [1,2,3] at index 2,
     * flags [1,0,0,0,1,0] with pan 1 and child lock 0 gives "113100000". getMore() needs at least
     * six entries and getWind() must be non-null.
     */
    private String getKey() {
        StringBuffer key = new StringBuffer();
        key.append(mSuperAirCurrentInfo.getAirSwitch());
        // Writes 0 when there is no mode array, so the later digits keep their places in the key.
        if (mSuperAirInfo.getMode() != null) {
            key.append(mSuperAirInfo.getMode()[mSuperAirCurrentInfo.getMode()]);
        } else {
            key.append(0);
        }
        // Writes the device's wind code found through the current index, not the index itself.
        key.append(mSuperAirInfo.getWind()[mSuperAirCurrentInfo.getWind()]);
        if (mSuperAirInfo.getMore()[0] == 1) {
            key.append(mSuperAirCurrentInfo.getPan());
        } else {
            key.append(0);
        }
        if (mSuperAirInfo.getMore()[1] == 1) {
            key.append(mSuperAirCurrentInfo.getAnoion());
        } else {
            key.append(0);
        }
        if (mSuperAirInfo.getMore()[2] == 1) {
            key.append(mSuperAirCurrentInfo.getHumodify());
        } else {
            key.append(0);
        }
        if (mSuperAirInfo.getMore()[3] == 1) {
            key.append(mSuperAirCurrentInfo.getUv());
        } else {
            key.append(0);
        }
        if (mSuperAirInfo.getMore()[4] == 1) {
            key.append(mSuperAirCurrentInfo.getChidLock());
        } else {
            key.append(0);
        }
        if (mSuperAirInfo.getMore()[5] == 1) {
            key.append(mSuperAirCurrentInfo.getSleep());
        } else {
            key.append(0);
        }
        return key.toString();
    }

    /**
     * Reads dnaInfo, dnaRealInfo, dnaPositionInfo and dnaControlInfo from DNA_PATA/<deviceType>/,
     * builds the feature list and the wind and mode labels, and returns false when a description
     * file is missing or the control map could not be read.
     */
    private boolean init() {
        mMoreList.clear();
        Gson gson = new Gson();
        final String dnaInfo = FileUtils.getStringByFile(Settings.DNA_PATA + File.separator + mDevice.getDeviceType() + File.separator +"dnaInfo");
        final String dnaRealInfo = FileUtils.getStringByFile(Settings.DNA_PATA + File.separator + mDevice.getDeviceType() + File.separator +"dnaRealInfo");
        final String dnaPositionInfo = FileUtils.getStringByFile(Settings.DNA_PATA + File.separator + mDevice.getDeviceType() + File.separator +"dnaPositionInfo");
        if (dnaInfo == null || dnaRealInfo == null || dnaPositionInfo == null) {
            return false;
        } else {
            // The offset and real-data tables go to the parser here because later replies are
            // decoded with them.
            SuperAirOffsetInfo mSuperAirPositionInfo = gson.fromJson(dnaPositionInfo, SuperAirOffsetInfo.class);
            mSuperAirRealData = gson.fromJson(dnaRealInfo, SuperAirRealData.class);
            mBlSuperAppParse.initAicInfo(mSuperAirPositionInfo, mSuperAirRealData);
            mSuperAirInfo = gson.fromJson(dnaInfo, SuperAirInfo.class);
            mControlMap = FileUtils.readControlCodeFile(Settings.DNA_PATA + File.separator + mDevice.getDeviceType() + File.separator +"dnaControlInfo");
            // Indexed by feature index, so the string array needs at least as many entries as
            // getMore().
            String[] moreName = getResources().getStringArray(R.array.air_more_array);
            // Adds only the features whose flag is 1, in index order; for example flags
            // [0,1,0,0,1,0] give grid items for index 1 and index 4.
            for (int i = 0; i < mSuperAirInfo.getMore().length; i++) {
                if (mSuperAirInfo.getMore()[i] == 1) {
                    MoreInfo info = new MoreInfo();
                    info.setName(moreName[i]);
                    info.setPosition(i);
                    mMoreList.add(info);
                }
            }
            // Maps each wind code 0 to 4 to a label; any other code leaves that label null.
            mWindSpeeds = new String[mSuperAirInfo.getWind().length];
            for (int i = 0; i < mSuperAirInfo.getWind().length; i++) {
                switch (mSuperAirInfo.getWind()[i]) {
                    case 0:
                        mWindSpeeds[i] = getString(R.string.auto);
                        break;
                    case 1:
                        mWindSpeeds[i] = getString(R.string.wind_1);
                        break;
                    case 2:
                        mWindSpeeds[i] = getString(R.string.wind_2);
                        break;
                    case 3:
                        mWindSpeeds[i] = getString(R.string.wind_3);
                        break;
                    case 4:
                        mWindSpeeds[i] = getString(R.string.wind_4);
                        break;
                    default:
                        break;
                }
            }
            // Mode is optional; without it mModes stays null and initView hides the mode button.
            if (mSuperAirInfo.getMode() != null) {
                mModes = new String[mSuperAirInfo.getMode().length];
                mModes = new String[mSuperAirInfo.getMode().length];
                for (int i = 0; i < mSuperAirInfo.getMode().length; i++) {
                    switch (mSuperAirInfo.getMode()[i]) {
                        case 0:
                            mModes[i] = getString(R.string.auto);
                            break;
                        case 1:
                            mModes[i] = getString(R.string.mode_dust);
                            break;
                        case 2:
                            mModes[i] = getString(R.string.mode_remove_sapor);
                            break;
                        case 3:
                            mModes[i] = getString(R.string.mode_sleep);
                            break;
                        case 4:
                            mModes[i] = getString(R.string.mode_silence);
                            break;
                        default:
                            break;
                    }
                }
            }
            // Checked last, so a missing control file still leaves the descriptions parsed but
            // makes onCreate finish.
            if (mControlMap == null) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Reads the send-vibrate setting once at creation; a change to the setting needs a new
     * activity to take effect.
     */
    private void initVibrator() {
        if (mSettingUnit.sendCodeVibrate()) {
            mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        }
    }

    /**
     * Redraws the whole screen from mSuperAirCurrentInfo; it runs once after init and again after
     * each successful reply.
     */
    private void initView() {

        // Hides the mode button when the real-data table has no mode or no labels were built;
        // otherwise the current mode index picks the label.
        if(mSuperAirRealData.getMode() == null || mModes == null){
            mModeButton.setVisibility(View.GONE);
        }else{
            mModeButton.setText(mModes[mSuperAirCurrentInfo.getMode()]);
        }
        
        if (mMoreList.isEmpty()) {
            mMoreGridView.setVisibility(View.GONE);
        } else {
            mMoreGridView.setVisibility(View.VISIBLE);
        }

        // Refreshes the grid so each feature's background matches the new on/off values.
        mMoreAdapter.notifyDataSetChanged();

        if (mSuperAirCurrentInfo.getAirSwitch() == 1) {
            // 设置开关状态
            mCloseLayout.setVisibility(View.GONE);
            // Starts the rotation only if none is running, so repeated redraws do not restart it.
            if (mAiryout.getAnimation() == null) {
                // 设置旋转动画
                mAiryout.startAnimation(mRotateAnimation);
            }
        } else {
            mCloseLayout.setVisibility(View.VISIBLE);
            mAiryout.clearAnimation();
        }

        // With no air array, shows fixed text. Otherwise the current air index picks a level code:
        // 0 and 1 share the good background, while 2 and 3 use their own. An unknown code leaves
        // the text and background unchanged.
        if (mSuperAirInfo.getAir() == null) {
            mAirView.setText(R.string.oem_eair);
        } else {
            switch (mSuperAirInfo.getAir()[mSuperAirCurrentInfo.getAir()]) {
                case 0:
                    mAirView.setText(R.string.air_best);
                    mAirStateLayout.setBackgroundResource(R.drawable.air_good_bg);
                    break;
                case 1:
                    mAirView.setText(R.string.air_good);
                    mAirStateLayout.setBackgroundResource(R.drawable.air_good_bg);
                    break;
                case 2:
                    mAirView.setText(R.string.air_normal);
                    mAirStateLayout.setBackgroundResource(R.drawable.air_normal_bg);
                    break;
                case 3:
                    mAirView.setText(R.string.air_bad);
                    mAirStateLayout.setBackgroundResource(R.drawable.air_bad_bg);
                    break;
                default:
                    break;
            }

        }
        // -1 means the device reports no humidity, so the view is hidden.
        if (mSuperAirCurrentInfo.getHum() == -1) {
            mHumView.setVisibility(View.GONE);
        } else {
            mHumView.setText(getString(R.string.format_tem_percent, mSuperAirCurrentInfo.getHum()));
            mHumView.setVisibility(View.VISIBLE);
        }
        // -1 marks a missing temperature in the same way.
        if (mSuperAirCurrentInfo.getTem() == -1) {
            mTemView.setVisibility(View.GONE);
        } else {
            mTemView.setText(getString(R.string.format_tem_unit, mSuperAirCurrentInfo.getTem()));
            mTemView.setVisibility(View.VISIBLE);
        }

        // The current wind index picks the label; the view is left unchanged when there is no wind
        // array.
        if (mSuperAirInfo.getWind() != null) {
            mWindButton.setText(mWindSpeeds[mSuperAirCurrentInfo.getWind()]);
        }
    }

    /**
     * Loaded once in onCreate before initView needs it to start the rotation.
     */
    private void loadAnim() {
        // 创建旋转动画
        mRotateAnimation = AnimationUtils.loadAnimation(this, R.anim.air_speed_rotate);
    }

    /**
     * Logs the outgoing bytes, then sends them. mInSendData is true from onPreExecute until
     * onPostExecute and blocks controlDevice during that time.
     */
    private void sendData(byte[] sendData) {
        Log.i(">>>>>>>>>send data", CommonUnit.parseData(sendData, sendData.length) + "");
        mOldModuleNetUnit.sendData(mDevice, sendData, new AsyncTaskCallBack() {

            @Override
            public void onPreExecute() {
                mInSendData = true;
            }

            @Override
            public void onPostExecute(SendDataResultInfo result) {
                // Cleared before the result is checked, so a failed send still allows the next tap
                // to send.
                mInSendData = false;
                if (result != null) {
                    if (result.resultCode == 0) {
                        Log.i(">>>>>>>>>receive data", CommonUnit.parseData(result.data, result.data.length) + "");

                        // Replaces the object that the listeners change, so later taps start from
                        // the state the device reported.
                        mSuperAirCurrentInfo = mBlSuperAppParse.parseSuperAirInfo(result.data);
                        initView();

                    } else {
                        // A nonzero result code is turned into a message by ErrCodeParseUnit; a
                        // null result gets the generic network error.
                        CommonUnit.toastShow(SuperAppAirActivity.this, ErrCodeParseUnit.parser(SuperAppAirActivity.this, result.resultCode));
                    }
                } else {
                    CommonUnit.toastShow(SuperAppAirActivity.this, R.string.err_network);
                }
            }
        });
    }

    /**
     * Each control changes one field of mSuperAirCurrentInfo and then calls controlDevice.
     */
    private void setListener() {
        mBackButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                finish();
            }
        });

        mWindButton.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                // Fan speed cannot be changed while the switch is 0.
                if (mSuperAirCurrentInfo.getAirSwitch() == 0) {
                    return;
                }
                // The wheel opens at the current wind index, and the chosen position is saved as
                // an index into the wind array, not as a code.
                BLWheelAlert.showTextAlert(SuperAppAirActivity.this, R.string.super_ac_speed, mSuperAirCurrentInfo.getWind(), mWindSpeeds, new BLWheelAlert.OnAlertClick() {

                    @Override
                    public void onClick(int position) {
                        mSuperAirCurrentInfo.setWind(position);
                        controlDevice();
                    }

                });
            }
        });

        mModeButton.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                // Ignored while off or when the device has no modes.
                if (mSuperAirCurrentInfo.getAirSwitch() == 0 || mSuperAirInfo.getMode() == null) {
                    return;
                }
                BLWheelAlert.showTextAlert(SuperAppAirActivity.this, R.string.mode, mSuperAirCurrentInfo.getMode(), mModes, new BLWheelAlert.OnAlertClick() {

                    @Override
                    public void onClick(int position) {
                        mSuperAirCurrentInfo.setMode(position);
                        controlDevice();
                    }
                });
            }
        });

        // Sets the switch without checking the current value, so tapping again sends the same
        // power-off key.
        mPowerOffButton.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                mSuperAirCurrentInfo.setAirSwitch(0);
                controlDevice();
            }
        });

        mPowerOnButton.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                mSuperAirCurrentInfo.setAirSwitch(1);
                controlDevice();
            }
        });

        mMoreGridView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid position goes through MoreInfo to the feature index; each toggle turns 1
                // into 0 and any other value into 1.
                switch (mMoreList.get(position).getPosition()) {
                    case 0:// 杀菌
                        mSuperAirCurrentInfo.setPan(mSuperAirCurrentInfo.getPan() == 1 ? 0 : 1);
                        break;
                    case 1:// 负离子
                        mSuperAirCurrentInfo.setAnoion(mSuperAirCurrentInfo.getAnoion() == 1 ? 0 : 1);
                        break;
                    case 2:// 加湿
                        mSuperAirCurrentInfo.setHumodify(mSuperAirCurrentInfo.getHumodify() == 1 ? 0 : 1);
                        break;
                    case 3:// 紫外线
                        mSuperAirCurrentInfo.setUv(mSuperAirCurrentInfo.getUv() == 1 ? 0 : 1);
                        break;
                    case 4:// 儿童锁
                        mSuperAirCurrentInfo.setChidLock(mSuperAirCurrentInfo.getChidLock() == 1 ? 0 : 1);
                        break;
                    case 5:// 睡眠
                        mSuperAirCurrentInfo.setSleep(mSuperAirCurrentInfo.getSleep() == 1 ? 0 : 1);
                        break;
                    default:
                        break;
                }
                // Sends even for an unknown feature index, in which case the unchanged state's key
                // is sent.
                controlDevice();
            }
        });

    }

    /**
     * Feeds mMoreList to the grid; getItem and getItemId both return only the position.
     */
    class MoreAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mMoreList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses recycled rows through ViewHolder and only resets the text and background.
         */
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = getLayoutInflater().inflate(R.layout.air_more_item_layout, null);
                holder.moreItem = (TextView) view.findViewById(R.id.more_item);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.moreItem.setText(mMoreList.get(position).getName());
            // Chooses the on or off background from the feature's current value; only 1 counts as
            // on.
            switch (mMoreList.get(position).getPosition()) {
                case 0:// 杀菌
                    if (mSuperAirCurrentInfo.getPan() == 1) {
                        holder.moreItem.setBackgroundResource(R.drawable.air_more_btn_on_press);
                    } else {
                        holder.moreItem.setBackgroundResource(R.drawable.air_more_btn_off_press);
                    }
                    break;
                case 1:// 负离子
                    if (mSuperAirCurrentInfo.getAnoion() == 1) {
                        holder.moreItem.setBackgroundResource(R.drawable.air_more_btn_on_press);
                    } else {
                        holder.moreItem.setBackgroundResource(R.drawable.air_more_btn_off_press);
                    }
                    break;
                case 2:// 加湿
                    if (mSuperAirCurrentInfo.getHumodify() == 1) {
                        holder.moreItem.setBackgroundResource(R.drawable.air_more_btn_on_press);
                    } else {
                        holder.moreItem.setBackgroundResource(R.drawable.air_more_btn_off_press);
                    }
                    break;
                case 3:// 紫外线
                    if (mSuperAirCurrentInfo.getUv() == 1) {
                        holder.moreItem.setBackgroundResource(R.drawable.air_more_btn_on_press);
                    } else {
                        holder.moreItem.setBackgroundResource(R.drawable.air_more_btn_off_press);
                    }
                    break;
                case 4:// 儿童锁
                    if (mSuperAirCurrentInfo.getChidLock() == 1) {
                        holder.moreItem.setBackgroundResource(R.drawable.air_more_btn_on_press);
                    } else {
                        holder.moreItem.setBackgroundResource(R.drawable.air_more_btn_off_press);
                    }
                    break;
                case 5:// 睡眠
                    if (mSuperAirCurrentInfo.getSleep() == 1) {
                        holder.moreItem.setBackgroundResource(R.drawable.air_more_btn_on_press);
                    } else {
                        holder.moreItem.setBackgroundResource(R.drawable.air_more_btn_off_press);
                    }
                    break;

                default:
                    break;
            }

            return view;
        }

        /**
         * Caches the row's TextView so recycled rows skip findViewById.
         */
        class ViewHolder {
            TextView moreItem;
        }

    }

    /**
     * One grid entry: its label and its index into the getMore() flags, which is the value getKey
     * and the click switch use.
     */
    class MoreInfo {
        private String  name;
        private int     position;

        public String getName() {
            return name;
        }

        public int getPosition() {
            return position;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPosition(int position) {
            this.position = position;
        }

    }

}
