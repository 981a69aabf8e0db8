/*
 * Lets the user set a light's power and brightness and, on save, encodes that state into a command
 * and hands it to another screen. onCreate reads the device and a type from the intent and seeds a
 * LightInfo that starts switched off. It then runs findView, setListener and initView in that
 * order, because the listeners and the rendering use the views. The switch and brightness taps
 * change the shared mLightInfo and re-run initView to redraw. The save button calls controlDevice,
 * which asks for a name, encodes mLightInfo through BLLightParse, forwards the code, device and
 * name, and finishes.
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvidor.bllightparse.BLLightParse;
import com.norvidor.bllightparse.data.LightInfo;
import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.data.SmartLightConstant;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.view.BLAlert;
import com.norvidor.rmt.view.BLListAlert;
import com.norvidor.rmt.view.OnSingleClickListener;

public class SelectSmartLightActivity extends TitleActivity {
    private TextView              mDeviceNameView;
    private Button                mSwitchButton;
    private Button                mSelectButton;
    private LinearLayout          mMoreLayout;

    private ManageDevice          mDevice;

    /**
     * The one mutable light state that every click handler edits; initView renders it and
     * controlDevice encodes it, so the screen and the saved code always agree.
     */
    private LightInfo             mLightInfo;
    private BLLightParse          mBlLightParse;

    /**
     * Taken from the INTENT_SENSOR extra and used to choose the screen that receives the code; it
     * defaults to 10004 when the extra is absent.
     */
    private int                   mDeviceType;

    private void controlDevice() {
        String name;
        // The suggested name follows the power state at save time, e.g. power1 == 1 fills the
        // "open" format with the device name.
        if (mLightInfo.getPower1() == 1) {
            name = getString(R.string.format_device_open, mDevice.getDeviceName());
        } else {
            name = getString(R.string.format_device_close, mDevice.getDeviceName());
        }
        // For any other type the method does nothing, so pressing save neither prompts nor leaves
        // the screen.
        if (mDeviceType == 10004
            || mDeviceType == 10017 || mDeviceType == 10018) {
            BLAlert.showEditAlert(this, R.string.input_order_name_hint, name, new BLAlert.OnAlertClick() {
                
                @Override
                public void onClick(String text) {
                    // Encoding runs inside the callback, so it uses the state as it is when the
                    // user confirms the name.
                    byte[] code = mBlLightParse.setLightInfo(mLightInfo);
                    Intent intent = new Intent();
                    intent.putExtra("INTENT_CODE_DATA", code);
                    intent.putExtra("INTENT_DEVICE", mDevice);
                    intent.putExtra("INTENT_NAME", text);
                    // The 10004 case is decided by mDeviceType, but the 10017 and 10018 targets
                    // are chosen by the type of the application-wide RmtApplaction.mControlDevice.
                    if (mDeviceType == 10004) {
                        intent.setClass(SelectSmartLightActivity.this, A1AddIFTTTActivity.class);
                    } else {
                        if (RmtApplaction.mControlDevice
                            .getDeviceType() == 10018) {
                            intent.setClass(SelectSmartLightActivity.this,
                                S1SelectCommandActivity.class);
                        } else if (RmtApplaction.mControlDevice
                            .getDeviceType() == 10017) {
                            intent.setClass(SelectSmartLightActivity.this, IPCSetIFTTTActivity.class);
                        }
                    }
                    startActivity(intent);
                    overridePendingTransition(R.anim.roll, R.anim.roll_down);
                    // Finishing removes this screen from the back stack, so going back from the
                    // next screen skips it.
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
     * Called after every state change; power 0 hides the extra brightness section and any other
     * value shows it.
     */
    private void initView() {
        mDeviceNameView.setText(mDevice.getDeviceName());
        if (mLightInfo.getPower1() == 0) {
            mSwitchButton.setBackgroundResource(R.drawable.switch_off);
            mMoreLayout.setVisibility(View.GONE);
        }else{
            mSwitchButton.setBackgroundResource(R.drawable.switch_on);
            mMoreLayout.setVisibility(View.VISIBLE);
        }
        mSelectButton.setText(getString(R.string.format_tem_percent, mLightInfo.getLuminance1()));
    }

    private void setListener() {
        mSwitchButton.setOnClickListener(new OnSingleClickListener() {
            
            @Override
            public void doOnClick(View v) {
                // Toggle rule: 0 becomes 1, and any other value becomes 0.
                if (mLightInfo.getPower1() == 0) {
                    mLightInfo.setPower1(1);
                }else{
                    mLightInfo.setPower1(0);
                }
                initView();
            }
        });
        
        mSelectButton.setOnClickListener(new OnSingleClickListener() {
            
            @Override
            public void doOnClick(View v) {
                // Builds one label per BRIGHTS entry in the same order, so the index the list
                // dialog returns maps straight back into BRIGHTS at the selection handler.
                String[] items = new String[SmartLightConstant.BRIGHTS.length];
                for (int i = 0; i < SmartLightConstant.BRIGHTS.length; i++) {
                    items[i] = getString(R.string.format_tem_percent, SmartLightConstant.BRIGHTS[i]);
                }
                BLListAlert.showAlert(SelectSmartLightActivity.this, getString(R.string.select_light_bright), items,
                    new BLListAlert.OnAlertSelectId() {
                        
                        @Override
                        public void onClick(int whichButton) {
                            mLightInfo.setLuminance1(SmartLightConstant.BRIGHTS[whichButton]);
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
        setContentView(R.layout.select_smart_light_layout);
        setBackVisible();
        
        mBlLightParse = BLLightParse.getInstance();
        // The device extra is required, because controlDevice and initView call its getDeviceName.
        mDevice = (ManageDevice) getIntent().getSerializableExtra("INTENT_DEVICE");
        mDeviceType = getIntent().getIntExtra("INTENT_SENSOR", 10004);
        
        mLightInfo = new LightInfo();
        // Starting state: off, the third brightness preset, and only the first of eight light
        // slots set.
        mLightInfo.setPower1(0);
        mLightInfo.setLuminance1(SmartLightConstant.BRIGHTS[2]);
        mLightInfo.setLights(new int[] {1, 0, 0, 0, 0, 0, 0, 0});
        // The views must be found before listeners are attached and before initView, which
        // dereferences them.
        findView();
        setListener();
        initView();
    }
}
