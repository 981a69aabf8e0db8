/*
 * Shows a two-page tabbed screen for the device held in RmtApplaction.mControlDevice, with a
 * control page and a timer-task page inside a ViewPager. onCreate reads that device and wires the
 * two tab labels to page indexes 0 and 1. It then picks the fragment pair by device type before
 * attaching the adapter. Page changes recolor the labels, and the title bar's right button opens
 * Sp2SettingActivity.
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.fragment.BaseFragment;
import com.norvidor.rmt.fragment.SpMiniControlFragment;
import com.norvidor.rmt.fragment.SpMiniTimerTaskFragment;
import com.norvidor.rmt.fragment.SpMiniV2ControlFragment;
import com.norvidor.rmt.fragment.SpMiniV2TimerTaskFragment;
import com.norvidor.rmt.view.OnSingleClickListener;

import java.util.ArrayList;
import java.util.List;

public class SpMiniActivity extends TitleFrameActivity {

	private TextView    mControlView;
	private TextView    mPeriodView;
	private ViewPager   mContentView;

	/**
	 * Pages served by TabFragmentPagerAdapter. They are filled once in onCreate before the adapter
	 * is set, so the list size is the page count: 2 for a matched device type, otherwise 0.
	 */
	private List<BaseFragment> mPageList = new ArrayList<BaseFragment>();

	private ManageDevice mDevice;

	private void findView() {

		mControlView = (TextView) findViewById(R.id.control_view);
		mPeriodView = (TextView) findViewById(R.id.timer_view);

		mContentView = (ViewPager) findViewById(R.id.view_page);
	}

	private void setListener() {

		mControlView.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				mContentView.setCurrentItem(0);
			}
		});

		mPeriodView.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				mContentView.setCurrentItem(1);
			}
		});

		mContentView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Each label is checked separately. Position 0 turns the control label blue and
				// the timer label grey, and position 1 does the reverse, so exactly one label is
				// highlighted for either page.
				if (position == 0) {
					mControlView.setTextColor(getResources().getColor(R.color.sp_mini_bar_text_blue));
					mControlView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.mini_control_2, 0, 0);

				}else{

					mControlView.setTextColor(getResources().getColor(R.color.sp_mini_bar_text_gray));
					mControlView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.mini_control_1, 0, 0);
				}

				if (position == 1) {
					mPeriodView.setTextColor(getResources().getColor(R.color.sp_mini_bar_text_blue));
					mPeriodView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.mini_time_2, 0, 0);

				}else{
					mPeriodView.setTextColor(getResources().getColor(R.color.sp_mini_bar_text_gray));
					mPeriodView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.mini_time, 0, 0);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		// Opens the settings screen with a roll-up animation. overridePendingTransition has to
		// come right after startActivity to apply to that transition.
		setRightImageButtonClick(R.drawable.more_white, new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {

				Intent intent = new Intent();
				intent.setClass(SpMiniActivity.this, Sp2SettingActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.roll_up, R.anim.roll);
			}
		});

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.spmini_layout);

		setTitleColor(Color.WHITE);
		 setTitleBackgroundColor(getResources().getColor(R.color.sp_mini_title_bg));

		setBackVisible();
		setBackLeftDrawable(R.drawable.back_white);
		setBackTextColor(Color.WHITE);

		mDevice = RmtApplaction.mControlDevice;

		findView();

		setListener();

		// The device type picks which fragment pair is shown. For any other type the list stays
		// empty, the pager has no pages, and the two tab labels have nothing to switch to.
		if (mDevice.getDeviceType() == 10016) {

			mPageList.add(new SpMiniControlFragment());
			mPageList.add(new SpMiniTimerTaskFragment());
		} else if (mDevice.getDeviceType() == 10024) {
			mPageList.add(new SpMiniV2ControlFragment());
			mPageList.add(new SpMiniV2TimerTaskFragment());
		}

		// The adapter reads mPageList directly, so the list must be filled before this call.
		mContentView.setAdapter(new TabFragmentPagerAdapter(getSupportFragmentManager()));
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume, so the title shows the device's current name each time the screen
		// returns to the front, including after Sp2SettingActivity closes.
		setTitle(mDevice.getDeviceName());
	}

	/**
	 * Serves fragments straight from mPageList by index. FragmentPagerAdapter keeps created
	 * fragments in the FragmentManager, so getItem is only called the first time a position is
	 * needed.
	 */
	public class TabFragmentPagerAdapter extends FragmentPagerAdapter {

		public TabFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return mPageList.size();
		}

		@Override
		public Fragment getItem(int position) {

			return mPageList.get(position);
		}

	}
}
