/*
 * Edits the delay part of a rule received under INTENT_ACTION. A checkbox enables the delay and
 * shows or hides the hour and minute wheels. Saving writes the flag and the wheel positions back
 * into the same rule object and returns it with RESULT_OK. onCreate sets the wheel adapters before
 * initView so that the stored hour and minute are selected on the prepared wheels.
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.norvidor.rmt.R;
import com.norvidor.rmt.net.data.S1CloudIftttInfo;
import com.norvidor.rmt.view.NumericWheelAdapter;
import com.norvidor.rmt.view.OnSingleClickListener;
import com.norvidor.rmt.view.WheelView;

public class S1DelaySetActivity extends TitleActivity {

    private CheckBox      mDelayEnableBox;
    private LinearLayout  mTimeLayout;
    private WheelView     mHourView;
    private WheelView     mMinView;

    /**
     * The rule passed in by the caller. It is changed in place and returned on save.
     */
    private S1CloudIftttInfo mIfttt;

    private void findView() {
        mDelayEnableBox = (CheckBox) findViewById(R.id.btn_delay_enable);
        mTimeLayout = (LinearLayout) findViewById(R.id.time_layout);
        mHourView = (WheelView) findViewById(R.id.wheel_hour);
        mMinView = (WheelView) findViewById(R.id.wheel_min);
    }

    private void initView() {
        // Visibility is also set here because setChecked fires the listener only when the checked
        // state actually changes.
        mDelayEnableBox.setChecked(mIfttt.getKeepEnable() == 1 ? true : false);
        if (mDelayEnableBox.isChecked()) {
            mTimeLayout.setVisibility(View.VISIBLE);
        } else {
            mTimeLayout.setVisibility(View.GONE);
        }
        // Both adapters start at 0, so an item index equals the hour or minute, e.g. keep hour 7
        // selects item 7, shown as 07.
        mHourView.setCurrentItem(mIfttt.getKeepHour());
        mMinView.setCurrentItem(mIfttt.getKeepMin());
    }

    private void setListener() {
        mDelayEnableBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mTimeLayout.setVisibility(View.VISIBLE);
                } else {
                    mTimeLayout.setVisibility(View.GONE);
                }

            }
        });

        setRightButtonOnClick(R.string.save, R.color.white, new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                // The wheel positions are stored even when the box is unchecked, so reopening this
                // screen restores them.
                mIfttt.setKeepEnable(mDelayEnableBox.isChecked() ? 1 : 0);
                mIfttt.setKeepHour(mHourView.getCurrentItem());
                mIfttt.setKeepMin(mMinView.getCurrentItem());

                Intent intent = new Intent();
                intent.putExtra("INTENT_ACTION", mIfttt);
                S1DelaySetActivity.this.setResult(RESULT_OK, intent);
                S1DelaySetActivity.this.back();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s1_delay_set_layout);
        setTitle(R.string.set_delay, R.color.white);
        setBackVisible(R.drawable.back_white, R.color.white);
        setTitleBackgroundColor(getResources().getColor(R.color.sp_mini_title_bg));
        mIfttt = (S1CloudIftttInfo) getIntent().getSerializableExtra("INTENT_ACTION");

        findView();
        setListener();

        // 设置小时数据
        mHourView.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));

        // 设置分钟数据
        mMinView.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));

        // Cyclic wheels wrap around, e.g. scrolling past 23 returns to 00.
        mHourView.setCyclic(true);
        mMinView.setCyclic(true);
        mHourView.setLabel(getString(R.string.alert_hour));
        mMinView.setLabel(getString(R.string.alert_min));
        mHourView.setVisibleItems(5);
        mMinView.setVisibleItems(5);
        initView();
    }
}
