/*
 * Edits a start and an end time of day with hour and minute wheels and returns both to the caller.
 * Both times arrive as HH:MM strings in intent extras and are shown in two text views.
 * mInSelectOnTime records which of the two the wheels are editing. Tapping either row switches
 * that flag, highlights the row and loads its time into the wheels. Any wheel change rewrites the
 * selected view from both wheel positions. Save can check that the start comes before the end,
 * then returns both strings with RESULT_OK.
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvidor.rmt.R;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.view.NumericWheelAdapter;
import com.norvidor.rmt.view.OnSingleClickListener;
import com.norvidor.rmt.view.OnWheelChangedListener;
import com.norvidor.rmt.view.WheelView;

public class SelectHourActivity extends TitleActivity{
	
	/**
	 * Value of the INTENT_ACTION extra that turns on the start-before-end check in checkTimer; any
	 * other value, or no extra, skips the check.
	 */
	public static final int CHECK_TIME= 2;
	
	private LinearLayout mStartTimeLayout;
	
	private LinearLayout mEndTimeLayout;
	
	private TextView mStartTimeView;
	
	private TextView mEndTimeView;
	
	private WheelView mHourView;

	private WheelView mMinView;
	
	private String mStartTime;
	
	private String mEndTime;
	
	/**
	 * True while the wheels edit the start time and false for the end time. It starts true to
	 * match initView, which loads the wheels from the start time.
	 */
	private boolean mInSelectOnTime = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a1_select_time_layout);
		setBackVisible();
		setTitle(R.string.set_time);
		mStartTime = getIntent().getStringExtra("INTENT_START_TIME");
		mEndTime = getIntent().getStringExtra("INTENT_END_TIME");
		
		findView();
		setListener();
		
		// The code treats wheel positions as the hour and minute values themselves, for example
		// position 8 for hour 08, in line with both ranges starting at 0.
		mHourView.setAdapter(new NumericWheelAdapter(0, 23,"%02d"));
		mMinView.setAdapter(new NumericWheelAdapter(0, 59,"%02d"));
		
		mHourView.setCyclic(true);
		mMinView.setCyclic(true);
		mHourView.setLabel(getString(R.string.alert_hour));
		mMinView.setLabel(getString(R.string.alert_min));

		mHourView.setVisibleItems(5);
		mMinView.setVisibleItems(5);
		
		// Runs after the adapters are set, because it selects wheel items.
		initView();
	}

	private void findView() {
		mStartTimeLayout = (LinearLayout)findViewById(R.id.set_start_time_layout);
		mEndTimeLayout = (LinearLayout)findViewById(R.id.set_end_time_layout);
		mStartTimeView = (TextView)findViewById(R.id.start_time);
		mEndTimeView = (TextView)findViewById(R.id.end_time);
		mHourView = (WheelView) findViewById(R.id.wheel_hour);
		mMinView = (WheelView) findViewById(R.id.wheel_min);
	}
	
	/**
	 * For example, (7, 5) gives "07:05"; this is the same form the save check and the row-click
	 * parsing split on ':'.
	 */
	private String formatTime(int hour, int min) {
		return String.format("%02d:%02d", hour, min);
	}
	
	private void initView() {
		mStartTimeView.setText(mStartTime);
		mEndTimeView.setText(mEndTime);
		// A missing or malformed start time throws here: null gives a NullPointerException, and
		// "7" has no item[1]. The exception is only printed, and the wheels keep their current
		// positions.
		try {
			String[] item = mStartTime.split(":");
			mHourView.setCurrentItem(Integer.parseInt(item[0]));
			mMinView.setCurrentItem(Integer.parseInt(item[1]));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void setListener() {
		mStartTimeLayout.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				mInSelectOnTime = true;
				// Only the active row is highlighted; clearing the other row's background shows
				// which time the wheels now edit.
				mStartTimeLayout.setBackgroundColor(getResources().getColor(R.color.eair_item_press));
				mEndTimeLayout.setBackgroundDrawable(null);
				try {
					String[] item = mStartTimeView.getText().toString().split(":");
					mHourView.setCurrentItem(Integer.parseInt(item[0]));
					mMinView.setCurrentItem(Integer.parseInt(item[1]));
				} catch (Exception e) {
					mHourView.setCurrentItem(0);
					mMinView.setCurrentItem(0);
				}
			}
		});
		
		mEndTimeLayout.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				mInSelectOnTime = false;
				mStartTimeLayout.setBackgroundDrawable(null);
				mEndTimeLayout.setBackgroundColor(getResources().getColor(R.color.eair_item_press));
				try {
					String[] item = mEndTimeView.getText().toString().split(":");
					mHourView.setCurrentItem(Integer.parseInt(item[0]));
					mMinView.setCurrentItem(Integer.parseInt(item[1]));
				} catch (Exception e) {
					mHourView.setCurrentItem(0);
					mMinView.setCurrentItem(0);
				}
			}
		});
		
		mHourView.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Both wheels are read rather than only newValue, so turning one wheel keeps the
				// other's part of the time.
				if (mInSelectOnTime) {
					mStartTimeView.setText(formatTime(mHourView.getCurrentItem(), mMinView.getCurrentItem()));
				}else {
					mEndTimeView.setText(formatTime(mHourView.getCurrentItem(), mMinView.getCurrentItem()));
				}
			}
		});
		
		mMinView.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (mInSelectOnTime) {
					mStartTimeView.setText(formatTime(mHourView.getCurrentItem(), mMinView.getCurrentItem()));
				}else {
					mEndTimeView.setText(formatTime(mHourView.getCurrentItem(), mMinView.getCurrentItem()));
				}
			}
		});
		
		setRightButtonOnClick(R.string.save, new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				String startTime = mStartTimeView.getText().toString();
				String endTime = mEndTimeView.getText().toString();
				// Nothing is returned and the screen stays open when checkTimer rejects the times.
				if (checkTimer(startTime, endTime)) {
					Intent data = new Intent();
					data.putExtra("INTENT_START_TIME", startTime);
					data.putExtra("INTENT_END_TIME", endTime);
					setResult(RESULT_OK, data);
					back();
				}
			}
		});
	}
	
	/**
	 * Returns true unless the check is on and the start is not strictly before the end. Both
	 * strings are assumed to be in the HH:MM form that formatTime writes.
	 */
	private boolean checkTimer(String startTime, String endTime) {
		if (getIntent().getIntExtra("INTENT_ACTION", 0) == CHECK_TIME) {
			String[] item = startTime.split(":");
			String[] item2 = endTime.split(":");
			// Times become minutes since midnight, for example "08:30" gives 8*60+30 = 510 and
			// "08:00" gives 480; that pair fails because 510 >= 480.
			int start = Integer.parseInt(item[0]) * 60 + Integer.parseInt(item[1]);
			int end = Integer.parseInt(item2[0]) * 60 + Integer.parseInt(item2[1]);
			// Equal times are rejected as well, so a zero-length span shows the error toast.
			if (start >= end) {
				CommonUnit.toastShow(this, R.string.error_time_set);
				return false;
			}
		}
		return true;
	}
}
