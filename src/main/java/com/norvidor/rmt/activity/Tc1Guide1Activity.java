/*
 * Shows the first step of a setup guide and animates a hint by swapping two images every 700 ms
 * while the screen is in the foreground. onResume starts the timer and onPause cancels it, and
 * each tick moves to the UI thread to flip mSwitch and the image. Next passes the INTENT_NAME
 * extra on to Tc1Guide2Activity and closes this screen, while the error text opens WebActivity on
 * top of it. Back always leads to AddRMTempActivity.
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvidor.rmt.R;
import com.norvidor.rmt.view.OnSingleClickListener;

import java.util.Timer;
import java.util.TimerTask;

public class Tc1Guide1Activity extends TitleActivity{

    private ImageView  mGuidanceView;
    private Button     mNextButton;
    private TextView   mErrText;
    private Timer      mSwitchImageTimer;
    /**
     * Picks the image for the next tick; it keeps its value across pause and resume, so the
     * animation goes on from where it stopped.
     */
    private boolean    mSwitch;

    @Override
    public void back() {
        // AddRMTempActivity is started before super.back(), which in TitleActivity finishes this
        // screen with the roll_down exit animation; the return button and the hardware back key
        // both arrive here.
        Intent intent = new Intent();
        intent.setClass(this, AddRMTempActivity.class);
        startActivity(intent);
        super.back();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tc1_guide_1_layout);
        setBodyBackGround(R.drawable.wifi_config_bg);
        setBackVisible();
        // findView must run before setListener and the underline line, which use the fields it
        // fills.
        findView();
        setListener();
        // setFlags replaces the paint's whole flag set rather than adding to it, so only the
        // underline flag stays on.
        mErrText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        if (mSwitchImageTimer != null) {
            mSwitchImageTimer.cancel();
            // Nulling the cancelled timer lets onResume build a new one, because a cancelled Timer
            // cannot be scheduled again.
            mSwitchImageTimer = null;
        }
    }
    
    
    @Override
    protected void onResume() {
        super.onResume();
        if (mSwitchImageTimer == null) {
            mSwitchImageTimer = new Timer();
            mSwitchImageTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The TimerTask runs on the Timer's own thread, and views may only be changed
                    // on the UI thread.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (mSwitch) {
                                mGuidanceView.setImageResource(R.drawable.tc_guide1_view1);
                                mSwitch = false;
                            } else {
                                mGuidanceView.setImageResource(R.drawable.tc_guide1_view2);
                                mSwitch = true;
                            }
                        }
                    });
                }
            }, 0, 700);
        }
    }
    
    private void setListener() {
        mNextButton.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                Intent intent = new Intent();
                intent.setClass(Tc1Guide1Activity.this, Tc1Guide2Activity.class);
                intent.putExtra("INTENT_NAME", getIntent().getStringExtra("INTENT_NAME"));
                startActivity(intent);
                overridePendingTransition(R.anim.top_roll_down, R.anim.roll);
                // Finishing means that going back from the next step does not land on this screen.
                finish();
            }
        });
        
        mErrText.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                Intent intent = new Intent();
                intent.setClass(Tc1Guide1Activity.this, WebActivity.class);
                intent.putExtra("INTENT_URL", "http://www.vendor.example/home/index.php?type=index");
                intent.putExtra("INTENT_ACTION", getString(R.string.how_get_rm2));
                startActivity(intent);
                // No finish here, so leaving the web page shows this guide again.
                overridePendingTransition(R.anim.top_roll_down, R.anim.roll);
            }
        });   
    }

    private void findView() {
        mGuidanceView = (ImageView) findViewById(R.id.config_guide_view);
        mErrText = (TextView) findViewById(R.id.err_text);
        mNextButton = (Button) findViewById(R.id.btn_next);
        
    }
}
