/*
 * Edits a single MAC-address timer task for a PLC router and saves it to the device. onCreate runs
 * findView, init, setListener and initView in that order, and that order is required: init builds
 * mTimerMissionMacParam from the intent extras, and initView then draws the wheels, labels and
 * switch from it. The wheel listeners, the switch, checkData and the weekday picker result all
 * change that same parameter object. Saving first validates against the other timers in
 * TIMER_LIST. It then posts the timer from a background task, reloads the shared timer list in
 * PlcMacTimeMissionActivity and closes the screen if the add call returned a result.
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
import com.norvidor.rmt.plc.data.PLCMacTimerInfo;
import com.norvidor.rmt.plc.data.PLCMacTimerInfoList;
import com.norvidor.rmt.plc.data.PLCTimerMissionMacParam;
import com.norvidor.rmt.view.MyProgressDialog;
import com.norvidor.rmt.view.NumericWheelAdapter;
import com.norvidor.rmt.view.OnSingleClickListener;
import com.norvidor.rmt.view.OnWheelChangedListener;
import com.norvidor.rmt.view.WheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PlcMacTimeSetActivity extends TitleActivity{
    private WheelView mWheelOpenHour;
    private WheelView mWheelOpenMin;
    private WheelView mWheelCloseHour;
    private WheelView mWheelCloseMin;
    private FrameLayout mLayoutOpenTime;
    private FrameLayout mLayoutCloseTime;
    private FrameLayout mLayoutOpenTimeSelector;
    private FrameLayout mLayoutCloseTimeSelector;
    private TextView mTVTagOpenTime;
    private TextView mTVOpenTime;
    private TextView mTVTagCloseTime;
    private TextView mTVCloseTime;
    private FrameLayout mLayoutRepeat;
    private TextView mTVRepeat;
    private ImageView mIVSwitch;
    private PLCRouterAccessor mRouterAccessor;
    /**
     * Other timers of the device, used only by checkData to detect time clashes; an entry whose
     * num equals the edited timer's num is treated as the timer itself and skipped.
     */
    private ArrayList<PLCMacTimerInfo> mListMacTimerInfo;
    /**
     * The one piece of editable state on this screen: the wheel listeners, switch, day picker
     * result, checkData and SaveTimerMissionTask all read or write this object.
     */
    private PLCTimerMissionMacParam mTimerMissionMacParam;
    
    
    /**
     * Must run before init, because init configures the wheels these lookups return.
     */
    private void findView(){
        mWheelOpenHour = (WheelView)findViewById(R.id.wheel_open_hour);
        mWheelOpenMin = (WheelView)findViewById(R.id.wheel_open_min);
        mWheelCloseHour = (WheelView)findViewById(R.id.wheel_close_hour);
        mWheelCloseMin = (WheelView)findViewById(R.id.wheel_close_min);
        mLayoutOpenTime = (FrameLayout)findViewById(R.id.layout_open_time);
        mLayoutCloseTime = (FrameLayout)findViewById(R.id.layout_close_time);
        mLayoutOpenTimeSelector = (FrameLayout)findViewById(R.id.layout_open_time_selector);
        mLayoutCloseTimeSelector = (FrameLayout)findViewById(R.id.layout_close_time_selector);
        mTVTagOpenTime = (TextView)findViewById(R.id.tv_tag_open_time);
        mTVOpenTime = (TextView)findViewById(R.id.tv_open_time);
        mTVTagCloseTime = (TextView)findViewById(R.id.tv_tag_close_time);
        mTVCloseTime = (TextView)findViewById(R.id.tv_close_time);
        mLayoutRepeat = (FrameLayout)findViewById(R.id.layout_repeat);
        mTVRepeat = (TextView)findViewById(R.id.tv_repeat);
        mIVSwitch = (ImageView)findViewById(R.id.iv_switch);
        
        
    }
    /**
     * @param timeStr "12:12:12"
     * @return int[12,12,12]
     */
    private int[] getTime(String timeStr){
        // Parts that are not numeric throw NumberFormatException, but a string with other than
        // three parts falls back to zeros, e.g. "08:30:00" gives [8,30,0] while "08:30" gives
        // [0,0,0].
        int[] time = new int[3];
        String[] timekeys = timeStr.split(":");
        if(timekeys.length != 3){
            return time;
        }else{
            time[0] = Integer.parseInt(timekeys[0]);
            time[1] = Integer.parseInt(timekeys[1]);
            time[2] = Integer.parseInt(timekeys[2]);
            return time;
        }
    }
    /**
     * @param weekStr "1,2,5,6"
     * @return int[1,1,0,0,1,1,0] 1-monday...7-sunday
     */
    private int[] getWeeks(String weekStr){
        // Token "n" for n from 1 to 7 sets index n-1, and any other token is ignored, so "" gives
        // all zeros and "1,3,7" gives [1,0,1,0,0,0,1]; repeated tokens just set the same slot
        // again.
        int[] weeks = new int[7];
        String[] strs = weekStr.split(",");
        for(int i = 0; i < strs.length; i++){
            if("1".equals(strs[i])){
                weeks[0] = 1;
            }else if("2".equals(strs[i])){
                weeks[1] = 1;
            }else if("3".equals(strs[i])){
                weeks[2] = 1;
            }else if("4".equals(strs[i])){
                weeks[3] = 1;
            }else if("5".equals(strs[i])){
                weeks[4] = 1;
            }else if("6".equals(strs[i])){
                weeks[5] = 1;
            }else if("7".equals(strs[i])){
                weeks[6] = 1;
            }
        }
        return weeks;
    }
    
    private void init(){
        setTitleBackground(getResources().getDrawable(R.drawable.bg_title));
        setBackVisible(R.drawable.back_white,R.color.white);
        setTitle(R.string.plc_time_mission,R.color.white);
        // Kept for SaveTimerMissionTask, which sends both router requests through it.
        mRouterAccessor = new PLCRouterAccessor(this);
        // Each adapter starts at 0, so a wheel's item index equals its hour or minute value, which
        // lets initView and checkData use setCurrentItem and getCurrentItem as plain times.
        mWheelOpenHour.setVisibleItems(5);
        mWheelOpenHour.setCyclic(true);
        mWheelOpenHour.setAdapter(new NumericWheelAdapter(0,23,"%02d"));
        
        mWheelOpenMin.setVisibleItems(5);
        mWheelOpenMin.setCyclic(true);
        mWheelOpenMin.setAdapter(new NumericWheelAdapter(0,59,"%02d"));
        
        mWheelCloseHour.setVisibleItems(5);
        mWheelCloseHour.setCyclic(true);
        mWheelCloseHour.setAdapter(new NumericWheelAdapter(0,23,"%02d"));
        
        mWheelCloseMin.setVisibleItems(5);
        mWheelCloseMin.setCyclic(true);
        mWheelCloseMin.setAdapter(new NumericWheelAdapter(0,59,"%02d"));
        
        // A missing list becomes empty, so the clash loop in checkData simply does not run.
        mListMacTimerInfo = getIntent().getParcelableArrayListExtra("TIMER_LIST");
        if(mListMacTimerInfo == null){
            mListMacTimerInfo = new ArrayList<PLCMacTimerInfo>();
        }
        
        PLCMacTimerInfo timer = getIntent().getParcelableExtra("TIMER");
        // Credentials are read from static fields of PlcHomeActivity.
        mTimerMissionMacParam = new PLCTimerMissionMacParam(PlcHomeActivity.mUUID, PlcHomeActivity.mUserAdminPassword);
        if(timer == null){
            // A new timer starts with num 0, enabled, not every day and with an empty week string,
            // so checkData refuses to save it until days are picked.
            mTimerMissionMacParam.setNum(0);
            mTimerMissionMacParam.setEnable(1);
            mTimerMissionMacParam.setEveryday(0);
            mTimerMissionMacParam.setWeek("");
            mTimerMissionMacParam.setAlltime(0);
            mTimerMissionMacParam.setStarttime(setTime(0, 0, 0));
            mTimerMissionMacParam.setEndtime(setTime(0, 0, 0));
            mTimerMissionMacParam.setMac(getIntent().getStringExtra("MAC"));
        }else{
            mTimerMissionMacParam.setNum(timer.getNum());
            mTimerMissionMacParam.setEnable(timer.getEn());
            mTimerMissionMacParam.setEveryday(timer.getEday());
            mTimerMissionMacParam.setWeek(timer.getWeek());
            mTimerMissionMacParam.setAlltime(timer.getATime());
            mTimerMissionMacParam.setStarttime(timer.getSTime());
            mTimerMissionMacParam.setEndtime(timer.getETime());
            mTimerMissionMacParam.setMac(timer.getMac());
        }
        // All-day timers are shown as 00:00 to 23:59, which is the exact range checkData turns
        // back into alltime 1.
        if(mTimerMissionMacParam.getAlltime() == 1){
            //全天
            mTimerMissionMacParam.setStarttime("00:00:00");
            mTimerMissionMacParam.setEndtime("23:59:00");
        }
    }
    
    private void initView(){
        // Only hour and minute go to the wheels; the seconds part of the stored time is dropped
        // here and written back as 00 on save.
        int[] openTime = getTime(mTimerMissionMacParam.getStarttime());
        mWheelOpenHour.setCurrentItem(openTime[0]);
        mWheelOpenMin.setCurrentItem(openTime[1]);
        
        int[] closeTime = getTime(mTimerMissionMacParam.getEndtime());
        mWheelCloseHour.setCurrentItem(closeTime[0]);
        mWheelCloseMin.setCurrentItem(closeTime[1]);
        
        // The labels are built from the wheel positions rather than from the parsed arrays, so
        // they show what the wheels accepted.
        mTVOpenTime.setText(setTime(mWheelOpenHour.getCurrentItem(), mWheelOpenMin.getCurrentItem()));
        mTVCloseTime.setText(setTime(mWheelCloseHour.getCurrentItem(), mWheelCloseMin.getCurrentItem()));
        
        if(mTimerMissionMacParam.getEveryday() != 1){
            boolean isALLSelected = true;
            // Index 6 is Sunday. It is listed first using its own string, then Monday to Saturday
            // come from plc_week_array indices 0 to 5, so week "1,7" gives Sunday followed by
            // strs[0].
            int[] week = getWeeks(mTimerMissionMacParam.getWeek());
            String[] strs = getResources().getStringArray(R.array.plc_week_array);
            StringBuffer weekBuffer = new StringBuffer();
            
            if(week[6] == 1){
                weekBuffer.append(getString(R.string.plc_sun) + ",");
            }else{
                isALLSelected = false;
            }
            // If any of the seven days is missing, isALLSelected is cleared; when all seven are
            // set, the label reads every day even though the everyday flag is 0.
            for(int i = 0; i < 6; i++){
                if(week[i] == 1){
                    weekBuffer.append(strs[i] + ",");
                }else{
                    isALLSelected = false;
                }
            }
            // Drops the trailing comma; when no day is set the buffer stays empty and the label is
            // blank.
            if(weekBuffer.length() > 0){
                weekBuffer.deleteCharAt(weekBuffer.length() - 1);
            }
            if(isALLSelected){
                mTVRepeat.setText(R.string.plc_everyday);
            }else{
                mTVRepeat.setText(weekBuffer.toString());
            }
        }else{
            mTVRepeat.setText(R.string.plc_everyday);
        }
        if(mTimerMissionMacParam.getEnable() == 1){
            mIVSwitch.setImageResource(R.drawable.switch_on);
        }else{
            mIVSwitch.setImageResource(R.drawable.switch_off);
        }
    }
    
    private void setListener(){
        // The save task starts only after checkData passes, and checkData also copies the wheel
        // times into the parameter.
        setRightButtonOnClick(R.string.save, R.color.white, new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                if(checkData()){
                    new SaveTimerMissionTask().execute();
                }
            } 
        });
        
        // Highlights the start time and shows only its wheels; the end-time handler below does the
        // reverse, so at most one selector is visible after a tap.
        mLayoutOpenTime.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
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
            public void doOnClick(View view) {
                // Any value other than 1 becomes 1, so the flag is always 0 or 1 after the first
                // tap.
                mTimerMissionMacParam.setEnable((mTimerMissionMacParam.getEnable() == 1) ? 0 : 1);
                if(mTimerMissionMacParam.getEnable() == 1){
                    mIVSwitch.setImageResource(R.drawable.switch_on);
                }else{
                    mIVSwitch.setImageResource(R.drawable.switch_off);
                }
            }
        });
        
        // Each wheel listener pairs its new value with the other wheel's current item and stores
        // "HH:MM:00", so the parameter tracks the wheels while they move.
        mWheelOpenHour.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                mTVOpenTime.setText(setTime(newValue, mWheelOpenMin.getCurrentItem()));
                mTimerMissionMacParam.setStarttime(setTime(newValue, mWheelOpenMin.getCurrentItem(), 0));
            }
        });
        
        mWheelOpenMin.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                mTVOpenTime.setText(setTime(mWheelOpenHour.getCurrentItem(), newValue));
                mTimerMissionMacParam.setStarttime(setTime(mWheelOpenHour.getCurrentItem(), newValue, 0));
            }
        });
        
        mWheelCloseHour.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                mTVCloseTime.setText(setTime(newValue, mWheelCloseMin.getCurrentItem()));
                mTimerMissionMacParam.setEndtime(setTime(newValue, mWheelCloseMin.getCurrentItem(), 0));
            }
        });
        
        mWheelCloseMin.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                mTVCloseTime.setText(setTime(mWheelCloseHour.getCurrentItem(), newValue));
                mTimerMissionMacParam.setEndtime(setTime(mWheelCloseHour.getCurrentItem(), newValue, 0));
            }
        });
        
        mLayoutRepeat.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                Intent intent = new Intent(PlcMacTimeSetActivity.this, PlcTimeWeekSelectActivity.class);
                // When the everyday flag is set, all seven days are sent as selected, whatever the
                // stored week string says.
                if(mTimerMissionMacParam.getEveryday() == 1){
                    //monday ...sunday: 1 1 1 1 1 1 1
                    int[] week = new int[7];
                    Arrays.fill(week, 1);
                    intent.putExtra("WEEK", week);
                }else{
                    intent.putExtra("WEEK", getWeeks(mTimerMissionMacParam.getWeek()));
                }
                // onActivityResult checks only the result code 200, not this request code 100.
                startActivityForResult(intent, 100);
            }
        });
    }
    
    
    private boolean checkData(){
        int openHour = mWheelOpenHour.getCurrentItem();
        int openMin = mWheelOpenMin.getCurrentItem();
        int closeHour = mWheelCloseHour.getCurrentItem();
        int closeMin = mWheelCloseMin.getCurrentItem();
        // Re-reads the wheels so the saved times match what is shown, even if no change event
        // fired.
        mTimerMissionMacParam.setStarttime(setTime(openHour, openMin, 0));
        mTimerMissionMacParam.setEndtime(setTime(closeHour, closeMin, 0));
        
        // Only exactly 00:00 to 23:59 counts as all-day; 00:00 to 23:58 keeps alltime at 0.
        if((mWheelOpenHour.getCurrentItem() == 0)
                && (mWheelOpenMin.getCurrentItem() == 0)
                && (mWheelCloseHour.getCurrentItem() == 23)
                && (mWheelCloseMin.getCurrentItem() == 59)){
            mTimerMissionMacParam.setAlltime(1);
        }else{
            mTimerMissionMacParam.setAlltime(0);
        }
        // Not every day and no days chosen is rejected; a new timer reaches this state until the
        // picker returns.
        if(mTimerMissionMacParam.getEveryday() == 0 && mTimerMissionMacParam.getWeek().length() == 0){
            CommonUnit.toastShow(PlcMacTimeSetActivity.this, R.string.alert_none_week);
            return false;
        }
        
        // Times become minutes since midnight, e.g. 08:30 is 510; equal start and end are rejected
        // along with a start after the end.
        int openAll = openHour * 60 + openMin;
        int closeAll = closeHour * 60 + closeMin;
        if(openAll >= closeAll){
            CommonUnit.toastShow(PlcMacTimeSetActivity.this, R.string.alert_start_bigger_than_end);
            return false;
        }
        
        for(int i = 0; i < mListMacTimerInfo.size(); i++){
            PLCMacTimerInfo timerInfo = mListMacTimerInfo.get(i);
            
            // The timer being edited is matched by num; a new timer has num 0.
            if(timerInfo.getNum() == mTimerMissionMacParam.getNum()){
                continue;
            }
            
            boolean isRelationDay = false;
            // Days are compared by checking whether the digit 1 to 7 occurs in both week strings;
            // the first shared day is enough.
            for(int j = 1; j < 8; j++){
                if(timerInfo.getWeek().contains(String.valueOf(j))
                        && mTimerMissionMacParam.getWeek().contains(String.valueOf(j))){
                    isRelationDay = true;
                    break;
                }
            }
            
            // Two timers share days when either runs every day or a common digit was found; only
            // then are their times compared.
            if(timerInfo.getEday() == 1 || mTimerMissionMacParam.getEveryday() == 1 || isRelationDay){
                int[] openTime = getTime(mTimerMissionMacParam.getStarttime());
                int[] closeTime = getTime(mTimerMissionMacParam.getEndtime());
                
                int[] timerOpenTime = getTime(timerInfo.getSTime());
                int[] timerCloseTime = getTime(timerInfo.getETime());
                // Time ranges pass only if one ends strictly before the other starts, so touching
                // ends count as a clash, e.g. another timer 08:00 to 09:00 and this one 09:00 to
                // 10:00 gives 540 < 540 false and 480 > 600 false, which shows the clash message.
                if(timerCloseTime[0] * 60 + timerCloseTime[1] < openTime[0] * 60 + openTime[1]){
                    continue;
                }
                if(timerOpenTime[0] * 60 + timerOpenTime[1] > closeTime[0] * 60 + closeTime[1]){
                    continue;
                }
                
                CommonUnit.toastShow(PlcMacTimeSetActivity.this, R.string.plc_time_cross);
                return false;
            }
        }
        return true;
    }
    
    /**
     * Two-field form for the on-screen labels; the three-field form below is the stored "HH:MM:SS"
     * format that getTime parses.
     */
    private String setTime(int hour, int min){
        return String.format("%02d:%02d", hour, min);
    }
    
    private String setTime(int hour, int min, int sec){
        return String.format("%02d:%02d:%02d", hour, min, sec);
    }
    
    /**
     * Inverse of getWeeks: index i becomes day i+1, so [1,0,1,0,0,0,1] gives "1,3,7", and all
     * zeros gives "".
     */
    private String setWeeks(int[] week){
        StringBuffer weekBuffer = new StringBuffer();
        for(int i = 0; i < week.length; i++){
            if(week[i] == 1){
                weekBuffer.append((i+1) + ",");
            }
        }
        if(weekBuffer.length() > 0){
            weekBuffer.deleteCharAt(weekBuffer.length() - 1);
        }
        return weekBuffer.toString();
    }
    
    class SaveTimerMissionTask extends AsyncTask<Void, Void, PLCBaseResult>{
        MyProgressDialog myProgressDialog;
        
        @Override
        protected PLCBaseResult doInBackground(Void... params) {
            // Runs on a worker thread; the add result alone decides later whether the screen
            // closes.
            PLCBaseResult result = mRouterAccessor.execute(PlcHomeActivity.mDevice, "/admin/router?method=mac_timer_add", mTimerMissionMacParam, PLCBaseResult.class);
            
            //获取定时任务返回定时列表任务
            PLCBaseParam getTimeParam = new PLCBaseParam(PlcHomeActivity.mUUID,PlcHomeActivity.mUserAdminPassword);
            // The timer list is fetched again whatever the add returned, so the mission screen's
            // list reflects the router's current state.
            PLCMacTimerInfoList plcWifiTimerInfoList = mRouterAccessor.execute(PlcHomeActivity.mDevice, "/view/router?method=get_mac_timer", getTimeParam, PLCMacTimerInfoList.class);
            List<PLCMacTimerInfo> list = null;
            if(plcWifiTimerInfoList != null){
            	list = plcWifiTimerInfoList.getList();
            }
            // The shared static list is replaced only when a list came back; on a failed fetch it
            // keeps its old contents.
            if(list != null){
            	PlcMacTimeMissionActivity.mListPLCMacTimerInfo.clear();
            	PlcMacTimeMissionActivity.mListPLCMacTimerInfo.addAll(list);
            }
            
            return result;
        }
        
        @Override
        protected void onPostExecute(PLCBaseResult result) {
            super.onPostExecute(result);
            // The dialog was created in onPreExecute, which runs before this method.
            myProgressDialog.dismiss();
            // A null result leaves the screen open with no message, so the user can try again.
            if(result != null){
                PlcMacTimeSetActivity.this.finish();
            }
        }
        
        @Override
        public void onPreExecute() {
            myProgressDialog = MyProgressDialog.createDialog(PlcMacTimeSetActivity.this);
            myProgressDialog.setMessage(R.string.loading);
            myProgressDialog.show();
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 200 is taken to mean data carries a WEEK array; any other code leaves
        // the parameter unchanged.
        if(resultCode == 200){
            int[] week = data.getIntArrayExtra("WEEK");
            // The day string is stored even when all seven days are set, together with the
            // everyday flag below.
            mTimerMissionMacParam.setWeek(setWeeks(week));
            boolean isAll = true;
            for(int i = 0; i < week.length; i++){
                if(week[i] == 0){
                    isAll = false;
                    break;
                }
            }
            if(isAll){
                mTimerMissionMacParam.setEveryday(1);
            }else{
                mTimerMissionMacParam.setEveryday(0);
            }
        }
        // Runs for every result, redrawing the repeat label, times and switch from the parameter.
        initView();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout must be set before findView, and the call order below is required as described
        // above.
        super.setContentView(R.layout.plc_timing_set_layout);
        findView();
        init();
        setListener();
        initView();
    }
    
}
