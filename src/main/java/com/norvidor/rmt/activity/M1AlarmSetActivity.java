/*
 * Edits one alarm, new or existing, and then writes the whole list back to the device. onCreate
 * reads the list, a position (INTENT_TYPE) and an optional alarm (INTENT_ACTION). A missing alarm
 * gets defaults and the phone's current time, while an existing one is shifted by minus mTimeDiff
 * into local time. The wheels update mM1AlarmHour and mM1AlarmMin. The weekday picker returns
 * through onActivityResult and the source picker through onNewIntent, and both refresh the views
 * with initView. Save shifts the time back by plus mTimeDiff, sets or appends the alarm at the
 * position, encodes the list with setAlarm, and finishes when the device answers with code 200.
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.data.M1Constat;
import com.norvidor.rmt.net.data.HttpBaseResult;
import com.norvidor.rmt.net.data.M1AlarmInfo;
import com.norvidor.rmt.net.data.M1QueryAlarmResult;
import com.norvidor.rmt.udp.JSONScoketAccessor;
import com.norvidor.rmt.view.NumericWheelAdapter;
import com.norvidor.rmt.view.OnSingleClickListener;
import com.norvidor.rmt.view.OnWheelChangedListener;
import com.norvidor.rmt.view.WheelView;

import java.util.List;

public class M1AlarmSetActivity extends TitleActivity {

    private WheelView          mWheelHour;
    private WheelView          mWheelMin;
    private RelativeLayout     mLayoutSource;
    private RelativeLayout     mLayoutSelectWeeks;
    private TextView           mTVSource;
    private TextView           mWeeksView;
    /**
     * Local hour and minute shown on the wheels; converted to device time only in
     * saveAlarmListTask.
     */
    private int                mM1AlarmHour;
    private int                mM1AlarmMin;
    private M1AlarmInfo        mM1AlarmInfo;
    private String[]           mWeeksDay;
    private String[]           mSoureNameArray;
    private List<M1AlarmInfo>  mM1AlarmInfoList;
    /**
     * The index to replace, or the list size when a new alarm is appended.
     */
    private int                mPostion;
    private CheckBox           mGetUpModeBox;

    private JSONScoketAccessor mJsonScoketAccessor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m1_alarm_set_layout);
        setTitle(R.string.add_alarm_clock);
        setBackVisible(R.drawable.m1_back, R.color.m1_orange);

        mM1AlarmInfo = getIntent().getParcelableExtra("INTENT_ACTION");
        mM1AlarmInfoList = getIntent().getParcelableArrayListExtra("INTENT_LIST");

        // Defaults to 0 when the extra is absent.
        mPostion = getIntent().getIntExtra("INTENT_TYPE", 0);

        mWeeksDay = getResources().getStringArray(R.array.m1_week_array);
        mSoureNameArray = getResources().getStringArray(R.array.m1_source_array);
        
        // New alarm: enabled, first source, recycle 1, get-up mode on.
        if (mM1AlarmInfo == null) {
            mM1AlarmInfo = new M1AlarmInfo();
            mM1AlarmInfo.setEnable(1);
            mM1AlarmInfo.setUrl(M1Constat.SOURCE_ARRAY[0]);
            mM1AlarmInfo.setRecycle(1);
            mM1AlarmInfo.setMode(1);
            
            // The phone's time is already local, so no mTimeDiff is applied here.
            long mill = CommonUnit.changeDataToMill(CommonUnit.getPhoneHour(), CommonUnit.getPhoneMin());
            
            mM1AlarmInfo.setHour(CommonUnit.getHourByMill(mill));
            mM1AlarmInfo.setMin(CommonUnit.getMinByMill(mill));
            
        } else {
            // Reverses the device shift so the wheels show local time, the same conversion as the
            // list screen.
            long mill = CommonUnit.changeDataToMill(mM1AlarmInfo.getHour(), mM1AlarmInfo.getMin())
                    - RmtApplaction.mTimeDiff;
            mM1AlarmInfo.setHour(CommonUnit.getHourByMill(mill));
            mM1AlarmInfo.setMin(CommonUnit.getMinByMill(mill));
        }

        mM1AlarmHour = mM1AlarmInfo.getHour();
        mM1AlarmMin = mM1AlarmInfo.getMin();
        
        mJsonScoketAccessor = new JSONScoketAccessor(M1AlarmSetActivity.this);

        findView();
        setListener();
        initWeelView();
        initView();
    }

    private void findView() {
        mWheelHour = (WheelView) findViewById(R.id.wheel_hour);
        mWheelMin = (WheelView) findViewById(R.id.wheel_min);
        mLayoutSource = (RelativeLayout) findViewById(R.id.layout_source);
        mLayoutSelectWeeks = (RelativeLayout) findViewById(R.id.select_weeks_layout);
        mTVSource = (TextView) findViewById(R.id.tv_source);
        mWeeksView = (TextView) findViewById(R.id.weeks);
        mGetUpModeBox = (CheckBox) findViewById(R.id.btn_get_up_mode);
    }

    private String getSoureName(String soureVaule) {
        int pos = 0;
        for (int i = 0; i < M1Constat.SOURCE_ARRAY.length; i++) {
            if (soureVaule.equals(M1Constat.SOURCE_ARRAY[i])) {
                pos = i;
                break;
            }
        }
        return mSoureNameArray[pos];
    }

    private void initWeelView() {

        // Both adapters start at 0, so hour and minute values map straight to item indexes in
        // initView.
        mWheelHour.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
        mWheelHour.setCyclic(true);
        mWheelHour.setVisibleItems(5);

        mWheelMin.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
        mWheelMin.setCyclic(true);
        mWheelMin.setVisibleItems(5);

    }

    private void initView() {
        mWheelHour.setCurrentItem(mM1AlarmHour);
        mWheelMin.setCurrentItem(mM1AlarmMin);
        mTVSource.setText(getSoureName(mM1AlarmInfo.getUrl()));
        mWeeksView.setText(getweeks(mM1AlarmInfo.getWeeks()));
        mGetUpModeBox.setChecked(mM1AlarmInfo.getMode() == 1);
    }

    private void setListener() {
        mLayoutSource.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {

                Intent intent = new Intent(M1AlarmSetActivity.this, M1AlarmSourceActivity.class);
                // The chosen source comes back through onNewIntent as INTENT_ACTION.
                intent.putExtra("INTENT_TYPE", mM1AlarmInfo.getUrl());
                startActivity(intent);
            }
        });

        mLayoutSelectWeeks.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                Intent intent = new Intent();
                intent.setClass(M1AlarmSetActivity.this, M1SelectWeekActivity.class);
                intent.putExtra("INTENT_ADD_TIMER", mM1AlarmInfo.getWeeks());
                // onActivityResult checks only RESULT_OK and ignores the request code.
                startActivityForResult(intent, 0);

            }
        });

        mWheelHour.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                mM1AlarmHour = newValue;
            }
        });

        mWheelMin.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                mM1AlarmMin = newValue;
            }
        });

        mGetUpModeBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Mode 1 is written to the device; unchecking stores 0.
                mM1AlarmInfo.setMode(isChecked ? 1 : 0);
            }
        });

        setRightButtonOnClick(R.string.save, R.color.m1_orange, new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                saveAlarmListTask();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The returned Intent is read without a null check whenever the result is RESULT_OK.
        if (resultCode == RESULT_OK) {
            mM1AlarmInfo.setWeeks(data.getIntArrayExtra("INTENT_ADD_TIMER"));
            initView();
        }
    }

    /**
     * A weekday array becomes comma-joined names from mWeeksDay; every_day if all seven are set,
     * run_one_time if none are.
     */
    private String getweeks(int[] weeks) {
        StringBuffer weekStr = new StringBuffer();
        boolean ifEverday = true;
        for (int i = 0; i < weeks.length; i++) {
            if (weeks[i] == 1) {
                weekStr.append(mWeeksDay[i]).append(",");
            }
            else {
                ifEverday = false;
            }
        }
        if (TextUtils.isEmpty(weekStr)) {
            return getString(R.string.run_one_time);
        }
        if (ifEverday) {
            return getString(R.string.every_day);
        }
        return weekStr.toString().substring(0, weekStr.toString().lastIndexOf(","));
    }

    private void saveAlarmListTask() {
        
        // Computed from the wheel fields rather than from mM1AlarmInfo, so tapping save again
        // after a failed save does not add mTimeDiff twice.
        long mill = CommonUnit.changeDataToMill(mM1AlarmHour, mM1AlarmMin) + RmtApplaction.mTimeDiff;
        
        mM1AlarmInfo.setHour(CommonUnit.getHourByMill(mill));
        mM1AlarmInfo.setMin(CommonUnit.getMinByMill(mill));
        
        // Existing alarms replace their slot; a position equal to the size appends.
        if (mPostion < mM1AlarmInfoList.size()) {
            mM1AlarmInfoList.set(mPostion, mM1AlarmInfo);
        }
        else {
            mM1AlarmInfoList.add(mM1AlarmInfo);
        }
        mJsonScoketAccessor.setProgressDialogMessage(R.string.saving);
        mJsonScoketAccessor.execute(RmtApplaction.mControlDevice, setAlarm(mM1AlarmInfoList),
                HttpBaseResult.class, new JSONScoketAccessor.AccessListener() {

                    @Override
                    public <T> void complete(T result) {
                        HttpBaseResult queryResult = ((HttpBaseResult) result);
                        if (queryResult != null) {
                            if (queryResult.getCode() == 200) {
                                CommonUnit.toastShow(M1AlarmSetActivity.this, R.string.save_success);
                                // Closing returns to the list screen, whose onResume re-queries
                                // the device.
                                finish();
                            }
                        }
                    }
                });

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The source picker's url replaces this alarm's url, and the views are redrawn.
        mM1AlarmInfo.setUrl(intent.getStringExtra("INTENT_ACTION"));
        initView();
    }

    /**
     * Same encoding as M1AlarmListActivity.setAlarm: "enable-hour:min-hexmask-url-mode" per alarm,
     * where the mask holds days in bits 0-6 and bit 7 is set when any day is on.
     */
    public static M1QueryAlarmResult setAlarm(List<M1AlarmInfo> list) {
        
        M1QueryAlarmResult setAlarmResult = new M1QueryAlarmResult();
        String setAlarmCommand = "alarm-setting";
        
        setAlarmResult.setCommand(setAlarmCommand);
        
        String[] settingTimerArray = new String[list.size()];
        
        for (int i = 0; i < list.size(); i++) {
            M1AlarmInfo timerInfo = list.get(i);
            
            StringBuffer stringBuffer = new StringBuffer();
            
            stringBuffer.append(timerInfo.getEnable()).append("-");
            stringBuffer.append(timerInfo.getHour()).append(":").append(timerInfo.getMin()).append("-");
            int weekPara = 0;
            int recyclePara = 0;
            for (int k = 0; k < 7; k++) {
                if (timerInfo.getWeeks()[k] == 1) {
                    weekPara |= (1 << k);
                    recyclePara = 1;
                }
            }
            
            stringBuffer.append(Integer.toHexString(weekPara | (recyclePara << 7))).append("-");
            stringBuffer.append(timerInfo.getUrl()).append("-");
            stringBuffer.append(timerInfo.getMode());
            
            settingTimerArray[i] = stringBuffer.toString();
        }
        setAlarmResult.setMap(settingTimerArray);
        return setAlarmResult;
    }

}
