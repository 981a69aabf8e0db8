/*
 * Android screen for adding or editing the single cycle timer of the controlled socket device,
 * where the socket alternates on and off for set durations between a start and an end time on
 * chosen weekdays. onCreate reads the intent extras, then calls findView, setListener and initView
 * in that order. initView fills the fields and labels, either from defaults or from the cached
 * task converted from device time to phone time. The save button validates the fields, and
 * saveTimeTask rebuilds all four timer lists and sends them through EditSp2TimerUnit. Only after
 * the device accepts them are the device's cached lists replaced and the screen closed.
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.broadlink.blnetworkdataparse.AntiTheftTimeInfo;
import cn.com.broadlink.blnetworkdataparse.BLSP2TimerTaskInfo;
import cn.com.broadlink.blnetworkdataparse.SpminiCycleTimer;
import cn.com.broadlink.blnetworkdataparse.SpminiPeriodicTaskInfo;
import cn.com.broadlink.blnetworkunit.SendDataResultInfo;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.common.CheckSameTimeUnit;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.udp.AsyncTaskCallBack;
import com.norvidor.rmt.udp.EditSp2TimerUnit;
import com.norvidor.rmt.udp.ErrCodeParseUnit;
import com.norvidor.rmt.view.BLTimerAlert;
import com.norvidor.rmt.view.MyProgressDialog;
import com.norvidor.rmt.view.OnSingleClickListener;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Fields hold the user's edits in phone-local time; nothing is written to the device object until
 * a send succeeds.
 */
public class SpMiniV2CircleTimeEditActivity extends TitleActivity {

    /**
     * Shared device taken from the application; its four timer lists are read when saving and
     * overwritten after a successful send.
     */
    private ManageDevice mControldDevice;
    /**
     * True means add a new cycle timer; a missing extra also defaults to add mode.
     */
    private boolean      mAddNewTask;
    /**
     * Index into the device's cycle task list, read only in edit mode; defaults to 0 when the
     * extra is absent.
     */
    private int          mEditPostion;

    private RelativeLayout mStartTimeLayout;
    private RelativeLayout mEndTimeLayout;
    private RelativeLayout mStateOnLayout;
    private RelativeLayout mStateOffLayout;
    private RelativeLayout mSelectWeekLayout;

    private TextView       mStartTimeView;
    private TextView       mEndTimeView;
    private TextView       mStateOnTimeView;
    private TextView       mStateOffTimeView;
    private TextView       mPeriodWeeksText;

    /**
     * Start and end times in phone-local time; they are converted to device time only inside
     * saveTimeTask.
     */
    private int            mStartHour, mStartMin, mStartSecond;
    private int            mEndHour, mEndMin, mEndSecond;

    /**
     * On and off durations split into minutes and seconds for the picker; the device stores each
     * as total seconds in on_level and off_level.
     */
    private int            mStateOnMin, mStateOnSec, mStateOffMin, mStateOffSec;

    /**
     * Seven flags, where 1 marks a selected day in the order of week_array; all zeros is shown as
     * a one-time run.
     */
    private int[]          mWeeks             = new int[7];

    /**
     * Weekday captured once at creation and later passed to the overlap check.
     */
    private int            currentWeekDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.sp_mini_circle_time_edit_layout);
        setBackVisible(View.VISIBLE, R.color.white, R.string.cancel);
        setTitleBackgroundColor(getResources().getColor(R.color.sp_mini_title_bg));
        setRightButtonTextColor(Color.WHITE);
        mControldDevice = RmtApplaction.mControlDevice;
        mAddNewTask = getIntent().getBooleanExtra("INTENT_ADD_TIME_NEW", true);
        mEditPostion = getIntent().getIntExtra("INTENT_POSITION", 0);
        currentWeekDay = CommonUnit.getWeekByDate();

        // findView must run first, because setListener attaches to and initView writes into the
        // views it looks up.
        findView();
        setListener();
        initView();
    }

    private void findView() {
        mStartTimeLayout = (RelativeLayout) findViewById(R.id.start_time_layout);
        mEndTimeLayout = (RelativeLayout) findViewById(R.id.end_time_layout);
        mStateOnLayout = (RelativeLayout) findViewById(R.id.state_on_layout);
        mStateOffLayout = (RelativeLayout) findViewById(R.id.state_off_layout);
        mSelectWeekLayout = (RelativeLayout) findViewById(R.id.select_week_layout);
        mStartTimeView = (TextView) findViewById(R.id.start_time);
        mEndTimeView = (TextView) findViewById(R.id.end_time);
        mStateOnTimeView = (TextView) findViewById(R.id.on_time);
        mStateOffTimeView = (TextView) findViewById(R.id.off_time);
        mPeriodWeeksText = (TextView) findViewById(R.id.weeks);
    }

    /**
     * Pads both values to two digits before inserting them into the format resource; for example,
     * 5 and 0 become "05" and "00".
     */
    private String formatTime(int min, int second) {
        String format = getString(R.string.format_delay_time3);
        return String.format(format, String.format("%02d", min), String.format("%02d", second));
    }

    /**
     * Joins the names of flagged days, each prefixed by two spaces; for example, {1,0,1,0,0,0,0}
     * gives "  array[0]  array[2]". When no day is flagged, the run-once string is returned
     * instead.
     */
    private String getweeks(int weeks[]) {
        String str = "";
        String[] array = getResources().getStringArray(R.array.week_array);
        for (int i = 0; i < weeks.length; i++) {
            if (weeks[i] == 1) {
                str += "  " + array[i];
            }
        }
        if (str.equals("")) {
            str = getString(R.string.run_one_time);
        }
        return str;
    }

    private void initView() {

        if (mAddNewTask) {
            setTitle(R.string.add_circle_timer, R.color.white);
            int currentHour = CommonUnit.getPhoneHour();
            int currentMin = CommonUnit.getPhoneMin();
            int currentSec = CommonUnit.getPhoneSeconds();

            // The default start is now plus five minutes, with a carry into the hour; for example,
            // 23:58:10 gives minute 63, so minute 3 and hour 24, which wraps to 00:03:10.
            int startHour = currentHour;
            int startMin = currentMin + 5;
            int startSec = currentSec;
            if (startMin >= 60) {
                startMin = startMin - 60;
                startHour = startHour + 1;
            }
            if (startHour > 23) {
                startHour = 0;
            }
            // The default end is the start plus twenty minutes with the same carry; for example,
            // 10:45:00 gives minute 65, so 11:05:00. Seconds are copied from the start.
            int endHour = startHour;
            int endMin = startMin + 20;
            int endSec = startSec;
            if (endMin >= 60) {
                endMin = endMin - 60;
                endHour = startHour + 1;
            }
            if (endHour > 23) {
                endHour = 0;
            }
            mStartHour = startHour;
            mStartMin = startMin;
            mStartSecond = startSec;
            mEndHour = endHour;
            mEndMin = endMin;
            mEndSecond = endSec;
            mStartTimeView.setText(CommonUnit.toTime(mStartHour, mStartMin, mStartSecond));
            mEndTimeView.setText(CommonUnit.toTime(mEndHour, mEndMin, mEndSecond));

            // Defaults of five minutes on and five off make a 600-second cycle, which fits the
            // 1200-second default window, so saving the defaults passes validation.
            mStateOnMin = 5;
            mStateOnSec = 0;
            mStateOffMin = 5;
            mStateOffSec = 0;

            mStateOnTimeView.setText(formatTime(mStateOnMin, mStateOnSec));
            mStateOffTimeView.setText(formatTime(mStateOffMin, mStateOffSec));

        }
        else {
            setTitle(R.string.circle_timer_setting, R.color.white);
            // The null check only guards a null element at mEditPostion; when it is null, the
            // fields keep their zero values.
            SpminiCycleTimer timerTask = mControldDevice.getSpMiniCycleTaskList().get(mEditPostion);
            if (timerTask != null) {
                // device time -> local phone time
                long startTimeLong = CommonUnit.changeDataToMill(timerTask.startHour, timerTask.startMinute,
                        timerTask.startSecond) - RmtApplaction.mTimeDiff;
                // mTimeDiff is subtracted from the device time in milliseconds before it is split
                // back into hours, minutes and seconds; saveTimeTask adds the same offset, so the
                // two conversions mirror each other.
                mStartHour = CommonUnit.getHourByMill(startTimeLong);
                mStartMin = CommonUnit.getMinByMill(startTimeLong);
                mStartSecond = CommonUnit.getSecondByMill(startTimeLong);
                mStartTimeView.setText(CommonUnit.toTime(mStartHour, mStartMin, mStartSecond));

                long endTimerLong = CommonUnit.changeDataToMill(timerTask.endHour, timerTask.endMinute,
                        timerTask.endSecond) - RmtApplaction.mTimeDiff;
                mEndHour = CommonUnit.getHourByMill(endTimerLong);
                mEndMin = CommonUnit.getMinByMill(endTimerLong);
                mEndSecond = CommonUnit.getSecondByMill(endTimerLong);
                mEndTimeView.setText(CommonUnit.toTime(mEndHour, mEndMin, mEndSecond));

                // on_level is in seconds; for example, 125 gives 2 min 5 s. Because minutes are
                // taken modulo 60, 3725 also gives 2 min 5 s.
                mStateOnMin = (timerTask.on_level / 60) % 60;
                mStateOnSec = timerTask.on_level % 60;
                mStateOffMin = (timerTask.off_level / 60) % 60;
                mStateOffSec = timerTask.off_level % 60;
                mStateOnTimeView.setText(formatTime(mStateOnMin, mStateOnSec));
                mStateOffTimeView.setText(formatTime(mStateOffMin, mStateOffSec));

                // mWeeks now refers to the task's own array until a week selection replaces it.
                mWeeks = timerTask.weeks;
                mPeriodWeeksText.setText(getweeks(timerTask.weeks));
            }
        }

    }

    /**
     * Each picker callback stores the chosen values in the fields and refreshes the matching
     * label; the save handler reads only these fields.
     */
    private void setListener() {

        mStartTimeLayout.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {

                // The picker opens seeded with the current start time so the user edits from it.
                BLTimerAlert.showSecondAlert(SpMiniV2CircleTimeEditActivity.this, mStartHour, mStartMin, mStartSecond,
                        new BLTimerAlert.OnSecondAlertClick() {
                            @Override
                            public void onClick(int hour, int min, int second) {

                                mStartHour = hour;
                                mStartMin = min;
                                mStartSecond = second;
                                mStartTimeView.setText(CommonUnit.toTime(mStartHour, mStartMin, mStartSecond));
                            }
                        });
            }
        });

        mEndTimeLayout.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {

                BLTimerAlert.showSecondAlert(SpMiniV2CircleTimeEditActivity.this, mEndHour, mEndMin, mEndSecond,
                        new BLTimerAlert.OnSecondAlertClick() {
                            @Override
                            public void onClick(int hour, int min, int second) {

                                mEndHour = hour;
                                mEndMin = min;
                                mEndSecond = second;
                                mEndTimeView.setText(CommonUnit.toTime(mEndHour, mEndMin, mEndSecond));
                            }
                        });
            }
        });

        mStateOnLayout.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                BLTimerAlert.showMinAlert(SpMiniV2CircleTimeEditActivity.this, mStateOnMin, mStateOnSec,
                        new BLTimerAlert.OnMinAlertClick() {
                            @Override
                            public void onClick(int min, int second) {

                                mStateOnMin = min;
                                mStateOnSec = second;
                                mStateOnTimeView.setText(formatTime(mStateOnMin, mStateOnSec));
                            }
                        });
            }
        });

        mStateOffLayout.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                BLTimerAlert.showMinAlert(SpMiniV2CircleTimeEditActivity.this, mStateOffMin, mStateOffSec,
                        new BLTimerAlert.OnMinAlertClick() {
                            @Override
                            public void onClick(int min, int second) {

                                mStateOffMin = min;
                                mStateOffSec = second;
                                mStateOffTimeView.setText(formatTime(mStateOffMin, mStateOffSec));
                            }
                        });
            }
        });

        mSelectWeekLayout.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                Intent intent = new Intent();
                // The current flags travel under "INTENT_ADD_TIMER", and the result comes back
                // under the same key; request code 2 is the value onActivityResult matches.
                intent.putExtra("INTENT_ADD_TIMER", mWeeks);
                intent.setClass(SpMiniV2CircleTimeEditActivity.this, A1SelectWeeksActivity.class);
                startActivityForResult(intent, 2);
                overridePendingTransition(R.anim.roll_up, R.anim.roll);
            }
        });

        setRightButtonOnClick(R.string.save2, new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                // Each duration must be at least five seconds; for example, 0 min 4 s is rejected
                // with a toast and nothing is saved.
                if ((mStateOnMin * 60 + mStateOnSec) < 5) {
                    Toast.makeText(SpMiniV2CircleTimeEditActivity.this, R.string.error_on_time, Toast.LENGTH_LONG)
                            .show();
                }
                else if ((mStateOffMin * 60 + mStateOffSec) < 5) {
                    Toast.makeText(SpMiniV2CircleTimeEditActivity.this, R.string.error_off_time, Toast.LENGTH_LONG)
                            .show();
                }
                else {

                    // Both times are expressed as seconds since midnight so they can be compared
                    // and subtracted.
                    int startTime = mStartHour * 3600 + mStartMin * 60 + mStartSecond;
                    int endTime = mEndHour * 3600 + mEndMin * 60 + mEndSecond;

                    // When the end is later the same day, the window must hold at least one full
                    // on-plus-off cycle; for example, 10:00:00 (36000) to 10:20:00 (37200) gives
                    // 1200 ≥ 600.
                    if (endTime > startTime) {

                        int endtime = endTime - startTime;
                        int timeAdd = (mStateOnMin * 60 + mStateOnSec) + (mStateOffMin * 60 + mStateOffSec);

                        if (endtime >= timeAdd) {

                            saveTimeTask();
                        }
                        else {
                            Toast.makeText(SpMiniV2CircleTimeEditActivity.this, R.string.error_set_circle_time,
                                    Toast.LENGTH_LONG).show();
                        }

                    }
                    else {

                        // end time lies on the next day
                        endTime = (mEndHour + 24) * 3600 + mEndMin * 60 + mEndSecond;

                        // For example, 23:50:00 (85800) to 00:10:00 (24·3600+600 = 87000) gives a
                        // 1200-second window. Equal start and end also land here, with a
                        // 86400-second window.
                        int endtime = endTime - startTime;
                        int timeAdd = (mStateOnMin * 60 + mStateOnSec) + (mStateOffMin * 60 + mStateOffSec);

                        if (endtime >= timeAdd) {

                            saveTimeTask();
                        }
                        else {
                            Toast.makeText(SpMiniV2CircleTimeEditActivity.this, R.string.error_set_circle_time,
                                    Toast.LENGTH_LONG).show();
                        }
                    }

                }

            }
        });
    }

    /**
     * The device edit call carries all four timer kinds together, so fresh lists are built from
     * the current cache and only the cycle list is changed. The cycle list is deep-copied so the
     * edited entry does not alter the cached one before the device confirms.
     */
    private void saveTimeTask() {

        ArrayList<SpminiPeriodicTaskInfo> sp2PeriodicTasks = new ArrayList<SpminiPeriodicTaskInfo>();
        ArrayList<BLSP2TimerTaskInfo> spTimerInfos = new ArrayList<BLSP2TimerTaskInfo>();
        ArrayList<SpminiCycleTimer> sp2CycleInfos = new ArrayList<SpminiCycleTimer>();
        ArrayList<AntiTheftTimeInfo> sp2RandomInfos = new ArrayList<AntiTheftTimeInfo>();
        sp2PeriodicTasks.addAll(mControldDevice.getSpminiInfo().periodicTaskList);
        spTimerInfos.addAll(mControldDevice.getSpminiInfo().timerTaskList);
        sp2RandomInfos.addAll(mControldDevice.getSpMiniAntiTheftTimeList());
        try {
            sp2CycleInfos = CommonUnit.deepCopy(mControldDevice
                    .getSpMiniCycleTaskList());
        }
        catch (IOException e1) {
            // If the copy fails, the stack trace is printed and sp2CycleInfos stays the empty list
            // created above.
            e1.printStackTrace();
        }
        catch (ClassNotFoundException e1) {
            e1.printStackTrace();
        }

        SpminiCycleTimer cycleTimer = null;
        if (mAddNewTask) {
            // At most one cycle timer is kept; adding when one already exists shows an error and
            // sends nothing.
            if (sp2CycleInfos.size() >= 1) {
                CommonUnit.toastShow(this, R.string.error_max_1_cycle_list);
                return;
            }

            cycleTimer = new SpminiCycleTimer();
        }
        else {
            // In edit mode, the copied entry at mEditPostion is modified in place.
            cycleTimer = sp2CycleInfos.get(mEditPostion);
        }

        // local phone time -> device time
        long startTimeLong = CommonUnit.changeDataToMill(mStartHour, mStartMin, mStartSecond)
                + RmtApplaction.mTimeDiff;
        // Adding mTimeDiff reverses the subtraction done in initView, turning phone-local time
        // back into device time.
        int startHour = CommonUnit.getHourByMill(startTimeLong);
        int startMin = CommonUnit.getMinByMill(startTimeLong);
        int startSecond = CommonUnit.getSecondByMill(startTimeLong);
        cycleTimer.startHour = startHour;
        cycleTimer.startMinute = startMin;
        cycleTimer.startSecond = startSecond;

        long endTimerLong = CommonUnit.changeDataToMill(mEndHour, mEndMin, mEndSecond) + RmtApplaction.mTimeDiff;
        int endHour = CommonUnit.getHourByMill(endTimerLong);
        int endMin = CommonUnit.getMinByMill(endTimerLong);
        int endSecond = CommonUnit.getSecondByMill(endTimerLong);
        cycleTimer.endHour = endHour;
        cycleTimer.endMinute = endMin;
        cycleTimer.endSecond = endSecond;

        // Durations are stored as total seconds; for example, 5 min 0 s becomes 300.
        cycleTimer.on_level = mStateOnMin * 60 + mStateOnSec;
        cycleTimer.off_level = mStateOffMin * 60 + mStateOffSec;
        cycleTimer.weeks = mWeeks;

        // New timers start enabled with 1; an edited entry keeps its existing enable value.
        if (mAddNewTask) {
            cycleTimer.enable = 1;
            sp2CycleInfos.add(cycleTimer);
        }
        else {
            cycleTimer.enable = sp2CycleInfos.get(mEditPostion).enable;
            sp2CycleInfos.set(mEditPostion, cycleTimer);
        }

        // The overlap check runs after the entry is filled in but before sending; on a conflict an
        // error is shown and the device is not contacted.
        boolean isSameTime = CheckSameTimeUnit.checkExistSameTime(cycleTimer, mControldDevice, currentWeekDay);

        if (isSameTime) {
            CommonUnit.toastShow(this, R.string.error_repeat_timer);
            return;
        }

        saveTimerTask(sp2PeriodicTasks, spTimerInfos, sp2CycleInfos, sp2RandomInfos);

    }

    /**
     * resultCode -1 is Activity.RESULT_OK, and only request 2 (week selection) is handled; a
     * cancelled selection leaves mWeeks unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case -1:
                switch (requestCode) {
                    case 2:
                        mWeeks = data.getIntArrayExtra("INTENT_ADD_TIMER");
                        mPeriodWeeksText.setText(getweeks(mWeeks));
                        break;
                }
        }
    }

    /**
     * Sends the four lists through EditSp2TimerUnit. The callback shows a progress dialog before
     * the request and handles the result afterwards.
     */
    private void saveTimerTask(final ArrayList<SpminiPeriodicTaskInfo> sp2PeriodicTasks,
            final ArrayList<BLSP2TimerTaskInfo> spTimerInfos, final ArrayList<SpminiCycleTimer> sp2CycleInfos,
            final ArrayList<AntiTheftTimeInfo> sp2RandomInfos) {

        EditSp2TimerUnit editUnit = new EditSp2TimerUnit();

        editUnit.editSpMiniTimerTask(mControldDevice, sp2PeriodicTasks, spTimerInfos, sp2CycleInfos, sp2RandomInfos,
                new AsyncTaskCallBack() {
                    // The dialog is created in onPreExecute and dismissed in onPostExecute, so it
                    // relies on onPreExecute being called first.
                    MyProgressDialog myProgressDialog;

                    @Override
                    public void onPreExecute() {
                        myProgressDialog = MyProgressDialog.createDialog(SpMiniV2CircleTimeEditActivity.this);
                        myProgressDialog.setMessage(R.string.setting);
                        myProgressDialog.show();
                    }

                    @Override
                    public void onPostExecute(SendDataResultInfo result) {

                        myProgressDialog.dismiss();
                        // resultCode 0 means success. Each cached list is then cleared and
                        // refilled from the sent lists, so the cache matches what the device
                        // accepted, before back() closes the screen.
                        if ((result != null) && (result.resultCode == 0)) {
                            mControldDevice.getSpminiInfo().timerTaskList.clear();
                            mControldDevice.getSpminiInfo().periodicTaskList.clear();
                            mControldDevice.getSpMiniCycleTaskList().clear();
                            mControldDevice.getSpMiniAntiTheftTimeList().clear();
                            mControldDevice.getSpminiInfo().timerTaskList.addAll(spTimerInfos);
                            mControldDevice.getSpminiInfo().periodicTaskList.addAll(sp2PeriodicTasks);
                            mControldDevice.getSpMiniCycleTaskList().addAll(sp2CycleInfos);
                            mControldDevice.getSpMiniAntiTheftTimeList().addAll(sp2RandomInfos);
                            back();
                        }
                        else {
                            // A nonzero code is turned into a message by ErrCodeParseUnit, and a
                            // null result is reported as a network error. In both cases the cached
                            // lists are left unchanged and the screen stays open for another try.
                            if (result != null) {
                                String info = ErrCodeParseUnit.parser(SpMiniV2CircleTimeEditActivity.this,
                                        result.resultCode);
                                CommonUnit.toastShow(SpMiniV2CircleTimeEditActivity.this, info);
                            }
                            else {
                                CommonUnit.toastShow(SpMiniV2CircleTimeEditActivity.this, R.string.err_network);
                            }

                        }
                    }
                });
    }

}
