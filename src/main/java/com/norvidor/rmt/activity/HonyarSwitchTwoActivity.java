/*
 * Shows and toggles the two lines of a wall switch held in the application-wide control device.
 * The device's switch info object holds the state: initView paints the four buttons from it, the
 * click handlers read it to choose a command, and controlDevice overwrites it with what the device
 * reports back before repainting. While the activity is resumed, a timer repeats a silent login
 * every three seconds and repaints on success, so changes made elsewhere show up. onPause stops
 * that timer and onResume starts a fresh one.
 */
package com.norvidor.rmt.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.com.broadlink.blnetworkunit.SendDataResultInfo;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.udp.AsyncTaskCallBack;
import com.norvidor.rmt.udp.ErrCodeParseUnit;
import com.norvidor.rmt.udp.LoginUnit;
import com.norvidor.rmt.udp.NewModuleNetUnit;
import com.norvidor.rmt.view.OnSingleClickListener;
import com.example.bljnitest.BLHoneyWellDataParse;
import com.example.bljnitest.HoneyWellSwitchState;

import java.util.Timer;
import java.util.TimerTask;

public class HonyarSwitchTwoActivity extends TitleActivity{
    
    private LoginUnit               mLoginUnit;
    private BLHoneyWellDataParse    mBlHoneyWellDataParse;
    private NewModuleNetUnit        mNewModuleNetUnit;
    private ManageDevice            mDevice;
    private Button                  mLeftSwitchButton;
    private Button                  mRightSwitchButton;
    private Button                  mAllOnButton;
    private Button                  mAllOffButton;
    
    /**
     * Polling timer. It is non-null only between onResume and onPause, which lets onResume avoid
     * starting a second one.
     */
    private Timer                   mCheckDelayTimer;
    /**
     * True from onPreExecute until onPostExecute of a send. Every button handler returns early
     * while it is set, so only one command is in flight at a time.
     */
    private boolean                 mInSwitchControl = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.honyar_switch_two_layout);
        setBackVisible();
        // The device comes from the shared application field, so an earlier screen must set it
        // before this activity starts. Every later read of switch state goes through this
        // reference.
        mDevice = RmtApplaction.mControlDevice;
        mLoginUnit = new LoginUnit(this, getHelper());
        mBlHoneyWellDataParse = new BLHoneyWellDataParse();
        mNewModuleNetUnit = new NewModuleNetUnit();
        findView();
        setListener();
        // Paints the buttons from the state already cached on the device, before the first poll
        // has answered.
        initView();
    }    
    
    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling and nulling the timer here stops the login loop while the screen is hidden,
        // and lets onResume see that a new timer is needed.
        if(mCheckDelayTimer != null) {
            mCheckDelayTimer.cancel();
            mCheckDelayTimer = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        if(mCheckDelayTimer == null) {
            mCheckDelayTimer = new Timer();
            // The first run comes after 100 ms, then one every 3000 ms. The task runs on the
            // timer's own thread, so the login is posted to the UI thread, where the views it ends
            // up repainting live.
            mCheckDelayTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loginSwitch();
                        }
                    });
                }
            }, 100, 3000);
        }
    }
    
    private void loginSwitch() {
        // Only the success callback is handled. A failed poll leaves the buttons as they were
        // until a later poll succeeds.
        mLoginUnit.honyarSwitchLogin_silently(mDevice, new LoginUnit.LoginCallBack() {
            
            @Override
            public void success(ManageDevice device) {
                initView();
            }
        });
    }   
    
    private void findView() {
        mLeftSwitchButton = (Button) findViewById(R.id.btn_left);
        mRightSwitchButton = (Button) findViewById(R.id.btn_right);
        mAllOnButton = (Button) findViewById(R.id.btn_allon);
        mAllOffButton = (Button) findViewById(R.id.btn_alloff);
    }
    
    /**
     * A state of 1 counts as on and anything else as off for each line. All-on is highlighted only
     * when both lines are 1, and all-off only when both are exactly 0. For example, states 1 and 0
     * leave both group buttons unhighlighted.
     */
    private void initView() {
        setTitle(mDevice.getDeviceName());
        
        if (mDevice.getHoneyWellSwitchResultInfo().lineOneState == 1) {
            mLeftSwitchButton.setBackgroundResource(R.drawable.btn_honya_left_on); 
        } else {
            mLeftSwitchButton.setBackgroundResource(R.drawable.btn_honyar_left_off);
        }
        if (mDevice.getHoneyWellSwitchResultInfo().lineTwoState == 1) {
            mRightSwitchButton.setBackgroundResource(R.drawable.btn_honya_right_on);
        } else {
            mRightSwitchButton.setBackgroundResource(R.drawable.btn_honya_right_off);
        }
        
        if (mDevice.getHoneyWellSwitchResultInfo().lineOneState == 1
                && mDevice.getHoneyWellSwitchResultInfo().lineTwoState == 1) {
            mAllOnButton.setBackgroundResource(R.drawable.btn_honyar_all_on_sel);
        } else {
            mAllOnButton.setBackgroundResource(R.drawable.btn_honyar_all_on_nor);
        }
        
        if (mDevice.getHoneyWellSwitchResultInfo().lineOneState == 0
                && mDevice.getHoneyWellSwitchResultInfo().lineTwoState == 0) {
            mAllOffButton.setBackgroundResource(R.drawable.btn_honyar_all_off_sel);
        } else {
            mAllOffButton.setBackgroundResource(R.drawable.btn_honyar_all_off_nor);
        }
    }
    
    private void setListener() {
        mLeftSwitchButton.setOnClickListener(new OnSingleClickListener() {
            
            @Override
            public void doOnClick(View v) {
                if (mInSwitchControl) {
                    return;
                }
                
                // Sends the inverse of the cached state for target 0: a cached 1 sends value 0,
                // and any other value sends 1.
                if ( mDevice.getHoneyWellSwitchResultInfo().lineOneState == 1) {
                    controlDevice(0, 0);
                } else {
                    controlDevice(0, 1);
                }
            }
        });
        
        mRightSwitchButton.setOnClickListener(new OnSingleClickListener() {
            
            @Override
            public void doOnClick(View v) {
                if (mInSwitchControl) {
                    return;
                }
                
                // Same toggle for target 1, reading the second line's cached state.
                if (mDevice.getHoneyWellSwitchResultInfo().lineTwoState == 1) {
                    controlDevice(1, 0);
                } else {
                    controlDevice(1, 1);
                }
            }
        });
        
        mAllOnButton.setOnClickListener(new OnSingleClickListener() {
            
            @Override
            public void doOnClick(View v) {
                if (mInSwitchControl) {
                    return;
                }
                
                // Target 2 addresses both lines in one command, here with value 1.
                controlDevice(2, 1);
            }
        });
        
        mAllOffButton.setOnClickListener(new OnSingleClickListener() {
            
            @Override
            public void doOnClick(View v) {
                if (mInSwitchControl) {
                    return;
                }
                
                controlDevice(2, 0);
            }
        });
    }
    
    /**
     * Builds the command bytes with the parser and sends them asynchronously. The callback is the
     * only place where a click updates the cached switch state.
     */
    private void controlDevice(int target, int value) {
        mNewModuleNetUnit.sendData(mDevice, mBlHoneyWellDataParse.honyWellSwitchControl(target, value), new AsyncTaskCallBack() {
            
            @Override
            public void onPreExecute() {
                mInSwitchControl = true;
            }
            
            @Override
            public void onPostExecute(SendDataResultInfo result) {
                mInSwitchControl = false;
                // A null result is reported as a network error, and a nonzero result code is
                // turned into a message by ErrCodeParseUnit. In those cases, and when parsing
                // returns null, the cached state is left unchanged.
                if (result != null) {
                    if (result.getResultCode() == 0) {
                        HoneyWellSwitchState resultInfo = mBlHoneyWellDataParse.parseControlHonyWellSwitchResult(result.data);
                        if (resultInfo != null) {
                            mDevice.getHoneyWellSwitchResultInfo().lineOneState = resultInfo.lineOneState;
                            mDevice.getHoneyWellSwitchResultInfo().lineTwoState = resultInfo.lineTwoState;
                        }
                    } else {
                        CommonUnit.toastShow(HonyarSwitchTwoActivity.this, ErrCodeParseUnit.parser(HonyarSwitchTwoActivity.this, result.getResultCode()));
                    }                    
                } else {
                    CommonUnit.toastShow(HonyarSwitchTwoActivity.this, R.string.err_network);
                }
                // Repaints in every outcome, so after a send the buttons always match the cached
                // state.
                initView();
            }
        });
    }
}
