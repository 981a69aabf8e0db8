/*
 * Shows and drives the power switch of one plug device, taken from RmtApplaction.mControlDevice,
 * and labels its next scheduled on or off event. While the fragment is resumed, a background Timer
 * polls the device every 3 seconds through RmtApplaction.mBlNetworkUnit. Each successful poll
 * copies the switch state and the periodic and one-shot task lists into the shared ManageDevice
 * and posts a button redraw to the UI thread. A second Timer, started only when
 * SettingUnit.sp2ShowState() is true, reads those stored lists every 3 seconds, picks the earliest
 * future event and writes it into the label. A click sends the opposite switch state, which is
 * committed to the device object only when the reply code is 0; onPause cancels both timers and
 * onResume starts them again.
 */
package com.norvidor.rmt.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.com.broadlink.blnetworkdataparse.BLNetworkDataParse;
import cn.com.broadlink.blnetworkdataparse.BLSP2Info;
import cn.com.broadlink.blnetworkdataparse.BLSP2PeriodicTaskInfo;
import cn.com.broadlink.blnetworkdataparse.BLSP2TimerTaskInfo;
import cn.com.broadlink.blnetworkunit.SendDataResultInfo;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.common.SettingUnit;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.udp.AsyncTaskCallBack;
import com.norvidor.rmt.udp.ErrCodeParseUnit;
import com.norvidor.rmt.udp.NewModuleNetUnit;
import com.norvidor.rmt.view.OnSingleClickListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Its state is touched by the UI thread and by the two Timer threads: the show* and is* fields are
 * written on a Timer thread and read later by a Runnable posted to the UI thread.
 */
public class SpMiniControlFragment extends BaseFragment {


    private Button mSwitchControlButton;
    /**
     * Label for the next scheduled event, hidden when sp2ShowState() is false.
     */
    private TextView mDelayTime;

    /**
     * Same reference as RmtApplaction.mControlDevice, so the switch state and task lists written
     * here change that shared object.
     */
    private ManageDevice mContrDevice;
    private NewModuleNetUnit mNewModuleNetUnit;

    /**
     * Singleton that builds the command bytes and parses the refresh replies.
     */
    private BLNetworkDataParse mBlNetworkDataParse;

    /**
     * Non-null only between startRefreshTimer and stopRefreshTimer; the null check is what stops a
     * second start from creating a second timer.
     */
    private Timer mRefreshTimer;
    /**
     * Recomputes the event label; created in onResume only when the label is shown, and cancelled
     * and cleared in onPause.
     */
    private Timer mCheckDelayTimer;
    /**
     * True from onPreExecute to onPostExecute of a switch send; clicks are ignored and
     * initSwitchButton does nothing while it is set.
     */
    private boolean mInSwitchControl = false;

    private SettingUnit mSettingUnit;
    /**
     * Sentinel for no upcoming event: 100 lies outside every hour, minute and second range, and as
     * a millisecond time it is long past, so no accepted future candidate equals it.
     */
    private int ERR_TIME = 100;

    /**
     * Clock fields of the best candidate in checkDelayTime, reset to ERR_TIME at the start of each
     * run.
     */
    private int showHour = ERR_TIME;
    private int showMin = ERR_TIME;
    private int showSecond = ERR_TIME;
    /**
     * Absolute time in milliseconds of the best candidate in checkDelayTime2, reset to ERR_TIME at
     * the start of each run.
     */
    private long showTime = ERR_TIME;

    /**
     * True when the chosen event turns the switch off, which selects the close text formats
     * instead of the open ones.
     */
    private boolean showColseTime;
    /**
     * isDelayTimer marks a one-shot date-and-time task; isPeroidTimer marks a periodic task whose
     * other half is also a valid time; when both are false the label uses the plain timer wording.
     */
    private boolean isDelayTimer=false;
    private boolean isPeroidTimer=false;

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container, since the view is returned to the caller.
        View view = inflater.inflate(R.layout.spmini_content_layout, container, false);

        // Read only here, so a later change of RmtApplaction.mControlDevice is not seen until this
        // method runs again.
        mContrDevice = RmtApplaction.mControlDevice;
        mNewModuleNetUnit = new NewModuleNetUnit();
        mBlNetworkDataParse = BLNetworkDataParse.getInstance();
        mSettingUnit=new SettingUnit(getActivity());

        findView(view);
        setListener();

        return view;
    }

    private void findView(View view) {
        mSwitchControlButton = (Button) view.findViewById(R.id.switch_control);
        mDelayTime = (TextView) view.findViewById(R.id.delay_time_text);
    }

    /**
     * Splits a count by 60 into quotient and remainder for format_user_time, e.g. 125 gives 2 and
     * 5.
     */
    private String formatDelayTime(int time) {
        return String.format(getString(R.string.format_user_time), time / 60, time % 60);
    }

    private void setListener(){
        mSwitchControlButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                // Ignored while a send is in flight, so a second toggle is not built from the
                // state the first one is about to change.
                if (!mInSwitchControl) {
                    sp2SwitchControl();
                }
            }
        });
    }

    /**
     * Sends the opposite of the stored state: stored 1 sends 0, any other value sends 1. The
     * pressed drawable is shown at once; the stored state changes only on a reply with code 0, and
     * initSwitchButton then shows the selector for whatever is stored, so a failed send puts the
     * button back to its old look.
     */
    private void sp2SwitchControl() {

        int switchStateTemp = 1;
        byte[] lData;
        if (mContrDevice.getSwitchState() == 1) {
            switchStateTemp = 0;
            lData = mBlNetworkDataParse.BLSP2SwitchControlBytes(0);
            mSwitchControlButton.setBackgroundResource(R.drawable.mini_poweron_press);
        } else {
            switchStateTemp = 1;
            lData = mBlNetworkDataParse.BLSP2SwitchControlBytes(1);
            mSwitchControlButton.setBackgroundResource(R.drawable.mini_powerof_press);
        }

        // Copied into a final local so the anonymous callback can capture it.
        final int switchState = switchStateTemp;

        mNewModuleNetUnit.sendData(mContrDevice, lData, new AsyncTaskCallBack() {

            @Override
            public void onPreExecute() {
                // Blocks further clicks and stops initSwitchButton, which the refresh timer also
                // posts, from replacing the pressed drawable.
                mInSwitchControl = true;
            }

            @Override
            public void onPostExecute(SendDataResultInfo result) {
                // Cleared before initSwitchButton runs below, since that method does nothing while
                // the flag is set.
                mInSwitchControl = false;
                // Any exception in handling the result is only logged; the flag is already
                // cleared, so the button stays clickable.
                try {
                    if (result != null) {
                        // A non-zero code leaves the stored state unchanged and shows the message
                        // ErrCodeParseUnit gives for it; a null result is shown as a network
                        // error.
                        if (result.getResultCode() == 0) {
                            mContrDevice.setSwitchState(switchState);
                        } else {
                            CommonUnit.toastShow(getActivity(), ErrCodeParseUnit.parser(getActivity(), result.getResultCode()));
                        }
                    } else {
                        CommonUnit.toastShow(getActivity(), R.string.err_network);
                    }
                    // Reached on success, error code and null result alike, so the button ends on
                    // the selector for the stored state.
                    initSwitchButton();
                } catch (Exception e) {
                    Log.i("mini home fragment", e.getMessage(), e);
                }
            }

        });

    }

    /**
     * Shows the on or off selector for the stored state; skipped while a send is in flight or when
     * no device is set.
     */
    private void initSwitchButton() {
        if (!mInSwitchControl) {
            if (mContrDevice != null) {
                if (mContrDevice.getSwitchState() == 1) {
                    mSwitchControlButton.setBackgroundResource(R.drawable.mini_power_on_selector);
                } else {
                    mSwitchControlButton.setBackgroundResource(R.drawable.mini_power_off_selector);
                }
            }
        }
    }

    /**
     * Runs queryInfo on the Timer's own thread, first at once and then with a fixed 3-second delay
     * between runs.
     */
    private void startRefreshTimer() {
        if (mRefreshTimer == null) {
            mRefreshTimer = new Timer();
            mRefreshTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    queryInfo();
                }
            }, 0, 3 * 1000);
        }
    }

    /**
     * Cancel stops future runs but lets a query already running finish, so queryInfo still checks
     * getActivity() before posting.
     */
    private void stopRefreshTimer() {
        if (mRefreshTimer != null) {
            mRefreshTimer.cancel();
            mRefreshTimer = null;
        }
    }

    /**
     * Blocking query run on the refresh Timer thread. On a reply with code 0 the parsed switch
     * state and both task lists replace those in mContrDevice, where the label timer reads them on
     * its next run; a null result or a non-zero code leaves the device unchanged. Only the button
     * redraw is posted to the UI thread, since views must be changed there.
     */
    private void queryInfo() {
        byte[] refreshBytes = mBlNetworkDataParse.BLSP2RefreshBytes();
        SendDataResultInfo result = RmtApplaction.mBlNetworkUnit.sendData(mContrDevice.getDeviceMac(), refreshBytes, 2, 3, 2);
        if (result != null) {
            if (result.resultCode == 0) {
                BLSP2Info info = mBlNetworkDataParse.BLSP2RefreshResultParse(result.data);

                mContrDevice.setSwitchState(info.switchState);

                mContrDevice.setSp2PeriodicTaskList(info.periodicTaskList);
                mContrDevice.setSp2TimerTaskInfoList(info.timerTaskList);

                // getActivity() is null once the fragment is detached, and a run can still be
                // finishing after onPause cancels the timer.
                if (getActivity() != null){
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                                initSwitchButton();
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both timers are cancelled and set to null so the next onResume builds new ones; a
        // cancelled java.util.Timer cannot be scheduled again.
        stopRefreshTimer();
        if (mCheckDelayTimer!=null){
            mCheckDelayTimer.cancel();
            mCheckDelayTimer=null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the button from the stored state before the first poll returns.
        initSwitchButton();

        // The setting is read on every resume, so a change to it takes effect the next time the
        // fragment resumes.
        if (mSettingUnit.sp2ShowState()){
            mDelayTime.setVisibility(View.VISIBLE);
            if (mCheckDelayTimer==null){
                mCheckDelayTimer=new Timer();
                // First run is immediate, so the label is computed from the task lists
                // mContrDevice already holds, before the first poll has replaced them.
                mCheckDelayTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                       try {
                           checkDelayTime2();
                       }catch (Exception e){
                           // errors are ignored, the next run tries again
                       }
                    }
                },0,3*1000);
            }
        }else{
            // INVISIBLE rather than GONE keeps the label's space in the layout.
            mDelayTime.setVisibility(View.INVISIBLE);
        }

        // Started after the label timer, but the two run on separate threads with no order between
        // their runs.
        startRefreshTimer();
    }

    /**
     * Label computation in seconds of the day: only events later today, or at the current second,
     * count, and the winner is stored as hour, minute and second. Periodic tasks count when
     * enabled and set either for no weekday or for today; one-shot tasks count only when their
     * shifted date is today. Candidates are compared with >= so a later entry with an equal time
     * replaces an earlier one. When the device or its periodic list is null nothing is updated,
     * not even the label.
     */
    private void checkDelayTime() throws Exception{
        showHour=ERR_TIME;
        showMin=ERR_TIME;
        showSecond=ERR_TIME;
        isDelayTimer=false;
        isPeroidTimer=false;

        // Weekday index and clock read once, so every candidate is compared against the same
        // instant; w must be a valid index into each weeks array.
        int w = CommonUnit.getWeekByDate();
        int ph = CommonUnit.getPhoneHour();
        int pm = CommonUnit.getPhoneMin();
        int ps = CommonUnit.getPhoneSeconds();

        if (mContrDevice != null && mContrDevice.getSp2PeriodicTaskList() != null) {

            for (BLSP2PeriodicTaskInfo periodicInfo : mContrDevice.getSp2PeriodicTaskList()) {
                int[] week = periodicInfo.weeks;

                // A task set for no weekday runs once and counts on any day; a repeating one
                // counts only when today's index is set.
                if (periodicInfo.enable == 1 && (checkTimerNever(week) || week[w] == 1)) {

                    if (periodicInfo.onHour >= 0 && periodicInfo.onHour < 24 && periodicInfo.onMin >= 0 && periodicInfo.onMin < 60) {

                        // For a task set for no weekday, an on half already carried out
                        // (onTimeDone not 0) is skipped; repeating tasks always count.
                        if (periodicInfo.onTimeDone == 0 || !checkTimerNever(week)) {
                            // Device hour and minute turned into milliseconds, shifted by
                            // RmtApplaction.mTimeDiff and read back as hour and minute, with
                            // seconds taken as 0.
                            long onTimeMill = CommonUnit.changeDataToMill(periodicInfo.onHour, periodicInfo.onMin) - RmtApplaction.mTimeDiff;

                            int hour = CommonUnit.getHourByMill(onTimeMill);
                            int min = CommonUnit.getMinByMill(onTimeMill);
                            int second = 0;

                            int totalSeconds = hour * 60 * 60 + min * 60 + second;
                            int phoneSeconds = ph * 60 * 60 + pm * 60 + ps;

                            // Example: now 14:30:10 gives 52210 seconds; an on time of 15:00 gives
                            // 54000 and qualifies, 14:30 gives 52200 and does not.
                            if (totalSeconds >= phoneSeconds) {
                                if (showHour == ERR_TIME) {
                                    showHour = hour;
                                    showMin = min;
                                    showSecond = second;
                                    showColseTime = false;
                                    isDelayTimer = false;
                                    if (periodicInfo.offHour >= 0 && periodicInfo.offHour < 24 && periodicInfo.offMin >= 0 && periodicInfo.offMin < 60) {
                                        // The event counts as periodic only when the task's off
                                        // time is also a valid clock time.
                                        isPeroidTimer = true;
                                    } else {
                                        isPeroidTimer = false;
                                    }

                                } else if (showHour * 60 * 60 + showMin * 60 + showSecond >= totalSeconds) {
                                    showHour = hour;
                                    showMin = min;
                                    showSecond = second;
                                    showColseTime = false;
                                    isDelayTimer = false;
                                    if (periodicInfo.offHour >= 0 && periodicInfo.offHour < 24 && periodicInfo.offMin >= 0 && periodicInfo.offMin < 60) {
                                        isPeroidTimer = true;
                                    } else {
                                        isPeroidTimer = false;
                                    }
                                }

                            }

                        }

                    }

                    // Same steps for the off time, which sets showColseTime so the close wording
                    // is used.
                    if (periodicInfo.offHour >= 0 && periodicInfo.offHour < 24 && periodicInfo.offMin >= 0 && periodicInfo.offMin < 60) {
                        if (periodicInfo.offTimeDone == 0 || !checkTimerNever(week)) {
                            long onTimeMill = CommonUnit.changeDataToMill(periodicInfo.offHour, periodicInfo.offMin) - RmtApplaction.mTimeDiff;
                            int hourOff = CommonUnit.getHourByMill(onTimeMill);
                            int minOff = CommonUnit.getMinByMill(onTimeMill);
                            int secondOff = 0;
                            int totalSecondsOff = hourOff * 60 * 60 + minOff * 60 + secondOff;
                            int phoneSeconds = ph * 60 * 60 + pm * 60 + ps;

                            if (totalSecondsOff >= phoneSeconds) {
                                if (showHour == ERR_TIME) {
                                    showHour = hourOff;
                                    showMin = minOff;
                                    showSecond = secondOff;
                                    showColseTime = true;
                                    isDelayTimer = false;
                                    if (periodicInfo.onHour >= 0 && periodicInfo.onHour < 24 && periodicInfo.onMin >= 0 && periodicInfo.onMin < 60) {
                                        isPeroidTimer = true;
                                    } else {
                                        isPeroidTimer = false;
                                    }

                                } else if (showHour * 60 * 60 + showMin * 60 + showMin >= totalSecondsOff) {
                                    showHour = hourOff;
                                    showMin = minOff;
                                    showSecond = secondOff;
                                    showColseTime = true;
                                    isDelayTimer = false;
                                    if (periodicInfo.onHour >= 0 && periodicInfo.onHour < 24 && periodicInfo.onMin >= 0 && periodicInfo.onMin < 60) {
                                        isPeroidTimer = true;
                                    } else {
                                        isPeroidTimer = false;
                                    }
                                }
                            }
                        }

                    }

                }
            }

            // One calendar holding today's date is shared by both halves of every one-shot task.
            Calendar lCalendar = Calendar.getInstance();

            for (BLSP2TimerTaskInfo t : mContrDevice.getSp2TimerTaskInfoList()) {

                if (t.onEnable == 1) {

                    // Full date and time of the task, shifted by mTimeDiff and split again so its
                    // date can be compared with today's.
                    long onTime = CommonUnit.changeDataToMill(t.onTime.year, t.onTime.month, t.onTime.day, t.onTime.hour, t.onTime.minute, t.onTime.second) - RmtApplaction.mTimeDiff;
                    int year = CommonUnit.getYearByMill(onTime);
                    int month = CommonUnit.getMonthByMill(onTime);
                    int dat = CommonUnit.getDayByMill(onTime);
                    int hour = CommonUnit.getHourByMill(onTime);
                    int min = CommonUnit.getMinByMill(onTime);
                    int second = CommonUnit.getSecondByMill(onTime);
                    int totalSeconds = hour * 60 * 60 + min * 60 + second;
                    int phoneSeconds = ph * 60 * 60 + pm * 60 + ps;

                    // Calendar.MONTH counts from 0, so 1 is added before comparing with the month
                    // read from the shifted time.
                    if (lCalendar.get(Calendar.YEAR) == year && lCalendar.get(Calendar.MONTH) + 1 == month && lCalendar.get(Calendar.DAY_OF_MONTH) == dat) {

                        if (totalSeconds >= phoneSeconds) {
                            if (showHour == ERR_TIME) {
                                showHour = hour;
                                showMin = min;
                                showSecond = second;
                                showColseTime = false;
                                isDelayTimer = true;
                                isPeroidTimer = false;

                            } else if ((showHour * 60 * 60 + showMin * 60 + showSecond) >= totalSeconds) {
                                showHour = hour;
                                showMin = min;
                                showSecond = second;
                                showColseTime = false;
                                isDelayTimer = true;
                                isPeroidTimer = false;
                            }
                        }

                    }

                }

                if (t.offEnable == 1) {

                    long offTime = CommonUnit.changeDataToMill(t.offTime.year, t.offTime.month, t.offTime.day, t.offTime.hour, t.offTime.minute, t.offTime.second) - RmtApplaction.mTimeDiff;
                    int year = CommonUnit.getYearByMill(offTime);
                    int month = CommonUnit.getMonthByMill(offTime);
                    int dat = CommonUnit.getDayByMill(offTime);
                    int hour = CommonUnit.getHourByMill(offTime);
                    int min = CommonUnit.getMinByMill(offTime);
                    int second = CommonUnit.getSecondByMill(offTime);

                    int totalSeconds = hour * 60 * 60 + min * 60 + second;
                    int phoneSeconds = ph * 60 * 60 + pm * 60 + ps;

                    if (lCalendar.get(Calendar.YEAR) == year && lCalendar.get(Calendar.MONTH) + 1 == month && lCalendar.get(Calendar.DAY_OF_MONTH) == dat) {

                        if (totalSeconds >= phoneSeconds) {
                            if (showHour == ERR_TIME) {
                                showHour = hour;
                                showMin = min;
                                showSecond = second;
                                showColseTime = true;
                                isDelayTimer = true;
                                isPeroidTimer=false;

                            } else if ((showHour * 60 * 60 + showMin * 60 + showSecond) >= totalSeconds) {
                                showHour = hour;
                                showMin = min;
                                showSecond = second;
                                showColseTime = true;
                                isDelayTimer = true;
                                isPeroidTimer = false;

                            }
                        }
                    }

                }
            }

            // Written on the UI thread; with no candidate the err_time text and the delay icon are
            // shown.
            if (getActivity()!=null){
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (showHour==ERR_TIME){
                            mDelayTime.setText(getString(R.string.err_time));
                            mDelayTime.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mini_delay,0,0,0);
                            return;
                        }

                        // Close or open wording by showColseTime, then delay, period or timer
                        // wording and icon by isDelayTimer and isPeroidTimer, with the time built
                        // by CommonUnit.toTime from the three clock fields.
                        if (showColseTime){
                            if (isDelayTimer){
                                mDelayTime.setText(getString(R.string.format_remain_delay_time_close,CommonUnit.toTime(showHour, showMin, showSecond)));
                                mDelayTime.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mini_delay,0,0,0);
                            }else if (isPeroidTimer){
                                mDelayTime.setText(getString(R.string.format_remain_period_close,CommonUnit.toTime(showHour, showMin, showSecond)));
                                mDelayTime.setCompoundDrawablesWithIntrinsicBounds(R.drawable.time_period_gray,0,0,0);
                            }else {
                                mDelayTime.setText(getString(R.string.format_remain_timer_close,CommonUnit.toTime(showHour, showMin, showSecond)));
                                mDelayTime.setCompoundDrawablesWithIntrinsicBounds(R.drawable.timer_alerm_gray,0,0,0);
                            }

                        }else {
                            if (isDelayTimer){
                                mDelayTime.setText(getString(R.string.format_remain_delay_time_open,CommonUnit.toTime(showHour, showMin, showSecond)));
                                mDelayTime.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mini_delay,0,0,0);
                            }else if (isPeroidTimer){
                                mDelayTime.setText(getString(R.string.format_remain_period_open,CommonUnit.toTime(showHour, showMin, showSecond)));
                                mDelayTime.setCompoundDrawablesWithIntrinsicBounds(R.drawable.time_period_gray,0,0,0);
                            }else {
                                mDelayTime.setText(getString(R.string.format_remain_timer_open,CommonUnit.toTime(showHour, showMin, showSecond)));
                                mDelayTime.setCompoundDrawablesWithIntrinsicBounds(R.drawable.timer_alerm_gray,0,0,0);
                            }
                        }

                    }
                });
            }
        }

    }



    /**
     * Finds the earliest future on or off event as an absolute time in milliseconds, so periodic
     * events on a later weekday and one-shot events on later dates also count. Periodic halves go
     * through checkPeriodOnTime and checkPeriodOffTime, one-shot halves are handled inline. A
     * candidate must be later than System.currentTimeMillis() and replaces the best one only when
     * strictly earlier, so among equal times the first one seen wins.
     */
    private void checkDelayTime2(){

        showTime=ERR_TIME;
        isDelayTimer = false;
        isPeroidTimer = false;

        // Today's weekday index, passed to getNext through the two period checks.
        int w = CommonUnit.getWeekByDate();

        if (mContrDevice != null && mContrDevice.getSp2PeriodicTaskList() != null) {
            for (BLSP2PeriodicTaskInfo periodicInfo : mContrDevice.getSp2PeriodicTaskList()){

                if (periodicInfo.enable == 1) {

                    // A task set for no weekday runs once, so each half is checked only while its
                    // done flag is 0; a repeating task has both halves checked on every run.
                    if (checkTimerNever(periodicInfo.weeks)) {
                        if (periodicInfo.onTimeDone == 0) {
                            checkPeriodOnTime(periodicInfo,null,w);

                        }

                        if (periodicInfo.offTimeDone == 0) {
                            checkPeriodOffTime(periodicInfo,null,w);
                        }

                    }else{
                        checkPeriodOnTime(periodicInfo,null,w);
                        checkPeriodOffTime(periodicInfo,null,w);
                    }

                }
            }
        }

        for (BLSP2TimerTaskInfo t : mContrDevice.getSp2TimerTaskInfoList()) {
            if (t.onEnable == 1) {

                // Task time shifted by mTimeDiff and split into fields, then set on a new Calendar
                // in the phone's time zone; milliseconds keep the current instant's value because
                // only fields up to SECOND are set.
                long onTimeMill = CommonUnit.changeDataToMill(t.onTime.year, t.onTime.month, t.onTime.day, t.onTime.hour, t.onTime.minute, t.onTime.second) - RmtApplaction.mTimeDiff;

                int year = CommonUnit.getYearByMill(onTimeMill);
                int month = CommonUnit.getMonthByMill(onTimeMill);
                int dat = CommonUnit.getDayByMill(onTimeMill);
                int hour = CommonUnit.getHourByMill(onTimeMill);
                int min = CommonUnit.getMinByMill(onTimeMill);
                int second = CommonUnit.getSecondByMill(onTimeMill);

                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR,year);
                // Calendar.MONTH counts from 0, so 1 is subtracted from the month read back from
                // the shifted time.
                calendar.set(Calendar.MONTH,month-1);
                calendar.set(Calendar.DAY_OF_MONTH,dat);
                calendar.set(Calendar.HOUR_OF_DAY,hour);
                calendar.set(Calendar.MINUTE,min);
                calendar.set(Calendar.SECOND,second);

                // Example: a task at 18:00 today qualifies when the phone shows 17:59, and not
                // once 18:00 has passed.
                if (calendar.getTimeInMillis()>System.currentTimeMillis()){

                    if (showTime==ERR_TIME || showTime>calendar.getTimeInMillis()){
                        showTime=calendar.getTimeInMillis();
                        showColseTime = false;
                        isDelayTimer = true;
                        isPeroidTimer = false;
                    }

                }

            }

            // The off half follows the same steps and marks the candidate as a close event.
            if (t.offEnable==1){

                long onTimeMill = CommonUnit.changeDataToMill(t.offTime.year, t.offTime.month, t.offTime.day, t.offTime.hour, t.offTime.minute, t.offTime.second) - RmtApplaction.mTimeDiff;

                int year = CommonUnit.getYearByMill(onTimeMill);
                int month = CommonUnit.getMonthByMill(onTimeMill);
                int dat = CommonUnit.getDayByMill(onTimeMill);
                int hour = CommonUnit.getHourByMill(onTimeMill);
                int min = CommonUnit.getMinByMill(onTimeMill);
                int second = CommonUnit.getSecondByMill(onTimeMill);

                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR,year);
                calendar.set(Calendar.MONTH,month-1);
                calendar.set(Calendar.DAY_OF_MONTH,dat);
                calendar.set(Calendar.HOUR_OF_DAY,hour);
                calendar.set(Calendar.MINUTE,min);
                calendar.set(Calendar.SECOND,second);

                if (calendar.getTimeInMillis()>System.currentTimeMillis()){
                    if (showTime==ERR_TIME || showTime>calendar.getTimeInMillis()){
                        showTime=calendar.getTimeInMillis();
                        showColseTime = true;
                        isDelayTimer = true;
                        isPeroidTimer = false;
                    }
                }
            }
        }

        // The posted Runnable reads showTime and the flags when it runs on the UI thread, after
        // this method has returned.
        if (getActivity()!=null){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (showTime==ERR_TIME){
                        mDelayTime.setText(getString(R.string.err_time));
                        mDelayTime.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mini_delay,0,0,0);
                        return;
                    }

                    // Wording and icon are chosen as in checkDelayTime, but the time shown is the
                    // full date and clock time from toTime.
                    if (showColseTime){
                        if (isDelayTimer){
                            mDelayTime.setText(getString(R.string.format_remain_delay_time_close,toTime(showTime)));
                            mDelayTime.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mini_delay,0,0,0);
                        }else if (isPeroidTimer){
                            mDelayTime.setText(getString(R.string.format_remain_period_close,toTime(showTime)));
                            mDelayTime.setCompoundDrawablesWithIntrinsicBounds(R.drawable.time_period_gray,0,0,0);
                        }else {
                            mDelayTime.setText(getString(R.string.format_remain_timer_close,toTime(showTime)));
                            mDelayTime.setCompoundDrawablesWithIntrinsicBounds(R.drawable.timer_alerm_gray,0,0,0);
                        }

                    }else {
                        if (isDelayTimer){
                            mDelayTime.setText(getString(R.string.format_remain_delay_time_open,toTime(showTime)));
                            mDelayTime.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mini_delay,0,0,0);
                        }else if (isPeroidTimer){
                            mDelayTime.setText(getString(R.string.format_remain_period_open,toTime(showTime)));
                            mDelayTime.setCompoundDrawablesWithIntrinsicBounds(R.drawable.time_period_gray,0,0,0);
                        }else {
                            mDelayTime.setText(getString(R.string.format_remain_timer_open,toTime(showTime)));
                            mDelayTime.setCompoundDrawablesWithIntrinsicBounds(R.drawable.timer_alerm_gray,0,0,0);
                        }
                    }

                }
            });
        }

    }

    /**
     * Formats an absolute millisecond time as hours, minutes and seconds, two spaces, then year,
     * month and day, in the default time zone; a new SimpleDateFormat is made on each call.
     */
    private String toTime(long time){
      Date date=new Date(time);
        SimpleDateFormat lFormat=new SimpleDateFormat("HH:mm:ss  yyyy-MM-dd");

        return lFormat.format(date);
    }

    /**
     * Turns a periodic task's on time into its next occurrence: the device hour and minute are
     * shifted by mTimeDiff, set on today's Calendar with seconds 0, and moved forward by the days
     * getNext returns. The occurrence becomes the best candidate when it is in the future and
     * strictly earlier than the current one, and counts as periodic only when the off time is also
     * valid. An invalid on time leaves every field unchanged.
     */
    private void checkPeriodOnTime(BLSP2PeriodicTaskInfo periodicInfo,Calendar lCalendar,int w) {

        if (periodicInfo.onHour >= 0 && periodicInfo.onHour < 24 && periodicInfo.onMin >= 0 && periodicInfo.onMin < 60){
            long onTimeMill = CommonUnit.changeDataToMill(periodicInfo.onHour, periodicInfo.onMin) - RmtApplaction.mTimeDiff;

            int hour = CommonUnit.getHourByMill(onTimeMill);
            int min = CommonUnit.getMinByMill(onTimeMill);

            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY,hour);
            calendar.set(Calendar.MINUTE,min);
            calendar.set(Calendar.SECOND,0);
            // Adding to DAY_OF_WEEK moves the date by whole days and rolls into the next month or
            // year as needed.
            calendar.add(Calendar.DAY_OF_WEEK, getNext(periodicInfo, w, calendar));

            if (calendar.getTimeInMillis()>System.currentTimeMillis()){
                if (showTime==ERR_TIME || showTime>calendar.getTimeInMillis()){
                    showTime=calendar.getTimeInMillis();
                    showColseTime = false;
                    isDelayTimer = false;

                    if (periodicInfo.offHour >= 0 && periodicInfo.offHour < 24 && periodicInfo.offMin >= 0 && periodicInfo.offMin < 60) {
                        isPeroidTimer = true;
                    } else {
                        isPeroidTimer = false;
                    }
                }
            }


        }

    }

    /**
     * Mirror of checkPeriodOnTime for the off time; a winner is marked as a close event and counts
     * as periodic only when the on time is also valid.
     */
    private void checkPeriodOffTime(BLSP2PeriodicTaskInfo periodicInfo,Calendar lCalendar,int w) {
        if (periodicInfo.offHour >= 0 && periodicInfo.offHour < 24 && periodicInfo.offMin >= 0 && periodicInfo.offMin < 60) {

            long onTimeMill = CommonUnit.changeDataToMill(periodicInfo.offHour, periodicInfo.offMin) - RmtApplaction.mTimeDiff;
            int hourOff = CommonUnit.getHourByMill(onTimeMill);
            int minOff = CommonUnit.getMinByMill(onTimeMill);

            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY,hourOff);
            calendar.set(Calendar.MINUTE,minOff);
            calendar.set(Calendar.SECOND,0);

            // getNext reads only the hour, minute and second set just above, so the day offset
            // depends on the shifted time, not the raw device time.
            calendar.add(Calendar.DAY_OF_WEEK, getNext(periodicInfo, w, calendar));

            if (calendar.getTimeInMillis()>System.currentTimeMillis()){
                if (showTime==ERR_TIME || showTime>calendar.getTimeInMillis()){
                    showTime=calendar.getTimeInMillis();
                    showColseTime = true;
                    isDelayTimer = false;
                    if (periodicInfo.onHour >= 0 && periodicInfo.onHour < 24 && periodicInfo.onMin >= 0 && periodicInfo.onMin < 60) {
                        isPeroidTimer = true;
                    } else {
                        isPeroidTimer = false;
                    }

                }
            }

        }
    }
    /**
     * Returns how many days ahead of today the task's clock time next occurs; lWeeks is today's
     * index into lInfo.weeks and ladCalendar holds today at that clock time. For a repeating task
     * it gives 0 when today is set and the time is still ahead, otherwise the distance to the
     * nearest later set weekday, wrapping round the week, or 7 when today is the only set day. A
     * task set for no weekday gives 0 if the time is still ahead today and 1 otherwise.
     */
    private int getNext(BLSP2PeriodicTaskInfo lInfo, int lWeeks, Calendar ladCalendar) {
        int[] week = lInfo.weeks;
        int next = 0;

        if (!checkTimerNever(week)) {

            // Example: today index 3, days 1 and 5 set, time passed: the wrap loop sets 1 + 4 = 5,
            // the forward loop then sets 5 - 3 = 2, so the event is two days ahead.
            if (lWeeks >= 1) {
                if (week[lWeeks] == 1) {

                    int hour = ladCalendar.get(Calendar.HOUR_OF_DAY);
                    int min = ladCalendar.get(Calendar.MINUTE);
                    int second = ladCalendar.get(Calendar.SECOND);
                    int totalSeconds = hour * 60 * 60 + min * 60 + second;
                    int ph = CommonUnit.getPhoneHour();
                    int pm = CommonUnit.getPhoneMin();
                    int ps = CommonUnit.getPhoneSeconds();
                    int phoneSecon = ph * 60 * 60 + pm * 60 + ps;

                    // Today is set but its time has passed: a full week ahead, kept only when the
                    // loops below find no other set day. The comparison is strict, so at exactly
                    // the current second neither this nor the return 0 below applies.
                    if (totalSeconds < phoneSecon) {

                        next = 7;

                    }
                }

                // later assignments win: the earliest day before today, then the earliest day after today
                for (int i = lWeeks - 1; i >= 0; i--) {
                    if (week[i] == 1) {
                        next = i + (7 - lWeeks);
                    }
                }

                for (int i = 6; i > lWeeks; i--) {
                    if (week[i] == 1) {
                        next = i - lWeeks;
                    }
                }

                // Today is set and the time is still ahead, so today wins over every other set
                // day.
                if (week[lWeeks] == 1) {

                    int hour = ladCalendar.get(Calendar.HOUR_OF_DAY);
                    int min = ladCalendar.get(Calendar.MINUTE);
                    int second = ladCalendar.get(Calendar.SECOND);
                    int totalSeconds = hour * 60 * 60 + min * 60 + second;
                    int phoneSecon = CommonUnit.getPhoneHour() * 60 * 60 + CommonUnit.getPhoneMin() * 60 + CommonUnit.getPhoneSeconds();

                    if (totalSeconds > phoneSecon) {
                        return 0;
                    }

                }

            } else {

                // With today at index 0 there are no earlier days to wrap to, so the distance to a
                // set day is just its index.
                if (week[lWeeks] == 1) {
                    int hour = ladCalendar.get(Calendar.HOUR_OF_DAY);
                    int min = ladCalendar.get(Calendar.MINUTE);
                    int second = ladCalendar.get(Calendar.SECOND);
                    int totalSeconds = hour * 60 * 60 + min * 60 + second;
                    int ph = CommonUnit.getPhoneHour();
                    int pm = CommonUnit.getPhoneMin();
                    int ps = CommonUnit.getPhoneSeconds();
                    int phoneSecon = ph * 60 * 60 + pm * 60 + ps;

                    if (totalSeconds < phoneSecon) {

                        next = 7;

                    }

                }

                // Descending, so the last assignment is the smallest set index above 0; e.g. days
                // 0 and 4 set with today's time passed gives 7, then 4.
                for (int i = 6; i > 0; i--) {
                    if (week[i] == 1) {
                        next = i;
                    }
                }

                if (week[lWeeks] == 1) {

                    int hour = ladCalendar.get(Calendar.HOUR_OF_DAY);
                    int min = ladCalendar.get(Calendar.MINUTE);
                    int second = ladCalendar.get(Calendar.SECOND);
                    int totalSeconds = hour * 60 * 60 + min * 60 + second;
                    int phoneSecon = CommonUnit.getPhoneHour() * 60 * 60 + CommonUnit.getPhoneMin() * 60 + CommonUnit.getPhoneSeconds();

                    if (totalSeconds > phoneSecon) {
                        return 0;
                    }

                }
            }

        } else {
            //never
            int hour = ladCalendar.get(Calendar.HOUR_OF_DAY);
            int min = ladCalendar.get(Calendar.MINUTE);
            int second = ladCalendar.get(Calendar.SECOND);
            int totalSeconds = hour * 60 * 60 + min * 60 + second;
            int phoneSecon = CommonUnit.getPhoneHour() * 60 * 60 + CommonUnit.getPhoneMin() * 60 + CommonUnit.getPhoneSeconds();

            // One-shot task: today if the time is still ahead, otherwise tomorrow; at exactly the
            // current second 0 is returned.
            if (totalSeconds < phoneSecon) {

                return 1;

            }

        }

        return next;
    }

    /**
     * True when no entry is 1, which callers treat as a task that runs once rather than on set
     * weekdays; an empty array also gives true.
     */
    private boolean checkTimerNever(int[] week) {
        for (int i = 0; i < week.length; i++) {
            if (week[i] == 1) {
                return false;
            }
        }

        return true;
    }

}
