/*
 * Sets up the device home screen on top of the sliding-menu base, which installs the menu panel.
 * This class fills the main content frame with A1HomeFragment and wires the title-bar buttons. The
 * more button reveals mA1MoreLayout. That panel's menu entry opens the sliding menu and hides the
 * panel, and its settings entry starts A1SetActivity.
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.fragment.A1HomeFragment;
import com.norvidor.rmt.fragment.BaseFragment;
import com.norvidor.rmt.view.OnSingleClickListener;

public class A1Activity extends A1BaseActivity {
    /** 主页面 */
    protected BaseFragment mFrag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSlidingMenu().setMode(1);
        getSlidingMenu().setTouchModeAbove(1);
        mFrag = new A1HomeFragment();
        setContentView(R.layout.content_frame);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, mFrag).commit();

        setBackVisible();
        mSildeDeviceButton.setVisibility(View.VISIBLE);
        mSildeDeviceButton.setImageResource(R.drawable.more_blue);
        mSildeDeviceButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                mA1MoreLayout.setVisibility(View.VISIBLE);
            }
        });

        mShowA1MenuButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                getSlidingMenu().showMenu();
                // The panel is hidden as the menu opens, so it is closed when the user comes back
                // to the content.
                mA1MoreLayout.setVisibility(View.GONE);
            }
        });

        mA1setButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                Intent mIntent = new Intent();
                mIntent.setClass(A1Activity.this, A1SetActivity.class);
                startActivity(mIntent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on every resume rather than once in onCreate, so the title shows the current name of
        // RmtApplaction.mControlDevice after another screen has been on top.
        mTitle.setTextColor(getResources().getColor(R.color.eair_text_black));
        mTitle.setText(RmtApplaction.mControlDevice.getDeviceName());
    }

}
