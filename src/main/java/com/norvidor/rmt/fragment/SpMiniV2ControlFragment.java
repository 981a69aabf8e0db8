/*
 * Shows and drives the control screen for one smart-plug device: a power toggle, a history link,
 * the device clock, and labels for the next scheduled switch event, the random-time window and the
 * cycle window. The device is taken from RmtApplaction.mControlDevice when the view is built, and
 * every later read and write goes through that one ManageDevice. While the screen is resumed, two
 * java.util.Timer threads run every 3 s. One polls the device through queryInfo and stores the
 * refreshed SpminiInfo and switch state; the other recomputes the labels from that stored state
 * and posts text changes to the UI thread. onPause cancels both timers and onResume starts them
 * again; a switch press sends its command asynchronously and commits the new state only after a
 * zero result code.
 */
package com.norvidor.rmt.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.com.broadlink.blnetworkdataparse.AntiTheftTimeInfo;
import cn.com.broadlink.blnetworkdataparse.BLNetworkDataParse;
import cn.com.broadlink.blnetworkdataparse.BLSP2PeriodicTaskInfo;
import cn.com.broadlink.blnetworkdataparse.BLSP2TimerTaskInfo;
import cn.com.broadlink.blnetworkdataparse.SpminiCycleTimer;
import cn.com.broadlink.blnetworkdataparse.SpminiInfo;
import cn.com.broadlink.blnetworkdataparse.SpminiPeriodicTaskInfo;
import cn.com.broadlink.blnetworkunit.SendDataResultInfo;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.activity.SpMiniV2HistoryActivity;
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

public class SpMiniV2ControlFragment extends BaseFragment {

    /**
     * The device shown here. queryInfo overwrites its switch state and SpminiInfo on each
     * successful poll, and every check method reads them back from it.
     */
    private ManageDevice     mContrDevice;

    /**
     * Label for the next switch event. It is filled by checkDelayTime2 on each 3 s tick and kept
     * invisible when the sp2ShowState setting is off.
     */
    private TextView         mDelayTime;
    /**
     * Label for the window of an enabled cycle task, shown or hidden by checkCycleTime.
     */
    private TextView         mCycleTime;
    /**
     * Label for the window of an enabled anti-theft random entry, shown or hidden by
     * checkRandomTime.
     */
    private TextView         mRandomTime;
    /**
     * Tapping this opens SpMiniV2HistoryActivity.
     */
    private TextView         mHistoryView;

    private Button           mSwitchControlButton;
    /**
     * Sends the switch command asynchronously; polling uses RmtApplaction.mBlNetworkUnit directly
     * instead.
     */
    private NewModuleNetUnit mNewModuleNetUnit;
    /**
     * Builds the command bytes and parses refresh replies.
     */
    private BLNetworkDataParse mBlNetworkDataParse;

    /**
     * True between onPreExecute and onPostExecute of a switch send. It drops a second press and
     * stops initSwitchButton from repainting the pressed drawable while the command is in flight.
     */
    private boolean          mInSwitchControl = false;

    /**
     * Read in onResume to decide whether the next-event label is shown and recomputed.
     */
    private SettingUnit mSettingUnit;

    /**
     * Hour and minute part of the device clock, drawn in the asset font by initView.
     */
    private TextView mModuleTime;
    /**
     * Two-digit seconds part of the device clock.
     */
    private TextView mModuleTimeSec;

    /**
     * Runs the label checks every 3 s while resumed and the setting is on; null when stopped.
     */
    private Timer mCheckDelayTimer;
    /**
     * Runs queryInfo every 3 s while resumed; null when stopped.
     */
    private Timer mRefreshTimer;
    /**
     * Sentinel meaning no upcoming event was found. 100 is not a valid hour, minute or second, so
     * checkDelayTime can test showHour against it. As showTime it is 100 ms after the epoch, which
     * no future time built from the current clock can equal.
     */
    private int   ERR_TIME = 100;
    private int   showHour = ERR_TIME;
    private int   showMin = ERR_TIME;
    private int   showSecond = ERR_TIME;
    /**
     * Set with the winning candidate: true when the next event turns the plug off, false when it
     * turns it on.
     */
    private boolean showColseTime;
    /**
     * True when the winning candidate is a one-shot timer from timerTaskList.
     */
    private boolean isDelayTimer = false;
    /**
     * True when the winning candidate is a periodic task whose other half (the on time for an off
     * event, the off time for an on event) also has valid fields. This picks the period label
     * rather than the plain timer label.
     */
    private boolean isPeroidTimer = false;
    /**
     * Epoch millis of the earliest future event found by checkDelayTime2, or ERR_TIME when there
     * is none.
     */
    private long showTime = ERR_TIME;

    /**
     * findView has to run before setListener and initView, because both dereference the view
     * fields it fills.
     */
    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View contentView = inflater.inflate(R.layout.spmini_content_new_layout, container, false);

        // The device is captured only here, so this screen keeps the same device object for its
        // whole life.
        mContrDevice = RmtApplaction.mControlDevice;
        mNewModuleNetUnit = new NewModuleNetUnit();
        mBlNetworkDataParse = BLNetworkDataParse.getInstance();
        mSettingUnit = new SettingUnit(getActivity());
        findView(contentView);
        setListener();
        initView();

        return contentView;
    }

    private void findView(View contentView) {
        mSwitchControlButton = (Button) contentView.findViewById(R.id.switch_control);
        mDelayTime = (TextView) contentView.findViewById(R.id.delay_time_text);
        mRandomTime = (TextView) contentView.findViewById(R.id.random_time_text);
        mCycleTime = (TextView) contentView.findViewById(R.id.cycle_time_text);
        mHistoryView = (TextView) contentView.findViewById(R.id.history_view);
        mModuleTime = (TextView) contentView.findViewById(R.id.module_time);
        mModuleTimeSec = (TextView) contentView.findViewById(R.id.module_time_sec);
    }

    private void initView() {
        // The same device-clock font is applied to both the hour-minute text and the seconds text.
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "font/device_time.ttf");
        mModuleTime.setTypeface(typeface);
        mModuleTimeSec.setTypeface(typeface);

        // getSpminiInfo() is dereferenced without a check, so it must be non-null whenever this
        // runs; if only moduleTime is missing, the previous clock text stays. This also runs on
        // each check tick after queryInfo has replaced SpminiInfo, so the clock follows the
        // device's last reported time rather than ticking locally.
        if (mContrDevice.getSpminiInfo().moduleTime != null) {
            mModuleTime.setText(CommonUnit.toTime(mContrDevice.getSpminiInfo().moduleTime.hour, mContrDevice.getSpminiInfo().moduleTime.minute));
            // Seconds are zero-padded to two digits, so 7 is shown as 07.
            mModuleTimeSec.setText(String.format("%02d", mContrDevice.getSpminiInfo().moduleTime.second));
        }
    }

    private void setListener() {
        mSwitchControlButton.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                // Ignores presses while a previous switch command is still waiting for its result.
                if (!mInSwitchControl) {
                    sp2SwitchControl();
                }
            }
        });

        mHistoryView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), SpMiniV2HistoryActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Sends the opposite of the stored switch state. Any stored value other than 1 counts as off,
     * so the command sent is then 1. The pressed drawable is shown at once as feedback; the stored
     * state changes only when the device reports success, and initSwitchButton then redraws from
     * whatever state is stored.
     */
    private void sp2SwitchControl() {
        byte[] sendData = null;
        // Final so the callback can commit the target state after the send completes.
        final int switchState;
        if (mContrDevice.getSwitchState() == 1) {
            switchState = 0;
            sendData = mBlNetworkDataParse.BLSP2SwitchControlBytes(0);
            mSwitchControlButton.setBackgroundResource(R.drawable.mini_poweron_press);
        } else {
            switchState = 1;
            sendData = mBlNetworkDataParse.BLSP2SwitchControlBytes(1);
            mSwitchControlButton.setBackgroundResource(R.drawable.mini_powerof_press);
        }

        mNewModuleNetUnit.sendData(mContrDevice, sendData, new AsyncTaskCallBack() {

            @Override
            public void onPreExecute() {
                // Set before the send starts so a press during the round trip is dropped.
                mInSwitchControl = true;
            }

            @Override
            public void onPostExecute(SendDataResultInfo sendResult) {
                try {
                    // Cleared first so that initSwitchButton below is allowed to repaint.
                    mInSwitchControl = false;
                    if (sendResult != null) {

                        // Only result code 0 flips the stored state. For example, stored 1 with
                        // code 0 becomes 0, while any other code leaves it at 1 and toasts the
                        // parsed error text.
                        if (sendResult.getResultCode() == 0) {
                            mContrDevice.setSwitchState(switchState);
                        } else {
                            CommonUnit.toastShow(getActivity(), ErrCodeParseUnit.parser(getActivity(), sendResult.getResultCode()));
                        }

                    } else {
                        // A null result is reported as a network error.
                        CommonUnit.toastShow(getActivity(), R.string.err_network);
                    }

                    // Redraws from the stored state, which puts the old selector back after a
                    // failure.
                    initSwitchButton();

                } catch (Exception e) {
                    // Any exception raised while handling the result is logged and dropped.
                    Log.i("mini home fragment", e.getMessage(), e);
                }

            }
        });

    }



    // 找出今天最近的定时任务并显示
    private void checkDelayTime() throws Exception {
      // Field-based variant of the next-event search. It only considers events later today and
      // compares them as seconds since midnight; for example, 08:30:00 is 8*3600+30*60 = 30600.
      // Candidates at or after the phone's current time compete, and because the tests use >=, an
      // equal entry found later replaces an earlier one. The result is left in
      // showHour/showMin/showSecond, showColseTime, isDelayTimer and isPeroidTimer, then painted
      // on the UI thread.
      showHour = ERR_TIME;
    showMin = ERR_TIME;
      showSecond = ERR_TIME;
    isDelayTimer = false;
    // Index of today into each task's weeks array; checkDelayTime2 and getNext use the same index.
    int weekIndex = CommonUnit.getWeekByDate();
    int nowHour = CommonUnit.getPhoneHour();
    int nowMin = CommonUnit.getPhoneMin();
    // Phone clock fields that every candidate is compared against.
    int nowSecond = CommonUnit.getPhoneSeconds();

    if (mContrDevice != null && mContrDevice.getSpminiInfo().periodicTaskList != null) {

       for (SpminiPeriodicTaskInfo spminiPeriodicTaskInfo : mContrDevice.getSpminiInfo().periodicTaskList) {
            // 先循环出周期定时器，找到最近的一个
            int[] weeks = spminiPeriodicTaskInfo.weeks;

            // A periodic task counts today if it is enabled and either has no weekday selected (a
            // run-once periodic task) or has today selected.
            if (spminiPeriodicTaskInfo.enable == 1 && (checkTimerNever(weeks) || weeks[weekIndex] == 1)) {
              if (spminiPeriodicTaskInfo.onHour >= 0 && spminiPeriodicTaskInfo.onHour < 24 && spminiPeriodicTaskInfo.onMin >= 0
                            && spminiPeriodicTaskInfo.onMin < 60 && spminiPeriodicTaskInfo.onSec >= 0 && spminiPeriodicTaskInfo.onSec < 60) {
                  // A periodic task with no weekday runs once, so its on event is skipped once
                  // onTimeDone is nonzero; repeating tasks ignore the done flag.
                  if (spminiPeriodicTaskInfo.onTimeDone == 0 || !checkTimerNever(weeks)) {

                    // The device-side time is offset by RmtApplaction.mTimeDiff before its fields
                    // are read, so it can be compared with the phone clock.
                    long mill = CommonUnit.changeDataToMill(spminiPeriodicTaskInfo.onHour, spminiPeriodicTaskInfo.onMin, spminiPeriodicTaskInfo.onSec) - RmtApplaction.mTimeDiff;
                    int hour = CommonUnit.getHourByMill(mill);
                    int min = CommonUnit.getMinByMill(mill);
                    int sec = CommonUnit.getSecondByMill(mill);
                    // Only events not yet passed today qualify. With the phone at 08:30:00
                    // (30600), an on time of 09:00:00 (32400) qualifies and one at 08:00:00
                    // (28800) does not.
                    if(hour*3600+min*60+sec >= nowHour*3600+nowMin*60+nowSecond) {
                      // ERR_TIME in showHour means there is no candidate yet, so the first
                      // qualifying event is taken as it is.
                      if (showHour == ERR_TIME) {
                          showHour = hour;
                          showMin = min;
                          showSecond = sec;
                          showColseTime = false;
                          isDelayTimer = false;
                          // The event is labelled a period when the task's off time is also valid,
                          // otherwise a plain timer.
                          if(spminiPeriodicTaskInfo.offHour >= 0 && spminiPeriodicTaskInfo.offHour < 24 && spminiPeriodicTaskInfo.offMin >= 0
                              && spminiPeriodicTaskInfo.offMin < 60 && spminiPeriodicTaskInfo.offSec >= 0 && spminiPeriodicTaskInfo.offSec < 60) {
                              isPeroidTimer = true;
                          }else{
                              isPeroidTimer = false;
                          }
                      }else if(showHour*3600+showMin*60+showSecond >= hour*3600+min*60+sec){
                          showHour = hour;
                          showMin = min;
                          showSecond = sec;
                          showColseTime = false;
                          isDelayTimer = false;
                          if(spminiPeriodicTaskInfo.offHour >= 0 && spminiPeriodicTaskInfo.offHour < 24 && spminiPeriodicTaskInfo.offMin >= 0
                              && spminiPeriodicTaskInfo.offMin < 60 && spminiPeriodicTaskInfo.offSec >= 0 && spminiPeriodicTaskInfo.offSec < 60) {
                              isPeroidTimer = true;
                          }else{
                              isPeroidTimer = false;
                          }
                      }
                    }
                  }
              }
              // The off half follows the same rules as the on half, with its own done flag, and
              // marks the candidate as a close event.
              if(spminiPeriodicTaskInfo.offHour >= 0 && spminiPeriodicTaskInfo.offHour < 24 && spminiPeriodicTaskInfo.offMin >= 0
                  && spminiPeriodicTaskInfo.offMin < 60 && spminiPeriodicTaskInfo.offSec >= 0 && spminiPeriodicTaskInfo.offSec < 60
                  && (spminiPeriodicTaskInfo.offTimeDone == 0 || !checkTimerNever(weeks))) {

                  long mill = CommonUnit.changeDataToMill(spminiPeriodicTaskInfo.offHour, spminiPeriodicTaskInfo.offMin,
                          spminiPeriodicTaskInfo.offSec) - RmtApplaction.mTimeDiff;
                  int hour = CommonUnit.getHourByMill(mill);
                  int min = CommonUnit.getMinByMill(mill);
                  int sec = CommonUnit.getSecondByMill(mill);
                  if(hour*3600+min*60+sec >= nowHour*3600+nowMin*60+nowSecond) {
                    if (showHour == ERR_TIME) {
                          showHour = hour;
                          showMin = min;
                          showSecond = sec;
                          showColseTime = true;
                          isDelayTimer = false;
                          if(spminiPeriodicTaskInfo.onHour >= 0 && spminiPeriodicTaskInfo.onHour < 24 && spminiPeriodicTaskInfo.onMin >= 0
                              && spminiPeriodicTaskInfo.onMin < 60 && spminiPeriodicTaskInfo.onSec >= 0 && spminiPeriodicTaskInfo.onSec < 60) {
                              isPeroidTimer = true;
                          }else{
                              isPeroidTimer = false;
                          }
                      }else if(showHour*3600+showMin*60+showSecond >= hour*3600+min*60+sec){
                          showHour = hour;
                          showMin = min;
                          showSecond = sec;
                          showColseTime = true;
                          isDelayTimer = false;
                          if(spminiPeriodicTaskInfo.onHour >= 0 && spminiPeriodicTaskInfo.onHour < 24 && spminiPeriodicTaskInfo.onMin >= 0
                              && spminiPeriodicTaskInfo.onMin < 60 && spminiPeriodicTaskInfo.onSec >= 0 && spminiPeriodicTaskInfo.onSec < 60) {
                              isPeroidTimer = true;
                          }else{
                              isPeroidTimer = false;
                          }
                      }
                  }
               }
            }
        }

        // Used only to test whether a one-shot timer falls on today's date.
        Calendar calendar = Calendar.getInstance();
        for (BLSP2TimerTaskInfo timerTask : mContrDevice.getSpminiInfo().timerTaskList) {
            // 循环判断一次性定时器
            if (timerTask.onEnable == 1) {
                long mill = CommonUnit.changeDataToMill(timerTask.onTime.year, timerTask.onTime.month, timerTask.onTime.day,
                        timerTask.onTime.hour, timerTask.onTime.minute, timerTask.onTime.second) - RmtApplaction.mTimeDiff;
              int year = CommonUnit.getYearByMill(mill);
              int month = CommonUnit.getMonthByMill(mill);
              int day = CommonUnit.getDayByMill(mill);
              int hour = CommonUnit.getHourByMill(mill);
              int min = CommonUnit.getMinByMill(mill);
              int sec = CommonUnit.getSecondByMill(mill);
              // Calendar.MONTH is zero-based, hence the +1 to match the month from CommonUnit.
              // One-shot timers on any other date are ignored by this search.
              if(calendar.get(Calendar.YEAR) == year && calendar.get(Calendar.MONTH)+1 == month && calendar.get(Calendar.DAY_OF_MONTH) == day){
                if(hour*3600+min*60+sec >= nowHour*3600+nowMin*60+nowSecond){
                  if(showHour == ERR_TIME){
                          showHour = hour;
                          showMin = min;
                          showSecond = sec;
                          showColseTime = false;
                          isDelayTimer = true;
                          isPeroidTimer = false;
                      }else if(showHour*3600+showMin*60+showSecond >= hour*3600+min*60+sec){
                          showHour = hour;
                          showMin = min;
                          showSecond = sec;
                          showColseTime = false;
                          isDelayTimer = true;
                          isPeroidTimer = false;
                      }
                  }
              }
            }

            if (timerTask.offEnable == 1) {
                long mill = CommonUnit.changeDataToMill(timerTask.offTime.year, timerTask.offTime.month, timerTask.offTime.day,
                        timerTask.offTime.hour, timerTask.offTime.minute, timerTask.offTime.second) - RmtApplaction.mTimeDiff;
                int year = CommonUnit.getYearByMill(mill);
                int month = CommonUnit.getMonthByMill(mill);
                int day = CommonUnit.getDayByMill(mill);
                int hour = CommonUnit.getHourByMill(mill);
                int min = CommonUnit.getMinByMill(mill);
                int sec = CommonUnit.getSecondByMill(mill);
                if(calendar.get(Calendar.YEAR) == year && calendar.get(Calendar.MONTH)+1 == month && calendar.get(Calendar.DAY_OF_MONTH) == day){
                  if(hour*3600+min*60+sec >= nowHour*3600+nowMin*60+nowSecond){
                      if(showHour == ERR_TIME){
                          showHour = hour;
                          showMin = min;
                          showSecond = sec;
                          showColseTime = true;
                          isDelayTimer = true;
                          isPeroidTimer = false;
                      }else if(showHour*3600+showMin*60+showSecond >= hour*3600+min*60+sec){
                          showHour = hour;
                          showMin = min;
                          showSecond = sec;
                          showColseTime = true;
                          isDelayTimer = true;
                          isPeroidTimer = false;
                      }
                  }
                }
             }
        }

        // Views can only be changed on the UI thread. getActivity() is null once the fragment is
        // detached, and then nothing is painted.
        if(getActivity() != null){
      getActivity().runOnUiThread(new Runnable() {
              @Override
              public void run() {
                  // The label and icon are picked first by direction (close or open), then by
                  // kind: one-shot delay, period, or plain timer.
                  if (showHour == ERR_TIME) {
                      mDelayTime.setText(getString(R.string.err_time));
                      mDelayTime.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mini_delay, 0, 0, 0);
                  } else if (showColseTime) {
                      if (isDelayTimer) {
                          mDelayTime.setText(getString(R.string.format_remain_delay_time_close, CommonUnit.toTime(showHour, showMin, showSecond)));
                          mDelayTime.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mini_delay, 0, 0, 0);
                      } else if(isPeroidTimer) {
                          mDelayTime.setText(getString(R.string.format_remain_period_close, CommonUnit.toTime(showHour, showMin, showSecond)));
                          mDelayTime.setCompoundDrawablesWithIntrinsicBounds(R.drawable.time_period_gray, 0, 0, 0);
                      } else{
                          mDelayTime.setText(getString(R.string.format_remain_timer_close, CommonUnit.toTime(showHour, showMin, showSecond)));
                          mDelayTime.setCompoundDrawablesWithIntrinsicBounds(R.drawable.timer_alerm_gray, 0, 0, 0);
                      }
                  } else {
                      if (isDelayTimer) {
                          mDelayTime.setText(getString(R.string.format_remain_delay_time_open, CommonUnit.toTime(showHour, showMin, showSecond)));
                          mDelayTime.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mini_delay, 0, 0, 0);
                      } else if(isPeroidTimer) {
                          mDelayTime.setText(getString(R.string.format_remain_period_open, CommonUnit.toTime(showHour, showMin, showSecond)));
                          mDelayTime.setCompoundDrawablesWithIntrinsicBounds(R.drawable.time_period_gray, 0, 0, 0);
                      } else{
                          mDelayTime.setText(getString(R.string.format_remain_timer_open, CommonUnit.toTime(showHour, showMin, showSecond)));
                          mDelayTime.setCompoundDrawablesWithIntrinsicBounds(R.drawable.timer_alerm_gray, 0, 0, 0);
                      }
                  }

              }
          });
        }
    }
    }


    /**
     * Polls every 3000 ms on the Timer's own background thread, with the first poll at once;
     * queryInfo's blocking network call runs there. The null check keeps repeated onResume calls
     * from starting a second poller.
     */
    private void startRefreshTimer(){
        if(mRefreshTimer == null){
            mRefreshTimer = new Timer();
            mRefreshTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                 queryInfo();
                }
            },0,3000);
        }
    }

    private void stopRefreshTimer(){
        if(mRefreshTimer != null){
            // A cancelled java.util.Timer cannot be scheduled again, so the field is cleared and
            // the next start builds a new Timer.
            mRefreshTimer.cancel();
            mRefreshTimer = null;
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Both pollers stop while the screen is not in the foreground. Clearing mCheckDelayTimer
        // lets onResume create it again.
        stopRefreshTimer();
        if (mCheckDelayTimer != null) {
            mCheckDelayTimer.cancel();
            mCheckDelayTimer = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the button from the stored state, which may have changed while the screen was
        // paused.
        initSwitchButton();

      // The next-event label and its 3 s recompute run only when the sp2ShowState setting is on;
      // otherwise the label is hidden with INVISIBLE, which keeps its layout space. The random
      // label, the cycle label and the clock are refreshed by the same task, so they also stop
      // updating when the setting is off.
      if(mSettingUnit.sp2ShowState()){
        mDelayTime.setVisibility(View.VISIBLE);
        if (mCheckDelayTimer == null) {
          mCheckDelayTimer = new Timer();
          mCheckDelayTimer.schedule(new TimerTask() {
            @Override
            public void run() {
              try {
                    // Recomputes the three labels from the SpminiInfo that queryInfo last stored,
                    // then refreshes the device clock on the UI thread.
                    checkDelayTime2();
                    checkRandomTime();
                    checkCycleTime();
                  if(getActivity() != null){
                    getActivity().runOnUiThread(new Runnable() {
                      @Override
                      public void run() {
                          initView();
                        }
                    });
                  }
                    } catch (Exception e) {
                        // An uncaught exception would end the Timer thread and stop all later
                        // ticks, so each tick catches its own. String.valueOf covers a null
                        // exception message.
                        Log.i("mini home fragment", String.valueOf(e.getMessage()), e);
                    }
                }
            }, 0, 3000);
        }
      }else{
            mDelayTime.setVisibility(View.INVISIBLE);
        }

        // The device poll runs whatever the setting is.
        startRefreshTimer();
    }

    /**
     * Paints the on or off selector from the stored switch state. It does nothing while a switch
     * send is in flight, so neither the poll's redraw nor onResume replaces the pressed drawable
     * set by sp2SwitchControl; a null device also leaves the button as it is.
     */
    private void initSwitchButton() {
        if (mInSwitchControl) {
            return;
        }
        if (mContrDevice == null) {
            return;
        }
        if (mContrDevice.getSwitchState() == 1) {
            mSwitchControlButton.setBackgroundResource(R.drawable.mini_power_on_selector);
        } else {
            mSwitchControlButton.setBackgroundResource(R.drawable.mini_power_off_selector);
        }
    }

    /**
     * Posts to the UI thread because the caller runs on the check Timer thread. Seconds are shown
     * as 0 because the random window only carries hours and minutes.
     */
    private void showRandomView(final int start_hour, final int start_min, final int end_hour, final int end_min){
        if(getActivity() != null){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mRandomTime.setVisibility(View.VISIBLE);
                    mRandomTime.setText(getString(R.string.format_random_time, CommonUnit.toTime(start_hour, start_min, 0), CommonUnit.toTime(end_hour, end_min, 0)));
                }
            });
        }
    }

    private void hideRandomView(){
        if(getActivity() != null){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mRandomTime.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Shows the window of an enabled anti-theft entry, or hides the label. Each entry posts its
     * own show or hide, so with several entries the last one decides what stays on screen; for
     * example, [enabled, disabled] ends hidden. A null list leaves the label as it was.
     */
    private void checkRandomTime(){
        if (mContrDevice != null && mContrDevice.getSpMiniAntiTheftTimeList() != null) {
            if (mContrDevice.getSpMiniAntiTheftTimeList().isEmpty()) {
                hideRandomView();
            } else {
                for (AntiTheftTimeInfo mAntiTheftTimeInfo : mContrDevice.getSpMiniAntiTheftTimeList()) {
                    if(mAntiTheftTimeInfo.enable == 1){
                        // Start and end are offset by RmtApplaction.mTimeDiff, like the other
                        // device times, before their hour and minute are read.
                        long millStart = CommonUnit.changeDataToMill(mAntiTheftTimeInfo.startHour, mAntiTheftTimeInfo.startMin)- RmtApplaction.mTimeDiff;
                        int start_hour = CommonUnit.getHourByMill(millStart);
                        int start_min = CommonUnit.getMinByMill(millStart);
                        long millEnd = CommonUnit.changeDataToMill(mAntiTheftTimeInfo.endHour, mAntiTheftTimeInfo.endtMin) - RmtApplaction.mTimeDiff;
                        int end_hour = CommonUnit.getHourByMill(millEnd);
                        int end_min = CommonUnit.getMinByMill(millEnd);
                        showRandomView(start_hour,start_min,end_hour,end_min);
                    }else{
                        hideRandomView();
                    }
                }
            }
        }
    }

    /**
     * Returns true when no element of weeks is 1, meaning no weekday is selected; an empty array
     * also gives true. For example, {0,0,0,0,0,0,0} gives true and {0,1,0,0,0,0,0} gives false.
     * Callers treat true as a task that runs once rather than weekly.
     */
    private boolean checkTimerNever(int[] weeks) {
        boolean checkres = true;
        for (int i : weeks) {
            if (i == 1) {
                checkres = false;
                break;
            }
        }
        return checkres;
    }

    /**
     * Splits a count of seconds into minutes and the remainder for the format_user_time string;
     * for example, 125 gives 2 and 5.
     */
    private String formatDelayTime(int delaySeconds) {
        return String.format(getString(R.string.format_user_time), delaySeconds / 60, delaySeconds % 60);
    }

    /**
     * Runs on the refresh Timer thread and blocks on the network call. Only a zero result code
     * updates the device: the parsed SpminiInfo replaces the stored one and its switchState is
     * copied across, and the 3 s label checks read these. A null or failed response leaves the
     * previous state in place.
     */
    private void queryInfo(){
        byte[] sendData = mBlNetworkDataParse.BLSP2RefreshBytes();
        SendDataResultInfo response = RmtApplaction.mBlNetworkUnit.sendData(mContrDevice.getDeviceMac(), sendData, 2, 3, 2);
        if(response != null && response.resultCode == 0) {

            SpminiInfo spminiInfo = mBlNetworkDataParse.spminiRefreshInfo(response.data);
            mContrDevice.setSwitchState(spminiInfo.switchState);
            mContrDevice.setSpminiInfo(spminiInfo);

            if(getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The button redraw goes through the UI thread, and it is skipped while a
                        // switch send is pending.
                        initSwitchButton();
                    }
                });
            }

        }
    }

    /**
     * Finds the earliest future switch event across periodic tasks and one-shot timers and shows
     * it with its full date. It compares absolute epoch millis, so periodic events on later days
     * (placed by getNext) and one-shot timers on other dates can win. Only times strictly after
     * now qualify, and because the test is a strict >, the first of two equal candidates is kept.
     */
    private void checkDelayTime2(){

        // Reset before each pass so the winner from the previous tick cannot carry over.
        showTime = ERR_TIME;
        isDelayTimer = false;
        isPeroidTimer = false;

        int weekIndex = CommonUnit.getWeekByDate();

        if (mContrDevice != null && mContrDevice.getSpminiInfo().periodicTaskList != null) {

            for (SpminiPeriodicTaskInfo spminiPeriodicTaskInfo : mContrDevice.getSpminiInfo().periodicTaskList) {
                // 先循环出周期定时器，找到最近的一个
                if (spminiPeriodicTaskInfo.enable == 1) {
                    // Periodic tasks with no weekday run once, so each half is considered only
                    // until its done flag is set. Weekly tasks always offer both halves.
                    if(checkTimerNever(spminiPeriodicTaskInfo.weeks)){
                        if(spminiPeriodicTaskInfo.onTimeDone == 0){
                            checkPeriodOnTime(spminiPeriodicTaskInfo,null,weekIndex);
                        }
                        if(spminiPeriodicTaskInfo.offTimeDone == 0){
                            checkPeriodOffTime(spminiPeriodicTaskInfo,null,weekIndex);
                        }
                    }else{
                        checkPeriodOnTime(spminiPeriodicTaskInfo,null,weekIndex);
                        checkPeriodOffTime(spminiPeriodicTaskInfo,null,weekIndex);
                    }
                }

            }
        }

        // timerTaskList is iterated without a null check, so it must be non-null here.
        for (BLSP2TimerTaskInfo timerTask : mContrDevice.getSpminiInfo().timerTaskList) {
            // 循环判断一次性定时器
            if (timerTask.onEnable == 1) {
                long mill = CommonUnit.changeDataToMill(timerTask.onTime.year, timerTask.onTime.month, timerTask.onTime.day,
                        timerTask.onTime.hour, timerTask.onTime.minute, timerTask.onTime.second) - RmtApplaction.mTimeDiff;
                int year = CommonUnit.getYearByMill(mill);
                int month = CommonUnit.getMonthByMill(mill);
                int day = CommonUnit.getDayByMill(mill);
                int hour = CommonUnit.getHourByMill(mill);
                int min = CommonUnit.getMinByMill(mill);
                int sec = CommonUnit.getSecondByMill(mill);

                // The Calendar starts from now and only the date and time-of-day fields are
                // overwritten, so the current moment's milliseconds carry over into the candidate.
                Calendar calendarNew = Calendar.getInstance();
                calendarNew.set(Calendar.YEAR,year);
                // Calendar.MONTH is zero-based, so month 3 from CommonUnit is set as 2.
                calendarNew.set(Calendar.MONTH,month-1);
                calendarNew.set(Calendar.DAY_OF_MONTH,day);
                calendarNew.set(Calendar.HOUR_OF_DAY,hour);
                calendarNew.set(Calendar.MINUTE,min);
                calendarNew.set(Calendar.SECOND,sec);

                // Timers already in the past, on any date, drop out. Among the rest, the earliest
                // wins: a timer at 07:00 tomorrow beats a weekly task at 09:00 three days on.
                if(calendarNew.getTimeInMillis() > System.currentTimeMillis()){
                if(showTime == ERR_TIME){
                        showTime = calendarNew.getTimeInMillis();
                        showColseTime = false;
                        isDelayTimer = true;
                        isPeroidTimer = false;
                    }else if(showTime > calendarNew.getTimeInMillis()){
                        showTime = calendarNew.getTimeInMillis();
                        showColseTime = false;
                        isDelayTimer = true;
                        isPeroidTimer = false;
                    }
                }
            }

            if (timerTask.offEnable == 1) {
                long mill = CommonUnit.changeDataToMill(timerTask.offTime.year, timerTask.offTime.month, timerTask.offTime.day,
                        timerTask.offTime.hour, timerTask.offTime.minute, timerTask.offTime.second) - RmtApplaction.mTimeDiff;
                int year = CommonUnit.getYearByMill(mill);
                int month = CommonUnit.getMonthByMill(mill);
                int day = CommonUnit.getDayByMill(mill);
                int hour = CommonUnit.getHourByMill(mill);
                int min = CommonUnit.getMinByMill(mill);
                int sec = CommonUnit.getSecondByMill(mill);

                Calendar calendarNew = Calendar.getInstance();
                calendarNew.set(Calendar.YEAR,year);
                calendarNew.set(Calendar.MONTH,month-1);
                calendarNew.set(Calendar.DAY_OF_MONTH,day);
                calendarNew.set(Calendar.HOUR_OF_DAY,hour);
                calendarNew.set(Calendar.MINUTE,min);
                calendarNew.set(Calendar.SECOND,sec);

                if(calendarNew.getTimeInMillis() > System.currentTimeMillis()){
                    if(showTime == ERR_TIME){
                        showTime = calendarNew.getTimeInMillis();
                        showColseTime = true;
                        isDelayTimer = true;
                        isPeroidTimer = false;
                    }else if(showTime > calendarNew.getTimeInMillis()){
                        showTime = calendarNew.getTimeInMillis();
                        showColseTime = true;
                        isDelayTimer = true;
                        isPeroidTimer = false;
                    }
                }
            }
        }

        // Uses the same label choice as checkDelayTime, but shows the full local date and time
        // from toTime.
        if(getActivity() != null){
      getActivity().runOnUiThread(new Runnable() {
              @Override
              public void run() {
                  if (showTime == ERR_TIME) {
                      mDelayTime.setText(getString(R.string.err_time));
                      mDelayTime.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mini_delay, 0, 0, 0);
                  } else if (showColseTime) {
                      if (isDelayTimer) {
                          mDelayTime.setText(getString(R.string.format_remain_delay_time_close, toTime(showTime)));
                          mDelayTime.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mini_delay, 0, 0, 0);
                      } else if(isPeroidTimer) {
                          mDelayTime.setText(getString(R.string.format_remain_period_close, toTime(showTime)));
                          mDelayTime.setCompoundDrawablesWithIntrinsicBounds(R.drawable.time_period_gray, 0, 0, 0);
                      } else{
                          mDelayTime.setText(getString(R.string.format_remain_timer_close, toTime(showTime)));
                          mDelayTime.setCompoundDrawablesWithIntrinsicBounds(R.drawable.timer_alerm_gray, 0, 0, 0);
                      }
                  } else {
                      if (isDelayTimer) {
                          mDelayTime.setText(getString(R.string.format_remain_delay_time_open, toTime(showTime)));
                          mDelayTime.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mini_delay, 0, 0, 0);
                      } else if(isPeroidTimer) {
                          mDelayTime.setText(getString(R.string.format_remain_period_open, toTime(showTime)));
                          mDelayTime.setCompoundDrawablesWithIntrinsicBounds(R.drawable.time_period_gray, 0, 0, 0);
                      } else{
                          mDelayTime.setText(getString(R.string.format_remain_timer_open, toTime(showTime)));
                          mDelayTime.setCompoundDrawablesWithIntrinsicBounds(R.drawable.timer_alerm_gray, 0, 0, 0);
                      }
                  }

              }
          });
        }
    }

    /**
     * Shows the window of an enabled cycle task, including seconds, or hides the label. As in
     * checkRandomTime, each entry posts its own show or hide, so the last entry decides, and a
     * null list leaves the label unchanged.
     */
    private void checkCycleTime(){
        if (mContrDevice != null && mContrDevice.getSpMiniCycleTaskList() != null) {
            if (mContrDevice.getSpMiniCycleTaskList().isEmpty()) {
                hideCycleView();
            } else {
                for(SpminiCycleTimer spminiCycleTimer : mContrDevice.getSpMiniCycleTaskList()){
                    if(spminiCycleTimer.enable == 1){
                        long millStart = CommonUnit.changeDataToMill(spminiCycleTimer.startHour, spminiCycleTimer.startMinute,
                                spminiCycleTimer.startSecond) - RmtApplaction.mTimeDiff;
                        int start_hour = CommonUnit.getHourByMill(millStart);
                        int start_min = CommonUnit.getMinByMill(millStart);
                        int start_second = CommonUnit.getSecondByMill(millStart);
                        long millEnd = CommonUnit.changeDataToMill(spminiCycleTimer.endHour, spminiCycleTimer.endMinute,
                                spminiCycleTimer.endSecond) - RmtApplaction.mTimeDiff;
                        int end_hour = CommonUnit.getHourByMill(millEnd);
                        int end_min = CommonUnit.getMinByMill(millEnd);
                        int end_second = CommonUnit.getSecondByMill(millEnd);
                        showCycleView(start_hour,start_min,start_second,end_hour,end_min,end_second);
                    }else{
                        hideCycleView();
                    }
                }
            }
        }
    }

  /**
   * Posts from the check Timer thread to the UI thread, and does nothing once the fragment is
   * detached.
   */
  private void showCycleView(final int start_hour, final int start_min, final int start_seconds, final int end_hour, final int end_min, final int end_second){
        if(getActivity() != null){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mCycleTime.setVisibility(View.VISIBLE);
                    mCycleTime.setText(getString(R.string.format_cycle_time, CommonUnit.toTime(start_hour, start_min, start_seconds),
                        CommonUnit.toTime(end_hour, end_min, end_second)));
                }
            });
        }
    }

    private void hideCycleView(){
        if(getActivity() != null){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mCycleTime.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Formats epoch millis in the phone's default time zone as hours:minutes:seconds, two spaces,
     * then year-month-day.
     */
    private String toTime(long system_date) {
        Date date = new Date(system_date);
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss  yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * Computes the next occurrence of a periodic task's off time. It starts from today at the
     * offset-adjusted hour, minute and second, moves forward by the days from getNext, and offers
     * the result as a candidate if it is still in the future.
     */
    private void checkPeriodOffTime(SpminiPeriodicTaskInfo spminiPeriodicTaskInfo,Calendar calendar,int weekIndex){
        if (spminiPeriodicTaskInfo.offHour >= 0 && spminiPeriodicTaskInfo.offHour < 24 && spminiPeriodicTaskInfo.offMin >= 0
                && spminiPeriodicTaskInfo.offMin < 60 && spminiPeriodicTaskInfo.offSec >= 0 && spminiPeriodicTaskInfo.offSec < 60) {
            long millOff = CommonUnit.changeDataToMill(spminiPeriodicTaskInfo.offHour, spminiPeriodicTaskInfo.offMin, spminiPeriodicTaskInfo.offSec)
                    - RmtApplaction.mTimeDiff;
            int hour_off = CommonUnit.getHourByMill(millOff);
            int min_off = CommonUnit.getMinByMill(millOff);
            int second_off = CommonUnit.getSecondByMill(millOff);

            Calendar calendar2 = Calendar.getInstance();
            calendar2.set(Calendar.HOUR_OF_DAY,hour_off);
            calendar2.set(Calendar.MINUTE,min_off);
            calendar2.set(Calendar.SECOND,second_off);

            int day = getNext(spminiPeriodicTaskInfo, weekIndex, calendar2);
            // Adding to DAY_OF_WEEK moves the date forward by that many days and rolls over into
            // the next week or month as needed.
            calendar2.add(Calendar.DAY_OF_WEEK, day);

            if(calendar2.getTimeInMillis() > System.currentTimeMillis()){
            if(showTime == ERR_TIME){
                    showTime = calendar2.getTimeInMillis();
                    showColseTime = true;
                    isDelayTimer = false;
                    // The off event is labelled a period when the task also has a valid on time.
                    if(spminiPeriodicTaskInfo.onHour >= 0 && spminiPeriodicTaskInfo.onHour < 24 && spminiPeriodicTaskInfo.onMin >= 0
                            && spminiPeriodicTaskInfo.onMin < 60 && spminiPeriodicTaskInfo.onSec >= 0 && spminiPeriodicTaskInfo.onSec < 60) {
                        isPeroidTimer = true;
                    }else{
                        isPeroidTimer = false;
                    }
                }else if(showTime > calendar2.getTimeInMillis()){
                    showTime = calendar2.getTimeInMillis();
                    showColseTime = true;
                    isDelayTimer = false;
                    if(spminiPeriodicTaskInfo.onHour >= 0 && spminiPeriodicTaskInfo.onHour < 24 && spminiPeriodicTaskInfo.onMin >= 0
                            && spminiPeriodicTaskInfo.onMin < 60 && spminiPeriodicTaskInfo.onSec >= 0 && spminiPeriodicTaskInfo.onSec < 60) {
                        isPeroidTimer = true;
                    }else{
                        isPeroidTimer = false;
                    }
                }
            }
        }
    }

    /**
     * Mirror of checkPeriodOffTime for the on time: it builds today at the adjusted time, shifts
     * it by getNext days and competes as an open event. The event counts as a period when the off
     * time is valid.
     */
    private void checkPeriodOnTime(SpminiPeriodicTaskInfo spminiPeriodicTaskInfo,Calendar calendar,int weekIndex){
        if(spminiPeriodicTaskInfo.onHour >= 0 && spminiPeriodicTaskInfo.onHour < 24 && spminiPeriodicTaskInfo.onMin >= 0
                && spminiPeriodicTaskInfo.onMin < 60 && spminiPeriodicTaskInfo.onSec >= 0 && spminiPeriodicTaskInfo.onSec < 60){
            long millOn = CommonUnit.changeDataToMill(spminiPeriodicTaskInfo.onHour, spminiPeriodicTaskInfo.onMin, spminiPeriodicTaskInfo.onSec)
                    - RmtApplaction.mTimeDiff;
            int hour_on = CommonUnit.getHourByMill(millOn);
            int min_on = CommonUnit.getMinByMill(millOn);
            int second_on = CommonUnit.getSecondByMill(millOn);

            Calendar calendar3 = Calendar.getInstance();
            calendar3.set(Calendar.HOUR_OF_DAY,hour_on);
            calendar3.set(Calendar.MINUTE,min_on);
            calendar3.set(Calendar.SECOND,second_on);

            int day = getNext(spminiPeriodicTaskInfo, weekIndex, calendar3);
            // With no weekday selected, getNext returns 1 when the time has passed today, so a
            // run-once task that is not yet done shows for tomorrow.
            calendar3.add(Calendar.DAY_OF_WEEK, day);

            if(calendar3.getTimeInMillis() > System.currentTimeMillis()){
            if(showTime == ERR_TIME){
                    showTime = calendar3.getTimeInMillis();
                    showColseTime = false;
                    isDelayTimer = false;
                    if(spminiPeriodicTaskInfo.offHour >= 0 && spminiPeriodicTaskInfo.offHour < 24 && spminiPeriodicTaskInfo.offMin >= 0
                            && spminiPeriodicTaskInfo.offMin < 60 && spminiPeriodicTaskInfo.offSec >= 0 && spminiPeriodicTaskInfo.offSec < 60) {
                        isPeroidTimer = true;
                    }else{
                        isPeroidTimer = false;
                    }
                }else if(showTime > calendar3.getTimeInMillis()){
                    showTime = calendar3.getTimeInMillis();
                    showColseTime = false;
                    isDelayTimer = false;
                    if(spminiPeriodicTaskInfo.offHour >= 0 && spminiPeriodicTaskInfo.offHour < 24 && spminiPeriodicTaskInfo.offMin >= 0
                            && spminiPeriodicTaskInfo.offMin < 60 && spminiPeriodicTaskInfo.offSec >= 0 && spminiPeriodicTaskInfo.offSec < 60) {
                        isPeroidTimer = true;
                    }else{
                        isPeroidTimer = false;
                    }
                }
            }
        }
    }

    // 计算距离下一次执行还需要加的天数
    private int getNext(BLSP2PeriodicTaskInfo mBLSP2TimerTaskInfo, int weekIndex, Calendar calendar3) {
        // Returns the number of days to add to today for the task's next run at the time held in
        // calendar3. weeks holds seven flags indexed like weekIndex. The loops run from the far
        // end toward today, so the last assignment in each loop is the nearest selected day.
        int[] weeks = mBLSP2TimerTaskInfo.weeks;
        int day = 0;
        if (!checkTimerNever(weeks)) {
            // For weekIndex of 1 or more, earlier days of the week wrap into next week and later
            // days stay in this week.
            if (weekIndex >= 1) {
                if (weeks[weekIndex] == 1) {
                    int hour = calendar3.get(Calendar.HOUR_OF_DAY);
                    int minutes = calendar3.get(Calendar.MINUTE);
                    int seconds = calendar3.get(Calendar.SECOND);
                    int alaramTime = hour*3600+minutes*60+seconds;
                    int nowSecTime = CommonUnit.getPhoneHour()*3600+CommonUnit.getPhoneMin()*60+CommonUnit.getPhoneSeconds();
                    // Today is selected but its time has passed, so the fallback is the same day
                    // next week.
                    if(alaramTime < nowSecTime){
                        day = 7;
                    }
                }

                // Walking down to 0, the last hit is the lowest selected earlier day, which is the
                // soonest one next week. For example, weekIndex 3 with day 1 selected gives 7 - 3
                // + 1 = 5.
                for (int i = weekIndex - 1; i >= 0; i--) {
                    if (weeks[i] == 1) {
                        day = 7 - weekIndex + i;
                    }
                }
                // Walking down to weekIndex + 1, the last hit is the nearest selected later day
                // this week, and it overrides whatever the earlier loop found. For example,
                // weekIndex 3 with days 1 and 5 selected ends at 5 - 3 = 2.
                for (int i = 6; i > weekIndex; i--) {
                    if (weeks[i] == 1) {
                        day = i - weekIndex;
                    }
                }
                // If today is selected and its time is still ahead, the task runs today whatever
                // other days are set.
                if (weeks[weekIndex] == 1) {
                    int hour = calendar3.get(Calendar.HOUR_OF_DAY);
                    int minutes = calendar3.get(Calendar.MINUTE);
                    int seconds = calendar3.get(Calendar.SECOND);
                    int sec_mv = hour*3600+minutes*60+seconds;
                    if(sec_mv > CommonUnit.getPhoneHour()*3600+CommonUnit.getPhoneMin()*60+CommonUnit.getPhoneSeconds()){
                        day = 0;
                    }
                }
            } else {
                // weekIndex 0 has no earlier days, so the only candidates are the same day next
                // week and the later days of this week.
                if (weeks[weekIndex] == 1) {
                    int hour = calendar3.get(Calendar.HOUR_OF_DAY);
                    int minutes = calendar3.get(Calendar.MINUTE);
                    int seconds = calendar3.get(Calendar.SECOND);
                    int sec_mv = hour*3600+minutes*60+seconds;
                    if(sec_mv < CommonUnit.getPhoneHour()*3600+CommonUnit.getPhoneMin()*60+CommonUnit.getPhoneSeconds()){
                        day = 7;
                    }
                }

                // The lowest selected index above 0 wins; for example, days 2 and 4 selected give
                // 2.
                for (int i = 6; i > 0; i--) {
                    if (weeks[i] == 1) {
                        day = i;
                    }
                }
                if (weeks[weekIndex] == 1) {
                    int hour = calendar3.get(Calendar.HOUR_OF_DAY);
                    int minutes = calendar3.get(Calendar.MINUTE);
                    int seconds = calendar3.get(Calendar.SECOND);
                    int sec_mv = hour*3600+minutes*60+seconds;
                    if(sec_mv > CommonUnit.getPhoneHour()*3600+CommonUnit.getPhoneMin()*60+CommonUnit.getPhoneSeconds()){
                        day = 0;
                    }
                }
            }

        } else {
            // No weekday is selected, so the task runs at its time today if that is still ahead,
            // otherwise tomorrow. For example, 07:00 with the phone at 08:00 gives 1, and an
            // exactly equal time gives 0.
            int hour = calendar3.get(Calendar.HOUR_OF_DAY);
            int minutes = calendar3.get(Calendar.MINUTE);
            int seconds = calendar3.get(Calendar.SECOND);
            int sec_mv = hour*3600+minutes*60+seconds;
            if(sec_mv < CommonUnit.getPhoneHour()*3600+CommonUnit.getPhoneMin()*60+CommonUnit.getPhoneSeconds()){
                day = 1;
            }
        }
        return day;
    }

}
