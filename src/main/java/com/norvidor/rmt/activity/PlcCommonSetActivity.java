/*
 * Shows a settings screen for a powerline router, built from a QoS snapshot and a Wi-Fi power
 * reading that arrive in the launching intent. Tapping a row either opens another screen at once
 * or starts one of the nested AsyncTasks. Each task shows a progress dialog and sends one request
 * through the shared PLCRouterAccessor, using the device and credentials held in PlcHomeActivity's
 * static fields. On a non-null reply it either updates the shared mTotalQos or mWiFiRateInfo and
 * redraws with initView, or starts the next activity with the result. onCreate must fill both
 * snapshots and mWiFiRates before the listeners or initView can run.
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.broadlink.blnetworkunit.BaseResult;

import com.norvidor.rmt.R;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.net.PLCRouterAccessor;
import com.norvidor.rmt.plc.data.PLCBaseInfo;
import com.norvidor.rmt.plc.data.PLCBaseParam;
import com.norvidor.rmt.plc.data.PLCPowerResult;
import com.norvidor.rmt.plc.data.PLCSetQosParam;
import com.norvidor.rmt.plc.data.PLCSetWifiPowerParam;
import com.norvidor.rmt.plc.data.PLCTimeResult;
import com.norvidor.rmt.plc.data.PLCTotalQos;
import com.norvidor.rmt.plc.data.PLCWifiTimerInfo;
import com.norvidor.rmt.plc.data.PLCWifiTimerInfoList;
import com.norvidor.rmt.view.BLAlert;
import com.norvidor.rmt.view.BLWheelAlert;
import com.norvidor.rmt.view.MyProgressDialog;
import com.norvidor.rmt.view.OnSingleClickListener;

import java.util.ArrayList;

/**
 * Uses TitleActivity only for the title-bar helpers called in onCreate; every field below is
 * assigned in onCreate or findView.
 */
public class PlcCommonSetActivity extends TitleActivity {
    private RelativeLayout   mLayoutWiFiRate;
    private RelativeLayout   mLayoutAccessToken;
    private RelativeLayout   mLayoutTime;
    private RelativeLayout   mLayoutFirmware;
    private RelativeLayout   mLayoutRecover;
    private RelativeLayout   mLayoutLimit;
    private RelativeLayout   mLayoutRouterInfo;
    private RelativeLayout   mLayoutWifiTimer;
    private Button           mBtnEnable;
    private TextView         mTVWiFiRate;
    private Button           mBtnReload;
    /**
     * QoS state taken from the "INTENT_ACTION" extra. Its enable flag picks the switch drawable
     * and whether the limit row is shown, and SetOpenFlowControlTask inverts it after each
     * successful toggle.
     */
    private PLCTotalQos      mTotalQos;
    /**
     * Wi-Fi power reading taken from the "INTENT_TYPE" extra. The values 20, 40, 60, 80 and 100
     * match the five entries of mWiFiRates in that order.
     */
    private PLCPowerResult   mWiFiRateInfo;
    private PLCRouterAccessor mRouterAccessor;
    /**
     * Credential parameter shared by the reboot, factory-reset and get-time requests. onResume
     * reloads it from PlcHomeActivity's static fields, so values changed while another screen was
     * in front are used.
     */
    private PLCBaseParam     mBaseParam;
    /**
     * Wheel labels loaded from a resource array; entry i stands for power 20 + 20*i, the same
     * mapping SetRouterPowerTask applies.
     */
    private String[]         mWiFiRates;

    /**
     * Must run before setListener and initView, because both dereference these view fields.
     */
    private void findView(){
        mLayoutWiFiRate = (RelativeLayout)findViewById(R.id.wifi_rate_layout);
        mLayoutAccessToken = (RelativeLayout)findViewById(R.id.access_token_layout);
        mLayoutTime = (RelativeLayout)findViewById(R.id.time_layout);
        mLayoutFirmware = (RelativeLayout)findViewById(R.id.firmware_layout);
        mLayoutRecover = (RelativeLayout)findViewById(R.id.recover_layout);
        mBtnEnable = (Button)findViewById(R.id.btn_enable);
        mBtnReload = (Button)findViewById(R.id.btn_reload);
        mTVWiFiRate = (TextView)findViewById(R.id.tv_wifi_rate);
        mLayoutRouterInfo = (RelativeLayout)findViewById(R.id.layout_router_info);
        mLayoutLimit = (RelativeLayout)findViewById(R.id.limit_layout);
        mLayoutWifiTimer = (RelativeLayout)findViewById(R.id.layout_wifi_time);
    }

    /**
     * Turns the current power into the wheel index to preselect. For example, 60 gives 2; any
     * value other than 20, 40, 60 or 80, including 100, gives 4, the last entry.
     */
    private int getRateNum(){
        if(mWiFiRateInfo.getPower() == 20){
            return 0;
        }else if(mWiFiRateInfo.getPower() == 40){
            return 1;
        }else if(mWiFiRateInfo.getPower() == 60){
            return 2;
        }else if(mWiFiRateInfo.getPower() == 80){
            return 3;
        }else{
            return 4;
        }
    }

    /**
     * Redraws the switch and the rate label from the shared state. It runs once at startup and
     * again after a successful power or QoS change.
     */
    private void initView() {
        // Only 0 counts as off; any other enable value shows the on drawable.
        if(mTotalQos.getEnable() == 0){
           mBtnEnable.setBackgroundResource(R.drawable.switch_off); 
        }else{
            mBtnEnable.setBackgroundResource(R.drawable.switch_on); 
        }
        // A power value outside the five listed ones leaves the label's current text unchanged.
        if(mWiFiRateInfo.getPower() == 20){
            mTVWiFiRate.setText(mWiFiRates[0]);
        }else if(mWiFiRateInfo.getPower() == 40){
            mTVWiFiRate.setText(mWiFiRates[1]);
        }else if(mWiFiRateInfo.getPower() == 60){
            mTVWiFiRate.setText(mWiFiRates[2]);
        }else if(mWiFiRateInfo.getPower() == 80){
            mTVWiFiRate.setText(mWiFiRates[3]);
        }else if(mWiFiRateInfo.getPower() == 100){
            mTVWiFiRate.setText(mWiFiRates[4]);
        }
    }

    /**
     * Rows that need router data (info, time, timer list) go through a task first, while the
     * password and firmware rows open their screens straight away.
     */
    private void setListener() {
        mLayoutRouterInfo.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                new GetBaseInfoTask().execute();
            }
        });
        mLayoutWiFiRate.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                // The wheel opens at getRateNum's index, and the chosen index goes to
                // SetRouterPowerTask unchanged; the task turns it into a power value.
                BLWheelAlert.showTextAlert(PlcCommonSetActivity.this, R.string.wifi_rate, getRateNum(), mWiFiRates,
                        new BLWheelAlert.OnAlertClick() {

                            @Override
                            public void onClick(int select) {
                                SetRouterPowerTask task = new SetRouterPowerTask();
                                task.execute(select);
                            }
                        });
            }
        });
        mBtnEnable.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                // No argument is passed, because the task works out the new state by inverting
                // mTotalQos.getEnable().
                SetOpenFlowControlTask task = new SetOpenFlowControlTask();
                task.execute();
            }
        });
        mLayoutAccessToken.setOnClickListener(new OnSingleClickListener(){

            @Override
            public void doOnClick(View v) {
                Intent intent = new Intent();
                intent.setClass(PlcCommonSetActivity.this, PlcAmendPasswordActivity.class);
                startActivity(intent);
            }
        });
        mLayoutTime.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                // Fetches the router time first so that PlcTimeSetActivity gets the current value
                // in its extras.
                new GetTimeTask().execute();
            }
        });
        mLayoutFirmware.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                Intent intent = new Intent();
                intent.setClass(PlcCommonSetActivity.this, PlcVersionActivity.class);
                startActivity(intent);
            }
        });
        mLayoutRecover.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                // Factory reset needs confirmation: only button index 0 starts RestTask, and any
                // other index does nothing.
                BLAlert.showAlert(PlcCommonSetActivity.this, R.string.recover_default_config, 
                        R.string.insure_recover_default_config,new BLAlert.OnAlertSelectId() {

                    @Override
                    public void onClick(int whichButton) {
                        switch (whichButton) {
                            case 0:
                                new RestTask().execute();
                                break;
                        }
                    }
                });
            }
        });
        mBtnReload.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                // Same confirmation pattern as the reset row: only button index 0 starts
                // ReloadTask.
                BLAlert.showAlert(PlcCommonSetActivity.this, R.string.reload, 
                        R.string.insure_reload,new BLAlert.OnAlertSelectId() {

                    @Override
                    public void onClick(int whichButton) {
                        switch (whichButton) {
                            case 0:{
                                new ReloadTask().execute();
                                break;
                            }
                        }
                    }
                });
            }
        });
        mLayoutWifiTimer.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                // Fetches the timer list first and hands it to PlcWifiTimeMissionActivity.
                new GetTimerMissionTask().execute();
            }
        });
    }

    /**
     * Order matters here: both extras and mWiFiRates are loaded before findView, setListener and
     * initView, because those read them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plc_common_set_layout);
        setBackVisible(R.drawable.back_white, R.color.white);
        setTitleBackground(this.getResources().getDrawable(R.drawable.bg_title));
        setTitle(R.string.common_setting, R.color.white);

        // Both extras are required. getSerializableExtra returns null for a missing key, and the
        // getEnable and getPower calls below would then throw.
        mTotalQos = (PLCTotalQos) getIntent().getSerializableExtra("INTENT_ACTION");
        mWiFiRateInfo = (PLCPowerResult) getIntent().getSerializableExtra("INTENT_TYPE");
        mRouterAccessor = new PLCRouterAccessor(this);
        mBaseParam = new PLCBaseParam(PlcHomeActivity.mUUID, PlcHomeActivity.mUserAdminPassword);
        // Loaded before initView, which indexes into this array for the rate label.
        mWiFiRates = getResources().getStringArray(R.array.wifi_rate);
        findView();
        setListener();
        // Limit-row visibility is set only here, from the enable flag present at launch.
        if(mTotalQos.getEnable() == 0){
            mLayoutLimit.setVisibility(View.GONE);
        }
        initView();
    }

    /**
     * Sends the reboot request with mBaseParam. A non-null reply shows a success toast; a null
     * reply just closes the dialog.
     */
    class ReloadTask extends AsyncTask<Void, Void, BaseResult>{
        MyProgressDialog myProgressDialog;

        @Override
        protected BaseResult doInBackground(Void... params) {
            return mRouterAccessor.execute(PlcHomeActivity.mDevice, "/admin/router?method=reboot", 
                    mBaseParam, BaseResult.class);
        }

        @Override
        protected void onPostExecute(BaseResult result) {
            super.onPostExecute(result);
            myProgressDialog.dismiss();
            if(result != null){
                CommonUnit.toastShow(PlcCommonSetActivity.this, R.string.send_success);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is created in onPreExecute on the UI thread and stored on the task so
            // that onPostExecute can dismiss the same instance.
            myProgressDialog = MyProgressDialog.createDialog(PlcCommonSetActivity.this);
            myProgressDialog.setMessage(R.string.loading);
            myProgressDialog.show();
        }
    }

    /**
     * Same flow as ReloadTask, but sends the factoryreset method.
     */
    class RestTask extends AsyncTask<Void, Void, BaseResult>{
        MyProgressDialog myProgressDialog;

        @Override
        protected BaseResult doInBackground(Void... params) {
            return mRouterAccessor.execute(PlcHomeActivity.mDevice, "/admin/router?method=factoryreset",
                    mBaseParam, BaseResult.class);
        }

        @Override
        protected void onPostExecute(BaseResult result) {
            super.onPostExecute(result);
            myProgressDialog.dismiss();
            if(result != null){
                CommonUnit.toastShow(PlcCommonSetActivity.this, R.string.send_success);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            myProgressDialog = MyProgressDialog.createDialog(PlcCommonSetActivity.this);
            myProgressDialog.setMessage(R.string.loading);
            myProgressDialog.show();
        }
    }

    /**
     * power is written in doInBackground and read in onPostExecute. AsyncTask runs these two in
     * that order, so the value is present when the reply is handled.
     */
    class SetRouterPowerTask extends AsyncTask<Integer, Void, BaseResult>{
        MyProgressDialog myProgressDialog;
        int power;

        @Override
        protected BaseResult doInBackground(Integer... params) {
            // wheel index 0..4 maps to power 20..100
            power = 20 + 20*params[0];
            // Builds its own PLCSetWifiPowerParam from the current statics instead of using
            // mBaseParam, because this request also carries the power value.
            PLCSetWifiPowerParam param = new PLCSetWifiPowerParam(PlcHomeActivity.mUUID, PlcHomeActivity.mUserAdminPassword);
            param.setPower(power);
            // Example: choosing wheel index 3 sends power 80.
            return mRouterAccessor.execute(PlcHomeActivity.mDevice, "/admin/router?method=power", param, BaseResult.class);
        }

        @Override
        protected void onPostExecute(BaseResult result) {
            super.onPostExecute(result);
            myProgressDialog.dismiss();
            if(result != null){
                // Local state changes only after a non-null reply, so the label shows the value
                // the router accepted.
                mWiFiRateInfo.setPower(power);
                initView();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            myProgressDialog = MyProgressDialog.createDialog(PlcCommonSetActivity.this);
            myProgressDialog.setMessage(R.string.loading);
            myProgressDialog.show();
        }
    }

    /**
     * Inverts the QoS enable flag on the router. The argument list is empty, and qosParam is kept
     * so onPostExecute can copy the sent values back.
     */
    class SetOpenFlowControlTask extends AsyncTask<Integer, Void, BaseResult>{
        MyProgressDialog myProgressDialog;
        PLCSetQosParam qosParam;
        @Override
        protected BaseResult doInBackground(Integer... params) {
            qosParam = new PLCSetQosParam(PlcHomeActivity.mUUID, PlcHomeActivity.mUserAdminPassword);
            // When turning on, a direction whose stored limit is 0 is sent as 0x18000. A nonzero
            // limit is not set on the param. Example: stored enable 0, downstream 0, upstream 5000
            // sends enable 1 and downstream 0x18000, with upstream left unset.
            if(mTotalQos.getEnable() == 0){
                if(mTotalQos.getDownstream() == 0){
                    qosParam.setDownStream(0x18000);
                }
                if(mTotalQos.getUpstream() == 0){
                    qosParam.setUpStream(0x18000);
                }
                qosParam.setEnable(1);
            }else{
                // Turning off sends only enable 0; the stored limits are not touched.
                qosParam.setEnable(0);
            }
            return mRouterAccessor.execute(PlcHomeActivity.mDevice, "/admin/router?method=qos", qosParam, BaseResult.class);
        }

        @Override
        protected void onPostExecute(BaseResult result) {
            super.onPostExecute(result);
            myProgressDialog.dismiss();
            // Local QoS state is copied from the values the sent param set, only after a non-null
            // reply, then the switch is redrawn.
            if(result != null){
                mTotalQos.setEnable(qosParam.getEnable());
                // Mirrors the fill-in above: only a direction that was 0 locally takes the value
                // that was sent.
                if(qosParam.getEnable() == 1 && mTotalQos.getDownstream() == 0){
                    mTotalQos.setDownstream(qosParam.getDownStream());
                }
                if(qosParam.getEnable() == 1 && mTotalQos.getUpstream() == 0){
                    mTotalQos.setUpstream(qosParam.getUpStream());
                }
                initView();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            myProgressDialog = MyProgressDialog.createDialog(PlcCommonSetActivity.this);
            myProgressDialog.setMessage(R.string.loading);
            myProgressDialog.show();
        }
    }

    /**
     * Reloads the shared credentials each time the screen returns to the foreground; the tasks
     * that build fresh params read the statics directly.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mBaseParam.setUserAdminPassword(PlcHomeActivity.mUUID, PlcHomeActivity.mUserAdminPassword);
        
    }

    class SaveConfigTask extends AsyncTask<Void, Void, BaseResult>{
        MyProgressDialog myProgressDialog;

        @Override
        protected BaseResult doInBackground(Void... params) {
            return mRouterAccessor.execute(PlcHomeActivity.mDevice, "/admin/router?method=savecfg",
                    mBaseParam, BaseResult.class);
        }

        @Override
        protected void onPostExecute(BaseResult result) {
            super.onPostExecute(result);
            myProgressDialog.dismiss();
            if(result != null){
                CommonUnit.toastShow(PlcCommonSetActivity.this, R.string.send_success);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            myProgressDialog = MyProgressDialog.createDialog(PlcCommonSetActivity.this);
            myProgressDialog.setMessage(R.string.loading);
            myProgressDialog.show();
        }
    }

    /**
     * Reads the router time through the /view/ endpoint. On a non-null reply it passes the
     * PLCTimeResult to PlcTimeSetActivity under "INTENT_ACTION"; on null nothing opens.
     */
    class GetTimeTask extends AsyncTask<Void, Void, PLCTimeResult>{
        MyProgressDialog myProgressDialog;
        @Override
        protected PLCTimeResult doInBackground(Void... params) {
            return mRouterAccessor.execute(PlcHomeActivity.mDevice, "/view/router?method=get_time",
                    mBaseParam, PLCTimeResult.class);
        }

        @Override
        protected void onPostExecute(PLCTimeResult result) {
            super.onPostExecute(result);
            myProgressDialog.dismiss();
            if(result != null){
                Intent intent = new Intent();
                intent.setClass(PlcCommonSetActivity.this, PlcTimeSetActivity.class);
                intent.putExtra("INTENT_ACTION", result);
                startActivity(intent);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            myProgressDialog = MyProgressDialog.createDialog(PlcCommonSetActivity.this);
            myProgressDialog.setMessage(R.string.loading);
            myProgressDialog.show();
        }
    }

    /**
     * Builds a fresh PLCBaseParam from the current statics on each run instead of using
     * mBaseParam. A non-null PLCBaseInfo is forwarded under "BASE_INFO".
     */
    class GetBaseInfoTask extends AsyncTask<Void, Void, PLCBaseInfo>{
        MyProgressDialog myProgressDialog;

        @Override
        protected PLCBaseInfo doInBackground(Void... params) {
            PLCBaseParam param = new PLCBaseParam(PlcHomeActivity.mUUID, PlcHomeActivity.mUserAdminPassword);
            return mRouterAccessor.execute(PlcHomeActivity.mDevice, "/view/router?method=get_devinfo", 
                    param, PLCBaseInfo.class);
        }

        @Override
        protected void onPostExecute(PLCBaseInfo result) {
            super.onPostExecute(result);
            myProgressDialog.dismiss();
            if(result != null){
                Intent intent = new Intent();
                intent.setClass(PlcCommonSetActivity.this, PlcRouterInfoActivity.class);
                intent.putExtra("BASE_INFO", result);
                startActivity(intent);
            }
        }

        @Override
        public void onPreExecute() {
            myProgressDialog = MyProgressDialog.createDialog(PlcCommonSetActivity.this);
            myProgressDialog.setMessage(R.string.loading);
            myProgressDialog.show();
        }
    }

    /**
     * Unwraps the timer list in the background and returns null when the request fails. The cast
     * requires getList to return an ArrayList, because putParcelableArrayListExtra takes one.
     */
    class GetTimerMissionTask extends AsyncTask<Void, Void, ArrayList<PLCWifiTimerInfo>>{
        MyProgressDialog myProgressDialog;

        @Override
        protected ArrayList<PLCWifiTimerInfo> doInBackground(Void... params) {
            PLCBaseParam param = new PLCBaseParam(PlcHomeActivity.mUUID, PlcHomeActivity.mUserAdminPassword);
            PLCWifiTimerInfoList result = mRouterAccessor.execute(PlcHomeActivity.mDevice, "/view/router?method=get_wifi_timer", 
                    param, PLCWifiTimerInfoList.class);
            ArrayList<PLCWifiTimerInfo> list = null;
            if(result != null){
                list = (ArrayList<PLCWifiTimerInfo>) result.getList();
            }
            return list;
        }

        @Override
        protected void onPostExecute(ArrayList<PLCWifiTimerInfo> result) {
            super.onPostExecute(result);
            myProgressDialog.dismiss();
            // An empty list still opens the timer screen; only a failed request (null) stops it.
            if(result != null){
                Intent intent = new Intent();
                intent.setClass(PlcCommonSetActivity.this, PlcWifiTimeMissionActivity.class);
                intent.putParcelableArrayListExtra("TIMER_LIST", result);
                startActivity(intent);
            }
        }

        @Override
        public void onPreExecute() {
            myProgressDialog = MyProgressDialog.createDialog(PlcCommonSetActivity.this);
            myProgressDialog.setMessage(R.string.loading);
            myProgressDialog.show();
        }
    }
}
