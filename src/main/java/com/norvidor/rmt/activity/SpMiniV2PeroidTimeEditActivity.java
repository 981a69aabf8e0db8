/*
 * Edits one periodic on/off schedule of the device held in RmtApplaction.mControlDevice, or adds a
 * new one, through a form with an on time, an off time and weekday flags. onCreate reads the
 * intent extras and then runs findView, setListener and initView in that order, because the
 * listeners and the form setup both use the views that findView looks up. initView fills the form
 * either with default times a few minutes ahead or with the stored task, shifting stored times by
 * RmtApplaction.mTimeDiff for display. The save button runs saveTimeTask, which builds working
 * copies of all four task lists, checks the task limit and time clashes, shifts the times back and
 * sends everything through EditSp2TimerUnit. The device's own lists are replaced by the copies,
 * and the screen is closed, only when the reply carries result code 0.
 */
package com.norvidor.rmt.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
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
import java.util.Calendar;

public class SpMiniV2PeroidTimeEditActivity extends TitleActivity {
    /**
     * True when adding a new periodic task, which is the intent default, and false when editing
     * the entry at mEditPostion.
     */
    private boolean             mAddNewTask;
    /**
     * mEditTaskType is 1 for a periodic task and 2 for a one-off timer, as the type picker sets
     * it. mEditPostion indexes periodicTaskList. currentWeekDay is passed to every same-time
     * check.
     */
    private int                 mEditTaskType, mEditPostion, currentWeekDay;
    private ManageDevice        mControldDevice;
    private RelativeLayout      mPeriodOnTimeLayout, mPeriodOffTimeLayout, mSelectTimerOnlayout;
    private RelativeLayout      mSelectTimerOfflayout, mSelectWeekLayout, mSeletTimeTypeLayout;
    private LinearLayout        mTimerTaskLayout, mPeriodTaskLayout;
    private TextView            mTimerOnTimeYearView, mTimerOffTimeYearView, mTimerOnTimeView, mTimerOffTimeView;
    private TextView            mTimerTypeView, mPeriodOnTimeView, mPeriodOffTimeView, mPeriodWeeksText;
    private Button              mTimeOnTimeEnableButton, mTimeOffTimeEnableButton;
    /**
     * In saveTimeTask these flags decide whether a side's shown time is parsed or replaced by the
     * out-of-range sentinel.
     */
    private boolean             mPeriodOnTimeEnable = true, mPeriodOffTimeEnable = true;
    /**
     * Flipped only by their toggle buttons, which also swap the switch icon.
     */
    private boolean             mTimerOnTimeEnable = true, mTimerOffTimeEnable = true;
    private Button              mPeriodOnTimeEnableButton, mPeriodOffTimeEnableButton;
    /**
     * One flag per weekday, in the order of R.array.week_array. A 1 marks a selected day, and all
     * zeros means the task runs once.
     */
    private int []              mWeeks = new int[7];

    /**
     * Looks up every view field. It must run before setListener and initView, which dereference
     * these fields.
     */
    private void findView() {
        mSeletTimeTypeLayout = (RelativeLayout) findViewById(R.id.select_time_type_layout);
        mPeriodTaskLayout = (LinearLayout) findViewById(R.id.period_task_layout);
        mPeriodOnTimeLayout = (RelativeLayout) findViewById(R.id.period_on_time_layout);
        mPeriodOffTimeLayout = (RelativeLayout) findViewById(R.id.period_off_time_layout);
        mTimerTaskLayout = (LinearLayout) findViewById(R.id.timer_task_layout);
        mSelectWeekLayout = (RelativeLayout) findViewById(R.id.select_week_layout);
        mSelectTimerOnlayout = (RelativeLayout) findViewById(R.id.timer_on_layout);
        mSelectTimerOfflayout = (RelativeLayout) findViewById(R.id.timer_off_layout);
        mTimerOnTimeYearView = (TextView) findViewById(R.id.timer_on_time_year);
        mTimerOffTimeYearView = (TextView) findViewById(R.id.timer_off_time_year);
        mTimerOnTimeView = (TextView) findViewById(R.id.timer_on_time_text);
        mTimerOffTimeView = (TextView) findViewById(R.id.timer_off_time_text);
        mTimerTypeView = (TextView) findViewById(R.id.time_type_text);
        mPeriodOnTimeView = (TextView) findViewById(R.id.on_time_text);
        mPeriodOffTimeView = (TextView) findViewById(R.id.off_time_text);
        mPeriodWeeksText = (TextView) findViewById(R.id.weeks);
        mTimeOnTimeEnableButton = (Button) findViewById(R.id.timer_on_time_enable_button);
        mTimeOffTimeEnableButton = (Button) findViewById(R.id.timer_off_time_enable_button);
        mPeriodOnTimeEnableButton = (Button) findViewById(R.id.period_on_time_enable_button);
        mPeriodOffTimeEnableButton = (Button) findViewById(R.id.period_off_time_enable_button);

    }

    /**
     * Zero-pads both parts, so hour 7 and minute 5 give "07:05". The one-off timer picker writes
     * back in this two-part form.
     */
    private String formatTime(int hour, int min) {
        return String.format("%02d:%02d", new Object[]{hour, min});
    }

    /**
     * Three-part form used by the periodic fields, so (7, 5, 3) gives "07:05:03". saveTimeTask
     * splits this text on ':' and expects three numbers.
     */
    private String formatTime(int hour, int min, int second) {
        return String.format("%02d:%02d:%02d", new Object[]{hour, min, second});
    }

    /**
     * Takes a zero-based month and day and adds one to each, so month 0 and day 4 print as
     * "-01-05" after the year. The timer click handlers subtract one again before opening the
     * picker.
     */
    private String formatYear(int year, int month, int day) {
        return String.format("%d-%02d-%02d", new Object[]{year, month + 1, day + 1});
    }

    /**
     * For each flag equal to 1, appends the name at the same index in R.array.week_array with two
     * leading spaces, so flags {1,0,1,0,0,0,0} give two spaces, the first name, two spaces and the
     * third name. Any value other than 1 is ignored, and the names array must have at least
     * value.length entries.
     */
    private String getweeks(int[] value) {
        String ret = "";
        String[] week = getResources().getStringArray(R.array.week_array);
        for (int i = 0; i < value.length; i++) {
            if (value[i] == 1) {
                ret = ret + "  " + week[i];
            }
        }
        // When no day is selected the task runs once, so that string is shown instead of an empty
        // label.
        if (ret.equals("")) {
            ret = getString(R.string.run_one_time);
        }
        return ret;
    }

    /**
     * Fills all four time fields with a start just after the phone clock and an end five minutes
     * later, keeping the current seconds on both, and sets both date fields to today.
     */
    private void initAddView() {
        // Only device type 10001 gets the right arrow icon next to the task type text.
        if (mControldDevice.getDeviceType() == 10001) {
            mTimerTypeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_small_right, 0);
        }
        int nowHour = CommonUnit.getPhoneHour();
        // Two minutes are added so the default start lies just ahead of the phone clock.
        int nowMin = CommonUnit.getPhoneMin() + 2;
        int nowSecond = CommonUnit.getPhoneSeconds();

        // Minute overflow carries into the next hour. For example, 14:59 becomes 15:01, and 23:58
        // becomes 00:00.
        if (nowMin >= 60) {
            nowMin -= 60;
            nowHour++;
        }
        // Only the hour wraps past 23 to 0; the day is not advanced, so the date fields still show
        // today.
        if (nowHour > 23) {
            nowHour = 0;
        }
        int nextHour = nowHour;
        // The off time is 5 minutes after the on time, and overflow carries into the next hour.
        // For example, an on time of 15:56 gives an off time of 16:01.
        int nextMin = nowMin + 5;
        if (nextMin >= 60) {
            nextMin -= 60;
            nextHour++;
        }
        if (nextHour > 23) {
            nextHour = 0;
        }
        // The shown times are phone-clock values, and saveTimeTask adds RmtApplaction.mTimeDiff
        // before storing them.
        mPeriodOnTimeView.setText(formatTime(nowHour, nowMin, nowSecond));
        mPeriodOffTimeView.setText(formatTime(nextHour, nextMin, nowSecond));
        mTimerOnTimeView.setText(formatTime(nowHour, nowMin, nowSecond));
        mTimerOffTimeView.setText(formatTime(nextHour, nextMin, nowSecond));

        // DAY_OF_MONTH is one-based, so one is subtracted to match formatYear, which adds it back.
        // MONTH is already zero-based.
        Calendar c = Calendar.getInstance();
        mTimerOnTimeYearView.setText(formatYear(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH) - 1));
        mTimerOffTimeYearView.setText(formatYear(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH) - 1));
    }

    /**
     * Styles the title bar and then loads either the add defaults or, for an edit of type 1, the
     * stored task's values. An edit of any other type leaves the fields as the layout defines
     * them.
     */
    private void initView() {
        mSeletTimeTypeLayout.setVisibility(View.GONE);
        setBackVisible(View.VISIBLE, R.color.white, R.string.cancel);
        setTitleBackgroundColor(getResources().getColor(R.color.sp_mini_title_bg));
        setRightButtonTextColor(Color.WHITE);
        setBodyBackGround(R.color.sp_mini_bg);
        // With these buttons hidden, the period enable flags change only in initView and when a
        // new time is picked for that side, which enables it.
        mPeriodOnTimeEnableButton.setVisibility(View.GONE);
        mPeriodOffTimeEnableButton.setVisibility(View.GONE);

        if (mAddNewTask) {
            setTitle(R.string.add_period, R.color.white);
            initAddView();
        } else {
            // Only periodic tasks (type 1) are loaded here. This branch switches to the periodic
            // layout and hides the one-off timer layout.
            if (mEditTaskType == 1) {
                setTitle(R.string.period_setting, R.color.white);
                mTimerTaskLayout.setVisibility(View.GONE);
                mPeriodTaskLayout.setVisibility(View.VISIBLE);
                mTimerTypeView.setText(R.string.period_task);
                try {
                    // Any exception here, such as a missing list or a position beyond the list's
                    // end, reaches the catch below, which shows the add defaults instead.
                    SpminiPeriodicTaskInfo taskInfo = mControldDevice.getSpminiInfo().periodicTaskList.get(mEditPostion);
                    // A null entry returns at once and leaves the fields and mWeeks as they were.
                    if (taskInfo == null) {
                        return;
                    }
                    // mWeeks now refers to the stored task's own array rather than a copy, until a
                    // weekday selection result replaces the reference.
                    mWeeks = taskInfo.weeks;
                    long onTime = 0;
                    // A side whose hour, minute or second is out of range is shown as error text
                    // with its switch off. The 30:62:62 that saveTimeTask writes for a disabled
                    // side is one such value.
                    if (taskInfo.onHour >= 0 && taskInfo.onHour < 24
                            && taskInfo.onMin >= 0 && taskInfo.onMin < 60
                            && taskInfo.onSec >= 0 && taskInfo.onSec < 60) {
                        mPeriodOnTimeEnable = true;
                        mPeriodOnTimeEnableButton.setBackgroundResource(R.drawable.switch_on);
                        // The stored time is turned into milliseconds, shifted back by
                        // RmtApplaction.mTimeDiff and split into fields again for display.
                        // saveTimeTask applies the opposite shift.
                        onTime = CommonUnit.changeDataToMill(taskInfo.onHour, taskInfo.onMin, taskInfo.onSec)
                                - RmtApplaction.mTimeDiff;
                        mPeriodOnTimeView.setText(CommonUnit.toTime(CommonUnit.getHourByMill(onTime), CommonUnit.getMinByMill(onTime), CommonUnit.getSecondByMill(onTime)));
                    } else {
                        mPeriodOnTimeView.setText(R.string.err_time);
                        mPeriodOnTimeEnableButton.setBackgroundResource(R.drawable.switch_off);
                        mPeriodOnTimeEnable = false;
                    }

                    // The off side gets the same check and conversion, independently of the on
                    // side.
                    if (taskInfo.offHour >= 0 && taskInfo.offHour < 24
                            && taskInfo.offMin >= 0 && taskInfo.offMin < 60
                            && taskInfo.offSec >= 0 && taskInfo.offSec < 60) {
                        mPeriodOffTimeEnable = true;
                        mPeriodOffTimeEnableButton.setBackgroundResource(R.drawable.switch_on);
                        long offTime = CommonUnit.changeDataToMill(taskInfo.offHour, taskInfo.offMin, taskInfo.offSec)
                                - RmtApplaction.mTimeDiff;
                        mPeriodOffTimeView.setText(CommonUnit.toTime(CommonUnit.getHourByMill(offTime), CommonUnit.getMinByMill(offTime), CommonUnit.getSecondByMill(offTime)));
                    } else {
                        mPeriodOffTimeEnable = false;
                        mPeriodOffTimeView.setText(R.string.err_time);
                        mPeriodOffTimeEnableButton.setBackgroundResource(R.drawable.switch_off);
                    }
                    mPeriodWeeksText.setText(getweeks(taskInfo.weeks));
                } catch (Exception ex) {
                    // On failure the form falls back to the add defaults while mAddNewTask stays
                    // false, so saving still edits position mEditPostion.
                    initAddView();
                }
            }
        }
    }

    /**
     * Builds working lists of all four task kinds from the device, adds or replaces the periodic
     * task from the form, and sends the lists only if the task-count and same-time checks pass. A
     * failed check shows a toast and returns without sending anything.
     */
    private void saveTimeTask() {
        ArrayList<SpminiPeriodicTaskInfo> sp2PeriodicTasks = new ArrayList<SpminiPeriodicTaskInfo>();
        ArrayList<BLSP2TimerTaskInfo> spTimerInfos = new ArrayList<BLSP2TimerTaskInfo>();
        ArrayList<SpminiCycleTimer> sp2CycleInfos = new ArrayList<SpminiCycleTimer>();
        ArrayList<AntiTheftTimeInfo> sp2RandomInfos = new ArrayList<AntiTheftTimeInfo>();
        // If CommonUnit.deepCopy throws, the error is only printed and the periodic list stays the
        // empty one created above.
        try {
            sp2PeriodicTasks = CommonUnit.deepCopy(mControldDevice.getSpminiInfo().periodicTaskList);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        // The other three task lists are copied into new ArrayList objects. This lets them be sent
        // now and put back after the device lists are cleared.
        spTimerInfos.addAll(mControldDevice.getSpminiInfo().timerTaskList);
        sp2CycleInfos.addAll(mControldDevice.getSpMiniCycleTaskList());
        sp2RandomInfos.addAll(mControldDevice.getSpMiniAntiTheftTimeList());

        SpminiPeriodicTaskInfo taskInfo;
        if (mAddNewTask) {
            //检测同样生效的task是否达到8个
            ArrayList<SpminiPeriodicTaskInfo> liveInfos = new ArrayList<SpminiPeriodicTaskInfo>();
            // Only tasks whose on and off times are both fully in range count toward the limit, so
            // a task with one side at 30:62:62 does not count. With 8 counted tasks the add is
            // refused.
            for (SpminiPeriodicTaskInfo taskInfo2 : sp2PeriodicTasks) {
                if (taskInfo2.onHour >= 0 && taskInfo2.onHour < 24
                        && taskInfo2.onMin >= 0 && taskInfo2.onMin < 60
                        && taskInfo2.onSec >= 0 && taskInfo2.onSec < 60
                        && taskInfo2.offHour >= 0 && taskInfo2.offHour < 24
                        && taskInfo2.offMin >= 0 && taskInfo2.offMin < 60
                        && taskInfo2.offSec >= 0 && taskInfo2.offSec < 60) {

                    liveInfos.add(taskInfo2);
                }
            }
            if (liveInfos.size() >= 8) {
                CommonUnit.toastShow(this, R.string.error_max_8_period_list);
                return;
            }
            taskInfo = new SpminiPeriodicTaskInfo();
        } else {
            // On edit, the copied entry at mEditPostion is changed in place and written back
            // below.
            taskInfo = sp2PeriodicTasks.get(mEditPostion);
        }

        // Both done markers are reset on every save, whether the task is new or edited.
        taskInfo.onTimeDone = 0;
        taskInfo.offTimeDone = 0;
        // out-of-range defaults mark a disabled on/off time
        int nowHour = 30;
        int nowMin = 62;
        int nowSec = 62;
        // A side is parsed only if it is enabled and its text has no '-'; otherwise the sentinel
        // above is stored. Parsing reads hour, minute and second from the three-part text and adds
        // RmtApplaction.mTimeDiff, reversing the shift used for display.
        if (mPeriodOnTimeEnable && !mPeriodOnTimeView.getText().toString().contains("-")) {
            try {
                String[] nowTime = splitHour(mPeriodOnTimeView.getText().toString());
                nowHour = Integer.parseInt(nowTime[0]);
                nowMin = Integer.parseInt(nowTime[1]);
                // If this step or an earlier one throws, the empty catch keeps the values reached
                // so far. For text without seconds, the hour and minute stay parsed but unshifted
                // and the second stays 62.
                nowSec = Integer.parseInt(nowTime[2]);
                long nowLong = CommonUnit.changeDataToMill(nowHour, nowMin, nowSec) + RmtApplaction.mTimeDiff;
                nowHour = CommonUnit.getHourByMill(nowLong);
                nowMin = CommonUnit.getMinByMill(nowLong);
                nowSec = CommonUnit.getSecondByMill(nowLong);
            } catch (Exception ex) {
            }
        }
        taskInfo.onHour = nowHour;
        taskInfo.onMin = nowMin;
        taskInfo.onSec = nowSec;

        int nextHour = 30;
        int nextMin = 62;
        int nextSec = 62;
        // The off side is parsed the same way, starting from its own sentinel values.
        if (mPeriodOffTimeEnable && !mPeriodOffTimeView.getText().toString().contains("-")) {
            try {
                String[] nextTime = splitHour(mPeriodOffTimeView.getText().toString());
                nextHour = Integer.parseInt(nextTime[0]);
                nextMin = Integer.parseInt(nextTime[1]);
                nextSec = Integer.parseInt(nextTime[2]);
                long nextLong = CommonUnit.changeDataToMill(nextHour, nextMin, nextSec) + RmtApplaction.mTimeDiff;
                nextHour = CommonUnit.getHourByMill(nextLong);
                nextMin = CommonUnit.getMinByMill(nextLong);
                nextSec = CommonUnit.getSecondByMill(nextLong);
            } catch (Exception ex) {
            }
        }
        taskInfo.offHour = nextHour;
        taskInfo.offMin = nextMin;
        taskInfo.offSec = nextSec;
        // The weekday array is stored by reference, so the task and mWeeks share it.
        taskInfo.weeks = mWeeks;

        if (mAddNewTask) {
            // New tasks start enabled and are appended to the working list.
            taskInfo.enable = 1;
            sp2PeriodicTasks.add(taskInfo);
            // The clash check runs against the device's current periodic list, which does not hold
            // the new task, using currentWeekDay. A clash returns before anything is sent.
            if (CheckSameTimeUnit.checkExistSameTime(taskInfo, mControldDevice.getSpminiInfo().periodicTaskList, mControldDevice, currentWeekDay)) {
                CommonUnit.toastShow(this, R.string.error_repeat_timer);
                return;
            }
        } else {
            // Edits keep the enable state of the entry being replaced.
            taskInfo.enable = sp2PeriodicTasks.get(mEditPostion).enable;
            sp2PeriodicTasks.set(mEditPostion, taskInfo);

            // For the clash check, the edited entry is removed from a copy of the device list so
            // the task is not compared with its own old version.
            ArrayList<SpminiPeriodicTaskInfo> newPeriodicTasks = new ArrayList<SpminiPeriodicTaskInfo>();
            newPeriodicTasks.addAll(mControldDevice.getSpminiInfo().periodicTaskList);
            newPeriodicTasks.remove(mEditPostion);
            if (CheckSameTimeUnit.checkExistSameTime(taskInfo, newPeriodicTasks, mControldDevice, currentWeekDay)) {// 排除当前时间后的
                CommonUnit.toastShow(this, R.string.error_repeat_timer);
                return;
            }
        }

        saveTimerTask(sp2PeriodicTasks, spTimerInfos, sp2CycleInfos, sp2RandomInfos);
    }

    /**
     * Sends all four lists to the device through EditSp2TimerUnit and shows a progress dialog
     * while the send runs. The device's lists are replaced only after a reply with result code 0.
     */
    private void saveTimerTask(final ArrayList<SpminiPeriodicTaskInfo> sp2PeriodicTasks,
                               final ArrayList<BLSP2TimerTaskInfo> spTimerInfos,
                               final ArrayList<SpminiCycleTimer> sp2CycleInfos,
                               final ArrayList<AntiTheftTimeInfo> sp2RandomInfos) {
        new EditSp2TimerUnit().editSpMiniTimerTask(mControldDevice, sp2PeriodicTasks, spTimerInfos, sp2CycleInfos, sp2RandomInfos, new AsyncTaskCallBack() {
            // Created in onPreExecute and dismissed in onPostExecute, so it relies on onPreExecute
            // being called first.
            MyProgressDialog      myProgressDialog;

            @Override
            public void onPreExecute() {
                myProgressDialog = MyProgressDialog.createDialog(SpMiniV2PeroidTimeEditActivity.this);
                myProgressDialog.setMessage(R.string.setting);
                myProgressDialog.show();
            }

            @Override
            public void onPostExecute(SendDataResultInfo info) {
                myProgressDialog.dismiss();
                if (info != null && info.resultCode == 0) {
                    // Each device list is cleared and refilled in place rather than replaced, so
                    // anything holding the same list objects sees the new content. The timer,
                    // cycle and anti-theft copies are separate ArrayList objects, so clearing
                    // first does not empty them.
                    mControldDevice.getSpminiInfo().timerTaskList.clear();
                    mControldDevice.getSpminiInfo().periodicTaskList.clear();
                    mControldDevice.getSpMiniCycleTaskList().clear();
                    mControldDevice.getSpMiniAntiTheftTimeList().clear();
                    mControldDevice.getSpminiInfo().timerTaskList.addAll(spTimerInfos);
                    mControldDevice.getSpminiInfo().periodicTaskList.addAll(sp2PeriodicTasks);
                    mControldDevice.getSpMiniCycleTaskList().addAll(sp2CycleInfos);
                    mControldDevice.getSpMiniAntiTheftTimeList().addAll(sp2RandomInfos);
                    // The screen closes only after success. On failure the form stays open and the
                    // device lists are unchanged.
                    back();
                } else {
                    // A reply with a nonzero code shows the message ErrCodeParseUnit gives for
                    // that code, and a null reply shows the network error.
                    if (info != null) {
                        CommonUnit.toastShow(SpMiniV2PeroidTimeEditActivity.this, ErrCodeParseUnit.parser(SpMiniV2PeroidTimeEditActivity.this, info.resultCode));
                    } else {
                        CommonUnit.toastShow(SpMiniV2PeroidTimeEditActivity.this, R.string.err_network);
                    }
                }
            }
        });
    }

    /**
     * Wires the save button and every row and toggle of the form, each through an
     * OnSingleClickListener.
     */
    private void setListener() {
        setRightButtonOnClick(R.string.save2, new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                saveTimeTask();
            }
        });

        mSeletTimeTypeLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                String[] timerType = getResources().getStringArray(R.array.timer_type_array);
                // The type picker opens only while adding, and not for device type 10016. Choosing
                // a type changes mEditTaskType and which layout is visible.
                if (mAddNewTask) {
                    boolean ret = true;
                    int deviceType = mControldDevice.getDeviceType();

                    if (deviceType == 10016) {
                        ret = false;
                    }
                    if (ret) {
                        BLListAlert.showAlert(SpMiniV2PeroidTimeEditActivity.this, getString(R.string.task), timerType, null, new BLListAlert.OnAlertSelectId() {
                            @Override
                            public void onClick(int whichButton) {
                                switch (whichButton) {
                                    case 0://定时
                                        mEditTaskType = 2;
                                        mPeriodTaskLayout.setVisibility(View.GONE);
                                        mTimerTaskLayout.setVisibility(View.VISIBLE);
                                        mTimerTypeView.setText(R.string.time_task);
                                        break;
                                    case 1://周期定时
                                        mEditTaskType = 1;
                                        mPeriodTaskLayout.setVisibility(View.VISIBLE);
                                        mTimerTaskLayout.setVisibility(View.GONE);
                                        mTimerTypeView.setText(R.string.period_task);
                                        break;
                                    default:
                                        break;
                                }
                            }

                        }, null);
                    }
                }
            }
        });

        // Each of the four toggles below flips one flag and swaps its icon between switch_on and
        // switch_off.
        mTimeOnTimeEnableButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                if (mTimerOnTimeEnable) {
                    mTimerOnTimeEnable = false;
                    mTimeOnTimeEnableButton.setBackgroundResource(R.drawable.switch_off);
                } else {
                    mTimerOnTimeEnable = true;
                    mTimeOnTimeEnableButton.setBackgroundResource(R.drawable.switch_on);
                }
            }
        });

        mTimeOffTimeEnableButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                if (mTimerOffTimeEnable) {
                    mTimerOffTimeEnable = false;
                    mTimeOffTimeEnableButton.setBackgroundResource(R.drawable.switch_off);
                } else {
                    mTimerOffTimeEnable = true;
                    mTimeOffTimeEnableButton.setBackgroundResource(R.drawable.switch_on);
                }
            }
        });
        mPeriodOnTimeEnableButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                if (mPeriodOnTimeEnable) {
                    mPeriodOnTimeEnable = false;
                    mPeriodOnTimeEnableButton.setBackgroundResource(R.drawable.switch_off);
                } else {
                    mPeriodOnTimeEnable = true;
                    mPeriodOnTimeEnableButton.setBackgroundResource(R.drawable.switch_on);
                }
            }
        });

        mPeriodOffTimeEnableButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                if (mPeriodOffTimeEnable) {
                    mPeriodOffTimeEnable = false;
                    mPeriodOffTimeEnableButton.setBackgroundResource(R.drawable.switch_off);
                } else {
                    mPeriodOffTimeEnable = true;
                    mPeriodOffTimeEnableButton.setBackgroundResource(R.drawable.switch_on);
                }
            }
        });

        // Opens the hour-minute-second picker seeded with the shown start time. If the text does
        // not split into three numbers, as with the error text, the phone clock seeds the picker
        // instead.
        mPeriodOnTimeLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                int hour = 0;
                int min = 0;
                int second = 0;
                try {
                    String[] timer = mPeriodOnTimeView.getText().toString().split(":");
                    hour = Integer.parseInt(timer[0]);
                    min = Integer.parseInt(timer[1]);
                    second = Integer.parseInt(timer[2]);
                } catch (Exception ex) {
                    hour = CommonUnit.getPhoneHour();
                    min = CommonUnit.getPhoneMin();
                    second = CommonUnit.getPhoneSeconds();
                }


                BLTimerAlert.showSecondAlert(SpMiniV2PeroidTimeEditActivity.this, hour, min,second, new BLTimerAlert.OnSecondAlertClick() {
                    @Override
                    public void onClick(int hour, int min,int second) {
                        // Picking a time re-enables that side, even if it was shown as an error.
                        mPeriodOnTimeView.setText(formatTime(hour, min, second));
                        mPeriodOnTimeEnable = true;
                        mPeriodOnTimeEnableButton.setBackgroundResource(R.drawable.switch_on);
                    }
                });
            }
        });

        // Works like the start row, for the end time.
        mPeriodOffTimeLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                int hour = 0;
                int min = 0;
                int second = 0;
                try {
                    String[] timer = mPeriodOffTimeView.getText().toString().split(":");
                    hour = Integer.parseInt(timer[0]);
                    min = Integer.parseInt(timer[1]);
                    second = Integer.parseInt(timer[2]);
                } catch (Exception ex) {
                    hour = CommonUnit.getPhoneHour();
                    min = CommonUnit.getPhoneMin();
                    second = CommonUnit.getPhoneSeconds();
                }

                BLTimerAlert.showSecondAlert(SpMiniV2PeroidTimeEditActivity.this, hour, min, second, new BLTimerAlert.OnSecondAlertClick() {
                    @Override
                    public void onClick(int hour, int min,int second) {
                        mPeriodOffTimeView.setText(formatTime(hour, min, second));
                        mPeriodOffTimeEnable = true;
                        mPeriodOffTimeEnableButton.setBackgroundResource(R.drawable.switch_on);
                    }
                });
            }
        });

        // Opens the date-and-time picker for the one-off start. It turns the one-based month and
        // day in the text into zero-based values and passes only hour and minute, ignoring the
        // seconds part.
        mSelectTimerOnlayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                String[] timerYear = splitYear(mTimerOnTimeYearView.getText().toString());
                String[] timerTime = mTimerOnTimeView.getText().toString().split(":");
                BLTimerAlert.showYearAlert(SpMiniV2PeroidTimeEditActivity.this,
                        Integer.parseInt(timerYear[0]),
                        Integer.parseInt(timerYear[1]) - 1,
                        Integer.parseInt(timerYear[2]) - 1,
                        Integer.parseInt(timerTime[0]),
                        Integer.parseInt(timerTime[1]),
                        new BLTimerAlert.OnYearAlertClick() {
                            @Override
                            public void onClick(int year, int month, int day, int hour, int min) {
                                // The picker returns a zero-based month and day, which formatYear
                                // makes one-based again. The time is written back without seconds.
                                mTimerOnTimeYearView.setText(formatYear(year, month, day));
                                mTimerOnTimeView.setText(formatTime(hour, min));
                            }
                        });
            }
        });

        // Works like the row above, for the one-off end.
        mSelectTimerOfflayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                String[] timerYear = splitYear(mTimerOffTimeYearView.getText().toString());
                String[] timerTime = mTimerOffTimeView.getText().toString().split(":");
                BLTimerAlert.showYearAlert(SpMiniV2PeroidTimeEditActivity.this,
                        Integer.parseInt(timerYear[0]),
                        Integer.parseInt(timerYear[1]) - 1,
                        Integer.parseInt(timerYear[2]) - 1,
                        Integer.parseInt(timerTime[0]),
                        Integer.parseInt(timerTime[1]),
                        new BLTimerAlert.OnYearAlertClick() {
                            @Override
                            public void onClick(int year, int month, int day, int hour, int min) {
                                mTimerOffTimeYearView.setText(formatYear(year, month, day));
                                mTimerOffTimeView.setText(formatTime(hour, min));
                            }
                        });
            }
        });


        // Opens the weekday selector with the current flags under request code 2, and the result
        // comes back through onActivityResult.
        mSelectWeekLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("INTENT_ADD_TIMER", mWeeks);
                intent.setClass(SpMiniV2PeroidTimeEditActivity.this, A1SelectWeeksActivity.class);
                startActivityForResult(intent, 2);
                overridePendingTransition(R.anim.roll_up, R.anim.roll);
            }
        });
    }

    /**
     * Splits "HH:MM:SS" into its parts, and saveTimeTask reads indexes 0 to 2.
     */
    private String[] splitHour(String time) {
        return time.split(":");
    }

    /**
     * Splits the "year-MM-DD" text of the date fields.
     */
    private String[] splitYear(String time) {
        return time.split("-");
    }

    /**
     * Only an OK result for request code 2 replaces the weekday flags and refreshes their label;
     * any other result leaves mWeeks as it was.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 2) {
                mWeeks = data.getIntArrayExtra("INTENT_ADD_TIMER");
                mPeriodWeeksText.setText(getweeks(mWeeks));
            }
        }
    }

    /**
     * The intent defaults are type 1, adding a new task and position 0, so an intent without
     * extras opens the add form for a periodic task.
     */
    protected void onCreate(Bundle data) {
        super.onCreate(data);
        setContentView(R.layout.sp_timer_edit_layout);
        mEditTaskType = this.getIntent().getIntExtra("INTENT_EDIT_TYPE", 1);
        mAddNewTask = this.getIntent().getBooleanExtra("INTENT_ADD_TIME_NEW", true);
        mEditPostion = this.getIntent().getIntExtra("INTENT_POSITION", 0);
        mControldDevice = RmtApplaction.mControlDevice;
        // Read once here, so the same-time checks use the weekday from when the screen opened.
        currentWeekDay = CommonUnit.getWeekByDate();

        findView();
        setListener();
        initView();
    }
}
