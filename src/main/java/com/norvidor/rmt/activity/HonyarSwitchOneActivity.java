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

/**
 * 霍尼韦尔一路控制器
 */
public class HonyarSwitchOneActivity extends TitleActivity {

    private Button mSwitchButton;

    private LoginUnit mLoginUnit;
    private ManageDevice mDevice;
    private BLHoneyWellDataParse mBlHoneyWellDataParse;
    private NewModuleNetUnit mNewModuleNetUnit;
    /**
     * True from onPreExecute to onPostExecute of a control send; presses made in between are
     * ignored.
     */
    private boolean mInSwitchControl = false;

    /**
     * Null while paused; onResume creates a new Timer only when this is null, because a cancelled
     * Timer cannot schedule again.
     */
    private Timer mCheckDelayTimer;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.honyar_switch_one_layout );
        setBackVisible();

        mDevice = RmtApplaction.mControlDevice;
        mLoginUnit = new LoginUnit( this, getHelper() );
        mBlHoneyWellDataParse = new BLHoneyWellDataParse();
        mNewModuleNetUnit = new NewModuleNetUnit();

        findView();
        setListener();
        initView();
    }

    @Override
    protected void onPause() {
        super.onPause();

        if( mCheckDelayTimer != null ){
            mCheckDelayTimer.cancel();
            mCheckDelayTimer = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if( mCheckDelayTimer == null ){
            mCheckDelayTimer = new Timer();
            // First run after 100 ms, then every 3000 ms; the UI work is posted to the main thread
            // because TimerTask runs on the Timer's own thread.
            mCheckDelayTimer.schedule( new TimerTask() {
                @Override
                public void run() {

                    //每3秒在主线程进行一次登录，以便刷新设备状态
                    runOnUiThread( new Runnable() {
                        @Override
                        public void run() {
                            loginSwitch();
                        }
                    } );
                }
            }, 100, 3000 );
        }
    }

    /**
     * 对网络设备进行静默登录
     */
    private void loginSwitch() {
        // Only success is handled, and it just redraws the title and button from the device's
        // stored state.
        mLoginUnit.honyarSwitchLogin_silently( mDevice, new LoginUnit.LoginCallBack() {
            @Override
            public void success( ManageDevice device ) {
                //TODO 暂不管失败情况
                initView();
            }
        } );
    }

    private void findView() {
        mSwitchButton = (Button) findViewById( R.id.btn_switch );
    }

    private void setListener() {
        mSwitchButton.setOnClickListener( new OnSingleClickListener() {
            @Override
            public void doOnClick( View v ) {
                if( mInSwitchControl ){
                    return;
                }
                // State 1 on line one means on, so the press sends 0 to switch off; any other
                // value sends 1.
                if ( mDevice.getHoneyWellSwitchResultInfo().lineOneState == 1 ) {
                    controlDevice( 0 );
                }else {
                    controlDevice( 1 );
                }
            }
        } );
    }

    private void initView(){
        setTitle( mDevice.getDeviceName() );
        if ( mDevice.getHoneyWellSwitchResultInfo().lineOneState == 1 ) {
            //开关开着的
            mSwitchButton.setBackgroundResource( R.drawable.btn_honya_single_on );
        }else {
            //开关关着的
            mSwitchButton.setBackgroundResource( R.drawable.btn_honya_single_off );
        }
    }

    private void controlDevice(  final int val){

        // Builds the command for channel 0 with the requested value; both the request and the
        // reply are handled by BLHoneyWellDataParse.
        byte[] data = mBlHoneyWellDataParse.honyWellSwitchControl( 0, val );
        mNewModuleNetUnit.sendData( mDevice, data, new AsyncTaskCallBack() {
            @Override
            public void onPreExecute() {
                mInSwitchControl = true;
            }

            @Override
            public void onPostExecute( SendDataResultInfo result ) {
                mInSwitchControl = false;

                if( result != null ){
                    if( result.getResultCode() == 0 ){
                        // The device state is updated only when the reply parses; a null parse
                        // keeps the old state, and both line states are copied from the reply.
                        HoneyWellSwitchState honyarSwitchResult = mBlHoneyWellDataParse.parseControlHonyWellSwitchResult( result.data );
                        if( honyarSwitchResult != null ){
                            mDevice.getHoneyWellSwitchResultInfo().lineOneState = honyarSwitchResult.lineOneState;
                            mDevice.getHoneyWellSwitchResultInfo().lineTwoState = honyarSwitchResult.lineTwoState;
                        }
                    }else {
                        CommonUnit.toastShow( HonyarSwitchOneActivity.this, ErrCodeParseUnit.parser( HonyarSwitchOneActivity.this, result.getResultCode() ) );
                    }
                }else {
                    CommonUnit.toastShow( HonyarSwitchOneActivity.this, R.string.err_network );
                }

                // Runs on every outcome, so the button always matches the device's stored state,
                // whether or not it changed.
                initView();
            }
        } );
    }


}
