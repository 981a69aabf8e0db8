package com.norvidor.rmt.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.fragment.BaseFragment;
import com.norvidor.rmt.fragment.M1HomeFragment;
import com.norvidor.rmt.fragment.M1MenuFragment;
import com.norvidor.rmt.view.OnSingleClickListener;

/**
 * Home of the M1 music box: the sliding menu holds M1MenuFragment and the main content holds
 * M1HomeFragment. The volume keys move the M1's volume instead of the phone's.
 */
public class M1HomeActivity extends HomeTitleFragmentActivity {

    protected BaseFragment mFrag;
    private M1HomeFragment mM1HomeFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBehindContentView(R.layout.menu_frame);
        setContentView(R.layout.content_frame);
        if (savedInstanceState == null) {
            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
            mFrag = new M1MenuFragment();
            t.replace(R.id.menu_frame, mFrag);
            t.commit();
        } else {
            mFrag = (M1MenuFragment) getSupportFragmentManager().findFragmentById(R.id.menu_frame);
        }

        getSlidingMenu().setBehindOffsetRes(R.dimen.m1_slidingmenu_offset);
        getSlidingMenu().setShadowWidth(2);
        getSlidingMenu().setFadeDegree(0.35f);
        getSlidingMenu().setTouchModeAbove(1);

        mM1HomeFragment = new M1HomeFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mM1HomeFragment).commit();

        mTitleLayout.setBackgroundResource(R.color.m1_title_bg);
        mTitle.setText(RmtApplaction.mControlDevice.getDeviceName());
        setBackVisible(R.drawable.m1_back, R.color.m1_orange, R.string.back);
        mSildeLeftMenuButton.setVisibility(View.VISIBLE);
        mSildeLeftMenuButton.setImageResource(R.drawable.m1_menu);
        mSildeLeftMenuButton.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                getSlidingMenu().showMenu();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            mM1HomeFragment.volumeChange(keyCode);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
