/*
 * Lets the user choose open or closed and an open percentage for a device, then on save asks for a
 * command name and forwards the encoded command, the device and that name to a follow-up screen.
 * mOpen and mOpenProgress hold the choice, and initView redraws the switch, the percentage layout
 * and the button label from them after each change. controlDevice encodes the command with
 * BLNetworkDataParse.dooyaControl and wraps it as V2 data for device type 20045.
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.broadlink.blnetworkdataparse.BLNetworkDataParse;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.common.DataPassthroughtUnit;
import com.norvidor.rmt.data.SmartLightConstant;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.view.BLAlert;
import com.norvidor.rmt.view.BLListAlert;
import com.norvidor.rmt.view.OnSingleClickListener;

public class SelectDooYaActivity extends TitleActivity {

    private TextView mDeviceNameView;
    private Button mSwitchButton;
    private Button mSelectButton;
    private LinearLayout mMoreLayout;

    private ManageDevice mDevice;
    private int mDeviceType;
    /**
     * Starts in the open state at 60 percent until the user changes it.
     */
    private boolean mOpen = true;
    private int mOpenProgress = 60;

    /**
     * The default name follows the open/closed state; only sensor types 10004, 10017 and 10018
     * open the name dialog, so for any other type saving does nothing.
     */
    private void controlDevice() {
        String name = mOpen ? getString(R.string.format_device_open, mDevice.getDeviceName())
                : getString(R.string.format_device_close, mDevice.getDeviceName());
        if (mDeviceType == 10004 || mDeviceType == 10017 || mDeviceType == 10018) {
            BLAlert.showEditAlert(this, R.string.input_order_name_hint, name, new BLAlert.OnAlertClick() {
                @Override
                public void onClick(String string) {
                        byte[] requestData;
                        BLNetworkDataParse helperUtils = BLNetworkDataParse.getInstance();
                        
                        // Open sends code 0 with the chosen percentage; closed sends code 2 with
                        // 0.
                        if(mOpen){
                            requestData = helperUtils.dooyaControl(0, mOpenProgress);
                        }else{
                            requestData = helperUtils.dooyaControl(2, 0);
                        }
                        
                        // Checks the device's own type, not mDeviceType, to decide on V2 wrapping.
                        if(mDevice.getDeviceType() == 20045){
                            requestData = DataPassthroughtUnit.packageV2Data(requestData);
                        }
                        Intent it = new Intent();
                        it.putExtra("INTENT_CODE_DATA", requestData);
                        it.putExtra("INTENT_DEVICE", mDevice);
                        it.putExtra("INTENT_NAME", string);
                        // Type 10004 is decided by mDeviceType, while the other two targets are
                        // chosen by the type of RmtApplaction.mControlDevice.
                        if (mDeviceType == 10004) {
                            it.setClass(SelectDooYaActivity.this, A1AddIFTTTActivity.class);
                        } else if (RmtApplaction.mControlDevice.getDeviceType() == 10018){
                            it.setClass(SelectDooYaActivity.this, S1SelectCommandActivity.class);
                        } else if (RmtApplaction.mControlDevice.getDeviceType() == 10017) {
                            it.setClass(SelectDooYaActivity.this, IPCSetIFTTTActivity.class);
                        }
                        startActivity(it);
                        overridePendingTransition(R.anim.roll, R.anim.roll_down);
                        // Finishes after starting the next screen, so going back skips this one.
                        finish();
                }
            });
        }

    }

    private void findView() {
        mDeviceNameView = (TextView) findViewById(R.id.device_name);
        mSwitchButton = (Button) findViewById(R.id.btn_switch);
        mSelectButton = (Button) findViewById(R.id.btn_select_light_bright);
        mMoreLayout = (LinearLayout) findViewById(R.id.more_layout);
    }

    /**
     * The percentage layout is visible only while the state is open.
     */
    private void initView() {
        mDeviceNameView.setText(mDevice.getDeviceName());
        if (mOpen) {
            mSwitchButton.setBackgroundResource(R.drawable.switch_on);
            mMoreLayout.setVisibility(View.VISIBLE);
        } else {
            mSwitchButton.setBackgroundResource(R.drawable.switch_off);
            mMoreLayout.setVisibility(View.GONE);
        }
        mSelectButton.setText(getString(R.string.format_tem_percent, mOpenProgress));
    }

    private void setListener() {
        mSwitchButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                mOpen = !mOpen;
                initView();
            }
        });

        mSelectButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                // Labels are built from SmartLightConstant.BRIGHTS, so the selected index maps
                // back into the same array for mOpenProgress.
                String[] data = new String[SmartLightConstant.BRIGHTS.length];
                for (int i = 0; i < SmartLightConstant.BRIGHTS.length; i++) {
                    data[i] = getString(R.string.format_tem_percent, SmartLightConstant.BRIGHTS[i]);
                }
                BLListAlert.showAlert(SelectDooYaActivity.this, getString(R.string.select_open_percent), data, new BLListAlert.OnAlertSelectId() {
                    @Override
                    public void onClick(int which) {
                        mOpenProgress = SmartLightConstant.BRIGHTS[which];
                        initView();
                    }
                });
            }
        });

        setRightButtonOnClick(R.string.save, new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                controlDevice();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_dooya_layout);
        setBackVisible();
        mDevice = (ManageDevice) getIntent().getSerializableExtra("INTENT_DEVICE");
        // Falls back to 10004 when the caller sent no sensor type.
        mDeviceType = getIntent().getIntExtra("INTENT_SENSOR", 10004);
        findView();
        setListener();
        initView();
    }
}
