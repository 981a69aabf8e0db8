/*
 * Edits or adds one periodic on/off task in the periodic task list of the shared controlled
 * device. onCreate reads the mode and list position from the intent and fills the form with either
 * a default time or the stored task, whose time is turned into phone time by subtracting
 * RmtApplaction.mTimeDiff. On save, the device's task lists are copied and the task is written
 * into the copy, its time turned back by adding mTimeDiff. The limit and duplicate checks run
 * next, and then all four lists are sent together. The device's cached lists are replaced by the
 * sent copies only when the send returns result code 0.
 */
package com.norvidor.rmt.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.norvidor.rmt.view.BLListAlert;
import com.norvidor.rmt.view.BLTimerAlert;
import com.norvidor.rmt.view.MyProgressDialog;
import com.norvidor.rmt.view.OnSingleClickListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * The title, back and right-button helpers inherited from TitleActivity build the header in
 * initView and the save action in setListener.
 */
public class SpMiniV2TimeTaskEditActivity extends TitleActivity {

    private TextView               mPeriodWeeksText;
    private TextView               mTimerTaskState;
    private TextView               mTimerTaskTime;

    private RelativeLayout         mSelectWeekLayout;
    private RelativeLayout         mStateLayout;
    private RelativeLayout         mTimeLayout;
    /**
     * Only the value 1 loads a stored task in initView, and onCreate defaults it to 1.
     */
    private int                    mEditTaskType;
    private ManageDevice           mControldDevice;
    /**
     * True, the intent default, creates a task; false edits the task at mEditPostion.
     */
    private boolean                mAddNewTask;
    /**
     * initView and selectState keep these two flags opposite, and they decide whether saveTimeTask
     * writes the on time or the off time.
     */
    private boolean                mTimerOnTimeEnable  = true;
    private boolean                mTimerOffTimeEnable = false;
    /**
     * One entry per weekday, where 1 means selected; the all-zero starting array shows as run
     * once.
     */
    private int[]                  mWeeks              = new int[7];
    /**
     * Weekday taken once at creation and passed to the duplicate-time check in saveTimeTask.
     */
    private int                    currentWeekDay;
    /**
     * Index into the device's periodicTaskList of the task being edited; unused when adding.
     */
    private int                    mEditPostion;

    private void findView() {
        mTimerTaskState = (TextView) findViewById(R.id.state);
        mTimerTaskTime = (TextView) findViewById(R.id.time);
        mStateLayout = (RelativeLayout) findViewById(R.id.state_layout);
        mTimeLayout = (RelativeLayout) findViewById(R.id.time_layout);
        mSelectWeekLayout = (RelativeLayout) findViewById(R.id.select_week_layout);
        mPeriodWeeksText = (TextView) findViewById(R.id.weeks);
    }

    private String formatTime(int hour, int min) {
        return String.format("%02d:%02d", hour, min);
    }

    private String formatTime(int hour, int min, int second) {
        return String.format("%02d:%02d:%02d", hour, min, second);
    }

    /**
     * Month and day are zero-based, so month 0 and day 4 print as 01 and 05, while the year prints
     * as given.
     */
    private String formatYear(int year, int month, int day) {
        return String.format("%d-%02d-%02d", year, month + 1, day + 1);
    }

    /**
     * Each index whose value is 1 adds the week_array name at that index, led by two spaces; for
     * example {1,0,1,0,0,0,0} gives the first and third names. weeks must not be longer than
     * week_array.
     */
    private String getweeks(int[] weeks) {
        String strweeks = "";
        String[] pWeekArray = getResources().getStringArray(R.array.week_array);
        for (int m = 0; m < weeks.length; m++) {
            if (weeks[m] == 1) {
                strweeks += "  " + pWeekArray[m];
            }
        }
        // No selected day means the task runs once.
        if (strweeks.equals("")) strweeks = getString(R.string.run_one_time);
        return strweeks;
    }

    /**
     * The default is the phone time plus two minutes, for example 10:15:30 becomes 10:17:30, and
     * 23:58:10 rolls over to 00:00:10.
     */
    private void initAddView() {
        int hour = CommonUnit.getPhoneHour();
        int min = CommonUnit.getPhoneMin() + 2;
        int second = CommonUnit.getPhoneSeconds();
        if (min >= 60) {
            min = min - 60;
            hour = hour + 1;
        }
        // Only the hour wraps; the seconds are copied unchanged from the phone.
        if (hour > 23) hour = 0;
        mTimerTaskTime.setText(formatTime(hour, min, second));
        mTimerTaskState.setText(R.string.switch_on);
    }

    /**
     * In add mode the default time and the on state are shown; in edit mode the form is loaded
     * from the stored task.
     */
    private void initView() {
        setBackVisible(View.VISIBLE, R.color.white, R.string.cancel);
        setTitleBackgroundColor(getResources().getColor(R.color.sp_mini_title_bg));
        setRightButtonTextColor(0xffffffff);
        setBodyBackGround(R.color.sp_mini_bg);
        if (mAddNewTask) {
            setTitle(R.string.add_scheduled, R.color.white);
            initAddView();
        } else {
            // Any type other than 1 leaves the time, state and weeks text empty in edit mode.
            if (mEditTaskType == 1) {
                setTitle(R.string.date_task_set, R.color.white);
                try {
                    // A position outside the list throws, and the catch below then shows the
                    // add-mode defaults instead.
                    SpminiPeriodicTaskInfo mSpminiTimerTask = mControldDevice.getSpminiInfo().periodicTaskList.get(mEditPostion);
                    if (mSpminiTimerTask == null) return;
                    // The array reference is shared with the stored task, not copied.
                    mWeeks = mSpminiTimerTask.weeks;
                    // An on time in range marks an on task; out-of-range values mean the on time
                    // is unused.
                    if (mSpminiTimerTask.onHour >= 0 && mSpminiTimerTask.onHour < 24 && mSpminiTimerTask.onMin >= 0 && mSpminiTimerTask.onMin < 60
                            && mSpminiTimerTask.onSec >= 0 && mSpminiTimerTask.onSec < 60) {
                        mTimerOnTimeEnable = true;
                        mTimerOffTimeEnable = false;
                        mTimerTaskState.setText(R.string.switch_on);
                        long timeDiff = RmtApplaction.mTimeDiff;
                        long changeMill = CommonUnit.changeDataToMill(mSpminiTimerTask.onHour, mSpminiTimerTask.onMin, mSpminiTimerTask.onSec);
                        // Subtracting mTimeDiff turns device time into the phone time shown;
                        // saveTimeTask adds it back.
                        changeMill = changeMill - timeDiff;
                        int mHour = CommonUnit.getHourByMill(changeMill);
                        int mMin = CommonUnit.getMinByMill(changeMill);
                        int mSecond = CommonUnit.getSecondByMill(changeMill);
                        mTimerTaskTime.setText(CommonUnit.toTime(mHour, mMin, mSecond));
                    }
                    // This check runs after the on-time check, so if both times are valid the off
                    // state and off time are the ones shown.
                    if (mSpminiTimerTask.offHour >= 0 && mSpminiTimerTask.offHour < 24 && mSpminiTimerTask.offMin >= 0 && mSpminiTimerTask.offMin < 60
                            && mSpminiTimerTask.offSec >= 0 && mSpminiTimerTask.offSec < 60) {
                        mTimerOffTimeEnable = true;
                        mTimerOnTimeEnable = false;
                        mTimerTaskState.setText(R.string.switch_off);
                        long timeDiff = RmtApplaction.mTimeDiff;
                        long changeMill = CommonUnit.changeDataToMill(mSpminiTimerTask.offHour, mSpminiTimerTask.offMin, mSpminiTimerTask.offSec);
                        changeMill = changeMill - timeDiff;
                        int mHour = CommonUnit.getHourByMill(changeMill);
                        int mMin = CommonUnit.getMinByMill(changeMill);
                        int mSecond = CommonUnit.getSecondByMill(changeMill);
                        mTimerTaskTime.setText(CommonUnit.toTime(mHour, mMin, mSecond));
                    }
                    mPeriodWeeksText.setText(getweeks(mSpminiTimerTask.weeks));
                } catch (Exception e) {
                    initAddView();
                }
            }
        }

    }

    /**
     * Builds new task lists, applies the form to them, rejects an add past the limit or a
     * duplicate time, and only then hands the lists to saveTimerTask.
     */
    private void saveTimeTask() {
        ArrayList<SpminiPeriodicTaskInfo> sp2PeriodicTasks = new ArrayList<SpminiPeriodicTaskInfo>();
        ArrayList<BLSP2TimerTaskInfo> spTimerInfos = new ArrayList<BLSP2TimerTaskInfo>();
        ArrayList<SpminiCycleTimer> sp2CycleInfos = new ArrayList<SpminiCycleTimer>();
        ArrayList<AntiTheftTimeInfo> antiTheftTasks = new ArrayList<AntiTheftTimeInfo>();

        try {
            // A deep copy lets the edited task change without touching the cached device list
            // before the send succeeds; if copying throws, the list stays empty.
            sp2PeriodicTasks = (ArrayList<SpminiPeriodicTaskInfo>) CommonUnit.deepCopy(mControldDevice.getSpminiInfo().periodicTaskList);
        } catch (IOException e2) {
            e2.printStackTrace();
        } catch (ClassNotFoundException e2) {
            e2.printStackTrace();
        }

        // These are new lists holding the same elements, so the clear() calls in onPostExecute do
        // not empty them before they are re-added.
        spTimerInfos.addAll(mControldDevice.getSpminiInfo().timerTaskList);
        sp2CycleInfos.addAll(mControldDevice.getSpMiniCycleTaskList());
        antiTheftTasks.addAll(mControldDevice.getSpMiniAntiTheftTimeList());
        SpminiPeriodicTaskInfo mSpminiTimerTask;
        if (mAddNewTask) {
            // only tasks with a single (on or off) time count towards the limit
            ArrayList<SpminiPeriodicTaskInfo> realTasks = new ArrayList<SpminiPeriodicTaskInfo>();
            for (SpminiPeriodicTaskInfo mSpMiniTimerTask: sp2PeriodicTasks) {
                // The first test also counts a task whose times are both out of range; a task
                // whose on and off times are both valid is not counted.
                if (mSpMiniTimerTask.onHour < 0 || mSpMiniTimerTask.onHour >= 24 || mSpMiniTimerTask.onMin < 0 || mSpMiniTimerTask.onMin >= 60 || mSpMiniTimerTask.onSec < 0 || mSpMiniTimerTask.onSec >= 60) {
                    realTasks.add(mSpMiniTimerTask);
                    continue;
                }
                if (mSpMiniTimerTask.offHour < 0 || mSpMiniTimerTask.offHour >= 24 || mSpMiniTimerTask.offMin < 0 || mSpMiniTimerTask.offMin >= 60 || mSpMiniTimerTask.offSec < 0 || mSpMiniTimerTask.offSec >= 60) {
                    realTasks.add(mSpMiniTimerTask);
                    continue;
                }
            }
            // With eight such tasks already present, the add stops here and nothing is sent.
            if (realTasks.size() >= 8) {
                CommonUnit.toastShow(this, R.string.error_max_8_time_list);
                return;
            }
            mSpminiTimerTask = new SpminiPeriodicTaskInfo();
        } else {
            // The task comes from the copy, so the cached task stays unchanged if the send fails.
            mSpminiTimerTask = sp2PeriodicTasks.get(mEditPostion);
        }
        // Both done flags are reset so the saved task counts as not yet run.
        mSpminiTimerTask.onTimeDone = 0;
        mSpminiTimerTask.offTimeDone = 0;
        // Nothing is written if the shown text contains a dash. Otherwise it is parsed as
        // hour:min:sec, and any parse failure is swallowed, leaving the task's time fields as they
        // were.
        if (mTimerOnTimeEnable && !mTimerTaskTime.getText().toString().contains("-")) {
            try {
                String onTime = mTimerTaskTime.getText().toString();
                String[] strOnTime = splitHour(onTime);
                long timeDiff = RmtApplaction.mTimeDiff;
                long changeMill = CommonUnit.changeDataToMill(Integer.parseInt(strOnTime[0]), Integer.parseInt(strOnTime[1]), Integer.parseInt(strOnTime[2]));
                // Adding mTimeDiff undoes the subtraction made in initView, turning the phone time
                // back into device time.
                changeMill = changeMill + timeDiff;
                int mHour = CommonUnit.getHourByMill(changeMill);
                int mMin = CommonUnit.getMinByMill(changeMill);
                int mSecond = CommonUnit.getSecondByMill(changeMill);
                mSpminiTimerTask.onHour = mHour;
                mSpminiTimerTask.onMin = mMin;
                mSpminiTimerTask.onSec = mSecond;
                // out-of-range values mark the off time as unused
                mSpminiTimerTask.offHour = 30;
                mSpminiTimerTask.offMin = 62;
                mSpminiTimerTask.offSec = 62;
            } catch (Exception e) {
            }
        } else if (mTimerOffTimeEnable && !mTimerTaskTime.getText().toString().contains("-")) {
            // Mirrors the on branch for an off task.
            try {
                String onTime = mTimerTaskTime.getText().toString();
                String[] strOnTime = splitHour(onTime);
                long timeDiff = RmtApplaction.mTimeDiff;
                long changeMill = CommonUnit.changeDataToMill(Integer.parseInt(strOnTime[0]), Integer.parseInt(strOnTime[1]), Integer.parseInt(strOnTime[2]));
                changeMill = changeMill + timeDiff;
                int mHour = CommonUnit.getHourByMill(changeMill);
                int mMin = CommonUnit.getMinByMill(changeMill);
                int mSecond = CommonUnit.getSecondByMill(changeMill);
                mSpminiTimerTask.offHour = mHour;
                mSpminiTimerTask.offMin = mMin;
                mSpminiTimerTask.offSec = mSecond;
                // out-of-range values mark the on time as unused
                mSpminiTimerTask.onHour = 30;
                mSpminiTimerTask.onMin = 62;
                mSpminiTimerTask.onSec = 62;
            } catch (Exception e) {
            }
        }
        // The form's weekday array is stored on the task by reference.
        mSpminiTimerTask.weeks = mWeeks;
        if (mAddNewTask) {
            // New tasks start enabled.
            mSpminiTimerTask.enable = 1;
            sp2PeriodicTasks.add(mSpminiTimerTask);
            // The check runs against the cached list, which does not yet hold the new task; a
            // clash returns before anything is sent.
            if (CheckSameTimeUnit.checkExistSameTime(mSpminiTimerTask, mControldDevice.getSpminiInfo().periodicTaskList, mControldDevice, currentWeekDay)) {
                CommonUnit.toastShow(this, R.string.error_repeat_timer);
                return;
            }
        } else {
            // The element at mEditPostion is this same task object, so its enable flag keeps the
            // value it had.
            mSpminiTimerTask.enable = sp2PeriodicTasks.get(mEditPostion).enable;
            sp2PeriodicTasks.set(mEditPostion, mSpminiTimerTask);
            // The edited entry is removed from a copy of the cached list so the task is not
            // compared with its own old version.
            ArrayList<SpminiPeriodicTaskInfo> tasks = new ArrayList<SpminiPeriodicTaskInfo>();
            tasks.addAll(mControldDevice.getSpminiInfo().periodicTaskList);
            tasks.remove(mEditPostion);
            if (CheckSameTimeUnit.checkExistSameTime(mSpminiTimerTask, tasks, mControldDevice, currentWeekDay)) {
                CommonUnit.toastShow(this, R.string.error_repeat_timer);
                return;
            }
        }
        saveTimerTask(sp2PeriodicTasks, spTimerInfos, sp2CycleInfos, antiTheftTasks);
    }

    /**
     * Sends all four lists in one call; the callback shows progress while it runs and updates the
     * cache only on success.
     */
    private void saveTimerTask(final ArrayList<SpminiPeriodicTaskInfo> sp2PeriodicTasks, final ArrayList<BLSP2TimerTaskInfo> spTimerInfos, final ArrayList<SpminiCycleTimer> sp2CycleInfos,
            final ArrayList<AntiTheftTimeInfo> spRandomInfos) {
        new EditSp2TimerUnit().editSpMiniTimerTask(mControldDevice, sp2PeriodicTasks, spTimerInfos, sp2CycleInfos, spRandomInfos, new AsyncTaskCallBack() {

            private MyProgressDialog myProgressDialog;

            @Override
            public void onPreExecute() {
                myProgressDialog = MyProgressDialog.createDialog(SpMiniV2TimeTaskEditActivity.this);
                myProgressDialog.setMessage(R.string.setting);
                myProgressDialog.show();
            }

            @Override
            public void onPostExecute(SendDataResultInfo pInfo) {
                myProgressDialog.dismiss();
                // Result code 0 means the device accepted the lists.
                if (pInfo != null && pInfo.resultCode == 0) {
                    // Each cached list is cleared and refilled from the list that was sent, so the
                    // cache matches the device without reloading it.
                    mControldDevice.getSpminiInfo().timerTaskList.clear();
                    mControldDevice.getSpminiInfo().periodicTaskList.clear();
                    mControldDevice.getSpMiniCycleTaskList().clear();
                    mControldDevice.getSpMiniAntiTheftTimeList().clear();
                    mControldDevice.getSpminiInfo().timerTaskList.addAll(spTimerInfos);
                    mControldDevice.getSpminiInfo().periodicTaskList.addAll(sp2PeriodicTasks);
                    mControldDevice.getSpMiniCycleTaskList().addAll(sp2CycleInfos);
                    mControldDevice.getSpMiniAntiTheftTimeList().addAll(spRandomInfos);
                    // The screen closes only after a successful save; on failure it stays open
                    // with the form intact.
                    back();
                } else if (pInfo != null) {
                    // A non-zero code is turned into a message by ErrCodeParseUnit.
                    CommonUnit.toastShow(SpMiniV2TimeTaskEditActivity.this, ErrCodeParseUnit.parser(SpMiniV2TimeTaskEditActivity.this, pInfo.resultCode));
                } else {
                    // A null result is shown as a network error.
                    CommonUnit.toastShow(SpMiniV2TimeTaskEditActivity.this, R.string.err_network);
                }
            }
        });
    }

    /**
     * Item 1 of sp_status picks on and item 0 picks off; any other index changes nothing.
     */
    private void selectState() {
        final String[] pStatusArray = getResources().getStringArray(R.array.sp_status);
        BLListAlert.showAlert(this, getString(R.string.please_choose), pStatusArray, "", new BLListAlert.OnAlertSelectId() {

            @Override
            public void onClick(int whichId) {
                if (whichId < pStatusArray.length) {
                    if (whichId == 1) {
                        mTimerTaskState.setText(R.string.switch_on);
                        mTimerOnTimeEnable = true;
                        mTimerOffTimeEnable = false;
                    } else if (whichId == 0) {
                        mTimerTaskState.setText(R.string.switch_off);
                        mTimerOnTimeEnable = false;
                        mTimerOffTimeEnable = true;
                    }
                }
            }
        }, null).show();
    }

    private void setListener() {
        // Save runs the whole check-and-send path in saveTimeTask.
        setRightButtonOnClick(R.string.save2, new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                saveTimeTask();
            }
        });

        mStateLayout.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                selectState();
            }
        });
        mTimeLayout.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                // The shown text is read as hour:min:sec to preset the picker; an empty or
                // malformed text falls back to the phone's current time.
                int hour, min, seconds;
                try {
                    String time = mTimerTaskTime.getText().toString();
                    String[] pTimes = time.split(":");
                    hour = Integer.parseInt(pTimes[0]);
                    min = Integer.parseInt(pTimes[1]);
                    seconds = Integer.parseInt(pTimes[2]);
                } catch (Exception e) {
                    hour = CommonUnit.getPhoneHour();
                    min = CommonUnit.getPhoneMin();
                    seconds = CommonUnit.getPhoneSeconds();
                }

                BLTimerAlert.showSecondAlert(SpMiniV2TimeTaskEditActivity.this, hour, min, seconds, new BLTimerAlert.OnSecondAlertClick() {

                    @Override
                    public void onClick(int hour, int min, int seconds) {
                        // Zero-padded, so 7, 5 and 9 become 07:05:09, which splitHour parses back
                        // on save.
                        mTimerTaskTime.setText(formatTime(hour, min, seconds));
                    }
                });
            }
        });

        mSelectWeekLayout.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                Intent intent = new Intent();
                // The same key carries the current weeks out and the chosen weeks back in
                // onActivityResult.
                intent.putExtra("INTENT_ADD_TIMER", mWeeks);
                intent.setClass(SpMiniV2TimeTaskEditActivity.this, A1SelectWeeksActivity.class);
                startActivityForResult(intent, 0x02);
                overridePendingTransition(R.anim.roll_up, R.anim.roll);
            }
        });
    }

    /**
     * Text in the form 07:05:09 gives three parts; with fewer parts, the index access in
     * saveTimeTask throws and is caught there.
     */
    private String[] splitHour(String time) {
        return time.split(":");
    }

    /**
     * Splits dash-separated text, such as the formatYear output, into its parts.
     */
    private String[] splitYear(String years) {
        return years.split("-");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled week picker leaves mWeeks and its text unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 0x02) {
                mWeeks = data.getIntArrayExtra("INTENT_ADD_TIMER");
                mPeriodWeeksText.setText(getweeks(mWeeks));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sp_mini_timer_task_edit_layout);
        // Missing extras mean add mode, edit type 1 and position 0.
        mEditTaskType = getIntent().getIntExtra("INTENT_EDIT_TYPE", 1);
        mAddNewTask = getIntent().getBooleanExtra("INTENT_ADD_TIME_NEW", true);
        mEditPostion = getIntent().getIntExtra("INTENT_POSITION", 0);
        // The device object is shared through the application class, so a successful save also
        // updates it for other screens.
        mControldDevice = RmtApplaction.mControlDevice;
        currentWeekDay = CommonUnit.getWeekByDate();
        // Views are found before listeners and initial values are set, since both use the view
        // fields.
        findView();
        setListener();
        initView();
    }

}
