/*
 * Shows ranking categories as swipeable tabs, one page per category. onCreate first fills
 * mTypeList and mFragmentList from a cached JSON file, then binds the pager and tab strip, then
 * starts GetXiaMiMusicTask. When the task returns a result, it rebuilds both lists from the
 * network response and tells the adapter and tabs to refresh. Both lists are shared with
 * MyPagerAdapter and must stay the same length and order.
 */
package com.norvidor.rmt.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;

import com.norvidor.rmt.R;
import com.norvidor.rmt.common.FileUtils;
import com.norvidor.rmt.common.M1BoundUnit;
import com.norvidor.rmt.common.Settings;
import com.norvidor.rmt.common.TaobaoUtil;
import com.norvidor.rmt.fragment.BaseFragment;
import com.norvidor.rmt.fragment.XiaMiRankFragment;
import com.norvidor.rmt.net.data.XiaMiRankResult;
import com.norvidor.rmt.net.data.XiaMiRankTypeInfo;
import com.norvidor.rmt.view.PagerSlidingTabStrip;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class XiaMiRankActivity extends TitleFrameActivity {

    private PagerSlidingTabStrip    mTabsView;
    private ViewPager               mViewPager;

    private MyPagerAdapter          mMyPagerAdapter;
    /**
     * Holds one fragment per entry of mTypeList at the same index. getItem reads it by the pager
     * position, so it must always be rebuilt together with mTypeList.
     */
    private List<BaseFragment>      mFragmentList;

    private List<XiaMiRankTypeInfo> mTypeList = new ArrayList<XiaMiRankTypeInfo>();

    /**
     * Set in onCreate and public. This class never reads it itself.
     */
    public M1BoundUnit              mXiamiBoundUnit;
    public String                   mBindSourceName;

    /**
     * Creates the fragment list before onCreate runs, so loadLocalFile can append to it.
     */
    public XiaMiRankActivity(){
        mFragmentList = new ArrayList<BaseFragment>();
    }

    private void findView() {
        mTabsView = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        mViewPager = (ViewPager) findViewById(R.id.pager);
    }

    /**
     * Reads the cached ranking JSON from TEMP_PATH/rank and parses it with Gson. It appends every
     * category and builds its fragment. If the file is empty, nothing is added and the pager
     * starts with zero pages. Any exception, including a response with no data, is logged and
     * swallowed, so the screen still opens.
     */
    private void loadLocalFile() {
        try {
            String result = FileUtils.getStringByFile(Settings.TEMP_PATH + File.separator + "rank");
            if (!TextUtils.isEmpty(result)) {
                Gson gson = new Gson();
                XiaMiRankResult rankResult = gson.fromJson(result, XiaMiRankResult.class);
                if (rankResult != null) {
                    mTypeList.addAll(rankResult.getUser_get_response().getData());
                    for (int i = 0; i < mTypeList.size(); i++) {
                        mFragmentList.add(XiaMiRankFragment.newInstance(mTypeList.get(i).getItems()));
                    }
                }
            }
        } catch (Exception e) {
            Log.i(">>>>>xiami rank", e.getMessage(), e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xiami_radio_layout);
        setBackVisible(R.drawable.m1_back, R.color.m1_orange);
        setTitle(R.string.xiami_rank);

        // The source name comes from the "INTENT_ACTION" extra passed by the launching screen.
        mXiamiBoundUnit = new M1BoundUnit(this);
        mBindSourceName = getIntent().getStringExtra("INTENT_ACTION");

        // Runs before the adapter exists, so the pager's first layout already shows the cached
        // categories.
        loadLocalFile();

        findView();
        mMyPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mMyPagerAdapter);
        mTabsView.setViewPager(mViewPager);

        // Fetches fresh rankings off the main thread. onPostExecute then replaces the cached
        // pages.
        new GetXiaMiMusicTask().execute();
    }

    public class MyPagerAdapter extends FragmentStatePagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Tab titles come from the category names, indexed like the pages.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            return mTypeList.get(position).getCategory();
        }

        @Override
        public int getCount() {
            return mTypeList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        /**
         * Returning POSITION_NONE makes the pager drop every existing page on
         * notifyDataSetChanged. The newly built fragments therefore replace the cached ones
         * instead of being reused.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    class GetXiaMiMusicTask extends AsyncTask<Void, Void, XiaMiRankResult> {

        @Override
        protected XiaMiRankResult doInBackground(Void... params) {
            TaobaoUtil taobaoUtil = new TaobaoUtil();
            // Passes the same directory and file name that loadLocalFile reads, so this response
            // is the one the next launch starts from.
            taobaoUtil.setSaveFile(true, Settings.TEMP_PATH, "rank");
            XiaMiRankResult rankResult = taobaoUtil.getResult("alibaba.xiami.api.rank.index.get",
                    XiaMiRankResult.class);
            return rankResult;
        }

        @Override
        protected void onPostExecute(XiaMiRankResult result) {
            super.onPostExecute(result);
            // A null result leaves the cached pages in place.
            if (result != null) {
                mTypeList.clear();
                mTypeList.addAll(result.getUser_get_response().getData());
                mFragmentList.clear();
                for(int i=0;i<mTypeList.size();i++){
                    mFragmentList.add(XiaMiRankFragment.newInstance(mTypeList.get(i).getItems()));
                }
                // The lists are refilled before either notify call, so the pager and the tab strip
                // both read the new counts and titles.
                mMyPagerAdapter.notifyDataSetChanged();
                mTabsView.notifyDataSetChanged();
            }
        }
    }

}
