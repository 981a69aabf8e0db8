/*
 * Adds the left sliding menu to the home title activity. The menu panel uses menu_frame and holds
 * an A1IFTTTFragment. On first creation that fragment is added; after re-creation, the one
 * restored by the fragment manager is looked up instead, so no second copy is stacked.
 */
package com.norvidor.rmt.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.norvidor.rmt.R;
import com.norvidor.rmt.fragment.A1IFTTTFragment;
import com.norvidor.rmt.fragment.BaseFragment;

public class A1BaseActivity extends HomeTitleFragmentActivity {

    /** 左边菜单 **/
    protected BaseFragment mFrag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setBehindContentView(R.layout.menu_frame);
        if (savedInstanceState == null) {
            final FragmentTransaction mTransaction = getSupportFragmentManager()
                    .beginTransaction();
            mFrag = new A1IFTTTFragment();
            mTransaction.replace(R.id.menu_frame, mFrag);
            mTransaction.commit();
        }
        else {
            mFrag = (A1IFTTTFragment) getSupportFragmentManager().findFragmentById(
                    R.id.menu_frame);
        }
        getSlidingMenu().setBehindOffsetRes(R.dimen.slidingmenu_offset);
        getSlidingMenu().setShadowWidth(2);
        getSlidingMenu().setFadeDegree(0.35f);
    }
}
