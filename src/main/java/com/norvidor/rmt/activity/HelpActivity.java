/*
 * Hosts a three-page help screen in a ViewPager, with a clickable tab label and an indicator view
 * for each page. onCreate fills mPageList with the FAQ, user book and online video fragments in
 * that order, then hands it to TabFragmentPagerAdapter. The tab click handlers and the page-change
 * listener both rely on that order through indices 0, 1 and 2. Changing pages, by swipe or tab
 * click, recolours the labels and shows only the selected page's indicator.
 */
package com.norvidor.rmt.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norvidor.rmt.R;
import com.norvidor.rmt.fragment.BaseFragment;
import com.norvidor.rmt.fragment.FAQFragment;
import com.norvidor.rmt.fragment.OnLineVcrFragment;
import com.norvidor.rmt.fragment.UserBookFragment;
import com.norvidor.rmt.view.OnSingleClickListener;

import java.util.ArrayList;
import java.util.List;

public class HelpActivity extends FragmentActivity {
    
    private Button        mBackButton;
    
    private ViewPager     mViewPager;
    
    /**
     * Page order here fixes the tab indices: 0 FAQ, 1 user book, 2 online video. It must be filled
     * before the adapter is attached, since the adapter reads its size and items straight from
     * this list.
     */
    private List<BaseFragment> mPageList = new ArrayList<BaseFragment>();
    
    private TextView      mFaqText;
    
    private TextView      mNoteBookText;
    
    private TextView      mVcrText;
    
    private View          mFaqView;
    
    private View          mNoteBookView;
    
    private View          mVcrView;
    
    
    /**
     * Serves fragments from mPageList rather than creating them in getItem, so each page is the
     * single instance added in onCreate; FragmentPagerAdapter calls getItem only when the
     * FragmentManager does not already hold that page's fragment.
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

    private void findView() {
        mBackButton       = (Button)  findViewById(R.id.btn_return);
        mViewPager        = (ViewPager) findViewById(R.id.view_page);
        
        mFaqText          = (TextView) findViewById(R.id.faq_text);
        mNoteBookText     = (TextView) findViewById(R.id.notebook_text);
        mVcrText          = (TextView) findViewById(R.id.vcr_text);
        
        mFaqView          = findViewById(R.id.faq_view);
        mNoteBookView     = findViewById(R.id.notebook_view);
        mVcrView          = findViewById(R.id.vcr_view);
    }

    private void setOnListener() {
        mFaqText.setOnClickListener(new OnSingleClickListener() {
            
            @Override
            public void doOnClick(View v) {
                // These indices must match the order in which onCreate adds fragments to
                // mPageList.
                mViewPager.setCurrentItem(0);
            }
        });
        mNoteBookText.setOnClickListener(new OnSingleClickListener() {
            
            @Override
            public void doOnClick(View v) {
                mViewPager.setCurrentItem(1);
            }
        });
        mVcrText.setOnClickListener(new OnSingleClickListener() {
            
            @Override
            public void doOnClick(View v) {
                mViewPager.setCurrentItem(2);
            }
        });

        // Back only closes this activity; no result is set.
        mBackButton.setOnClickListener(new OnSingleClickListener() {
            
            @Override
            public void doOnClick(View v) {
                finish();
            }
        });

        // setCurrentItem from the tab handlers also leads to onPageSelected when the page changes,
        // so all highlighting is done here.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            
            @Override
            public void onPageSelected(int position) {
                // Each tab is handled independently: the selected one gets the blue colour and a
                // visible indicator, the other two get black text and a GONE indicator. Example:
                // position 1 highlights the user book tab and hides the FAQ and video indicators.
                if(position == 0){
                    mFaqText.setTextColor(getResources().getColor(R.color.eair_title_blue_normal));
                    mFaqView.setVisibility(View.VISIBLE);
                }else{
                    mFaqText.setTextColor(getResources().getColor(R.color.eair_text_black));
                    mFaqView.setVisibility(View.GONE);
                }
                
                if(position == 1){
                    mNoteBookText.setTextColor(getResources().getColor(R.color.eair_title_blue_normal));
                    mNoteBookView.setVisibility(View.VISIBLE);
                }else{
                    mNoteBookText.setTextColor(getResources().getColor(R.color.eair_text_black));
                    mNoteBookView.setVisibility(View.GONE);
                }
                
                if(position == 2){
                    mVcrText.setTextColor(getResources().getColor(R.color.eair_title_blue_normal));
                    mVcrView.setVisibility(View.VISIBLE);
                }else{
                    mVcrText.setTextColor(getResources().getColor(R.color.eair_text_black));
                    mVcrView.setVisibility(View.GONE);
                }
            }
            
            // Scroll progress and scroll state are ignored; only the settled page changes the
            // tabs.
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_layout);
        
        findView();
        
        // Adding a fourth page would also need a tab, a click handler and a branch in
        // onPageSelected.
        mPageList.add(new FAQFragment());
        mPageList.add(new UserBookFragment());
        mPageList.add(new OnLineVcrFragment());
        
        mViewPager.setAdapter(new TabFragmentPagerAdapter(getSupportFragmentManager()));
        
        setOnListener();
    }
    
}
