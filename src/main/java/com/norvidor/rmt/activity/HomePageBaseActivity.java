/*
 * Base for the home screen that puts a left menu fragment behind the content and a device-list
 * fragment in the right-hand menu. It owns one lazily opened database helper that subclasses share
 * through getHelper, and it releases that helper in onDestroy. Activity results are passed on to
 * the left menu fragment.
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.norvidor.rmt.R;
import com.norvidor.rmt.db.DatabaseHelper;
import com.norvidor.rmt.fragment.DeviceListFragment;
import com.norvidor.rmt.fragment.MenuLeftFragment;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class HomePageBaseActivity extends HomeTitleFragmentActivity {

    private MenuLeftFragment  mFrag;
    private SlidingMenu       mSlidingMenu;
    private volatile DatabaseHelper mHelper;

    /**
     * Opens the helper on the first call and returns the same instance after that, until onDestroy
     * releases it and clears the field.
     */
    public DatabaseHelper getHelper() {
        if (mHelper == null) {
            mHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
        }
        return mHelper;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the left menu fragment; both branches of onCreate set mFrag.
        mFrag.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setBehindContentView(R.layout.menu_frame);
        // On first creation a new fragment is added. After recreation the fragment manager has
        // already restored it, so it is looked up rather than added twice.
        if (savedInstanceState == null) {
            FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
            mFrag = new MenuLeftFragment();
            t.replace(R.id.menu_frame, mFrag);
            t.commit();
        } else {
            mFrag = (MenuLeftFragment) this.getSupportFragmentManager().findFragmentById(R.id.menu_frame);
        }

        // customize the SlidingMenu
        mSlidingMenu = getSlidingMenu();
        mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_home_offset);
        mSlidingMenu.setShadowWidth(2);
        mSlidingMenu.setShadowDrawable(R.drawable.menu_shadow);
        mSlidingMenu.setFadeDegree(0.35f);
        // LEFT_RIGHT enables both the behind view and the secondary menu set on the next line.
        mSlidingMenu.setMode(SlidingMenu.LEFT_RIGHT);
        mSlidingMenu.setSecondaryMenu(R.layout.home_right_menu_layout);
        getSupportFragmentManager()
            .beginTransaction()
            .replace(R.id.right_menu_frame, new DeviceListFragment())
            .commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHelper != null) {
            // Balances the acquire in getHelper, and is done only if a helper was actually opened.
            OpenHelperManager.releaseHelper();
            mHelper = null;
        }
    }

}
