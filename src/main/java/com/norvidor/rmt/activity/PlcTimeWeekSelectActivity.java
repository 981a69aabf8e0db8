/*
 * Edits which weekdays a schedule repeats on, working on the int array passed in under the "WEEK"
 * extra. Entries 0 to 5 are Monday to Saturday and entry 6 is Sunday; a value of 1 marks a day as
 * selected. Each day row flips its own entry and the "every day" row sets all seven entries at
 * once; after every change, initView redraws all eight check marks from the array. Save puts the
 * same array back under "WEEK" with result code 200 and calls back().
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norvidor.rmt.R;
import com.norvidor.rmt.view.OnSingleClickListener;

public class PlcTimeWeekSelectActivity extends TitleActivity {
	
	private TextView mTVEveryDay;

	private TextView mTVSun;

	private TextView mTVMon;

	private TextView mTVTues;

	private TextView mTVWed;

	private TextView mTVThur;

	private TextView mTVFri;

	private TextView mTVSat;
	
	
	/**
	 * Changed in place by the click handlers; at least seven entries are needed, since only
	 * indices 0 to 6 are read.
	 */
	private int[] mWeek;
	
	/**
	 * Recomputed on each initView call and used by the "every day" toggle to decide whether to
	 * clear or fill the array.
	 */
	private boolean mAllSelected;
	
	/**
     * 界面初始化
     */
    private void findView(){
        mTVEveryDay = (TextView) findViewById(R.id.tv_week_select_all);
        mTVSun = (TextView) findViewById(R.id.tv_week_select_sun);
        mTVMon = (TextView) findViewById(R.id.tv_week_select_mon);
        mTVTues = (TextView) findViewById(R.id.tv_week_select_tues);
        mTVWed = (TextView) findViewById(R.id.tv_week_select_wed);
        mTVThur = (TextView) findViewById(R.id.tv_week_select_thur);
        mTVFri = (TextView) findViewById(R.id.tv_week_select_fri);
        mTVSat = (TextView) findViewById(R.id.tv_week_select_sat);
    }

	private void init(){
		setTitleBackground(getResources().getDrawable(R.drawable.bg_title));
		setBackVisible(R.drawable.back_white, R.color.white);
		setTitle(R.string.plc_repeat, R.color.white);
		// No null check is made here, so a missing extra makes initView throw.
		mWeek = getIntent().getIntArrayExtra("WEEK");
	}
	
	/**
	 * Shows the select drawable on the right of a selected row and removes all drawables from an
	 * unselected one.
	 */
	private void initSelectedDay(TextView textView, boolean isSelected){
		if (isSelected) {
			textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.select, 0);
		}else{
			textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
	}

	private void initView(){
		mAllSelected = true;
		for (int i = 0; i < 7; i++) {
			// Any nonzero value counts as selected here, while the per-day checks below need
			// exactly 1, so a value such as 2 marks "every day" but no single day.
			if (mWeek[i] == 0) {
				mAllSelected = false;
				break;
			}
		}
		if (mAllSelected) {
			initSelectedDay(mTVEveryDay, true);
		} else {
			initSelectedDay(mTVEveryDay, false);
		}
		// Sunday is stored last, at index 6, while Monday starts at index 0.
		if (mWeek[6] == 1) {
			initSelectedDay(mTVSun, true);
		} else {
			initSelectedDay(mTVSun, false);
		}
		if (mWeek[0] == 1) {
			initSelectedDay(mTVMon, true);
		} else {
			initSelectedDay(mTVMon, false);
		}
		if (mWeek[1] == 1) {
			initSelectedDay(mTVTues, true);
		} else {
			initSelectedDay(mTVTues, false);
		}
		if (mWeek[2] == 1) {
			initSelectedDay(mTVWed, true);
		} else {
			initSelectedDay(mTVWed, false);
		}
		if (mWeek[3] == 1) {
			initSelectedDay(mTVThur, true);
		} else {
			initSelectedDay(mTVThur, false);
		}
		if (mWeek[4] == 1) {
			initSelectedDay(mTVFri, true);
		} else {
			initSelectedDay(mTVFri, false);
		}
		if (mWeek[5] == 1) {
			initSelectedDay(mTVSat, true);
		} else {
			initSelectedDay(mTVSat, false);
		}
	}
	
	private void setListener(){
		setRightButtonOnClick(R.string.save, R.color.white, new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
            	Intent intent = new Intent();
    			intent.putExtra("WEEK", mWeek);
    			// Result code 200 is the only result this screen sets, and it carries the edited
    			// array.
    			setResult(200, intent);
    			back();
            }
        });
		mTVEveryDay.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				// When every day is already set, a tap clears all seven days. Otherwise it sets
				// all seven, so a partial selection becomes a full week.
				if (mAllSelected) {
					for (int i = 0; i < 7; i++) {
						mWeek[i] = 0;
					}
				}else{
					for (int i = 0; i < 7; i++) {
						mWeek[i] = 1;
					}
				}
				initView();
			}
		});
		mTVSun.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				// Any value other than 1 is treated as unselected and becomes 1.
				if (mWeek[6] == 1) {
					mWeek[6] = 0;
				}else{
					mWeek[6] = 1;
				}
				initView();
			}
		});
		mTVMon.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				if (mWeek[0] == 1) {
					mWeek[0] = 0;
				}else{
					mWeek[0] = 1;
				}
				initView();
			}
		});
		mTVTues.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				if (mWeek[1] == 1) {
					mWeek[1] = 0;
				}else{
					mWeek[1] = 1;
				}
				initView();
			}
		});
		mTVWed.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				if (mWeek[2] == 1) {
					mWeek[2] = 0;
				}else{
					mWeek[2] = 1;
				}
				initView();
			}
		});
		mTVThur.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				if (mWeek[3] == 1) {
					mWeek[3] = 0;
				}else{
					mWeek[3] = 1;
				}
				initView();
			}
		});
		mTVFri.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				if (mWeek[4] == 1) {
					mWeek[4] = 0;
				}else{
					mWeek[4] = 1;
				}
				initView();
			}
		});
		mTVSat.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				if (mWeek[5] == 1) {
					mWeek[5] = 0;
				}else{
					mWeek[5] = 1;
				}
				initView();
			}
		});
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.plc_week_select_layout);
        // findView must run before setListener and initView because both use the views, and init
        // must run before initView because it loads mWeek.
        findView();
        init();
        setListener();
        initView();
	}

}
