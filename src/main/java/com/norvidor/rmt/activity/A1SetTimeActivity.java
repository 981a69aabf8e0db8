/*
 * Edits the time window and weekdays of an IFTTT rule passed in under INTENT_ACTION. onCreate
 * copies the rule's weekday flags into mWeeks and fills the start, end and weekday labels, and the
 * checkbox shows or hides the time section. Tapping the time section or the weekday row opens a
 * picker for a result, and onActivityResult writes what was picked into the labels or mWeeks. Save
 * parses the labels back into the rule, attaches mWeeks and returns the rule as RESULT_OK data.
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.broadlink.blnetworkdataparse.IFTTT;

import com.norvidor.rmt.R;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.view.OnSingleClickListener;

public class A1SetTimeActivity extends TitleActivity {

    private LinearLayout mTimeLayout;

    private LinearLayout mSetWeekLayout;

    private CheckBox     mTimeEnableBox;

    private TextView     mStartTime;
    private TextView     mEndTime;
    private TextView     mWeekTime;

    private IFTTT        mIfttt;

    /**
     * Weekday names indexed the same way as mWeeks.
     */
    private String[]     mWeeksDay;

    /**
     * One flag per weekday, 1 meaning selected; it starts as a copy of the rule's start weekdays,
     * so changes stay out of the rule until save.
     */
    private int[]        mWeeks = new int[7];

    private void findView() {
        mSetWeekLayout = (LinearLayout) findViewById(R.id.set_weeks_layout);
        mTimeLayout = (LinearLayout) findViewById(R.id.time_layout);
        mStartTime = (TextView) findViewById(R.id.start_time);
        mEndTime = (TextView) findViewById(R.id.end_time);
        mWeekTime = (TextView) findViewById(R.id.weeks);
        mTimeEnableBox = (CheckBox) findViewById(R.id.btn_time_enable);
    }

    /**
     * Joins the names of the days flagged 1; e.g. {1,1,0,0,0,0,0} gives mWeeksDay[0] and
     * mWeeksDay[1] joined by a comma.
     */
    private String getweeks(int[] weeks) {
        StringBuffer stringBuffer = new StringBuffer();
        // Cleared by any entry that is not 1, so a value other than 0 or 1 counts as unselected.
        boolean every_day = true;
        for (int i = 0; i < weeks.length; i++) {
            if (weeks[i] == 1) {
                stringBuffer.append(mWeeksDay[i]).append(",");
            } else {
                every_day = false;
            }
        }
        // No day selected means the rule runs once.
        if (TextUtils.isEmpty(stringBuffer)) {
            return getString(R.string.run_one_time);
        } else if (every_day) {
            return getString(R.string.every_day);
        } else {
            // Removes the trailing comma left by the loop.
            return stringBuffer.toString().substring(0, stringBuffer.toString().lastIndexOf(","));
        }
    }

    private void initView() {
        // Only the value 1 counts as enabled; the time section's visibility follows the checkbox.
        if (mIfttt.timeEnable == 1) {
            mTimeLayout.setVisibility(View.VISIBLE);
            mTimeEnableBox.setChecked(true);
        } else {
            mTimeLayout.setVisibility(View.GONE);
            mTimeEnableBox.setChecked(false);
        }
        // The labels hold the rule's times as text, and save later parses them back from this
        // text.
        mStartTime.setText(CommonUnit.toTime(mIfttt.mStartEairTimeInfo.hour, mIfttt.mStartEairTimeInfo.minute));
        mEndTime.setText(CommonUnit.toTime(mIfttt.mEndEairTimeInfo.hour, mIfttt.mEndEairTimeInfo.minute));
        mWeekTime.setText(getweeks(mWeeks));
    }

    private void setListener() {
        mTimeEnableBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mTimeLayout.setVisibility(View.VISIBLE);
                } else {
                    mTimeLayout.setVisibility(View.GONE);
                }
            }
        });

        mTimeLayout.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("INTENT_ACTION", mIfttt);
                intent.setClass(A1SetTimeActivity.this, SelectHourActivity.class);
                intent.putExtra("INTENT_ACTION", 2);
                intent.putExtra("INTENT_START_TIME", mStartTime.getText().toString());
                intent.putExtra("INTENT_END_TIME", mEndTime.getText().toString());
                // Request code 1 is how onActivityResult recognises the time picker's reply.
                startActivityForResult(intent, 1);
                overridePendingTransition(R.anim.roll_up, R.anim.roll);
            }
        });

        mSetWeekLayout.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                // The weekday picker opens only while the time window is enabled.
                if (mTimeEnableBox.isChecked()) {
                    Intent intent = new Intent();
                    intent.putExtra("INTENT_ADD_TIMER", mWeeks);
                    intent.setClass(A1SetTimeActivity.this, A1SelectWeeksActivity.class);
                    // Request code 2 marks the weekday picker's reply.
                    startActivityForResult(intent, 2);
                    overridePendingTransition(R.anim.roll_up, R.anim.roll);
                }
            }
        });

        setRightButtonOnClick(R.string.save, new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                if (mTimeEnableBox.isChecked()) {
                    mIfttt.timeEnable = 1;
                } else {
                    mIfttt.timeEnable = 0;
                }
                try {
                    // Labels are split on the colon, e.g. "08:30" gives hour 8 and minute 30; if
                    // parsing fails, fields set before the failure keep their new values and the
                    // rest keep their old ones.
                    String mStartTimeStrings[] = mStartTime.getText().toString().split(":");
                    mIfttt.mStartEairTimeInfo.hour = Integer.parseInt(mStartTimeStrings[0]);
                    mIfttt.mStartEairTimeInfo.minute = Integer.parseInt(mStartTimeStrings[1]);

                    String mEndTimeStrings[] = mEndTime.getText().toString().split(":");
                    mIfttt.mEndEairTimeInfo.hour = Integer.parseInt(mEndTimeStrings[0]);
                    mIfttt.mEndEairTimeInfo.minute = Integer.parseInt(mEndTimeStrings[1]);
                } catch (Exception e) {
                    // abnormal parsing
                }
                // Start and end both get the mWeeks array itself, not separate copies.
                mIfttt.mStartEairTimeInfo.weeks = mWeeks;
                mIfttt.mEndEairTimeInfo.weeks = mWeeks;
                Intent intent = new Intent();
                intent.putExtra("INTENT_ACTION", mIfttt);
                setResult(RESULT_OK, intent);
                // The result is set before back() so the caller receives the edited rule.
                back();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the labels and mWeeks unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                String startTime = data.getStringExtra("INTENT_START_TIME");
                String endTime = data.getStringExtra("INTENT_END_TIME");
                mStartTime.setText(startTime);
                mEndTime.setText(endTime);
            } else if (requestCode == 2) {
                // mWeeks now refers to the array the picker returned rather than being copied
                // into.
                mWeeks = data.getIntArrayExtra("INTENT_ADD_TIMER");
                mWeekTime.setText(getweeks(mWeeks));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a1_set_time_layout);
        setBackVisible();
        setTitle(R.string.set_time);
        mIfttt = (IFTTT) getIntent().getSerializableExtra("INTENT_ACTION");
        mWeeksDay = getResources().getStringArray(R.array.week_array);
        // Copies exactly seven entries, so the rule's weeks array must hold at least seven.
        System.arraycopy(mIfttt.mStartEairTimeInfo.weeks, 0, mWeeks, 0, 7);
        findView();
        setListener();
        // initView must run after findView, since it writes to the views that findView looks up.
        initView();
    }
}
