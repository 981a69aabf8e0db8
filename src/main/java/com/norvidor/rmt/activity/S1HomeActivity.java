/*
 * Home screen for an S1 device, built on a sliding-menu activity. The behind menu holds
 * S1IFTTTFragment and the main content holds S1HomeFragment. A more button in the title shows a
 * popup layout whose three buttons open the menu, S1QrScanActivity or S1SettingActivity, and each
 * button hides the popup again. A string delivered in a new intent is passed on to the home
 * fragment.
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import com.norvidor.rmt.R;
import com.norvidor.rmt.fragment.BaseFragment;
import com.norvidor.rmt.fragment.S1HomeFragment;
import com.norvidor.rmt.fragment.S1IFTTTFragment;
import com.norvidor.rmt.scan.main.S1QrScanActivity;
import com.norvidor.rmt.view.OnSingleClickListener;

public class S1HomeActivity extends HomeTitleFragmentActivity {

    /**
     * The fragment shown in the sliding menu. It is kept so that a restored activity reuses the
     * instance the fragment manager already holds.
     */
    protected BaseFragment   mFrag;
    private S1HomeFragment   mS1HomeFragment;
    private Button           mLinkageButton;
    private Button           mAddPartsButton;
    private Button           mSetButton;

    private void findView() {
        mLinkageButton = (Button) findViewById(R.id.s1_linkage);
        mAddPartsButton = (Button) findViewById(R.id.s1_add_parts);
        mSetButton = (Button) findViewById(R.id.s1_common_setting);
    }

    private void setListener() {
        // mSildeDeviceButton and mS1MoreLayout come from the parent title activity. Here the
        // button becomes the more button that reveals the popup.
        mSildeDeviceButton.setVisibility(View.VISIBLE);
        mSildeDeviceButton.setImageResource(R.drawable.more_white);
        mSildeDeviceButton.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                mS1MoreLayout.setVisibility(View.VISIBLE);
            }
        });
        mLinkageButton.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                // Linkage slides out the menu holding S1IFTTTFragment.
                S1HomeActivity.this.getSlidingMenu().showMenu();
                mS1MoreLayout.setVisibility(View.GONE);
            }
        });
        mAddPartsButton.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                Intent intent = new Intent();
                intent.setClass(S1HomeActivity.this, S1QrScanActivity.class);
                S1HomeActivity.this.startActivity(intent);
                mS1MoreLayout.setVisibility(View.GONE);
            }
        });

        mSetButton.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                Intent intent = new Intent();
                intent.setClass(S1HomeActivity.this, S1SettingActivity.class);
                S1HomeActivity.this.startActivity(intent);
                mS1MoreLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // set the Behind View
        mTitleLayout.setBackgroundColor(Color.TRANSPARENT);
        setBehindContentView(R.layout.menu_frame);
        setContentView(R.layout.content_frame);
        // The menu fragment is added only on first creation. After a restore, the fragment manager
        // has already put it back, so it is looked up by container id instead.
        if (savedInstanceState == null) {
            FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
            mFrag = new S1IFTTTFragment();
            t.replace(R.id.menu_frame, mFrag);
            t.commit();
        } else {
            mFrag = (S1IFTTTFragment) this.getSupportFragmentManager().findFragmentById(R.id.menu_frame);
        }

        // 设置菜单列表
        // customize the SlidingMenu
        getSlidingMenu().setBehindOffsetRes(R.dimen.slidingmenu_offset);
        getSlidingMenu().setShadowWidth(2);
        getSlidingMenu().setFadeDegree(0.35f);
        getSlidingMenu().setMode(1);

        // 设置就是否从边界位置才能拖出来
        getSlidingMenu().setTouchModeAbove(1);

        mS1HomeFragment = new S1HomeFragment();
        // Unlike the menu, the content fragment is replaced with a new instance on every onCreate,
        // so mS1HomeFragment always refers to the one on screen.
        this.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mS1HomeFragment).commit();

        findView();

        // 添加右上角弹出更多选项界面的button和其监听响应事件
        setListener();
        setS1HomeUpLayutVisible();
        setBackVisible(R.drawable.white_back, R.color.white, R.string.back);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // mS1HomeFragment is assigned in onCreate, which always runs before onNewIntent, so it is
        // set when this runs.
        mS1HomeFragment.scanQrResult(intent.getStringExtra("INTENT_ACTION"));
    }

}
