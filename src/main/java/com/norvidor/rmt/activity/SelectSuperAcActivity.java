/*
 * Lets the user pick a target state for an air conditioner and turns it into a stored control code
 * that is handed on to a follow-up screen. onCreate reads the device from the intent, wires the
 * views and listeners, then calls init, which loads the device's JSON profile files and its
 * control code table and builds the display label arrays. The listeners only change
 * mSuperAcCurrentInfo and call refreshView, so the screen always shows the current selection. Save
 * goes through saveDevice, which builds a lookup key with getKey, fetches the matching code and,
 * for three caller types, asks for a name and starts the next activity.
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvidor.blsuperappparse.BLSuperAppParse;
import com.norvidor.blsuperappparse.data.SuperAcCurrentInfo;
import com.norvidor.blsuperappparse.data.SuperAcInfo;
import com.norvidor.blsuperappparse.data.SuperAcOffsetInfo;
import com.norvidor.blsuperappparse.data.SuperAcRealData;
import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.common.DataPassthroughtUnit;
import com.norvidor.rmt.common.FileUtils;
import com.norvidor.rmt.common.Settings;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.view.BLAlert;
import com.norvidor.rmt.view.BLListAlert;
import com.norvidor.rmt.view.BLWheelAlert;
import com.norvidor.rmt.view.OnSingleClickListener;
import com.google.gson.Gson;

import java.io.File;
import java.util.HashMap;

public class SelectSuperAcActivity extends TitleActivity{
    
    /**
     * Device being configured, taken from the "INTENT_DEVICE" extra; its device type also picks
     * the profile folder read in init.
     */
    private ManageDevice mDevice;
    private TextView mDeviceNameView;
    private Button mAcSwitchButton;
    private Button mTemButton;
    private Button mModeButton;
    private Button mWindButton;
    private Button mWindDirectionButton;
    /**
     * Profile of the supported values, parsed from "dnaInfo"; its mode, wind, direction and
     * temperature arrays line up position by position with the label arrays below.
     */
    private SuperAcInfo mSuperAcInfo;
    /**
     * Current selection; except for the on/off switch, each field is an index into the matching
     * SuperAcInfo array, not the raw value.
     */
    private SuperAcCurrentInfo mSuperAcCurrentInfo;
    private LinearLayout mValueLayout;
    /**
     * Display labels built in init, one per entry of the profile array of the same kind, so a list
     * position picked in a dialog is also a valid profile index.
     */
    private String[] mModes;
    private String[] mWindSpeeds;
    private String[] mWindDirections;
    /**
     * Caller type from the "INTENT_SENSOR" extra; saveDevice only proceeds for 10004, 10017 or
     * 10018.
     */
    private int mDeviceType;
    private BLSuperAppParse mBlSuperAppParse;
    /**
     * Maps keys built by getKey to code strings, read from the "dnaControlInfo" file.
     */
    private HashMap<String, String> mControlCodeMap;
    
    private void findView(){
        
        mDeviceNameView = (TextView) findViewById(R.id.device_name);
        mAcSwitchButton = (Button) findViewById(R.id.btn_ac_switch);
        mTemButton = (Button) findViewById(R.id.btn_select_tem);
        mModeButton = (Button) findViewById(R.id.btn_select_mode);
        mWindButton= (Button) findViewById(R.id.btn_select_wind);
        mWindDirectionButton= (Button) findViewById(R.id.btn_select_winddirection);
        mValueLayout = (LinearLayout) findViewById(R.id.value_layout);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState){
        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_super_ac_layout);
        setBackVisible();
        
        // Falls back to 10004 when the caller sets no "INTENT_SENSOR" extra.
        mDeviceType = getIntent().getIntExtra("INTENT_SENSOR", 10004);
        mDevice = (ManageDevice) getIntent().getSerializableExtra("INTENT_DEVICE");
        mBlSuperAppParse = BLSuperAppParse.getInstance();
        findView();
        setListener();
        // Needs mDevice to be non-null, so callers must always pass "INTENT_DEVICE".
        mDeviceNameView.setText(mDevice.getDeviceName()+getString(R.string.on_or_off));
        // If loading fails, refreshView is skipped because the profile and selection fields are
        // not set; the alert's button closes the screen.
        if(!init()){
            BLAlert.showAlert(SelectSuperAcActivity.this, R.string.err_super_app_data_miss, new BLAlert.OnAlertSelectId() {
                
                @Override
                public void onClick(int whichButton) {
                    finish();
                }
            });
        }else{
            refreshView();
        }
    }
    
    /**
     * 初始化界面参数
     * Initialize interface parameters
     */
    private boolean init(){
        
        Gson gson = new Gson();
        // All three profile files sit in a folder named after the device type under
        // Settings.DNA_PATA; if any one of them is missing, init returns false.
        String dnaInfo = FileUtils.getStringByFile(Settings.DNA_PATA + File.separator + mDevice.getDeviceType() + File.separator + "dnaInfo");
        String dnaRealInfo = FileUtils.getStringByFile(Settings.DNA_PATA +  File.separator + mDevice.getDeviceType() + File.separator + "dnaRealInfo");
        String dnaPositionInfo = FileUtils.getStringByFile(Settings.DNA_PATA +  File.separator + mDevice.getDeviceType() + File.separator + "dnaPositionInfo");
        
        if(dnaInfo == null || dnaRealInfo == null || dnaPositionInfo == null){
            return false;
        }else{
            
            SuperAcOffsetInfo offsetInfo = gson.fromJson(dnaPositionInfo, SuperAcOffsetInfo.class);
            SuperAcRealData realInfo = gson.fromJson(dnaRealInfo, SuperAcRealData.class);
            // The shared parser singleton must get the offset and real data before this device's
            // profile is used.
            mBlSuperAppParse.initParseAcInfo(offsetInfo, realInfo);
            mSuperAcInfo = gson.fromJson(dnaInfo, SuperAcInfo.class);
            mModes = new String[mSuperAcInfo.getMode().length];
            for (int i = 0; i < mSuperAcInfo.getMode().length; i++) {
                // Mode codes from the profile become labels here; the order of the labels follows
                // the order of the profile array, not the numeric code.
                switch (mSuperAcInfo.getMode()[i]) {
                case 0:
                    mModes[i] = getString(R.string.ac_mode_auto);
                    break;
                case 1:
                    mModes[i] = getString(R.string.ac_mode_cool);
                    break;
                case 3:
                    mModes[i] = getString(R.string.ac_mode_arefaction);
                    break;
                case 4:
                    mModes[i] = getString(R.string.ac_mode_ventilate);
                    break;
                case 2:
                    mModes[i] = getString(R.string.ac_mode_hot);
                    break;
                case 5:
                    mModes[i] = getString(R.string.ac_mode_inductor);
                    break;
                case 6:
                    mModes[i] = getString(R.string.close);
                    break;

                default:
                    break;
                }
            }
            mWindSpeeds = new String[mSuperAcInfo.getWind().length];
            for (int i = 0; i < mSuperAcInfo.getWind().length; i++) {
                // Wind codes are mapped the same way, so code 7 in the profile is shown with the
                // auto label.
                switch (mSuperAcInfo.getWind()[i]) {
                case 7:
                    mWindSpeeds[i] = getString(R.string.ac_mode_auto);
                    break;
                case 2:
                    mWindSpeeds[i] = getString(R.string.wind_high);
                    break;
                case 1:
                    mWindSpeeds[i] = getString(R.string.wind_mid);
                    break;
                case 0:
                    mWindSpeeds[i] = getString(R.string.wind_low);
                    break;
                case 3:
                    mWindSpeeds[i] = getString(R.string.wind_super_hight);
                    break;
                case 4:
                    mWindSpeeds[i] = getString(R.string.wind_sleep);
                    break;
                case 5:
                    mWindSpeeds[i] = getString(R.string.wind_fast_sleep);
                    break;
                case 6:
                    mWindSpeeds[i] = getString(R.string.wind_fast_asleep);
                    break;

                default:
                    break;
                }
            }
            mWindDirections = new String[mSuperAcInfo.getWindDirection().length];
            for (int i = 0; i < mSuperAcInfo.getWindDirection().length; i++) {
                switch (mSuperAcInfo.getWindDirection()[i]) {
                case 0:
                    mWindDirections[i] = getString(R.string.auto);
                    break;
                case 1:
                    mWindDirections[i] = getString(R.string.swing);
                    break;
                default:
                    break;
                }
            }
            // A missing or unreadable control code file makes init fail just like a missing
            // profile file.
            mControlCodeMap = FileUtils.readControlCodeFile(Settings.DNA_PATA + File.separator + mDevice.getDeviceType() + File.separator + "dnaControlInfo");
            if(mControlCodeMap == null){
                return false;
            }
            // Starts switched on with index 0 selected in every list, so each button first shows
            // the first entry of its profile array.
            mSuperAcCurrentInfo = new SuperAcCurrentInfo();
            mSuperAcCurrentInfo.setAcSwitch(1);
            mSuperAcCurrentInfo.setMode(0);
            mSuperAcCurrentInfo.setTem(0);
            mSuperAcCurrentInfo.setWind(0);
            mSuperAcCurrentInfo.setWindDirection(0);
            return true;
        }
    }
    
    /**
     * 刷新显示界面
     * Refresh display interface
     */
    private void refreshView(){
        
        // Turning the unit off only hides the value layout; the stored selections stay as they are
        // and are still written to the buttons below.
        if(mSuperAcCurrentInfo.getAcSwitch() == 1){
            mAcSwitchButton.setBackgroundResource(R.drawable.switch_on);
            mValueLayout.setVisibility(View.VISIBLE);
        }else{
            mAcSwitchButton.setBackgroundResource(R.drawable.switch_off);
            mValueLayout.setVisibility(View.GONE);
        }
        
        // The temperature button shows the profile value at the selected index, formatted with the
        // unit string.
        mTemButton.setText(getString(R.string.format_tem_unit, mSuperAcInfo.getTem()[mSuperAcCurrentInfo.getTem()]));
        mModeButton.setText(mModes[mSuperAcCurrentInfo.getMode()]);
        mWindDirectionButton.setText(mWindDirections[mSuperAcCurrentInfo.getWindDirection()]);
        mWindButton.setText(mWindSpeeds[mSuperAcCurrentInfo.getWind()]);
    }
    
    /**
     * 设置控件监听事件
     * Set control listener
     */
    private void setListener(){
        
        mAcSwitchButton.setOnClickListener(new OnSingleClickListener() {
            
            @Override
            public void doOnClick(View v) {
                // Flips the switch between 1 and 0; the value goes straight into the lookup key.
                if(mSuperAcCurrentInfo.getAcSwitch() == 1){
                    mSuperAcCurrentInfo.setAcSwitch(0);
                }else{
                    mSuperAcCurrentInfo.setAcSwitch(1);
                }
                refreshView();
            }
        });
        
        mModeButton.setOnClickListener(new OnSingleClickListener() {
            
            @Override
            public void doOnClick(View v) {
                
                BLListAlert.showAlert(SelectSuperAcActivity.this, getString(R.string.select_mode), mModes, new BLListAlert.OnAlertSelectId() {
                    
                    @Override
                    public void onClick(int whichButton) {
                        // The dialog returns the chosen position in mModes, which is stored as the
                        // mode index.
                        mSuperAcCurrentInfo.setMode(whichButton);
                        refreshView();
                    }
                });
            }
        });
        
        mWindButton.setOnClickListener(new OnSingleClickListener() {
            
            @Override
            public void doOnClick(View v) {
                BLListAlert.showAlert(SelectSuperAcActivity.this, getString(R.string.select_wind), mWindSpeeds, new BLListAlert.OnAlertSelectId() {
                    
                    @Override
                    public void onClick(int whichButton) {
                        mSuperAcCurrentInfo.setWind(whichButton);
                        refreshView();
                    }
                });
                
            }
        });
        
        mWindDirectionButton.setOnClickListener(new OnSingleClickListener() {
            
            @Override
            public void doOnClick(View v) {
                BLListAlert.showAlert(SelectSuperAcActivity.this, getString(R.string.select_winddirection), mWindDirections, new BLListAlert.OnAlertSelectId() {
                    
                    @Override
                    public void onClick(int whichButton) {
                        mSuperAcCurrentInfo.setWindDirection(whichButton);
                        refreshView();
                    }
                });
                
            }
        });
        
        mTemButton.setOnClickListener(new OnSingleClickListener() {
            
            @Override
            public void doOnClick(View v) {
                // The wheel opens at the current index over the profile's temperature values and
                // returns the chosen index, not the temperature.
                BLWheelAlert.showTextAlert(SelectSuperAcActivity.this, R.string.select_tem, mSuperAcCurrentInfo.getTem(), mSuperAcInfo.getTem(), new BLWheelAlert.OnAlertClick() {
                    
                    @Override
                    public void onClick(int mSelectId) {
                        mSuperAcCurrentInfo.setTem(mSelectId);
                        refreshView();
                    }
                });
                
            }
        });
        
        // The title bar's right button saves; nothing is sent until the user confirms there.
        setRightButtonOnClick(R.string.save, new OnSingleClickListener() {
            
            @Override
            public void doOnClick(View v) {
                saveDevice();
            }
        });
    }
    
    /**
     * 根据用户选择生成控制码的查找键
     * Build the control code lookup key from the user's current selection.
     */
    
    private String getKey(){
        // Joins the switch flag with the profile values at each selected index, in the order mode,
        // wind, direction, temperature; for example, switch 1, mode code 1, wind code 7, direction
        // 0 and temperature 26 give "117026".
        StringBuffer sb = new StringBuffer();
        sb.append(mSuperAcCurrentInfo.getAcSwitch());
        sb.append(mSuperAcInfo.getMode()[mSuperAcCurrentInfo.getMode()]);
        sb.append(mSuperAcInfo.getWind()[mSuperAcCurrentInfo.getWind()]);
        sb.append(mSuperAcInfo.getWindDirection()[mSuperAcCurrentInfo.getWindDirection()]);
        sb.append(mSuperAcInfo.getTem()[mSuperAcCurrentInfo.getTem()]);
        return sb.toString();
    }
    
    /**
     * 保存设备
     * Save device
     */
    private void saveDevice(){

        // When the table has no code for this combination, the method ends without any message.
        final String code = mControlCodeMap.get(getKey());
        if(code != null){
            
          // Default name offered for editing: the open or close format string with the device
          // name, chosen by the switch state.
          final  String name; 
            if(mSuperAcCurrentInfo.getAcSwitch() == 1){
                name = getString(R.string.format_device_open, mDevice.getDeviceName());
            }else{
                name = getString(R.string.format_device_close, mDevice.getDeviceName());
            }
            
            // For any other caller type the save button does nothing.
            if (mDeviceType == 10004 || mDeviceType == 10017 || mDeviceType == 10018) {
                BLAlert.showEditAlert(SelectSuperAcActivity.this,
                        R.string.input_order_name_hint, name, new BLAlert.OnAlertClick() {

                            @Override
                            public void onClick(String text) {
                                byte[] dataSend;
                                // For device type numbers below 10000, the parsed bytes of the
                                // code are sent as they are; for all others they are wrapped by
                                // packageV2Data.
                                if (mDevice.getDeviceType() < 10000) {
                                    dataSend = CommonUnit.parseStringToByte(code);
                                } else {
                                    dataSend = DataPassthroughtUnit.packageV2Data(CommonUnit.parseStringToByte(code));
                                }
                                Intent intent = new Intent();
                                intent.putExtra("INTENT_CODE_DATA", dataSend);
                                intent.putExtra("INTENT_DEVICE", mDevice);
                                // The name the user typed or kept in the edit dialog goes on as
                                // "INTENT_NAME" together with the code bytes and the device.
                                intent.putExtra("INTENT_NAME", text);
                                // 10004 is checked against the caller type, while 10018 and 10017
                                // are checked against the type of RmtApplaction.mControlDevice.
                                if (mDeviceType == 10004) {
                                    intent.setClass(SelectSuperAcActivity.this, A1AddIFTTTActivity.class);
                                }else if(RmtApplaction.mControlDevice.getDeviceType() == 10018){
                                    intent.setClass(SelectSuperAcActivity.this, S1SelectCommandActivity.class);
                                }else if(RmtApplaction.mControlDevice.getDeviceType() == 10017){
                                    intent.setClass(SelectSuperAcActivity.this, IPCSetIFTTTActivity.class);
                                }
                                startActivity(intent);
                                overridePendingTransition(R.anim.roll, R.anim.roll_down);
                                // Closes this screen so that going back from the next activity
                                // does not return here.
                                finish();

                            }
                        });

            }
        }
    }
}
