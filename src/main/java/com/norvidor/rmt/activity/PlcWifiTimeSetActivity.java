/*
 * Edits one Wi‑Fi timer for a PLC router. The timer comes from the "TIMER" intent extra, or from
 * defaults when that extra is absent, and is held in mTimerMissionParam. onCreate must run
 * findView, init, setListener and initView in that order, because each step uses the fields the
 * one before it filled. The wheels and the switch write straight into mTimerMissionParam. On save,
 * checkData checks the timer against the "TIMER_LIST" entries, and SaveTimerMissionTask then sends
 * it in the background. That task also reloads the router's timer list into
 * PlcWifiTimeMissionActivity.mListPLCWifiTimerInfo. When the day picker returns, onActivityResult
 * updates the repeat days and redraws the screen through initView.
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvidor.rmt.R;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.net.PLCRouterAccessor;
import com.norvidor.rmt.plc.data.PLCBaseParam;
import com.norvidor.rmt.plc.data.PLCBaseResult;
import com.norvidor.rmt.plc.data.PLCTimeResult;
import com.norvidor.rmt.plc.data.PLCTimerMissionParam;
import com.norvidor.rmt.plc.data.PLCWifiTimerInfo;
import com.norvidor.rmt.plc.data.PLCWifiTimerInfoList;
import com.norvidor.rmt.view.BLAlert;
import com.norvidor.rmt.view.MyProgressDialog;
import com.norvidor.rmt.view.NumericWheelAdapter;
import com.norvidor.rmt.view.OnSingleClickListener;
import com.norvidor.rmt.view.OnWheelChangedListener;
import com.norvidor.rmt.view.WheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class PlcWifiTimeSetActivity extends TitleActivity {
    private WheelView       mWheelOpenHour;
    private WheelView       mWheelOpenMin;
    private WheelView       mWheelCloseHour;
    private WheelView       mWheelCloseMin;
    private FrameLayout     mLayoutOpenTime;
    private FrameLayout     mLayoutCloseTime;
    private FrameLayout     mLayoutOpenTimeSelector;
    private FrameLayout     mLayoutCloseTimeSelector;
    private TextView        mTVTagOpenTime;
    private TextView        mTVOpenTime;
    private TextView        mTVTagCloseTime;
    private TextView        mTVCloseTime;
    private FrameLayout     mLayoutRepeat;
    private TextView        mTVRepeat;
    private ImageView       mIVSwitch;
    private PLCRouterAccessor            mRouterAccessor;

    /**
     * Existing timers from the "TIMER_LIST" extra. Only checkData reads them, to detect overlaps,
     * and it skips any entry whose num equals the edited timer's num.
     */
    private ArrayList<PLCWifiTimerInfo> mListWifiTimerInfo;
    /**
     * The model that every listener edits and the save task sends. Times are stored as "HH:mm:ss",
     * week as comma-separated day numbers 1..7, and the enable, everyday and alltime flags as 0/1.
     */
    private PLCTimerMissionParam mTimerMissionParam;

    private PLCTimeResult mPLCTimeResult;

    private void findView() {
        mWheelOpenHour = (WheelView) findViewById(R.id.wheel_open_hour);
        mWheelOpenMin = (WheelView) findViewById(R.id.wheel_open_min);
        mWheelCloseHour = (WheelView) findViewById(R.id.wheel_close_hour);
        mWheelCloseMin = (WheelView) findViewById(R.id.wheel_close_min);
        mLayoutOpenTime = (FrameLayout) findViewById(R.id.layout_open_time);
        mLayoutCloseTime = (FrameLayout) findViewById(R.id.layout_close_time);
        mLayoutOpenTimeSelector = (FrameLayout) findViewById(R.id.layout_open_time_selector);
        mLayoutCloseTimeSelector = (FrameLayout) findViewById(R.id.layout_close_time_selector);
        mTVTagOpenTime = (TextView) findViewById(R.id.tv_tag_open_time);
        mTVOpenTime = (TextView) findViewById(R.id.tv_open_time);
        mTVTagCloseTime = (TextView) findViewById(R.id.tv_tag_close_time);
        mTVCloseTime = (TextView) findViewById(R.id.tv_close_time);
        mLayoutRepeat = (FrameLayout) findViewById(R.id.layout_repeat);
        mTVRepeat = (TextView) findViewById(R.id.tv_repeat);
        mIVSwitch = (ImageView) findViewById(R.id.iv_switch);
    }

    /**
     * Splits "HH:mm:ss" on colons into {h, m, s}. For example "07:30:00" gives {7, 30, 0}, while
     * "07:30" has two parts and gives {0, 0, 0}. A non-numeric part makes Integer.parseInt throw
     * NumberFormatException.
     */
    private int[] getTime(String str){
        int[] times = new int[3];
        String[] time = str.split(":");
        if(time.length != 3){
            return times;
        }
        for(int i = 0; i < 3; i++){
            times[i] = Integer.parseInt(time[i]);
        }
        return times;
    }

    /**
     * Turns a day string into seven 0/1 flags, where index i stands for day i+1; "1,3,7" gives
     * {1,0,1,0,0,0,1}. Unknown tokens and the empty string set nothing. This is the inverse of
     * setWeeks.
     */
    private int[] getWeeks(String str){
        int[] weeks = new int[7];
        String[] array = str.split(",");
        for(int i = 0; i < array.length; i++){
            if("1".equals(array[i])){
                weeks[0] = 1;
            }else if("2".equals(array[i])){
                weeks[1] = 1;
            }else if("3".equals(array[i])){
                weeks[2] = 1;
            }else if("4".equals(array[i])){
                weeks[3] = 1;
            }else if("5".equals(array[i])){
                weeks[4] = 1;
            }else if("6".equals(array[i])){
                weeks[5] = 1;
            }else if("7".equals(array[i])){
                weeks[6] = 1;
            }
        }
        return weeks;
    }

    private void init() {
        setTitleBackground(getResources().getDrawable(R.drawable.bg_title));
        setBackVisible(R.drawable.back_white, R.color.white);
        setTitle(R.string.plc_time_mission, R.color.white);

        mRouterAccessor = new PLCRouterAccessor(this);
        // Each adapter starts at 0, so a wheel's item index equals its hour or minute value.
        // initView (setCurrentItem) and the listeners (getCurrentItem) both depend on this.
        mWheelOpenHour.setVisibleItems(5);
        mWheelOpenHour.setCyclic(true);
        mWheelOpenHour.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
        mWheelOpenMin.setVisibleItems(5);
        mWheelOpenMin.setCyclic(true);
        mWheelOpenMin.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
        mWheelCloseHour.setVisibleItems(5);
        mWheelCloseHour.setCyclic(true);
        mWheelCloseHour.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
        mWheelCloseMin.setVisibleItems(5);
        mWheelCloseMin.setCyclic(true);
        mWheelCloseMin.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));

        // A missing list becomes an empty list, so the overlap loop in checkData simply finds
        // nothing.
        mListWifiTimerInfo = getIntent().getParcelableArrayListExtra("TIMER_LIST");
        if(mListWifiTimerInfo == null){
            mListWifiTimerInfo = new ArrayList<PLCWifiTimerInfo>();
        }

        PLCWifiTimerInfo timerInfo = getIntent().getParcelableExtra("TIMER");

        mTimerMissionParam = new PLCTimerMissionParam(PlcHomeActivity.mUUID, PlcHomeActivity.mUserAdminPassword);
        // A new timer starts as num 0, enabled, with no days and 00:00:00 at both ends. checkData
        // therefore blocks saving until the user picks days and an end time after the start time.
        if(timerInfo == null){
            mTimerMissionParam.setNum(0);
            mTimerMissionParam.setEnable(1);
            mTimerMissionParam.setEveryday(0);
            mTimerMissionParam.setWeek("");
            mTimerMissionParam.setAlltime(0);
            mTimerMissionParam.setStarttime(setTime(0, 0, 0));
            mTimerMissionParam.setEndtime(setTime(0, 0, 0));
        }else{
            mTimerMissionParam.setNum(timerInfo.getNum());
            mTimerMissionParam.setEnable(timerInfo.getEn());
            mTimerMissionParam.setEveryday(timerInfo.getEday());
            mTimerMissionParam.setWeek(timerInfo.getWeek());
            mTimerMissionParam.setAlltime(timerInfo.getATime());
            mTimerMissionParam.setStarttime(timerInfo.getSTime());
            mTimerMissionParam.setEndtime(timerInfo.getETime());
        }
        // A whole-day timer is shown as 00:00–23:59 whatever times it stored. checkData sets
        // alltime back to 1 when the wheels still show exactly that range.
        if(mTimerMissionParam.getAlltime() == 1){
            mTimerMissionParam.setStarttime("00:00:00");
            mTimerMissionParam.setEndtime("23:59:00");
        }
    }

    /**
     * Copies the model onto the widgets. It runs at start-up and again after every return from the
     * day picker, so any model field changed elsewhere shows up here.
     */
    private void initView(){
        int[] openTime = getTime(mTimerMissionParam.getStarttime());
        mWheelOpenHour.setCurrentItem(openTime[0]);
        mWheelOpenMin.setCurrentItem(openTime[1]);
        int[] closeTime = getTime(mTimerMissionParam.getEndtime());
        mWheelCloseHour.setCurrentItem(closeTime[0]);
        mWheelCloseMin.setCurrentItem(closeTime[1]);

        mTVOpenTime.setText(setTime(mWheelOpenHour.getCurrentItem(), mWheelOpenMin.getCurrentItem()));
        mTVCloseTime.setText(setTime(mWheelCloseHour.getCurrentItem(), mWheelCloseMin.getCurrentItem()));

        if(mTimerMissionParam.getEveryday() == 1){
            mTVRepeat.setText(R.string.plc_everyday);
        }else{
            // Builds the repeat label with Sunday first (weeks[6], plc_sun), then Monday..Saturday
            // from plc_week_array entries 0..5. isEverydayOk starts from the Sunday flag and is
            // cleared by any unset weekday. When all seven days are set, the label reads
            // "everyday" even though the everyday flag is 0.
            int[] weeks = getWeeks(mTimerMissionParam.getWeek());
            String[] strs = getResources().getStringArray(R.array.plc_week_array);
            StringBuffer sb = new StringBuffer();
            boolean isEverydayOk = true;
            if(weeks[6] == 1){
                sb.append(getString(R.string.plc_sun) + ",");
                isEverydayOk = true;
            }else{
                isEverydayOk = false;
            }
            for(int i = 0; i < 6; i++){
                if(weeks[i] == 1){
                    sb.append(strs[i] + ",");
                }else{
                    isEverydayOk = false;
                }
            }
            // Removes the trailing comma; an empty buffer has none to remove.
            if(sb.length() > 0){
                sb.deleteCharAt(sb.length() - 1);
            }
            if(isEverydayOk){
                mTVRepeat.setText(R.string.plc_everyday);
            }else{
                mTVRepeat.setText(sb.toString());
            }
        }

        if(mTimerMissionParam.getEnable() == 1){
            mIVSwitch.setImageResource(R.drawable.switch_on);
        }else{
            mIVSwitch.setImageResource(R.drawable.switch_off);
        }
    }

    private void setListener() {
        setRightButtonOnClick(R.string.save, R.color.white, new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                // checkData also writes the wheel times and the alltime flag into the model, so
                // the task sends what the wheels show.
                if(checkData()){
                    Calendar c = Calendar.getInstance();
                    // Minutes since midnight, so 07:30 becomes 7*60+30 = 450.
                    int installTime = mWheelOpenHour.getCurrentItem() * 60 + mWheelOpenMin.getCurrentItem();
                    int uninstallTime = mWheelCloseHour.getCurrentItem() * 60 + mWheelCloseMin.getCurrentItem();
                    int nowTime = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
                    // Maps Calendar.DAY_OF_WEEK to this screen's day numbers. For example, MONDAY
                    // (2) becomes 1, SATURDAY (7) becomes 6, and SUNDAY (1) becomes 7.
                    int nowDate = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
                    // Saves at once only when the timer covers today and the current minute lies
                    // strictly between start and end. Otherwise it shows the close_wifi prompt and
                    // saves only when button 0 is chosen. Example: 08:00–18:00 (480–1080) at 12:00
                    // (720) on a chosen day saves directly. The contains() test works because each
                    // day is a single digit.
                    if((mTimerMissionParam.getEveryday() == 1 || mTimerMissionParam.getWeek().contains(String.valueOf(nowDate)))
                            && installTime < nowTime && nowTime < uninstallTime){
                        new SaveTimerMissionTask().execute();
                    }else{
                        BLAlert.showAlert(PlcWifiTimeSetActivity.this, R.string.close_wifi, R.string.close_wifi_tag,  new BLAlert.OnAlertSelectId() {

                            @Override
                            public void onClick(int whichButton) {
                                if(whichButton == 0){
                                    new SaveTimerMissionTask().execute();
                                }
                            }
                        });
                    }
                }
            }
        });

        mLayoutOpenTime.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                // Highlights the open-time pair and shows only its wheels; the close handler below
                // does the reverse, so only one selector is visible at a time.
                mTVTagOpenTime.setTextColor(getResources().getColor(R.color.eair_title_blue_normal));
                mTVOpenTime.setTextColor(getResources().getColor(R.color.eair_title_blue_normal));
                mTVTagCloseTime.setTextColor(getResources().getColor(R.color.eair_text_black));
                mTVCloseTime.setTextColor(getResources().getColor(R.color.eair_text_black));
                mLayoutOpenTimeSelector.setVisibility(View.VISIBLE);
                mLayoutCloseTimeSelector.setVisibility(View.GONE);
            }
        });

        mLayoutCloseTime.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                mTVTagOpenTime.setTextColor(getResources().getColor(R.color.eair_text_black));
                mTVOpenTime.setTextColor(getResources().getColor(R.color.eair_text_black));
                mTVTagCloseTime.setTextColor(getResources().getColor(R.color.eair_title_blue_normal));
                mTVCloseTime.setTextColor(getResources().getColor(R.color.eair_title_blue_normal));
                mLayoutOpenTimeSelector.setVisibility(View.GONE);
                mLayoutCloseTimeSelector.setVisibility(View.VISIBLE);
            }
        });

        mIVSwitch.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                // Flips the flag, so 1 becomes 0 and any other value becomes 1, then swaps the
                // image to match.
                mTimerMissionParam.setEnable(mTimerMissionParam.getEnable() == 1 ? 0 : 1);
                if(mTimerMissionParam.getEnable() == 1){
                    mIVSwitch.setImageResource(R.drawable.switch_on);
                }else{
                    mIVSwitch.setImageResource(R.drawable.switch_off);
                }
            }
        });

        // The four wheel listeners keep the "HH:mm" label and the "HH:mm:00" model time in step.
        // Each takes newValue for its own wheel and the current item of its partner wheel.
        mWheelOpenHour.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                mTVOpenTime.setText(setTime(newValue, mWheelOpenMin.getCurrentItem()));
                mTimerMissionParam.setStarttime(setTime(newValue, mWheelOpenMin.getCurrentItem(), 0));
            }
        });

        mWheelOpenMin.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                mTVOpenTime.setText(setTime(mWheelOpenHour.getCurrentItem(), newValue));
                mTimerMissionParam.setStarttime(setTime(mWheelOpenHour.getCurrentItem(), newValue, 0));
            }
        });

        mWheelCloseHour.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                mTVCloseTime.setText(setTime(newValue, mWheelCloseMin.getCurrentItem()));
                mTimerMissionParam.setEndtime(setTime(newValue, mWheelCloseMin.getCurrentItem(), 0));
            }
        });

        mWheelCloseMin.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                mTVCloseTime.setText(setTime(mWheelCloseHour.getCurrentItem(), newValue));
                mTimerMissionParam.setEndtime(setTime(mWheelCloseHour.getCurrentItem(), newValue, 0));
            }
        });

        mLayoutRepeat.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                // Passes the day picker seven 0/1 flags, all ones when the everyday flag is set.
                // Request code 100 is sent, but onActivityResult looks only at resultCode 200.
                Intent intent = new Intent(PlcWifiTimeSetActivity.this, PlcTimeWeekSelectActivity.class);
                if(mTimerMissionParam.getEveryday() == 1){
                    int[] weeks = new int[7];
                    Arrays.fill(weeks, 1);
                    intent.putExtra("WEEK", weeks);
                }else{
                    intent.putExtra("WEEK", getWeeks(mTimerMissionParam.getWeek()));
                }
                startActivityForResult(intent, 100);
            }
        });
    }

    /**
     * Zero-pads the hour and minute, so setTime(7, 5) gives "07:05".
     */
    private String setTime(int h, int m){
        return String.format("%02d:%02d", h, m);
    }

    /**
     * Like the two-argument form with seconds added; setTime(7, 5, 0) gives "07:05:00", the format
     * getTime parses.
     */
    private String setTime(int h, int m, int s){
        return String.format("%02d:%02d:%02d", h, m, s);
    }

    /**
     * Turns flags back into day numbers, so {1,0,1,0,0,0,1} gives "1,3,7". All zeros give "",
     * which checkData rejects unless the everyday flag is set.
     */
    private String setWeeks(int[] weeks){
        StringBuffer buf = new StringBuffer();
        for(int i = 0; i < weeks.length; i++){
            if(weeks[i] == 1){
                buf.append((i + 1) + ",");
            }
        }
        if(buf.length() > 0){
            buf.deleteCharAt(buf.length() - 1);
        }
        return buf.toString();
    }

    /**
     * Writes the model first, then runs the checks in order. The first failing check shows a toast
     * and returns false.
     */
    private boolean checkData() {
        int installH = mWheelOpenHour.getCurrentItem();
        int installM = mWheelOpenMin.getCurrentItem();
        int uninstallH = mWheelCloseHour.getCurrentItem();
        int uninstallM = mWheelCloseMin.getCurrentItem();

        mTimerMissionParam.setStarttime(setTime(installH, installM, 0));
        mTimerMissionParam.setEndtime(setTime(uninstallH, uninstallM, 0));
        
        // The timer is marked all-day only when the wheels show exactly 00:00 to 23:59.
        if(mWheelOpenHour.getCurrentItem() == 0 && mWheelOpenMin.getCurrentItem() == 0 
                && mWheelCloseHour.getCurrentItem() == 23 && mWheelCloseMin.getCurrentItem() == 59){
            mTimerMissionParam.setAlltime(1);
        }else{
            mTimerMissionParam.setAlltime(0);
        }

        if(mTimerMissionParam.getEveryday() == 0 && mTimerMissionParam.getWeek().length() == 0){
            CommonUnit.toastShow(this, R.string.alert_none_week);
            return false;
        }

        // The start must come strictly before the end. For example 22:00–06:00 gives 1320 >= 360
        // and is rejected, so an overnight range cannot be entered; equal times are rejected too.
        int start = installH * 60 + installM;
        int end = uninstallH * 60 + uninstallM;
        if(start >= end){
            CommonUnit.toastShow(this, R.string.alert_start_bigger_than_end);
            return false;
        }
        
        for (int i = 0; i < mListWifiTimerInfo.size(); i++) {
            PLCWifiTimerInfo timerInfo = mListWifiTimerInfo.get(i);
            
            if(timerInfo.getNum() == mTimerMissionParam.getNum()){
                continue;
            }

            boolean haveWeeks = false;
            // The two timers share a day if any digit 1..7 appears in both week strings.
            for (int j = 1; j < 8; j++) {
                if(timerInfo.getWeek().contains(String.valueOf(j)) && mTimerMissionParam.getWeek().contains(String.valueOf(j))){
                    haveWeeks = true;
                    break;
                }
            }

            // Times are compared only when the two timers share a day or either one runs every
            // day.
            if(timerInfo.getEday() == 1 || mTimerMissionParam.getEveryday() == 1 || haveWeeks){
                int[] nowStart = getTime(mTimerMissionParam.getStarttime());
                int[] nowEnd = getTime(mTimerMissionParam.getEndtime());
                int[] otherStart = getTime(timerInfo.getSTime());
                int[] otherEnd = getTime(timerInfo.getETime());

                int nowStartMinute = nowStart[0] * 60 + nowStart[1];
                int nowEndMinute = nowEnd[0] * 60 + nowEnd[1];
                int otherStartMinute = otherStart[0] * 60 + otherStart[1];
                int otherEndMinute = otherEnd[0] * 60 + otherEnd[1];

                // The overlap test includes both endpoints and ignores seconds. An existing
                // 08:00–10:00 (480–600) and a new 10:00–12:00 (600–720) pass 600 >= 600 and 480 <=
                // 720, so ranges that merely touch are reported as crossing.
                if(otherEndMinute >= nowStartMinute && otherStartMinute <= nowEndMinute){
                    CommonUnit.toastShow(this, R.string.plc_time_cross);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * resultCode 200 means the picker returned days. The week string is rebuilt from the flags,
     * and the everyday flag becomes 1 only when all seven are set; the string then reads
     * "1,2,3,4,5,6,7". initView runs on every result, including a cancel, and redraws from the
     * model.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == 200){
            int[] weeks = data.getIntArrayExtra("WEEK");
            mTimerMissionParam.setWeek(setWeeks(weeks));

            boolean iseveryday = true;
            for (int i = 0; i < weeks.length; i++) {
                if(weeks[i] == 0){
                    iseveryday = false;
                    break;
                }
            }
            if(iseveryday){
                mTimerMissionParam.setEveryday(1);
            }else{
                mTimerMissionParam.setEveryday(0);
            }
        }
        initView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.plc_timing_set_layout);
        findView();
        init();
        setListener();
        initView();
    }

    /**
     * Shows a progress dialog, sends the add request and reloads the list on a background thread.
     * The screen closes only when the add call returns a result.
     */
    class SaveTimerMissionTask extends AsyncTask<Void, Void, PLCBaseResult> {

        MyProgressDialog myProgressDialog;
        
        @Override
        public void onPreExecute() {
            myProgressDialog = MyProgressDialog.createDialog(PlcWifiTimeSetActivity.this);
            myProgressDialog.setMessage(R.string.loading);
            myProgressDialog.show();
        }

        @Override
        protected PLCBaseResult doInBackground(Void... params) {

            // Sends the whole model, including its num (0 for a new timer), to the wifi_timer_add
            // path, using the device, UUID and admin password held statically by PlcHomeActivity.
            PLCBaseResult result = mRouterAccessor.execute(PlcHomeActivity.mDevice, "/admin/router?method=wifi_timer_add",
                    mTimerMissionParam, PLCBaseResult.class);

            PLCBaseParam param = new PLCBaseParam(PlcHomeActivity.mUUID,
                    PlcHomeActivity.mUserAdminPassword);
            // Reloads the timer list whatever the add call returned. The shared list is replaced
            // only when a non-null list comes back, so a failed reload keeps the previous entries.
            PLCWifiTimerInfoList wifiTimerInfoList = mRouterAccessor.execute(PlcHomeActivity.mDevice, "/view/router?method=get_wifi_timer",
                    param, PLCWifiTimerInfoList.class);

            List<PLCWifiTimerInfo> timeMissions = null;
            if (wifiTimerInfoList != null) {
                timeMissions = wifiTimerInfoList.getList();
            }
            if (timeMissions != null) {
                PlcWifiTimeMissionActivity.mListPLCWifiTimerInfo.clear();
                PlcWifiTimeMissionActivity.mListPLCWifiTimerInfo.addAll(timeMissions);
            }

            return result;
        }

        @Override
        protected void onPostExecute(PLCBaseResult result) {
            super.onPostExecute(result);
            // The dialog is always dismissed. A null result leaves the user on this screen with
            // their edits still in place.
            myProgressDialog.dismiss();
            if (result != null) {
                PlcWifiTimeSetActivity.this.finish();
            }
        }
    }

}
