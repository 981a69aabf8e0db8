/*
 * Shows and controls a device with four switch channels (k1, k2, k3 and USB). A 3-second Timer
 * scans the cached periodic task list and finds the next open or close time for each channel, then
 * shows the minutes left as text and on a progress ring. Each tick also sends a refresh request,
 * and its parsed reply replaces the cached result info that the next tick and the button drawing
 * read. Button taps send a toggle, all-on or all-off command and block further taps until the
 * reply is handled. A 1-second Timer blinks the USB indicator while over-current is reported;
 * onPause cancels both timers and onResume restarts the countdown one.
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.broadlink.blnetworkdataparse.BLNetworkDataParse;
import cn.com.broadlink.blnetworkdataparse.BLSP2PeriodicTaskInfo;
import cn.com.broadlink.blnetworkunit.SendDataResultInfo;

import com.norvidor.ms3jni.BLHonyarDataParse;
import com.norvidor.ms3jni.HonyarMs3ResultInfo;
import com.norvidor.ms3jni.HonyarMs3SwitchState;
import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.udp.AsyncTaskCallBack;
import com.norvidor.rmt.udp.ErrCodeParseUnit;
import com.norvidor.rmt.udp.LoginUnit;
import com.norvidor.rmt.udp.NewModuleNetUnit;
import com.norvidor.rmt.view.CircleProgress;
import com.norvidor.rmt.view.MyProgressDialog;
import com.norvidor.rmt.view.OnSingleClickListener;

import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Honyar MS3
 */
public class HonyarMs3Activity extends TitleActivity implements
        View.OnClickListener {

    /**
     * Runs checkDelayTime every 3000 ms once onResume creates it; onPause cancels it and sets it
     * to null, so the next onResume schedules a fresh one.
     */
    private Timer mCheckDelayTimer;

    /**
     * Countdown labels, one per channel; tapping a label opens the timer list for that channel.
     */
    private TextView mDelayTime_usb, mDelayTime_k1, mDelayTime_k2,
            mDelayTime_k3;

    private Button bt_switch_usb, bt_switch_k1, bt_switch_k2, bt_switch_k3,
            bt_switch_all_on, bt_switch_all_off;

    private ImageView img_indicator_usb, img_indicator_k1, img_indicator_k2,
            img_indicator_k3;

    /**
     * Read from RmtApplaction.mControlDevice on each onResume; its result info seeds
     * mHonyarMs3ResultInfo.
     */
    private ManageDevice mContrDevice;

    private CircleProgress mTimerDelayProgress_k1, mTimerDelayProgress_k2,
            mTimerDelayProgress_k3, mTimerDelayProgress_usb;

    private BLNetworkDataParse mBroadLinkNetworkData;

    private BLHonyarDataParse mBlHonyarDataParse;

    private LoginUnit mLoginUnit;

    /**
     * Cached switch states and periodic task list. Each successful refresh reply replaces the
     * whole object, and a switch reply patches its five state fields.
     */
    private HonyarMs3ResultInfo mHonyarMs3ResultInfo;

    /**
     * True from the start of a switch command until its reply is handled; while set, taps are
     * ignored and refresh replies do not redraw the buttons.
     */
    private boolean mInSwitchControl = false;

    /**
     * Sentinel in showHour and showMin meaning no target time is chosen for that channel.
     */
    private int ERR_TIME = 100;

    /**
     * Per-channel target hour and minute, with index 0–2 for k1–k3 and 3 for USB. They carry over
     * between ticks and are reset to ERR_TIME by onResume, or by a tick that has nothing to show
     * for the channel.
     */
    private int showHour[] = new int[4];

    private int showMin[] = new int[4];

    /**
     * Whether the stored target is a close or an open event; checkDelayTime clears both arrays at
     * the start of every tick and rebuilds them from the tasks.
     */
    private boolean showColseTime[] = new boolean[4];

    private boolean showOpenTime[] = new boolean[4];

    /**
     * Set by the UI runnable for a channel whose target minute equals the current minute; cleared
     * at the start of every tick.
     */
    private boolean shouldRefreshState[] = new boolean[4];

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.honyar_ms3_layout);
        setBackVisible();
        mBroadLinkNetworkData = BLNetworkDataParse.getInstance();
        mBlHonyarDataParse = new BLHonyarDataParse();
        mLoginUnit = new LoginUnit(this, getHelper());
        // findView must run before setListener, which registers listeners on the views it looks
        // up.
        findView();
        setListener();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the over-current blink and the countdown timer so neither keeps posting to this
        // activity's views while it is paused.
        usbOverCur_cancelTimer();
        if (mCheckDelayTimer != null) {
            mCheckDelayTimer.cancel();
            mCheckDelayTimer = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rereads the device each time the screen comes back, so the countdown and buttons use the
        // current cached result info.
        mContrDevice = RmtApplaction.mControlDevice;
        mHonyarMs3ResultInfo = mContrDevice.getHonyarMs3ResultInfo();
        setTitle(mContrDevice.getDeviceName());

        // Clears the stored targets so the first tick starts with no choice for any channel;
        // showOpenTime needs no reset here because checkDelayTime clears it first.
        Arrays.fill(showHour, ERR_TIME);
        Arrays.fill(showMin, ERR_TIME);
        Arrays.fill(showColseTime, false);
        // The null check keeps a second timer from being scheduled if onResume runs again without
        // onPause; the initial delay of 0 runs the first tick at once.
        if (mCheckDelayTimer == null) {
            mCheckDelayTimer = new Timer();
            mCheckDelayTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    checkDelayTime();
                }
            }, 0, 3000);
        }
        // Needs mHonyarMs3ResultInfo to be non-null, because refreshSwitchButton reads its fields
        // without a check.
        refreshSwitchButton();
    }

    /**
     * Check delay time
     */
    private void checkDelayTime() {
        // Runs on the Timer thread. For each channel it picks the nearest upcoming open or close
        // time among the enabled tasks, as minutes since midnight, then posts the display work to
        // the UI thread. dayIndex indexes each task's weeks array, so it must be a valid index
        // there.
        int dayIndex = CommonUnit.getWeekByDate();
        int curentHours = CommonUnit.getPhoneHour();
        int curentMin = CommonUnit.getPhoneMin();

        // Flags are rebuilt every tick but showHour and showMin carry over, so a stored target
        // stays unless a task offers an equal or earlier time.
        Arrays.fill(shouldRefreshState, false);
        Arrays.fill(showOpenTime, false);
        Arrays.fill(showColseTime, false);
        // With no device or result info nothing is posted, so the labels keep their last text.
        if (mContrDevice == null || mHonyarMs3ResultInfo == null) {
            return;
        }

        // A task passes the test below only if it is one-shot (no weekday set) or scheduled for
        // today, so a task set only for tomorrow never contributes a time.
        for (BLSP2PeriodicTaskInfo taskinfo : mHonyarMs3ResultInfo.periodicTaskList) {
            int[] week = taskinfo.weeks;
            for (int i = 0; i < 4; i++) {
                // Bit i of enable selects channel i: bit 0 k1, bit 1 k2, bit 2 k3, bit 3 USB,
                // matching the label order used in the UI runnable.
                if (((taskinfo.enable >> i) & 0x1) == 0x1
                        && (checkTimerNever(week) || week[dayIndex] == 1)) {
                    // Both times are shifted by RmtApplaction.mTimeDiff before they are split back
                    // into hour and minute.
                    long onTime = CommonUnit.changeDataToMill(taskinfo.onHour,
                            taskinfo.onMin) - RmtApplaction.mTimeDiff;

                    long offTime = CommonUnit.changeDataToMill(
                            taskinfo.offHour, taskinfo.offMin)
                            - RmtApplaction.mTimeDiff;

                    int onFinalHour = 0;
                    int onFinalMin = 0;
                    int offFinalHour = 0;
                    int offFinalMin = 0;

                    // An in-range on time is used as it is. Out-of-range values get 24 hours and
                    // 60 minutes added, which pushes onTimeTmp past any time of day. The open and
                    // close checks skip such times, so they only affect the ordering comparisons.
                    if (taskinfo.onHour >= 0 && taskinfo.onHour < 24
                            && taskinfo.onMin >= 0 && taskinfo.onMin < 60) {
                        onFinalHour = CommonUnit.getHourByMill(onTime);
                        onFinalMin = CommonUnit.getMinByMill(onTime);
                    } else {
                        onFinalHour = 24 + CommonUnit.getHourByMill(onTime);
                        onFinalMin = 60 + CommonUnit.getMinByMill(onTime);
                    }

                    // Minutes since midnight; for example, 09:30 gives 9*60+30 = 570.
                    int onTimeTmp = onFinalHour * 60 + onFinalMin;

                    if (taskinfo.offHour >= 0 && taskinfo.offHour < 24
                            && taskinfo.offMin >= 0 && taskinfo.offMin < 60) {
                        offFinalHour = CommonUnit.getHourByMill(offTime);
                        offFinalMin = CommonUnit.getMinByMill(offTime);
                    } else {
                        offFinalHour = 24 + CommonUnit.getHourByMill(offTime);
                        offFinalMin = 60 + CommonUnit.getMinByMill(offTime);
                    }

                    int offTimeTmp = offFinalHour * 60 + offFinalMin;

                    // When the on time comes first in the day, the open event is considered before
                    // the close event, and a close is only taken if this task chose no open.
                    if (onTimeTmp < offTimeTmp) {
                        boolean openHeld = showOpenTime[i];
                        // Open
                        if (taskinfo.onHour >= 0 && taskinfo.onHour < 24
                                && taskinfo.onMin >= 0 && taskinfo.onMin < 60
                                && ((checkTimerNever(week) && taskinfo.onTimeDone == 0) || (week[dayIndex] == 1))) {
                            // Worked case, taking the shifted times as on 09:30 and off 18:00,
                            // with now 08:00 and nothing stored. 570 > 480 stores 9:30 as an open
                            // target, and the close check below is skipped because showOpenTime[i]
                            // is now true. The UI then shows 60*(9-8)+30-0 = 90 minutes as 01:30.
                            if (onTimeTmp > curentMin + curentHours * 60) {
                                if (showHour[i] == ERR_TIME) {
                                    showHour[i] = onFinalHour;
                                    showMin[i] = onFinalMin;
                                    showOpenTime[i] = true;
                                } else {
                                    // A tie also replaces the stored target, so a later task with
                                    // the same minute decides whether it shows as open or close.
                                    if ((showHour[i] * 60 + showMin[i]) >= (onFinalHour * 60 + onFinalMin)) {
                                        showHour[i] = onFinalHour;
                                        showMin[i] = onFinalMin;
                                        showOpenTime[i] = true;
                                    }
                                }
                            } else {
                                showOpenTime[i] = false;
                            }
                        } else {
                            showOpenTime[i] = false;
                        }

                        // Close
                        if (taskinfo.offHour >= 0 && taskinfo.offHour < 24
                                && taskinfo.offMin >= 0 && taskinfo.offMin < 60
                                && ((checkTimerNever(week) && taskinfo.offTimeDone == 0) || (week[dayIndex] == 1))
                                && !showOpenTime[i]) {
                            // Same earliest-wins rule as the open case, here marking a close
                            // target, and only reached when this task chose no open.
                            if (offTimeTmp > curentMin + curentHours * 60) {
                                if (showHour[i] == ERR_TIME) {
                                    showHour[i] = offFinalHour;
                                    showMin[i] = offFinalMin;
                                    showColseTime[i] = true;
                                } else {
                                    if ((showHour[i] * 60 + showMin[i]) >= (offFinalHour * 60 + offFinalMin)) {
                                        showHour[i] = offFinalHour;
                                        showMin[i] = offFinalMin;
                                        showColseTime[i] = true;
                                    }
                                }
                            } else {
                                showColseTime[i] = false;
                            }
                        } else {
                            showColseTime[i] = false;
                        }

                        // An open time chosen by an earlier task stays when this task chose no close.
                        if (openHeld && !showColseTime[i]) {
                            showOpenTime[i] = true;
                        }

                        // The chain below overrides the choice once today's events are over. Its
                        // first three cases apply only to one-shot tasks and use onTimeDone and
                        // offTimeDone to tell which events already happened.
                        if (checkTimerNever(week)
                                && offTimeTmp < curentMin + curentHours * 60
                                && taskinfo.onTimeDone == 0
                                && taskinfo.offTimeDone == 0) {
                            // Adding 24 lets the difference in the UI run past midnight. For
                            // example, a one-shot task with on 07:00 and off 07:30, checked at
                            // 22:00 with neither event done, gives 450 < 1320. It stores hour 31
                            // and minute 0, which shows as 60*(31-22) = 540 minutes, or 09:00.
                            showHour[i] = onFinalHour + 24;
                            showMin[i] = onFinalMin;
                            showColseTime[i] = false;
                            showOpenTime[i] = true;
                        } else if (checkTimerNever(week) && taskinfo.onTimeDone == 0
                                && taskinfo.offTimeDone == 1 && onTimeTmp < curentMin + curentHours * 60) {
                            showHour[i] = onFinalHour + 24;
                            showMin[i] = onFinalMin;
                            showColseTime[i] = false;
                            showOpenTime[i] = true;
                        } else if (checkTimerNever(week)
                                && taskinfo.onTimeDone == 1
                                && taskinfo.offTimeDone == 1) {
                            // A one-shot task with both events done shows no countdown. Both flags
                            // are cleared here and the stored hour stays; the UI then resets it to
                            // ERR_TIME.
                            showOpenTime[i] = false;
                            showColseTime[i] = false;
                        } else if (week[CommonUnit.getWeekByDate_tomorrow()] == 1
                                && offTimeTmp < curentMin + curentHours * 60) {
                            // A task active tomorrow whose off time has already passed today
                            // switches its target to tomorrow's on time.
                            showHour[i] = onFinalHour + 24;
                            showMin[i] = onFinalMin;
                            showColseTime[i] = false;
                            showOpenTime[i] = true;
                        }

                    } else {
                        // When the off time comes first or equals the on time, the order flips:
                        // close is considered first, and open only if this task chose no close.
                        boolean openHeld = showOpenTime[i];

                        // Close
                        if (taskinfo.offHour >= 0 && taskinfo.offHour < 24
                                && taskinfo.offMin >= 0 && taskinfo.offMin < 60
                                && (((checkTimerNever(week) && taskinfo.offTimeDone == 0) || (week[dayIndex] == 1)))) {
                            // Earliest-wins rule as above, applied to the close event first in
                            // this order.
                            if (offTimeTmp > curentMin + curentHours * 60) {
                                if (showHour[i] == ERR_TIME) {
                                    showHour[i] = offFinalHour;
                                    showMin[i] = offFinalMin;
                                    showColseTime[i] = true;
                                } else {
                                    if ((showHour[i] * 60 + showMin[i]) >= (offFinalHour * 60 + offFinalMin)) {
                                        showHour[i] = offFinalHour;
                                        showMin[i] = offFinalMin;
                                        showColseTime[i] = true;
                                    }
                                }
                            } else {
                                showColseTime[i] = false;
                            }
                        } else {
                            showColseTime[i] = false;
                        }

                        // Open
                        if (taskinfo.onHour >= 0 && taskinfo.onHour < 24
                                && taskinfo.onMin >= 0 && taskinfo.onMin < 60
                                && (((checkTimerNever(week) && taskinfo.onTimeDone == 0)) || (week[dayIndex] == 1))
                                && !showColseTime[i]) {
                            // Open is only reached when this task chose no close; ties again
                            // replace the stored target.
                            if (onTimeTmp > curentMin + curentHours * 60) {
                                if (showHour[i] == ERR_TIME) {
                                    showHour[i] = onFinalHour;
                                    showMin[i] = onFinalMin;
                                    showOpenTime[i] = true;
                                } else {
                                    if ((showHour[i] * 60 + showMin[i]) >= (onFinalHour * 60 + onFinalMin)) {
                                        showHour[i] = onFinalHour;
                                        showMin[i] = onFinalMin;
                                        showOpenTime[i] = true;
                                    }
                                }
                            } else {
                                showOpenTime[i] = false;
                            }
                        } else {
                            showOpenTime[i] = false;
                        }
                        // An open time chosen by an earlier task stays when this task chose no close.
                        if (openHeld && !showColseTime[i]) {
                            showOpenTime[i] = true;
                        }
                        // Override chain for the off-first order. A one-shot task shows tomorrow's
                        // off time if its on time has passed with neither event done, or if its on
                        // event is done and its off time has passed. When both events are done, it
                        // shows nothing.
                        if (checkTimerNever(week)
                                && onTimeTmp < curentMin + curentHours * 60
                                && taskinfo.onTimeDone == 0
                                && taskinfo.offTimeDone == 0) {
                            // Example: a one-shot task with on 22:00 and off 06:00, checked at
                            // 23:00 with neither done, has on time 1320 < 1380. The target becomes
                            // hour 6+24 = 30, minute 0, which shows 60*(30-23) = 420 minutes as
                            // 07:00.
                            showHour[i] = offFinalHour + 24;
                            showMin[i] = offFinalMin;
                            showColseTime[i] = true;
                            showOpenTime[i] = false;
                        } else if (checkTimerNever(week) && checkTimerNever(week)
                                && taskinfo.onTimeDone == 1
                                && taskinfo.offTimeDone == 0
                                && offTimeTmp < curentMin + curentHours * 60) {
                            showHour[i] = offFinalHour + 24;
                            showMin[i] = offFinalMin;
                            showColseTime[i] = true;
                            showOpenTime[i] = false;
                        } else if (checkTimerNever(week)
                                && taskinfo.onTimeDone == 1
                                && taskinfo.offTimeDone == 1) {
                            showOpenTime[i] = false;
                            showColseTime[i] = false;
                        }
                        // A separate if rather than another else-if: a repeating task that is
                        // active tomorrow and whose on time has passed today always ends up
                        // showing tomorrow's off time, even after the branches above.
                        if (week[CommonUnit.getWeekByDate_tomorrow()] == 1
                                && onTimeTmp < curentMin + curentHours * 60) {
                            showHour[i] = offFinalHour + 24;
                            showMin[i] = offFinalMin;
                            showColseTime[i] = true;
                            showOpenTime[i] = false;
                        }
                    }
                }
            }
        }

        // Display runs on the UI thread. It reads the per-channel arrays filled above and the hour
        // and minute captured at the start of this tick.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                String showTime[] = new String[4];
                for (int i = 0; i < 4; i++) {
                    if (showHour[i] != ERR_TIME
                            && (showOpenTime[i] || showColseTime[i])) {
                        if (showColseTime[i]) {
                            // Minutes from the tick's time to the target; the same value drives
                            // both the label text and the progress ring.
                            int timeDiff = 60
                                    * (showHour[i] - curentHours)
                                    + showMin[i] - curentMin;
                            showTime[i] = getString(R.string.format_close_ms3,
                                    formatDelayTime(timeDiff));
                            updateProcess(i, timeDiff);
                        } else {
                            int timeDiff = 60
                                    * (showHour[i] - curentHours)
                                    + showMin[i] - curentMin;
                            showTime[i] = getString(R.string.format_open_ms3,
                                    formatDelayTime(timeDiff));
                            updateProcess(i, timeDiff);
                        }
                    } else {
                        // A channel with nothing to show is reset to ERR_TIME here, so the next
                        // tick takes the first task time it finds instead of comparing against an
                        // old target.
                        showHour[i] = ERR_TIME;
                        showMin[i] = ERR_TIME;
                        showTime[i] = getString(R.string.err_time);
                        updateProcess(i, 0);
                    }

                    // A reset channel holds 60*100+100 = 6100, which no time of day reaches, so
                    // only a real target can match the current minute.
                    if (60 * curentHours + curentMin == 60 * showHour[i]
                            + showMin[i]) {
                        shouldRefreshState[i] = true;
                    }
                }

                // The label order fixes the channel mapping: index 0–2 to k1–k3 and 3 to USB.
                mDelayTime_k1.setText(showTime[0]);
                mDelayTime_k2.setText(showTime[1]);
                mDelayTime_k3.setText(showTime[2]);
                mDelayTime_usb.setText(showTime[3]);
                // Each tick also asks the device for fresh state; the reply replaces
                // mHonyarMs3ResultInfo, which the next tick's task scan reads.
                QueryUsbOverCurState();
            }
        });

    }

    /**
     * Returns true when no entry in week equals 1, which the callers treat as a one-shot task; an
     * empty array also returns true.
     */
    private boolean checkTimerNever(int[] week) {
        for (int i : week) {
            if (i == 1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sets a channel's ring to curPro, which checkDelayTime passes as remaining minutes or 0.
     * Values 4 and 5 set all four rings, and any other value changes nothing.
     */
    private void updateProcess(int num, int curPro) {
        switch (num) {
            case 0:
                mTimerDelayProgress_k1.setMainProgress(curPro);
                break;
            case 1:
                mTimerDelayProgress_k2.setMainProgress(curPro);
                break;
            case 2:
                mTimerDelayProgress_k3.setMainProgress(curPro);
                break;
            case 3:
                mTimerDelayProgress_usb.setMainProgress(curPro);
                break;
            case 4:
            case 5:
                mTimerDelayProgress_usb.setMainProgress(curPro);
                mTimerDelayProgress_k1.setMainProgress(curPro);
                mTimerDelayProgress_k2.setMainProgress(curPro);
                mTimerDelayProgress_k3.setMainProgress(curPro);
                break;

            default:
                break;
        }

    }

    /**
     * Formats minutes as hours and minutes, each padded to two digits: 90 becomes 01:30 and 540
     * becomes 09:00. Hours above 99 print with more digits.
     */
    private String formatDelayTime(int delayTime) {
        return new StringBuilder(String.format("%02d", delayTime / 60))
                .append(":").append(String.format("%02d", delayTime % 60))
                .toString();
    }

    @Override
    public void onClick(View v) {
        // Taps are dropped while a switch command is in flight, so a second toggle is never
        // computed from a state that is about to change.
        if (mInSwitchControl) {
            return;
        }

        // Switch buttons send a command and labels open the timer list. Both use index 0–2 for
        // k1–k3, 3 for USB, 4 for all on and 5 for all off.
        switch (v.getId()) {
            case R.id.switch_control_usb: {
                controlMs3Switch(3);
            }
            break;

            case R.id.delay_time_text_usb: {
                gotoTimerListActivity(mContrDevice, 3);
            }
            break;

            case R.id.switch_control_k1: {
                controlMs3Switch(0);
            }
            break;

            case R.id.delay_time_text_k1: {
                gotoTimerListActivity(mContrDevice, 0);
            }
            break;

            case R.id.switch_control_k2: {
                controlMs3Switch(1);
            }
            break;

            case R.id.delay_time_text_k2: {
                gotoTimerListActivity(mContrDevice, 1);
            }
            break;

            case R.id.switch_control_k3: {
                controlMs3Switch(2);
            }
            break;

            case R.id.delay_time_text_k3: {
                gotoTimerListActivity(mContrDevice, 2);
            }
            break;

            case R.id.switch_control_all_on: {
                controlMs3Switch(4);
            }
            break;

            case R.id.switch_control_all_off: {
                controlMs3Switch(5);
            }
            break;

            default:
                break;
        }
    }

    /**
     * Looks up every view used later; the ids must exist in honyar_ms3_layout, because later code
     * uses these fields without null checks.
     */
    private void findView() {
        mDelayTime_usb = (TextView) findViewById(R.id.delay_time_text_usb);
        mDelayTime_k1 = (TextView) findViewById(R.id.delay_time_text_k1);
        mDelayTime_k2 = (TextView) findViewById(R.id.delay_time_text_k2);
        mDelayTime_k3 = (TextView) findViewById(R.id.delay_time_text_k3);

        bt_switch_usb = (Button) findViewById(R.id.switch_control_usb);
        bt_switch_k1 = (Button) findViewById(R.id.switch_control_k1);
        bt_switch_k2 = (Button) findViewById(R.id.switch_control_k2);
        bt_switch_k3 = (Button) findViewById(R.id.switch_control_k3);
        bt_switch_all_on = (Button) findViewById(R.id.switch_control_all_on);
        bt_switch_all_off = (Button) findViewById(R.id.switch_control_all_off);

        img_indicator_usb = (ImageView) findViewById(R.id.indicator_img_usb);
        img_indicator_k1 = (ImageView) findViewById(R.id.indicator_img_k1);
        img_indicator_k2 = (ImageView) findViewById(R.id.indicator_img_k2);
        img_indicator_k3 = (ImageView) findViewById(R.id.indicator_img_k3);

        mTimerDelayProgress_k1 = (CircleProgress) findViewById(R.id.timer_delay_progress_k1);
        mTimerDelayProgress_k2 = (CircleProgress) findViewById(R.id.timer_delay_progress_k2);
        mTimerDelayProgress_k3 = (CircleProgress) findViewById(R.id.timer_delay_progress_k3);
        mTimerDelayProgress_usb = (CircleProgress) findViewById(R.id.timer_delay_progress_usb);

    }

    private void setListener() {
        bt_switch_usb.setOnClickListener(this);
        bt_switch_k1.setOnClickListener(this);
        bt_switch_k2.setOnClickListener(this);
        bt_switch_k3.setOnClickListener(this);
        bt_switch_all_on.setOnClickListener(this);
        bt_switch_all_off.setOnClickListener(this);

        mDelayTime_k1.setOnClickListener(this);
        mDelayTime_k2.setOnClickListener(this);
        mDelayTime_k3.setOnClickListener(this);
        mDelayTime_usb.setOnClickListener(this);
        // A long press on the all-on or all-off button opens the timer list with index 4 or 5,
        // while a short press sends the command through onClick.
        bt_switch_all_on.setOnLongClickListener(new View.OnLongClickListener() {

            public boolean onLongClick(View v) {
                gotoTimerListActivity(mContrDevice, 4);
                return true;
            }
        });
        bt_switch_all_off.setOnLongClickListener(new View.OnLongClickListener() {

            public boolean onLongClick(View v) {
                gotoTimerListActivity(mContrDevice, 5);
                return true;
            }
        });

        // The title bar's settings button opens the settings screen with the roll transition.
        setSettingButtonOnclick(new OnSingleClickListener() {

            public void doOnClick(View v) {
                Intent intent = new Intent();
                intent.setClass(HonyarMs3Activity.this,
                        HonyarMs3SettingActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.roll_up, R.anim.roll);
            }
        });
    }

    /**
     * Redraws each channel from the cached state: only 1 counts as on, and any other value draws
     * as off. The all-on button is highlighted only when all four states are 1, and all-off only
     * when all four are 0, so a mix leaves both plain.
     */
    private void refreshSwitchButton() {
        if (mHonyarMs3ResultInfo.k1State == 1) {
            bt_switch_k1.setBackgroundResource(R.drawable.ms3_key_on_selector);
            img_indicator_k1.setImageResource(R.drawable.ms3_open);
        } else {
            bt_switch_k1.setBackgroundResource(R.drawable.ms3_key_off_selector);
            img_indicator_k1.setImageResource(R.drawable.ms3_close);
        }

        if (mHonyarMs3ResultInfo.k2State == 1) {
            bt_switch_k2.setBackgroundResource(R.drawable.ms3_key_on_selector);
            img_indicator_k2.setImageResource(R.drawable.ms3_open);
        } else {
            bt_switch_k2.setBackgroundResource(R.drawable.ms3_key_off_selector);
            img_indicator_k2.setImageResource(R.drawable.ms3_close);
        }

        if (mHonyarMs3ResultInfo.k3State == 1) {
            bt_switch_k3.setBackgroundResource(R.drawable.ms3_key_on_selector);
            img_indicator_k3.setImageResource(R.drawable.ms3_open);
        } else {
            bt_switch_k3.setBackgroundResource(R.drawable.ms3_key_off_selector);
            img_indicator_k3.setImageResource(R.drawable.ms3_close);
        }

        if (mHonyarMs3ResultInfo.usbState == 1) {
            bt_switch_usb.setBackgroundResource(R.drawable.ms3_usb_on_selector);
            img_indicator_usb.setImageResource(R.drawable.ms3_open);
        } else {
            bt_switch_usb
                    .setBackgroundResource(R.drawable.ms3_usb_off_selector);
            img_indicator_usb.setImageResource(R.drawable.ms3_close);
        }

        // Over-current state 1 starts the USB blink, which after a second takes over the USB
        // indicator set above; any other value stops the blink.
        if (mHonyarMs3ResultInfo.usbOverCurState == 1) {
            usbOverCur_startTimer();
        } else {
            usbOverCur_cancelTimer();
        }

        if (mHonyarMs3ResultInfo.k1State == 1
                && mHonyarMs3ResultInfo.k2State == 1
                && mHonyarMs3ResultInfo.k3State == 1
                && mHonyarMs3ResultInfo.usbState == 1) {
            bt_switch_all_on
                    .setBackgroundResource(R.drawable.btn_honyar_all_on_sel);
        } else {
            bt_switch_all_on
                    .setBackgroundResource(R.drawable.btn_honyar_all_on_nor);
        }

        if (mHonyarMs3ResultInfo.k1State == 0
                && mHonyarMs3ResultInfo.k2State == 0
                && mHonyarMs3ResultInfo.k3State == 0
                && mHonyarMs3ResultInfo.usbState == 0) {
            bt_switch_all_off
                    .setBackgroundResource(R.drawable.btn_honyar_all_off_sel);
        } else {
            bt_switch_all_off
                    .setBackgroundResource(R.drawable.btn_honyar_all_off_nor);
        }
    }

    /**
     * @param num 0-3 k1-usb 4:OPEN_ALL, 5:CLOSE_ALL
     */
    private void controlMs3Switch(final int num) {
        // Toggles from the cached state: a channel at 1 is sent 0, and anything else is sent 1.
        // All-on and all-off both use channel 4, with 1 or 0, and an unknown index falls back to
        // all off.
        NewModuleNetUnit mModuleNetUnit = new NewModuleNetUnit();
        byte[] sendDataCmd;
        switch (num) {
            case 0: {
                if (mHonyarMs3ResultInfo.k1State == 1) {
                    sendDataCmd = mBlHonyarDataParse.honyarMs3SwitchControl(0, 0);
                } else {
                    sendDataCmd = mBlHonyarDataParse.honyarMs3SwitchControl(0, 1);
                }
            }
            break;

            case 1: {
                if (mHonyarMs3ResultInfo.k2State == 1) {
                    sendDataCmd = mBlHonyarDataParse.honyarMs3SwitchControl(1, 0);
                } else {
                    sendDataCmd = mBlHonyarDataParse.honyarMs3SwitchControl(1, 1);
                }
            }
            break;

            case 2: {
                if (mHonyarMs3ResultInfo.k3State == 1) {
                    sendDataCmd = mBlHonyarDataParse.honyarMs3SwitchControl(2, 0);
                } else {
                    sendDataCmd = mBlHonyarDataParse.honyarMs3SwitchControl(2, 1);
                }
            }
            break;

            case 3: {
                if (mHonyarMs3ResultInfo.usbState == 1) {
                    sendDataCmd = mBlHonyarDataParse.honyarMs3SwitchControl(3, 0);
                } else {
                    sendDataCmd = mBlHonyarDataParse.honyarMs3SwitchControl(3, 1);
                }
            }
            break;

            case 4: {
                sendDataCmd = mBlHonyarDataParse.honyarMs3SwitchControl(4, 1);
            }
            break;

            case 5: {
                sendDataCmd = mBlHonyarDataParse.honyarMs3SwitchControl(4, 0);
            }
            break;

            default: {
                sendDataCmd = mBlHonyarDataParse.honyarMs3SwitchControl(4, 0);
            }
            break;
        }
        mModuleNetUnit.sendData(mContrDevice, sendDataCmd,
                new AsyncTaskCallBack() {
                    // Held between onPreExecute and onPostExecute so the dialog that was shown is
                    // the one dismissed.
                    MyProgressDialog myProgressDialog;

                    @Override
                    public void onPreExecute() {
                        // Set before the request goes out; cleared at the end of onPostExecute on
                        // every path, including a null result.
                        mInSwitchControl = true;
                        myProgressDialog = MyProgressDialog
                                .createDialog(HonyarMs3Activity.this);
                        myProgressDialog.setMessage(R.string.controling);
                        myProgressDialog.show();
                    }

                    @Override
                    public void onPostExecute(SendDataResultInfo result) {
                        myProgressDialog.dismiss();
                        // A null result shows nothing, and a nonzero code becomes a toast through
                        // ErrCodeParseUnit. On success the five switch fields are copied into the
                        // cache, and the task list is left as it is.
                        if (result != null) {
                            if (result.resultCode == 0) {
                                HonyarMs3SwitchState model = mBlHonyarDataParse
                                        .parseControlHonyarMs3SwitchResult(result.data);
                                if (model != null) {
                                    mHonyarMs3ResultInfo.k1State = model.k1State;
                                    mHonyarMs3ResultInfo.k2State = model.k2State;
                                    mHonyarMs3ResultInfo.k3State = model.k3State;
                                    mHonyarMs3ResultInfo.usbState = model.usbState;
                                    mHonyarMs3ResultInfo.usbOverCurState = model.usbOverCurState;

                                    refreshSwitchButton();
                                }
                            } else {
                                CommonUnit.toastShow(HonyarMs3Activity.this,
                                        ErrCodeParseUnit.parser(
                                                HonyarMs3Activity.this, result.resultCode));
                            }
                        }
                        mInSwitchControl = false;
                    }
                });
    }

    /**
     * Sends the BLNetworkDataParse refresh request and parses the reply with the MS3 refresh
     * parser; no dialog is shown because it runs every tick.
     */
    private void QueryUsbOverCurState() {
        NewModuleNetUnit mModuleNetUnit = new NewModuleNetUnit();
        byte[] sendDataCmd = mBroadLinkNetworkData.BLSP2RefreshBytes();
        mModuleNetUnit.sendData(mContrDevice, sendDataCmd,
                new AsyncTaskCallBack() {

                    @Override
                    public void onPreExecute() {
                    }

                    @Override
                    public void onPostExecute(SendDataResultInfo result) {
                        if (result != null) {
                            if (result.resultCode == 0) {
                                HonyarMs3ResultInfo model = mBlHonyarDataParse
                                        .honyarMs3_refresh_result_parse(result.data);
                                if (model != null) {
                                    // Replaces the whole cached object, so mContrDevice keeps the
                                    // older one until gotoTimerListActivity writes this one back.
                                    mHonyarMs3ResultInfo = model;
                                    // Buttons are not redrawn during a switch command; that
                                    // command's own reply redraws them.
                                    if (!mInSwitchControl) {
                                        refreshSwitchButton();
                                    }
                                    // The blink is updated even during a switch command, when
                                    // refreshSwitchButton was skipped. When it did run, this
                                    // repeats the same start or cancel, which changes nothing the
                                    // second time.
                                    if (mHonyarMs3ResultInfo.usbOverCurState == 1) {
                                        usbOverCur_startTimer();
                                    } else {
                                        usbOverCur_cancelTimer();
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Non-null only while the USB over-current blink is running.
     */
    private Timer mSwithImageTimer = null;

    private void usbOverCur_startTimer() {
        // Starting again while the blink is running does nothing, so repeated refreshes keep a
        // single blink going.
        if (mSwithImageTimer == null) {
            mSwithImageTimer = new Timer();
            mSwithImageTimer.schedule(new TimerTask() {

                // Blink phase, kept in the task and only touched on the UI thread. The first
                // toggle, one second after start, shows the over-current icon, the next shows the
                // closed icon, and so on.
                boolean mSwitch = true;

                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mSwitch) {
                                img_indicator_usb
                                        .setImageResource(R.drawable.ms3_usb_overcur);
                                mSwitch = false;
                            } else {
                                img_indicator_usb
                                        .setImageResource(R.drawable.ms3_close);
                                mSwitch = true;
                            }

                        }
                    });
                }
            }, 1000, 1000);
        }
    }

    /**
     * Cancels and drops the blink timer; calling it when the blink is stopped does nothing.
     */
    private void usbOverCur_cancelTimer() {
        if (mSwithImageTimer != null) {
            mSwithImageTimer.cancel();
            mSwithImageTimer = null;
        }
    }

    /**
     * Writes the current cache back into the device first, since refreshes replace
     * mHonyarMs3ResultInfo and the device may still hold an older object; the channel index
     * travels as INTENT_ACTION.
     */
    private void gotoTimerListActivity(ManageDevice mDeivce, int index) {
        mDeivce.setHonyarMs3ResultInfo(mHonyarMs3ResultInfo);
        Intent intent = new Intent();
        intent.putExtra("INTENT_ACTION", index);
        intent.setClass(this, HonyarMs3TimerListActivity.class);
        startActivity(intent);
    }
}
