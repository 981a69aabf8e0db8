/*
 * Shows a read-only view of a router's base info: the ssid, wmac, wip and lip values of the
 * PLCBaseInfo passed under "BASE_INFO". The button leaves through back().
 */
package com.norvidor.rmt.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norvidor.rmt.R;
import com.norvidor.rmt.plc.data.PLCBaseInfo;

public class PlcRouterInfoActivity extends TitleActivity {

    private Button      mBtnYes;
    private TextView    mTVSSID;
    private TextView    mTVMac;
    private TextView    mTVWIP;
    private TextView    mTVLIP;

    private PLCBaseInfo mBaseInfo;

    private void findView() {
        mTVSSID = (TextView) findViewById(R.id.tv_ssid);
        mTVMac = (TextView) findViewById(R.id.tv_mac);
        mTVWIP = (TextView) findViewById(R.id.tv_wip);
        mTVLIP = (TextView) findViewById(R.id.tv_lip);
        mBtnYes = (Button) findViewById(R.id.btn_yes);
    }

    /**
     * Copies the four fields straight into their labels, so it relies on onCreate having loaded
     * mBaseInfo first.
     */
    private void initView() {
        mTVSSID.setText(mBaseInfo.getSsid());
        mTVMac.setText(mBaseInfo.getWmac());
        mTVWIP.setText(mBaseInfo.getWip());
        mTVLIP.setText(mBaseInfo.getLip());
    }

    private void setListener() {
        mBtnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plc_router_layout);

        setBackVisible(R.drawable.back_white, R.color.white);
        setTitleBackground(getResources().getDrawable(R.drawable.bg_title));
        setTitle(R.string.router_base_info, R.color.white);

        // The object is loaded before initView runs, because initView reads it without checking.
        mBaseInfo = (PLCBaseInfo) getIntent().getSerializableExtra("BASE_INFO");

        findView();
        setListener();
        initView();
    }
}
