/*
 * Shows two swipeable pages of router devices, one for all devices and one for a deny list, and
 * keeps a pair of tab labels in step with the selected page. onCreate builds the request
 * parameters and router accessor from static values held by PlcHomeActivity, then wires the pager,
 * adapter and tab strip. The adapter records the fragments it creates or restores so the activity
 * can reach them later. pullRefreshData runs a background task that fills PlcHomeActivity's shared
 * static lists from the router, then calls doing() on both fragments on the main thread.
 */
package com.norvidor.rmt.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvidor.rmt.R;
import com.norvidor.rmt.fragment.PLCAllDeviceFragment;
import com.norvidor.rmt.fragment.PLCBlackDeviceFragment;
import com.norvidor.rmt.net.PLCRouterAccessor;
import com.norvidor.rmt.plc.data.PLCBaseParam;
import com.norvidor.rmt.plc.data.PLCBlackInfoList;
import com.norvidor.rmt.plc.data.PLCDeviceInfoList;
import com.norvidor.rmt.view.PagerSlidingTabStrip;

public class PlcUserDeviceListActivity extends TitleFrameActivity {

    private PagerSlidingTabStrip mPagerSlidingTabStrip;
    private ViewPager   mViewPager;
    
    private TextView    mBlackDeviceView;
    private TextView    mAllDeviceView;
    private MyPagerAdapter mMyPagerAdapter;
    
    public PLCBaseParam mPLCBaseParam;
    public PLCRouterAccessor mRouterAccessor;

    private PLCAllDeviceFragment mPlcAllDeviceFragment;
    private PLCBlackDeviceFragment mPLCBlackDeviceFragment;

    /**
     * Must run after setContentView, since each lookup searches the inflated layout, and every
     * later setup step uses these views.
     */
    private void findView() {
        mPagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mBlackDeviceView = (TextView) findViewById(R.id.tv_deny);
        mAllDeviceView = (TextView) findViewById(R.id.tv_all);
    }

    private void setOnListener() {

        // Registered on the tab strip, which is bound to the pager in onCreate. Position 0
        // highlights the all-devices label and any other position highlights the deny label.
        mPagerSlidingTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        mAllDeviceView.setTextColor(getResources().getColor(R.color.eair_title_blue_normal));
                        mAllDeviceView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.allow_selected, 0, 0, 0);
                        mBlackDeviceView.setTextColor(getResources().getColor(R.color.eair_text_gray));
                        mBlackDeviceView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.deny_unselected, 0, 0, 0);
                        break;
                    // Covers position 1, the only other page of the two-entry adapter. It swaps
                    // both the text colour and the left icon, so exactly one label looks selected
                    // at a time.
                    default:
                        mBlackDeviceView.setTextColor(getResources().getColor(R.color.eair_title_blue_normal));
                        mAllDeviceView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.allow_unselected, 0, 0, 0);
                        mAllDeviceView.setTextColor(getResources().getColor(R.color.eair_text_gray));
                        mBlackDeviceView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.deny_selected, 0, 0, 0);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plc_user_device_home_layout);
        setBackVisible(R.drawable.back_white, R.color.white);
        setTitleBackground(getResources().getDrawable(R.drawable.bg_title));
        setTitle(R.string.device_list, R.color.white);

        mRouterAccessor = new PLCRouterAccessor(this);
        // Reads static fields of PlcHomeActivity, so that activity must have set them before this
        // one starts. The same parameter object is reused for both router requests.
        mPLCBaseParam = new PLCBaseParam(PlcHomeActivity.mUUID,PlcHomeActivity.mUserAdminPassword);
        
        findView();
        // setOnListener uses the tab strip looked up here, so findView must come first.
        setOnListener();

        mMyPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mMyPagerAdapter);
        mPagerSlidingTabStrip.setViewPager(mViewPager);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {

        /**
         * The array length fixes the page count at two, and the tab strip receives empty titles.
         */
        private final String[] titles = { "", "" };

        public MyPagerAdapter(final FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(final int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            // If the FragmentManager already holds a fragment for this position, for example after
            // the activity is recreated, the superclass returns it without calling getItem.
            // Caching the result here keeps the fields pointing at the fragments actually shown.
            Object item = super.instantiateItem(container, position);
            if (position == 0) {
                mPlcAllDeviceFragment = (PLCAllDeviceFragment) item;
            } else {
                mPLCBlackDeviceFragment = (PLCBlackDeviceFragment) item;
            }
            return item;
        }

        @Override
        public Fragment getItem(final int position) {

            if (position == 0) {
                // Creates each fragment at most once and returns the same instance on later calls.
                if (mPlcAllDeviceFragment == null) {
                    mPlcAllDeviceFragment = new PLCAllDeviceFragment();
                }
                return mPlcAllDeviceFragment;
            } else {
                if (mPLCBlackDeviceFragment == null) {
                    mPLCBlackDeviceFragment = new PLCBlackDeviceFragment();
                }
                return mPLCBlackDeviceFragment;
            }
        }
    }

    public void pullRefreshData() {
        // Each call starts a new task, and its results are applied in onPostExecute.
        new GetOnLineDeviceTask().execute();
    }

    // Reloads the online device list and the blacklist from the router, then refreshes both pages.
    class GetOnLineDeviceTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(final Void... params) {
            
            // Both requests run one after the other on the worker thread, with the same device and
            // parameters. Each response is parsed into the class given as the last argument.
            PLCDeviceInfoList plcDeviceInfoList = mRouterAccessor.execute(
                    PlcHomeActivity.mDevice, "/view/router?method=get_online",
                    mPLCBaseParam, PLCDeviceInfoList.class);
            
            PLCBlackInfoList plcBlackInfoList = mRouterAccessor.execute(
                    PlcHomeActivity.mDevice, "/view/router?method=get_blacklist",
                    mPLCBaseParam, PLCBlackInfoList.class);
            
            // A null result leaves the shared list untouched, so a failed fetch keeps the previous
            // entries instead of emptying the page. Clearing and then refilling replaces the
            // contents in place, so anyone holding the same list object sees the change.
            if (plcDeviceInfoList != null) {
                PlcHomeActivity.mDeviceList.clear();
                PlcHomeActivity.mDeviceList.addAll(plcDeviceInfoList.getList());
            }
            if (plcBlackInfoList != null) {
                PlcHomeActivity.mBlackList.clear();
                PlcHomeActivity.mBlackList.addAll(plcBlackInfoList.getList());
            }

            return null;
        }

        @Override
        protected void onPostExecute(final Void result) {
            super.onPostExecute(result);

            // Skips the fragment updates if the activity is closing.
            if (isFinishing()) {
                return;
            }
            // Runs on the main thread after both shared lists have been updated, so each
            // fragment's doing() sees the refreshed data.
            mPlcAllDeviceFragment.doing();
            mPLCBlackDeviceFragment.doing();
        }
    }

}
