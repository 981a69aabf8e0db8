/*
 * Lets the user edit a camera rule's active time window and repeat interval, then hands the edited
 * CameraIFTTT back to the caller. onCreate reads the object from the "IFTTT" extra, binds the
 * views, registers listeners, sets up four numeric wheels and fills them from the object. Moving a
 * wheel only updates the on-screen "HH:MM" labels; hours and minutes are copied into the object
 * when Save is tapped, while interval changes are written to it straight away. The result goes
 * back with code 2 under the same "IFTTT" key.
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvidor.rmt.R;
import com.norvidor.rmt.net.data.CameraIFTTT;
import com.norvidor.rmt.view.BLListAlert;
import com.norvidor.rmt.view.NumericWheelAdapter;
import com.norvidor.rmt.view.OnSingleClickListener;
import com.norvidor.rmt.view.OnWheelChangedListener;
import com.norvidor.rmt.view.WheelView;

public class IPCSetTimeActivity extends TitleActivity{
    
    private LinearLayout mLayoutStartTime;
    
    private LinearLayout mLayoutEndTime;
    
    private LinearLayout mLayoutStartWheel;
    
    private LinearLayout mLayoutEndWheel;
    
    private TextView mTVStartTime;
    
    private TextView mTVEndTime;
    
    private WheelView mWheelStartHour;
    
    private WheelView mWheelStartMin;
    
    private WheelView mWheelEndHour;
    
    private WheelView mWheelEndMin;
    
    private Button mIntervalTimeEnabeButton;
    
    private TextView mIntervalTimeView;
    
    private RelativeLayout mIntervalTimeLayout;
    
    /**
     * Rule being edited, received from the launching Intent and returned on save. It must be
     * present in the Intent, because initView reads it as soon as the screen is built.
     */
    private CameraIFTTT mIFTTT;
    
    private void findView() {
        mLayoutStartTime = (LinearLayout) findViewById(R.id.layout_starttime);
        mLayoutEndTime = (LinearLayout) findViewById(R.id.layout_endtime);
        mLayoutStartWheel = (LinearLayout) findViewById(R.id.layout_startwheel);
        mLayoutEndWheel = (LinearLayout) findViewById(R.id.layout_endwheel);
        mTVStartTime = (TextView) findViewById(R.id.tv_starttime);
        mTVEndTime = (TextView) findViewById(R.id.tv_endtime);
        mWheelStartHour = (WheelView) findViewById(R.id.wheel_starthour);
        mWheelStartMin = (WheelView) findViewById(R.id.wheel_startmin);
        mWheelEndHour = (WheelView) findViewById(R.id.wheel_endhour);
        mWheelEndMin = (WheelView) findViewById(R.id.wheel_endmin);
        mIntervalTimeEnabeButton = (Button) findViewById(R.id.btn_interval);
        mIntervalTimeView = (TextView) findViewById(R.id.interval_time);
        mIntervalTimeLayout = (RelativeLayout) findViewById(R.id.interval_time_layout);
    }
    
    /**
     * Returns the edited object under the same "IFTTT" key it arrived with and result code 2, then
     * leaves through back().
     */
    private void finishForResult() {
        Intent intent = new Intent();
        intent.putExtra("IFTTT", mIFTTT);
        setResult(2,intent);
        back();
    }
    
    /**
     * Each wheel's adapter starts at 0, so a wheel's item index equals the value it shows; for
     * example, index 7 on an hour wheel is hour 07. The save handler and initView rely on this and
     * pass indexes and values across unchanged. The wheels are cyclic, so hours wrap from 23 to 00
     * and minutes from 59 to 00.
     */
    private void init() {
        mWheelStartHour.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
        mWheelStartHour.setCyclic(true);
        mWheelStartHour.setVisibleItems(5);
        mWheelStartHour.setLabel(getString(R.string.alert_hour));
        mWheelStartMin.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
        mWheelStartMin.setCyclic(true);
        mWheelStartMin.setVisibleItems(5);
        mWheelStartMin.setLabel(getString(R.string.alert_min));
        mWheelEndHour.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
        mWheelEndHour.setCyclic(true);
        mWheelEndHour.setVisibleItems(5);
        mWheelEndHour.setLabel(getString(R.string.alert_hour));
        mWheelEndMin.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
        mWheelEndMin.setCyclic(true);
        mWheelEndMin.setVisibleItems(5);
        mWheelEndMin.setLabel(getString(R.string.alert_min));
        setBackVisible();
        setRightButtonOnClick(R.string.save, new OnSingleClickListener() {
            
            @Override
            public void doOnClick(View v) {
                // The wheel positions are copied into the rule only here, so leaving without
                // saving stores no time change. Interval changes made on this screen are already
                // in the same object.
                mIFTTT.setStartHour(mWheelStartHour.getCurrentItem());
                mIFTTT.setStartMin(mWheelStartMin.getCurrentItem());
                mIFTTT.setEndHour(mWheelEndHour.getCurrentItem());
                mIFTTT.setEndMin(mWheelEndMin.getCurrentItem());
                finishForResult();
            }
        });
    }
    
    /**
     * Positions the wheels from the stored rule and also writes both labels directly. Start hour 8
     * and minute 5, for example, show as "08:05" even if the wheel change listeners do not fire.
     */
    private void initView() {
        mWheelStartHour.setCurrentItem(mIFTTT.getStartHour());
        mWheelStartMin.setCurrentItem(mIFTTT.getStartMin());
        mWheelEndHour.setCurrentItem(mIFTTT.getEndHour());
        mWheelEndMin.setCurrentItem(mIFTTT.getEndMin());
        mTVStartTime.setText(String.format("%02d:%02d", mIFTTT.getStartHour(),mIFTTT.getStartMin()));
        mTVEndTime.setText(String.format("%02d:%02d", mIFTTT.getEndHour(),mIFTTT.getEndMin()));
        refreshIntervalView();
    }
    
    /**
     * An interval of 0 means the feature is off: the switch shows off and the interval row is
     * hidden. Otherwise the row shows the stored value divided by 60, so 1200 shows as 20 minutes.
     */
    private void refreshIntervalView() {
        if(mIFTTT.getInterval() == 0){
            mIntervalTimeEnabeButton.setBackgroundResource(R.drawable.switch_off);
            mIntervalTimeLayout.setVisibility(View.GONE);
        }else{
            mIntervalTimeEnabeButton.setBackgroundResource(R.drawable.switch_on);
            mIntervalTimeLayout.setVisibility(View.VISIBLE);
        }
        mIntervalTimeView.setText(getString(R.string.format_minute, mIFTTT.getInterval()/60));
    }
    
    private void setListener() {
        mLayoutStartTime.setOnClickListener(new OnSingleClickListener() {
            
            @Override
            public void doOnClick(View v) {
                // The start and end rows act as a pair of tabs. The tapped row gets the pressed
                // colour, the other row gets its normal selector back, and only the tapped row's
                // wheel pair is shown.
                mLayoutStartTime.setBackgroundColor(getResources().getColor(R.color.eair_item_press));
                mLayoutEndTime.setBackgroundResource(R.drawable.list_item_white_selector);
                mLayoutStartWheel.setVisibility(View.VISIBLE);
                mLayoutEndWheel.setVisibility(View.GONE);
            }
        });
        
        mLayoutEndTime.setOnClickListener(new OnSingleClickListener() {
            
            @Override
            public void doOnClick(View v) {
                mLayoutStartTime.setBackgroundResource(R.drawable.list_item_white_selector);
                mLayoutEndTime.setBackgroundColor(getResources().getColor(R.color.eair_item_press));
                mLayoutStartWheel.setVisibility(View.GONE);
                mLayoutEndWheel.setVisibility(View.VISIBLE);
            }
        });
        mWheelStartHour.addChangingListener(new OnWheelChangedListener() {
            
            @Override
            public void onChanged(WheelView view, int oldValue, int newValue) {
                // Each wheel listener rebuilds its label from its own new value and the current
                // item of its sibling wheel, since one change event carries only one of the two
                // numbers.
                mTVStartTime.setText(String.format("%02d:%02d", newValue,mWheelStartMin.getCurrentItem()));
            }
        });
        
        mWheelStartMin.addChangingListener(new OnWheelChangedListener() {
            
            @Override
            public void onChanged(WheelView view, int oldValue, int newValue) {
                mTVStartTime.setText(String.format("%02d:%02d", mWheelStartHour.getCurrentItem(),newValue));
            }
        });
        mWheelEndHour.addChangingListener(new OnWheelChangedListener() {
            
            @Override
            public void onChanged(WheelView view, int oldValue, int newValue) {
                mTVEndTime.setText(String.format("%02d:%02d", newValue,mWheelEndMin.getCurrentItem()));
            }
        });
        
        mWheelEndMin.addChangingListener(new OnWheelChangedListener() {
            
            @Override
            public void onChanged(WheelView view, int oldValue, int newValue) {
                mTVEndTime.setText(String.format("%02d:%02d", mWheelEndHour.getCurrentItem(),newValue));
            }
        });
        mIntervalTimeEnabeButton.setOnClickListener(new OnSingleClickListener() {
            
            @Override
            public void doOnClick(View v) {
                // Toggles between off (0) and the shortest list choice (60). Switching on
                // therefore always starts from 60, not from any interval picked before the feature
                // was switched off.
                mIFTTT.setInterval(mIFTTT.getInterval() == 0?60:0);
                refreshIntervalView();
            }
        });
        
        mIntervalTimeLayout.setOnClickListener(new OnSingleClickListener() {
            
            @Override
            public void doOnClick(View v) {
                BLListAlert.showAlert(IPCSetTimeActivity.this,getString(R.string.cooling_time), getResources().getStringArray(R.array.camera_interval_time_array), new BLListAlert.OnAlertSelectId() {
                    
                    @Override
                    public void onClick(int whichButton) {
                        // List positions 0 to 5 map to 60, 180, 300, 600, 1200 and 2400, and any
                        // other position, such as 6, gets 3600. This order has to line up with the
                        // labels in R.array.camera_interval_time_array.
                        switch (whichButton) {
                            case 0:
                                mIFTTT.setInterval(60);
                                break;
                            case 1:
                                mIFTTT.setInterval(180);
                                break;
                            case 2:
                                mIFTTT.setInterval(300);
                                break;
                            case 3:
                                mIFTTT.setInterval(600);
                                break;
                            case 4:
                                mIFTTT.setInterval(1200);
                                break;
                            case 5:
                                mIFTTT.setInterval(2400);
                                break;
    
                            default:
                                mIFTTT.setInterval(3600);
                                break;
                        }
                        refreshIntervalView();
                    }
                });
            }
        });
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. The rule is read before anything uses it, views are looked up before
        // listeners and adapters are attached, and init installs the adapters before initView
        // moves the wheels to the stored positions.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_set_time_layout);
        
        mIFTTT = (CameraIFTTT) getIntent().getSerializableExtra("IFTTT");
        
        findView();
        setListener();
        
        init();
        
        initView();
    }
}
