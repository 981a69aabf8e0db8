/*
 * Edits one repeating on/off schedule for the controlled device, whose task lists live in the
 * shared HonyarMs3ResultInfo. onCreate reads the device from RmtApplaction.mControlDevice and
 * reads the key, list position and add-or-edit flag from the intent. initView then fills the on
 * time, off time and weekdays, either from the stored task at that position or from defaults near
 * the phone's clock. Times are shown in phone time and shifted by RmtApplaction.mTimeDiff:
 * subtracted when shown, added when saved. Saving edits a copy of the periodic list, sends it
 * through EditSp2TimerUnit, and replaces the shared list only after the device reports success.
 */
package com.norvidor.rmt.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.broadlink.blnetworkdataparse.BLSP2PeriodicTaskInfo;
import cn.com.broadlink.blnetworkdataparse.BLSP2TimerTaskInfo;
import cn.com.broadlink.blnetworkunit.SendDataResultInfo;

import com.norvidor.ms3jni.HonyarMs3ResultInfo;
import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.udp.AsyncTaskCallBack;
import com.norvidor.rmt.udp.EditSp2TimerUnit;
import com.norvidor.rmt.udp.ErrCodeParseUnit;
import com.norvidor.rmt.view.BLTimerAlert;
import com.norvidor.rmt.view.MyProgressDialog;
import com.norvidor.rmt.view.OnSingleClickListener;

import java.util.ArrayList;

public class HonyarMs3TimeSetActivity extends TitleActivity {
    private Button                mOnTimeEnableView;
    private Button                mOffTimeEnableView;
    private RelativeLayout        mOnTimeLayout;
    private RelativeLayout        mOffTimeLayout;
    private TextView              mOnTimeText;
    private TextView              mOffTimeText;
    private RelativeLayout        mSelectWeekLayout;
    private TextView              mWeeksText;
    private ManageDevice          mControlDevice;
    private HonyarMs3ResultInfo   mHonyarMs3ResultInfo;
    /**
     * True when the on time is to be sent; flipped by the switch button, and set false by initView
     * when the stored on time is out of range.
     */
    private boolean               mOnEnable     = true;
    private boolean               mOffEnable    = true;
    /**
     * From INTENT_EDIT_TYPE; only used for new tasks, where it picks the enable mask in
     * savaEditTime.
     */
    private int                   mKeyValue;
    private boolean               mAddNewTask;
    /**
     * Seven entries, one per weekday, where 1 marks a selected day as read by getweeks; replaced
     * wholesale by the stored task's array or by the picker result.
     */
    private int[]                 mWeeks        = new int[7];
    /**
     * Index into periodicTaskList of the task being edited; defaults to 0 when the intent has no
     * value.
     */
    private int                   mEditPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sp_timer_edit_layout);
        setBackVisible();
        mControlDevice = RmtApplaction.mControlDevice;
        // Must be set before initView, which reads periodicTaskList from it.
        mHonyarMs3ResultInfo = mControlDevice.getHonyarMs3ResultInfo();
        mKeyValue = getIntent().getIntExtra("INTENT_EDIT_TYPE", 0);
        mEditPosition = getIntent().getIntExtra("INTENT_POSITION", 0);
        mAddNewTask = getIntent().getBooleanExtra("INTENT_ADD_TIME_NEW", true);
        setTitle(R.string.date_task);
        // Views are looked up first because setListener and initView both use the fields it fills.
        findView();
        setListener();
        initView();
    }

    private void findView() {
        mWeeksText = (TextView) findViewById(R.id.weeks);
        mOnTimeText = (TextView) findViewById(R.id.on_time_text);
        mOffTimeText = (TextView) findViewById(R.id.off_time_text);
        mOnTimeEnableView = (Button) findViewById(R.id.period_on_time_enable_button);
        mOffTimeEnableView = (Button) findViewById(R.id.period_off_time_enable_button);
        mOnTimeLayout = (RelativeLayout) findViewById(R.id.period_on_time_layout);
        mOffTimeLayout = (RelativeLayout) findViewById(R.id.period_off_time_layout);
        mSelectWeekLayout = (RelativeLayout) findViewById(R.id.select_week_layout);
    }

    private void setListener() {
        setRightButtonOnClick(R.string.save, new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                savaEditTime();
            }
        });
        mSelectWeekLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                Intent intent = new Intent();
                // The current selection is passed so the picker opens with it; the result comes
                // back under the same key in onActivityResult.
                intent.putExtra("INTENT_ADD_TIMER", mWeeks);
                intent.setClass(HonyarMs3TimeSetActivity.this, A1SelectWeeksActivity.class);
                startActivityForResult(intent, 2);
                overridePendingTransition(R.anim.roll_up, R.anim.roll);
            }
        });

        mOnTimeEnableView.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                // Only the flag and the switch image change; the time text is left as it is, so
                // switching back on restores the same time.
                if (mOnEnable) {
                    mOnEnable = false;
                    mOnTimeEnableView.setBackgroundResource(R.drawable.switch_off);
                } else {
                    mOnEnable = true;
                    mOnTimeEnableView.setBackgroundResource(R.drawable.switch_on);
                }
            }
        });

        mOffTimeEnableView.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                if (mOffEnable) {
                    mOffEnable = false;
                    mOffTimeEnableView.setBackgroundResource(R.drawable.switch_off);
                } else {
                    mOffEnable = true;
                    mOffTimeEnableView.setBackgroundResource(R.drawable.switch_on);
                }
            }
        });

        mOnTimeLayout.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                int hour;
                int min;
                try {
                    // Reads the shown "HH:mm" text, so "08:30" opens the dialog at 8 and 30; any
                    // text that does not split into two integers throws and the dialog opens at
                    // the phone's current time instead.
                    String[] split = mOnTimeText.getText().toString().split(":");
                    hour = Integer.parseInt(split[0]);
                    min = Integer.parseInt(split[1]);
                } catch (Exception e) {
                    hour = CommonUnit.getPhoneHour();
                    min = CommonUnit.getPhoneMin();
                }
                BLTimerAlert.showHourAlert(HonyarMs3TimeSetActivity.this, hour, min, new BLTimerAlert.OnHourAlertClick() {

                    @Override
                    public void onClick(int hour, int min) {
                        // The picked time is stored only as text; it is parsed and shifted by
                        // mTimeDiff when saving.
                        mOnTimeText.setText(formatTime(hour, min));
                    }
                });
            }
        });

        mOffTimeLayout.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                int hour;
                int min;
                try {
                    String[] split = mOffTimeText.getText().toString().split(":");
                    hour = Integer.parseInt(split[0]);
                    min = Integer.parseInt(split[1]);
                } catch (Exception e) {
                    hour = CommonUnit.getPhoneHour();
                    min = CommonUnit.getPhoneMin();
                }
                BLTimerAlert.showHourAlert(HonyarMs3TimeSetActivity.this, hour, min, new BLTimerAlert.OnHourAlertClick() {

                    @Override
                    public void onClick(int hour, int min) {
                        mOffTimeText.setText(formatTime(hour, min));
                    }
                });
            }
        });
    }

    /**
     * For "08:30" this returns {"08", "30"}, matching the format written by formatTime.
     */
    private String[] splitHour(String timeStr) {
        return timeStr.split(":");
    }

    private void savaEditTime() {
        // A copy is edited so the shared list stays unchanged if the send fails; it is swapped in
        // only in onPostExecute.
        ArrayList<BLSP2PeriodicTaskInfo> sp2TimerTasks = new ArrayList<BLSP2PeriodicTaskInfo>();
        sp2TimerTasks.addAll(mHonyarMs3ResultInfo.periodicTaskList);
        BLSP2PeriodicTaskInfo timeInfo;
        if (mAddNewTask) {
            // The limit of 8 applies only when adding; an edit replaces an entry and never grows
            // the list.
            if (sp2TimerTasks.size() >= 8) {
                CommonUnit.toastShow(this, R.string.error_max_8_period_list);
                return;
            }
            timeInfo = new BLSP2PeriodicTaskInfo();
        } else {
            timeInfo = new BLSP2PeriodicTaskInfo();
        }
        timeInfo.onTimeDone = 0;
        timeInfo.offTimeDone = 0;

        // out-of-range hour/minute values are kept when a time is disabled
        int onHour = 0x1e;
        int onMin = 0x3e;
        // A side counts as off when its switch is off or its text contains a dash; then its done
        // flag is set to 1 and the defaults above are sent.
        if (!mOnEnable || mOnTimeText.getText().toString().contains("-")) {
            timeInfo.onTimeDone = 1;
        } else {
            try {
                String[] onTime = splitHour(mOnTimeText.getText().toString());
                onHour = Integer.parseInt(onTime[0]);
                onMin = Integer.parseInt(onTime[1]);

                // Adding mTimeDiff mirrors the subtraction in initView, so the phone-time text the
                // user sees is turned into the device's time before sending.
                long timeMill = CommonUnit.changeDataToMill(onHour, onMin) + RmtApplaction.mTimeDiff;
                onHour = CommonUnit.getHourByMill(timeMill);
                onMin = CommonUnit.getMinByMill(timeMill);
            } catch (Exception e) {
            }
        }
        timeInfo.onHour = onHour;
        timeInfo.onMin = onMin;

        int offhour = 0x1e;
        int offmin = 0x3e;
        if (!mOffEnable || mOffTimeText.getText().toString().contains("-")) {
            timeInfo.offTimeDone = 1;
        } else {
            try {
                String[] offTime = splitHour(mOffTimeText.getText().toString());
                offhour = Integer.parseInt(offTime[0]);
                offmin = Integer.parseInt(offTime[1]);

                long timeMill = CommonUnit.changeDataToMill(offhour, offmin) + RmtApplaction.mTimeDiff;
                offhour = CommonUnit.getHourByMill(timeMill);
                offmin = CommonUnit.getMinByMill(timeMill);
            } catch (Exception e) {
            }
        }
        timeInfo.offHour = offhour;
        timeInfo.offMin = offmin;

        // The array itself is stored in the task, so the task and this screen share it.
        timeInfo.weeks = mWeeks;

        if (mAddNewTask) {
            int k;
            // enable is a bit mask of the controlled keys
            switch (mKeyValue) {
                case 0:
                case 1:
                case 2:
                case 3:
                    // One bit per key, for example mKeyValue 2 gives 1 << 2 = 4 (binary 0100),
                    // while 4 and 5 set all four low bits with 0xf.
                    k = 1 << mKeyValue;
                    timeInfo.enable = k;
                    break;
                case 4:
                case 5:
                    timeInfo.enable = 0xf;
                    break;
            }
            sp2TimerTasks.add(timeInfo);
        } else {
            // When editing, the stored task's enable mask is kept and mKeyValue is ignored.
            BLSP2PeriodicTaskInfo ms3PeroidTaskInfo = sp2TimerTasks.get(mEditPosition);
            timeInfo.enable = ms3PeroidTaskInfo.enable;
            sp2TimerTasks.set(mEditPosition, timeInfo);
        }
        // The timer task list is sent as it is; only the periodic list was changed.
        saveTimerTask(sp2TimerTasks, mHonyarMs3ResultInfo.timerTaskList);
    }

    /**
     * The callback shows a progress dialog before the send and dismisses it on the result. On a
     * result code of 0 it updates the shared lists and leaves. A non-zero code is shown as the
     * parsed error message, and a null result as a network error. On either failure the screen
     * stays open, so the user can save again.
     */
    private void saveTimerTask(final ArrayList<BLSP2PeriodicTaskInfo> pTaskSum, final ArrayList<BLSP2TimerTaskInfo> tTaskSum) {
        new EditSp2TimerUnit().editTimerTask(mControlDevice, pTaskSum, tTaskSum, new AsyncTaskCallBack() {

            MyProgressDialog myProgressDialog;

            @Override
            public void onPreExecute() {
                myProgressDialog = MyProgressDialog.createDialog(HonyarMs3TimeSetActivity.this);
                myProgressDialog.setMessage(R.string.setting);
                myProgressDialog.show();
            }

            @Override
            public void onPostExecute(SendDataResultInfo result) {
                myProgressDialog.dismiss();
                if (result != null && result.resultCode == 0) {
                    // After success the local timer list is emptied and the periodic list is
                    // replaced with exactly the list that was sent.
                    mHonyarMs3ResultInfo.timerTaskList.clear();
                    mHonyarMs3ResultInfo.periodicTaskList.clear();
                    mHonyarMs3ResultInfo.periodicTaskList.addAll(pTaskSum);
                    back();
                } else if (result != null) {
                    CommonUnit.toastShow(HonyarMs3TimeSetActivity.this, ErrCodeParseUnit.parser(HonyarMs3TimeSetActivity.this, result.resultCode));
                } else {
                    CommonUnit.toastShow(HonyarMs3TimeSetActivity.this, R.string.err_network);
                }
            }

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the week picker's request code 2 with RESULT_OK is handled; a cancelled picker
        // keeps the previous weekdays.
        if (resultCode == Activity.RESULT_OK && requestCode == 2) {
            mWeeks = data.getIntArrayExtra("INTENT_ADD_TIMER");
            mWeeksText.setText(getweeks(mWeeks));
        }
    }

    private void initView() {
        // This branch runs whenever the position is inside the list, which also covers adding a
        // task when the intent leaves the position at its default of 0.
        if (mEditPosition < mHonyarMs3ResultInfo.periodicTaskList.size()) {
            BLSP2PeriodicTaskInfo timeInfo = mHonyarMs3ResultInfo.periodicTaskList.get(mEditPosition);
            mWeeks = timeInfo.weeks;
            // Only 0–23 hours and 0–59 minutes count as a set time. Values such as the 0x1e/0x3e
            // that savaEditTime writes for a disabled side fail this check, so the screen shows
            // err_time with the switch off.
            if (timeInfo.onHour >= 0 && timeInfo.onHour < 24 && timeInfo.onMin >= 0 && timeInfo.onMin < 60) {
                // Subtracting mTimeDiff turns the device's time back into phone time for display.
                long timeMill = CommonUnit.changeDataToMill(timeInfo.onHour, timeInfo.onMin) - RmtApplaction.mTimeDiff;
                int onHour = CommonUnit.getHourByMill(timeMill);
                int onMin = CommonUnit.getMinByMill(timeMill);
                mOnEnable = true;
                mOnTimeEnableView.setBackgroundResource(R.drawable.switch_on);
                mOnTimeText.setText(formatTime(onHour, onMin));
            } else {
                mOnTimeText.setText(R.string.err_time);
                mOnTimeEnableView.setBackgroundResource(R.drawable.switch_off);
                mOnEnable = false;
            }

            if (timeInfo.offHour >= 0 && timeInfo.offHour < 24 && timeInfo.offMin >= 0 && timeInfo.offMin < 60) {
                long timeMill = CommonUnit.changeDataToMill(timeInfo.offHour, timeInfo.offMin) - RmtApplaction.mTimeDiff;
                int offhour = CommonUnit.getHourByMill(timeMill);
                int offmin = CommonUnit.getMinByMill(timeMill);
                mOffEnable = true;
                mOffTimeEnableView.setBackgroundResource(R.drawable.switch_on);
                mOffTimeText.setText(formatTime(offhour, offmin));
            } else {
                mOffEnable = false;
                mOffTimeText.setText(R.string.err_time);
                mOffTimeEnableView.setBackgroundResource(R.drawable.switch_off);
            }

            mWeeksText.setText(getweeks(timeInfo.weeks));
        } else {
            int onHour = CommonUnit.getPhoneHour();
            // Default on time is two minutes after the phone time. For example, 10:45 gives 10:47.
            // A minute of 60 or more carries into the next hour, so 10:58 gives 11:00, 10:59 gives
            // 11:01, and 23:59 gives 00:01.
            int onMin = CommonUnit.getPhoneMin() + 2;
            if (onMin >= 60) {
                onHour += 1;
                onMin -= 60;
            }
            if (onHour > 23) {
                onHour = 0;
            }
            int offHour = onHour;
            // Off time is five minutes after the on time. If it overflows it carries into the
            // next hour, so an on time of 10:57 gives 11:02.
            int offMin = onMin + 5;
            if (offMin >= 60) {
                offHour += 1;
                offMin -= 60;
            }
            // An on time of 23:56 gives an off time of 24:01 before this check, which becomes
            // 00:01.
            if (offHour > 23) {
                offHour = 0;
            }
            mOnTimeText.setText(formatTime(onHour, onMin));
            mOffTimeText.setText(formatTime(offHour, offMin));
        }
    }

    /**
     * Each day marked 1 adds two spaces and the name at the same index of week_array, so
     * {1,0,1,0,0,0,0} gives "  " + first name + "  " + third name. No marked day gives
     * run_one_time instead. week_array needs at least as many entries as the array has.
     */
    private String getweeks(int[] weeks) {
        String weeksStr = "";
        String[] weekStrs = getResources().getStringArray(R.array.week_array);
        for (int i = 0; i < weeks.length; i++) {
            if (weeks[i] == 1) {
                weeksStr += "  " + weekStrs[i];
            }
        }
        if (weeksStr.equals("")) {
            weeksStr = getString(R.string.run_one_time);
        }
        return weeksStr;
    }

    private String formatTime(int hour, int min) {
        // Zero-pads both parts, so 9 and 5 give "09:05", the form the listeners and savaEditTime
        // split on ":".
        return String.format("%02d:%02d", hour, min);
    }
}
