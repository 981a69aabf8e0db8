/*
 * Shows a two-page demo: a pager holding an inflated remote-control panel at page 0 and a
 * switch-control panel at page 1, with header arrow buttons to move between them. onCreate
 * inflates both pages first, then findView looks up widgets in the activity layout and inside each
 * page, then setListener wires them, and only then is the adapter attached. Selecting a page
 * toggles the arrows and recolors the header. The temperature and fan buttons share one touch
 * listener for pressed feedback. The power and switch buttons open a purchase prompt whose confirm
 * button opens a store page through a VIEW intent.
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvidor.rmt.R;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.view.BLAlert;
import com.norvidor.rmt.view.OnSingleClickListener;

import java.util.ArrayList;
import java.util.List;

public class DemoActivity extends BaseActivity{
	
	/**
	 * Page roots are inflated with no parent; the pager adapter attaches and detaches them, and
	 * findView searches inside them for the page widgets.
	 */
	private View mRmView;
	private View mSpView;
	
	/**
	 * Pages in pager order: index 0 is mRmView and index 1 is mSpView. The left and right buttons
	 * and onPageSelected rely on this order.
	 */
	private List<View> mContentViewList = new ArrayList<View>();
	private ViewPager mContentPager;
	private MyOnTouchListener mOnTouchListener;

	private Button mBackButton;
	private Button mLeftButton;
	private Button mRightButton;
	private Button mRmControlButton;
	private Button mSpControlButton;
	
	private Button mTemAddButton;
	private Button mTemRedButton;
	private Button mWindAddButton;
	private Button mWindRedButton;
	private LinearLayout mTemLayout;
	private LinearLayout mWindLayout;
	private TextView mTitileView;
	private TextView mTemView;
	private TextView mRoomTemText;
	private ImageView mModeImageView;
	private ImageView mWindImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.demo_layout);
		
		// Inflation must come before findView, which reads widgets out of these views, and the
		// order of the adds fixes the page indices.
		mRmView = getLayoutInflater().inflate(R.layout.rm_ac_layout, null);
		mSpView = getLayoutInflater().inflate(R.layout.switch_control_layout, null);
		mContentViewList.add(mRmView);
		mContentViewList.add(mSpView);
		
		// Created before setListener so that one instance can be attached to all four adjust
		// buttons.
		mOnTouchListener = new MyOnTouchListener();
		
		findView();
		setListener();
		mContentPager.setAdapter(new MyPagerAdapter(mContentViewList));
	}
	
	private void findView(){
		mBackButton = (Button) findViewById(R.id.btn_return);
		mLeftButton = (Button) findViewById(R.id.left_button);
		mRightButton = (Button) findViewById(R.id.right_button);
		mRmControlButton = (Button) mRmView.findViewById(R.id.btn_ac_power);
		mSpControlButton = (Button) mSpView.findViewById(R.id.switch_control);
		
		mTemView = (TextView) mRmView.findViewById(R.id.tem_view);		
		mRoomTemText = (TextView) mRmView.findViewById(R.id.room_tem);
		mModeImageView = (ImageView) mRmView.findViewById(R.id.iv_rm_ac_mode);
		mWindImageView = (ImageView) mRmView.findViewById(R.id.iv_rm_ac_fan);
		mTemLayout = (LinearLayout) mRmView.findViewById(R.id.ll_ac_tem);
		mWindLayout = (LinearLayout) mRmView.findViewById(R.id.ll_ac_fan);	
		mTemAddButton = (Button) mRmView.findViewById(R.id.btn_ac_tem_add);
		mTemRedButton = (Button) mRmView.findViewById(R.id.btn_ac_tem_reduce);
		mWindAddButton = (Button) mRmView.findViewById(R.id.btn_ac_fan_add);
		mWindRedButton = (Button) mRmView.findViewById(R.id.btn_ac_fan_reduce);
		mTitileView = (TextView) findViewById(R.id.title);
		mContentPager = (ViewPager) findViewById(R.id.content);
		
		// The switch page's delay-time label is hidden but still takes up its layout space,
		// because INVISIBLE is used rather than GONE.
		mSpView.findViewById(R.id.delay_time_text).setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Hands the URL to whatever activity handles the standard VIEW action, typically a browser.
	 */
	private void openUrl(String url){
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW"); 
		intent.setData(Uri.parse(url)); 
		startActivity(intent);
	}
	
	private void setListener() {
		mTemAddButton.setOnTouchListener(mOnTouchListener);
		mTemRedButton.setOnTouchListener(mOnTouchListener);
		mWindAddButton.setOnTouchListener(mOnTouchListener);
		mWindRedButton.setOnTouchListener(mOnTouchListener);
		mBackButton.setOnClickListener(new OnSingleClickListener() {		
			@Override
			public void doOnClick(View v) {
				finish();
			}
		});
		mLeftButton.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				// Jumping pages here triggers onPageSelected, which updates the header styling.
				mContentPager.setCurrentItem(0);
			}
		});
		
		mRightButton.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				mContentPager.setCurrentItem(1);
			}
		});
		
		mRmControlButton.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				// The argument picks the product page in showBuyAlert: 0 for this power button, 1
				// for the switch button below.
				showBuyAlert(0);
			}
		});
		
		mSpControlButton.setOnClickListener(new OnSingleClickListener() {		
			@Override
			public void doOnClick(View v) {
				showBuyAlert(1);
			}
		});
		
		mContentPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Page 0 gets white back icon, back text and title, and shows only the right
				// arrow. Page 1 uses the blue return icon and colored text and shows only the left
				// arrow. Any other position changes nothing.
				switch (position) {
				case 0:
					mLeftButton.setVisibility(View.GONE);
					mRightButton.setVisibility(View.VISIBLE);
					mBackButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.white_back, 0, 0, 0);
					mBackButton.setTextColor(Color.WHITE);
					mTitileView.setTextColor(Color.WHITE);
					
					break;
				case 1:
					mLeftButton.setVisibility(View.VISIBLE);
					mRightButton.setVisibility(View.GONE);
					mBackButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_return, 0, 0, 0);
					mBackButton.setTextColor(getResources().getColor(R.color.eair_title_blue_normal));
					mTitileView.setTextColor(getResources().getColor(R.color.eair_text_black));
					break;
				}
				
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
	/**
	 * Gives pressed feedback by swapping the background of the layout around each button pair.
	 * DOWN sets the pressed image and UP or CANCEL restores the shared normal one. Other actions leave the
	 * background unchanged.
	 */
	private class MyOnTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (v.getId()) {
			case R.id.btn_ac_tem_add:
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mTemLayout.setBackgroundResource(R.drawable.rm_ac_temperatureplu_pre);
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					mTemLayout.setBackgroundResource(R.drawable.rm_ac_temperature);
				}
				
				break;
			case R.id.btn_ac_tem_reduce:
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mTemLayout.setBackgroundResource(R.drawable.rm_ac_temperaturemin_pre);
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					mTemLayout.setBackgroundResource(R.drawable.rm_ac_temperature);
				}		
				break;
			case R.id.btn_ac_fan_add:
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mWindLayout.setBackgroundResource(R.drawable.rm_ac_windup_pre);
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					mWindLayout.setBackgroundResource(R.drawable.rm_ac_wind_velocity);
				}					
				break;
			case R.id.btn_ac_fan_reduce:
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mWindLayout.setBackgroundResource(R.drawable.rm_ac_winddown_pre);
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					mWindLayout.setBackgroundResource(R.drawable.rm_ac_wind_velocity);
				}					
				break;
			}
			
			
			// Returning false leaves the event unconsumed, so the button's own touch and click
			// handling still run after the background swap.
			return false;
		}
		
	}
	
	/**
	 * Only button index 0 of the alert opens a page. When CommonUnit.isZh is false or isZh_TW is
	 * true, a general store page opens, with a separate one when isJP is true. Otherwise buyType
	 * picks a product page: 0 gives one page, and any other value gives the other. Example:
	 * buyType 1 with isZh true and isZh_TW false opens the second product page.
	 */
	private void showBuyAlert(final int buyType){
		BLAlert.showAlert(this, R.string.device_buy, new BLAlert.OnAlertSelectId() {			 
			@Override
			public void onClick(int whichbutton) {
				if(whichbutton == 0){
					if (!CommonUnit.isZh(DemoActivity.this) || CommonUnit.isZh_TW(DemoActivity.this)) {
						if(CommonUnit.isJP(DemoActivity.this)){
							openUrl("http://www.shop-home-jp.example");
						}else {
							openUrl("http://www.shop-home.example");
						}
					}else {
						if(buyType != 0){
							openUrl("http://shop-home.example/home/eControlBuyer.php?type=sp2");
						}else {
							openUrl("http://shop-home.example/home/eControlBuyer.php?type=rmpro");
						}
					}
				}
			}
		});  
    }
	
	/**
	 * Serves the fixed list of page views. Each page's key object is the view itself, so
	 * isViewFromObject is an identity check against what instantiateItem returned.
	 */
	public class MyPagerAdapter extends PagerAdapter{
		public List<View> mListViews;

		public MyPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public boolean isViewFromObject(android.view.View view, Object object) {
			if (view == object) {
				return true;
			}
			return false;

		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		/**
		 * Removes the view found by position in the shared list, so the list must not be reordered
		 * while the adapter is attached.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {

			((ViewPager) container).removeView(mListViews.get(position));
		}

		/**
		 * Inserts the page view at child index 0 and returns that same view as the page's key.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mListViews.get(position), 0);

			return mListViews.get(position);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		/**
		 * No adapter state is saved; the pages come back from the list that the activity rebuilds
		 * in onCreate.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}
}
