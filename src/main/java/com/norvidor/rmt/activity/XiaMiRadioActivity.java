/*
 * Shows radio categories as pager tabs, one tab per XiaMiRadioTypeInfo, titled with its type name
 * and backed by a XiaMiRadioFragment built from its radios and type id. A cached JSON file named
 * "radio" under Settings.TEMP_PATH fills the tabs at start. A background task then fetches fresh
 * data, rebuilds the type and fragment lists together and refreshes both the pager adapter and the
 * tab strip. mTypeList and mFragmentList stay index-aligned: fragment i is always built from type
 * i.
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
import com.norvidor.rmt.fragment.XiaMiRadioFragment;
import com.norvidor.rmt.net.data.XiaMiRadioResult;
import com.norvidor.rmt.net.data.XiaMiRadioTypeInfo;
import com.norvidor.rmt.view.PagerSlidingTabStrip;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class XiaMiRadioActivity extends TitleFrameActivity
{

    private PagerSlidingTabStrip            mTabsView;
    private ViewPager                       mViewPager;

    private MyPagerAdapter                  mMyPagerAdapter;

    /**
     * Fragment i is built from mTypeList entry i. getCount uses mTypeList and getItem uses this
     * list, so both must hold the same number of entries.
     */
    private List<BaseFragment>              mFragmentList      = new ArrayList<BaseFragment>();
    
    private List<XiaMiRadioTypeInfo> mTypeList = new ArrayList<XiaMiRadioTypeInfo>();

    /**
     * Public, so other classes can bind sources through this activity.
     */
    public M1BoundUnit mXiamiBoundUnit;
    
    public String mBindSourceName;

    private void findView()
    {
        mTabsView = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        mViewPager = (ViewPager) findViewById(R.id.pager);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xiami_radio_layout);
        setBackVisible(R.drawable.m1_back, R.color.m1_orange);
        setTitle(R.string.xiami_radio);
        mXiamiBoundUnit = new M1BoundUnit(this);
        mBindSourceName = getIntent().getStringExtra("INTENT_ACTION");
        loadLocalFile();
        findView();
        mMyPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mMyPagerAdapter);
        mTabsView.setViewPager(mViewPager);
        new GetXiaMiMusicTask().execute();
    }

    
    private void loadLocalFile()
    {
        try
        {
            String localStr = FileUtils.getStringByFile(Settings.TEMP_PATH+File.separator+"radio");
            if(!TextUtils.isEmpty(localStr)){
                Gson gson = new Gson();
                XiaMiRadioResult result = gson.fromJson(localStr, XiaMiRadioResult.class);
                if(result != null){
                    // Adds without clearing, which only holds because this runs once, from
                    // onCreate, while both lists are still empty.
                    mTypeList.addAll(result.getUser_get_response().getData());
                    for (int i = 0; i < mTypeList.size(); i++)
                    {
                        mFragmentList.add(XiaMiRadioFragment.newInstance(mTypeList.get(i).getRadios(),mTypeList.get(i).getType_id()));
                    }
                }
            }
        }
        catch (Exception e)
        {
            Log.i(">>>>>xiami radio", e.getMessage(), e);
        }
    }
    
    public class MyPagerAdapter extends FragmentStatePagerAdapter
    {
        public MyPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public int getCount()
        {
            return mTypeList.size();
        }

        @Override
        public int getItemPosition(Object object)
        {
            // POSITION_NONE makes the pager drop every current fragment on notifyDataSetChanged
            // and ask getItem again, so a rebuilt mFragmentList takes effect.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int index)
        {
          return mTypeList.get(index).getType_name();
        }

        @Override
        public Fragment getItem(int index)
        {          
            // The adapter asks for an item only when it holds no fragment for that position.
            return mFragmentList.get(index);
        }
    }

    class GetXiaMiMusicTask extends AsyncTask<Void, Void, XiaMiRadioResult>
    {

        @Override
        protected XiaMiRadioResult doInBackground(Void... voids)
        {
            TaobaoUtil taobaoUtil = new TaobaoUtil();
            // Passes the same directory and file name "radio" that loadLocalFile reads.
            taobaoUtil.setSaveFile(true, Settings.TEMP_PATH, "radio");
            return taobaoUtil.getResult("alibaba.xiami.api.radio.info", XiaMiRadioResult.class);
        }

        @Override
        protected void onPostExecute(XiaMiRadioResult result)
        {
            super.onPostExecute(result);
            // Skips the update when the activity is finishing.
            if(isFinishing()){
            	return;
            }
            // A null result keeps the cached tabs.
            if (null != result)
            {
                // Both lists are cleared and rebuilt in the same order to keep them index-aligned.
                // The adapter is notified before the tab strip, so the strip reads the new count
                // and titles.
                mTypeList.clear();
                mTypeList.addAll(result.getUser_get_response().getData());
                mFragmentList.clear();
                for (int i = 0; i < mTypeList.size(); i++)
                {
                    mFragmentList.add(XiaMiRadioFragment.newInstance(mTypeList.get(i).getRadios(),mTypeList.get(i).getType_id()));
                }
                mMyPagerAdapter.notifyDataSetChanged();
                mTabsView.notifyDataSetChanged();
            }
        }
    }

}
