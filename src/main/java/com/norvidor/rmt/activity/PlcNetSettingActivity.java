/*
 * Lets the user view and edit a PLC router's wireless settings and opens the WAN and LAN
 * sub-screens. Fields editable here are SSID, password, security mode, WEP bit size, WEP key
 * length and the on/off switch. The starting WLAN, enable and WAN objects arrive as intent extras.
 * mPlcWlanInfo holds the security choices as the wheel pickers change them, while SSID and
 * password stay in the edit boxes until saved. Each picker writes its field and calls
 * initView(false), which redraws the labels and row visibility without touching typed text. Save
 * runs checkWlanInfoErr and then SetWlanInfoTask; the switch runs SetWifiEnableTask; the LAN row
 * fetches LAN info before opening its screen.
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.broadlink.blnetworkunit.BaseResult;

import com.norvidor.rmt.R;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.net.PLCRouterAccessor;
import com.norvidor.rmt.plc.data.PLCBaseParam;
import com.norvidor.rmt.plc.data.PLCLanInfo;
import com.norvidor.rmt.plc.data.PLCSetWlanEnableParam;
import com.norvidor.rmt.plc.data.PLCSetWlanInfoParam;
import com.norvidor.rmt.plc.data.PLCWanInfo;
import com.norvidor.rmt.plc.data.PLCWlanEnable;
import com.norvidor.rmt.plc.data.PLCWlanInfo;
import com.norvidor.rmt.view.BLAlert;
import com.norvidor.rmt.view.BLWheelAlert;
import com.norvidor.rmt.view.MyProgressDialog;
import com.norvidor.rmt.view.OnSingleClickListener;

/**
 * Each AsyncTask creates its progress dialog in onPreExecute and dismisses it in onPostExecute, so
 * both run on the UI thread around one router request.
 */
public class PlcNetSettingActivity extends TitleActivity {

    private RelativeLayout      mLayoutWAN;
    private RelativeLayout      mLayoutLAN;
    private RelativeLayout      mLayoutSecMode;
    private RelativeLayout      mLayoutPassword;
    private RelativeLayout      mLayoutWepbit;
    private RelativeLayout      mLayoutWepkeylen;
    private EditText            mSSID;
    private EditText            mPassword;
    private TextView            mSecMode;
    private TextView            mWepbit;
    private TextView            mWepkeylen;
    private TextView            mWanMode;
    private Button               mBtnEnable;
    
    /**
     * Working copy of the wireless config; pickers overwrite secmode, wepbit and wepkeylen here,
     * and SetWlanInfoTask reads them back when saving.
     */
    private PLCWlanInfo         mPlcWlanInfo;
    /**
     * Switch state as last read from the router; wl_en equal to 1 means on, and every other value
     * is drawn and treated as off.
     */
    private PLCWlanEnable       mPlcWlanEnable;
    /**
     * Credentials-only parameter reused for the read requests (get_wl_en and lan info); write
     * requests build their own typed parameter objects.
     */
    private PLCBaseParam        mPLCBaseParam;
    private PLCRouterAccessor     mRouterAccessor;
    private PLCWanInfo          mPLCWanInfo;
    /**
     * Labels from R.array.wan_mode; initView uses index 0 for "DHCP", 1 for "Static" and 2 for
     * "PPP".
     */
    private String[]            mWanModes;

    /**
     * 检查设置的WiFi信息
     * @return true 用户输入的参数正确，false 用户输入的参数错误；
     */
    private boolean checkWlanInfoErr() {
        // SSID为空
        if (TextUtils.isEmpty(mSSID.getText().toString())) {
            // Checks run in order and stop at the first failure, which shows one toast and returns
            // false, so the user fixes one problem at a time.
            CommonUnit.toastShow(this, R.string.ssid_emt);
            return false;
        }

        // 安全模式不为None时，密码不能为空
        if (!"None".equals(mPlcWlanInfo.getSecmode())) {
            if ("".equals(mPassword.getText().toString())) {
                CommonUnit.toastShow(this, R.string.pwd_empt);
                return false;
            }
        }

        // 安全模式为WPA-PSK、WPA2-PSK等类型时，密码的长度最少8位
        if(mSecMode.getText().toString().contains("PSK")){
            if (mPassword.getText().toString().length() < 8) {
                CommonUnit.toastShow(this, getResources().getString(R.string.format_alert_pwd_length, 8));
                return false;
            }
        }
        
        // 安全模式为basic时，密码长度根据“密码位”和“密码种类”控制
        if ("Basic".equals(mPlcWlanInfo.getSecmode())) {
            // Basic mode needs an exact length chosen by bit size and key length: 40-bit with key
            // length "0" needs 5 characters, otherwise 10. Any other bit size needs 13 characters
            // with "0", otherwise 26. For example, 104-bit with key length "1" and a 20-character
            // password fails with the 26 message.
            if ("40-bit".equals(mPlcWlanInfo.getWepbit())) {
                if ("0".equals(mPlcWlanInfo.getWepkeylen())) {
                    if (mPassword.getText().toString().length() != 5) {
                        CommonUnit.toastShow(this, getResources().getString(R.string.format_alert_pwd_length, 5));
                        return false;
                    }
                } else {
                    if (mPassword.getText().toString().length() != 10) {
                        CommonUnit.toastShow(this, getResources().getString(R.string.format_alert_pwd_length, 10));
                        return false;
                    }
                }
            } else {
                if ("0".equals(mPlcWlanInfo.getWepkeylen())) {
                    if (mPassword.getText().toString().length() != 13) {
                        CommonUnit.toastShow(this, getResources().getString(R.string.format_alert_pwd_length, 13));
                        return false;
                    }
                } else {
                    if (mPassword.getText().toString().length() != 26) {
                        CommonUnit.toastShow(this, getResources().getString(R.string.format_alert_pwd_length, 26));
                        return false;
                    }
                }
            }
        }
        return true;
    }

    private void findView() {
        mLayoutWAN = (RelativeLayout) findViewById(R.id.wan_layout);
        mLayoutLAN = (RelativeLayout) findViewById(R.id.lan_layout);
        mLayoutSecMode = (RelativeLayout) findViewById(R.id.secmode_layout);
        mLayoutPassword = (RelativeLayout) findViewById(R.id.password_layout);
        mLayoutWepbit = (RelativeLayout) findViewById(R.id.wepbit_layout);
        mLayoutWepkeylen = (RelativeLayout)findViewById(R.id.wepkeylen_layout);

        mSSID = (EditText) findViewById(R.id.et_ssid);
        mPassword = (EditText) findViewById(R.id.et_password);
        mSecMode = (TextView) findViewById(R.id.tv_secmode);
        mWanMode = (TextView) findViewById(R.id.tv_wan_mode);
        mWepbit = (TextView) findViewById(R.id.tv_wepbit);
        mWepkeylen = (TextView) findViewById(R.id.tv_wepkeylen);
        mBtnEnable = (Button) findViewById(R.id.btn_enable);
    }

    /**
     * Maps secmode to its position in R.array.sec_mode; null or any unrecognised string gives 0,
     * the same as "None". The order must match the switch in the secmode picker listener, which
     * maps the chosen position back to a string.
     */
    private int getSecNum() {
        int secIndex = 0;
        if (!"None".equals(mPlcWlanInfo.getSecmode())) {
            if ("Basic".equals(mPlcWlanInfo.getSecmode())) {
                secIndex = 1;
            } else if ("WPA".equals(mPlcWlanInfo.getSecmode())) {
                secIndex = 2;
            } else if ("11i".equals(mPlcWlanInfo.getSecmode())) {
                secIndex = 3;
            } else if ("WPAand11i".equals(mPlcWlanInfo.getSecmode())) {
                secIndex = 4;
            }
        }
        return secIndex;
    }

    /**
     * Returns 1 only for "104-bit"; null, "40-bit" and any other value give 0, the first entry of
     * the wepbit list.
     */
    private int getWepbitNum() {
        int wepbitIndex = 0;
        if (mPlcWlanInfo.getWepbit() != null) {
            if (!"40-bit".equals(mPlcWlanInfo.getWepbit())) {
                if ("104-bit".equals(mPlcWlanInfo.getWepbit())) {
                    wepbitIndex = 1;
                }
            }
        }
        return wepbitIndex;
    }

    /**
     * Returns 1 only for "1"; null, "0" and anything else give 0. The index is used against either
     * wepkeylen_40 or wepkeylen_104, depending on the bit size.
     */
    private int getWepkeylenNum() {
        int wepkeylenIndex = 0;
        if (mPlcWlanInfo.getWepkeylen() != null) {
            if (!"0".equals(mPlcWlanInfo.getWepkeylen())) {
                if ("1".equals(mPlcWlanInfo.getWepkeylen())) {
                    wepkeylenIndex = 1;
                }
            }
        }

        return wepkeylenIndex;
    }

    /**
     * 初始化界面
     * @param isNetSearch  true 从网络获取数据初始赋值
     */
    private void initView(boolean isNetSearch) {

        // With no WLAN info the label setup is skipped, but the switch and initVisibility below
        // still run and read their objects.
        if (mPlcWlanInfo != null) {
            // Only a true flag copies SSID and password into the edit boxes; pickers pass false so
            // that unsaved typing survives a redraw.
            if (isNetSearch) {
                mSSID.setText(mPlcWlanInfo.getSsid());
                mPassword.setText(mPlcWlanInfo.getPassword());
            }
            mSecMode.setText(getResources().getStringArray(R.array.sec_mode)[getSecNum()]);
            // A WAN mode other than the three known strings leaves the WAN label as it was.
            if ("DHCP".equals(mPLCWanInfo.getMode())) {
                mWanMode.setText(mWanModes[0]);
            } else if ("Static".equals(mPLCWanInfo.getMode())) {
                mWanMode.setText(mWanModes[1]);
            } else if ("PPP".equals(mPLCWanInfo.getMode())) {
                mWanMode.setText(mWanModes[2]);
            }
            
            // Missing WEP fields are written back as defaults ("40-bit" and "0"), not just
            // displayed, so later validation and saving see these values.
            if (mPlcWlanInfo.getWepbit()==null) {
                mPlcWlanInfo.setWepbit("40-bit");
            }
            mWepbit.setText(getResources().getStringArray(R.array.wepbit)[getWepbitNum()]);
            
            if (mPlcWlanInfo.getWepkeylen()==null) {
                mPlcWlanInfo.setWepkeylen("0");
            }
            // The key-length label comes from a list chosen by the current bit size, so changing
            // the bit size relabels the same index.
            if ("40-bit".equals(mPlcWlanInfo.getWepbit())) {
                mWepkeylen.setText(getResources().getStringArray(R.array.wepkeylen_40)[getWepkeylenNum()]);
            } else {
                mWepkeylen.setText(getResources().getStringArray(R.array.wepkeylen_104)[getWepkeylenNum()]);
            }
        }
        // The switch image is redrawn from mPlcWlanEnable on every refresh, which also undoes any
        // optimistic image change if the state did not change.
        if (mPlcWlanEnable.getWl_en() == 1) {
            mBtnEnable.setBackgroundResource(R.drawable.switch_on);
        } else {
            mBtnEnable.setBackgroundResource(R.drawable.switch_off);
        }
        // Runs last so row visibility follows whatever secmode the pickers have just set.
        initVisibility();
    }

    /**
     * 根据设置的安全模式不同，设置密码栏和WEP排版的显示和隐藏
     */
    private void initVisibility() {
        // The password row is hidden only for "None"; the two WEP rows appear only for "Basic",
        // the one mode whose validation depends on them.
        if ("None".equals(mPlcWlanInfo.getSecmode())) {
            mLayoutPassword.setVisibility(View.GONE);
        } else {
            mLayoutPassword.setVisibility(View.VISIBLE);
        }
        if ("Basic".equals(mPlcWlanInfo.getSecmode())) {
            mLayoutWepbit.setVisibility(View.VISIBLE);
            mLayoutWepkeylen.setVisibility(View.VISIBLE);
        } else {
            mLayoutWepbit.setVisibility(View.GONE);
            mLayoutWepkeylen.setVisibility(View.GONE);
        }
    }

    private void setListener() {
        // Turning Wi-Fi off asks for confirmation and turning it on does not. In both cases the
        // image flips at once, and SetWifiEnableTask then redraws it from the state read back from
        // the router.
        mBtnEnable.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                if (mPlcWlanEnable.getWl_en() == 1) {
                    BLAlert.showAlert(PlcNetSettingActivity.this, R.string.wifi_switch, R.string.insure_turn_off_wifi,
                        new BLAlert.OnAlertSelectId() {
                            @Override
                            public void onClick(int whichButton) {
                                // Button 0 is the confirming choice; any other button leaves the
                                // switch and router untouched.
                                if (whichButton == 0) {
                                    mBtnEnable.setBackgroundResource(R.drawable.switch_off);
                                    new SetWifiEnableTask().execute();
                                }
                            }
                        });
                } else {
                    mBtnEnable.setBackgroundResource(R.drawable.switch_on);
                    new SetWifiEnableTask().execute();
                }

            }
        });
        mLayoutWAN.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                Intent intent = new Intent();
                intent.setClass(PlcNetSettingActivity.this, PlcWanSetActivity.class);
                // Hands the current WAN object to the WAN screen under request code 0; any edited
                // copy comes back through onActivityResult.
                intent.putExtra("INTENT_ACTION", mPLCWanInfo);
                startActivityForResult(intent, 0);
            }
        });

        mLayoutLAN.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                // LAN info is fetched first, and the LAN screen opens only if that request returns
                // data.
                new GetLanInfoTask().execute();
            }
        });

        mLayoutSecMode.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                // The wheel opens on the current mode's index; the chosen position maps back to
                // the same strings, in the same order, that getSecNum recognises.
                BLWheelAlert.showTextAlert(PlcNetSettingActivity.this, R.string.safe, getSecNum(), getResources()
                        .getStringArray(R.array.sec_mode), new BLWheelAlert.OnAlertClick() {
                    @Override
                    public void onClick(int which) {
                        switch (which) {
                            case 0:
                                mPlcWlanInfo.setSecmode("None");
                                break;
                            case 1:
                                mPlcWlanInfo.setSecmode("Basic");
                                break;
                            case 2:
                                mPlcWlanInfo.setSecmode("WPA");
                                break;
                            case 3:
                                mPlcWlanInfo.setSecmode("11i");
                                break;
                            case 4:
                                mPlcWlanInfo.setSecmode("WPAand11i");
                                break;
                            default:
                                break;
                        }
                        
                        // Passes false so the typed SSID and password are kept while the password
                        // and WEP rows are shown or hidden for the new mode.
                        initView(false);
                    }
                });
            }
        });

        // Bit-size picker: position 0 sets "40-bit" and 1 sets "104-bit"; the refresh then
        // relabels the key-length row from the matching list.
        mLayoutWepbit.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                BLWheelAlert.showTextAlert(PlcNetSettingActivity.this, R.string.wepbit, getWepbitNum(),
                    getResources().getStringArray(R.array.wepbit), new BLWheelAlert.OnAlertClick() {
                        @Override
                        public void onClick(int which) {
                            switch (which) {
                                case 0:
                                    mPlcWlanInfo.setWepbit("40-bit");
                                    break;
                                case 1:
                                    mPlcWlanInfo.setWepbit("104-bit");
                                    break;
                                default:
                                    break;
                            }

                            initView(false);
                        }
                    });
            }
        });

        mLayoutWepkeylen.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                int wpkeylenList;
                // Both lists are indexed with the same 0 or 1, and position 0 or 1 is written back
                // as "0" or "1".
                if ("40-bit".equals(mPlcWlanInfo.getWepbit())) {
                    wpkeylenList = R.array.wepkeylen_40;
                } else {
                    wpkeylenList = R.array.wepkeylen_104;
                }
                BLWheelAlert.showTextAlert(PlcNetSettingActivity.this, R.string.wepkeylen, getWepkeylenNum(),
                        getResources().getStringArray(wpkeylenList), new BLWheelAlert.OnAlertClick() {
                            @Override
                            public void onClick(int which) {
                                switch (which) {
                                    case 0:
                                        mPlcWlanInfo.setWepkeylen("0");
                                        break;
                                    case 1:
                                        mPlcWlanInfo.setWepkeylen("1");
                                        break;
                                    default:
                                        break;
                                }

                                initView(false);
                            }
                        });
            }
        });

        setRightButtonOnClick(R.string.save, R.color.white, new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                // Nothing is sent unless every validation rule passes; a failed check has already
                // shown its toast.
                if (checkWlanInfoErr()) {
                    new SetWlanInfoTask().execute();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK replaces the WAN info. initView(true) then also refills SSID and password
        // from mPlcWlanInfo, replacing any unsaved typing.
        if (resultCode == RESULT_OK) {
            mPLCWanInfo = (PLCWanInfo) data.getSerializableExtra("INTENT_ACTION");
            initView(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plc_net_setting_layout);

        setBackVisible(R.drawable.back_white, R.color.white);
        setTitleBackground(getResources().getDrawable(R.drawable.bg_title));
        setTitle(R.string.net_setting, R.color.white);

        // Shared credentials and target device come from static fields on PlcHomeActivity, which
        // must already be set before this screen opens.
        mPLCBaseParam = new PLCBaseParam(PlcHomeActivity.mUUID, PlcHomeActivity.mUserAdminPassword);
        mRouterAccessor = new PLCRouterAccessor(this);
        // Intent keys: "INTENT_ACTION" holds the WLAN info, "INTENT_TYPE" the enable state and
        // "INTENT_CONFIG" the WAN info. initView reads all three, so they are loaded before it
        // runs.
        mPlcWlanInfo = (PLCWlanInfo) getIntent().getSerializableExtra("INTENT_ACTION");
        mPlcWlanEnable = (PLCWlanEnable) getIntent().getSerializableExtra("INTENT_TYPE");
        mPLCWanInfo = (PLCWanInfo) getIntent().getSerializableExtra("INTENT_CONFIG");
        mWanModes = getResources().getStringArray(R.array.wan_mode);

        // Views must be found before listeners are attached and before initView writes to them.
        findView();
        setListener();

        initView(true);
    }

    /** 保存WiFi设置信息 */
    class SetWlanInfoTask extends AsyncTask<Void, Void, BaseResult> {

        MyProgressDialog myProgressDialog;

        @Override
        protected BaseResult doInBackground(Void... params) {
            // Sends the SSID and password as typed, and the mode as picked. WEP bit size and key
            // length are sent only for "Basic" and set to null for every other mode.
            PLCSetWlanInfoParam param = new PLCSetWlanInfoParam(PlcHomeActivity.mUUID,
                PlcHomeActivity.mUserAdminPassword);
            param.setPassword(mPassword.getText().toString());
            param.setSsid(mSSID.getText().toString());
            param.setSecmode(mPlcWlanInfo.getSecmode());
            if("Basic".equals(mPlcWlanInfo.getSecmode())){
                param.setWepbit(mPlcWlanInfo.getWepbit());
                param.setWepkeylen(mPlcWlanInfo.getWepkeylen());
            }else{
                param.setWepbit(null);
                param.setWepkeylen(null);
            }
            return mRouterAccessor.execute(PlcHomeActivity.mDevice, "/admin/wlan?method=modify", param, BaseResult.class);
        }

        @Override
        protected void onPostExecute(BaseResult result) {
            super.onPostExecute(result);
            myProgressDialog.dismiss();
            // A non-null result counts as saved and closes the screen. A null result shows an
            // alert whose button 0 opens HomePageActivity and then the system Wi-Fi settings
            // screen ("android.settings.WIFI_SETTINGS"). That second activity starts last, so it
            // ends up on top.
            if (result != null) {
                CommonUnit.toastShow(PlcNetSettingActivity.this, R.string.save_success);
                finish();
            } else {                  
                BLAlert.showAlert(PlcNetSettingActivity.this, R.string.change_success, R.string.skip_to_wifi,
                    new BLAlert.OnAlertSelectId() {
                        @Override
                        public void onClick(int whichButton) {
                            if (whichButton == 0) {
                                Intent intent = new Intent(PlcNetSettingActivity.this,HomePageActivity.class);
                                startActivity(intent);
                                // 跳转到WiFi设置界面
                                Intent intent2 = new Intent("android.settings.WIFI_SETTINGS");
                                startActivity(intent2);
                            }
                           
                        }
                    });
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            myProgressDialog = MyProgressDialog.createDialog(PlcNetSettingActivity.this);
            myProgressDialog.setMessage(R.string.loading);
            myProgressDialog.show();
        }
    }

    // 设置 WiFi 的开关机
    class SetWifiEnableTask extends AsyncTask<Void, Void, PLCWlanEnable> {

        MyProgressDialog myProgressDialog;

        @Override
        protected PLCWlanEnable doInBackground(Void... params) {
            PLCSetWlanEnableParam param = new PLCSetWlanEnableParam(PlcHomeActivity.mUUID,
                PlcHomeActivity.mUserAdminPassword);
            // The requested state is the inverse of the stored one: 0 asks for 1, and any other
            // value asks for 0.
            if (mPlcWlanEnable.getWl_en() == 0) {
                param.setEnable(1);
            } else {
                param.setEnable(0);
            }
            // The modify reply is not used; the second request reads wl_en back, so the screen
            // shows the router's real state rather than the requested one.
            mRouterAccessor.execute(PlcHomeActivity.mDevice, "/admin/wl_en?method=modify", param, BaseResult.class);
            return mRouterAccessor.execute(PlcHomeActivity.mDevice, "/view/router?method=get_wl_en", mPLCBaseParam, PLCWlanEnable.class);
        }

        @Override
        protected void onPostExecute(PLCWlanEnable result) {
            super.onPostExecute(result);
            myProgressDialog.dismiss();
            // A null read-back leaves mPlcWlanEnable unchanged and keeps the already flipped
            // image. A non-null result redraws through initView(true), which also refills SSID and
            // password.
            if (result != null) {
                mPlcWlanEnable = result;
                initView(true);
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            myProgressDialog = MyProgressDialog.createDialog(PlcNetSettingActivity.this);
            myProgressDialog.setMessage(R.string.loading);
            myProgressDialog.show();
        }
    }

    /** 获取LAN信息并处理 */
    class GetLanInfoTask extends AsyncTask<Void, Void, PLCLanInfo> {
        MyProgressDialog myProgressDialog;

        @Override
        protected PLCLanInfo doInBackground(Void... params) {
            return mRouterAccessor.execute(PlcHomeActivity.mDevice, "/view/lan?method=info", mPLCBaseParam, PLCLanInfo.class);
        }

        @Override
        protected void onPostExecute(PLCLanInfo result) {
            super.onPostExecute(result);
            myProgressDialog.dismiss();
            // A null result only closes the dialog; the user stays on this screen with no message.
            if (result != null) {
                Intent intent = new Intent();
                intent.setClass(PlcNetSettingActivity.this, PlcLanSetActivity.class);
                intent.putExtra("INTENT_ACTION", result);
                startActivity(intent);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            myProgressDialog = MyProgressDialog.createDialog(PlcNetSettingActivity.this);
            myProgressDialog.setMessage(R.string.loading);
            myProgressDialog.show();
        }
    }
}
