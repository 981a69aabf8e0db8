/*
 * Runs the first guide step for the second device kind: two hint images alternate every 700 ms
 * while the screen is resumed. The timer exists only between onResume and onPause, and each tick
 * hands its image change to the UI thread. Next forwards the INTENT_NAME extra to
 * Tc2Guide2Activity and closes this screen. The error text opens WebActivity above it, and back
 * goes to AddRMTempActivity.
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

public class Tc2Guide1Activity extends TitleActivity{

    private ImageView  mGuidanceView;
    private Button     mNextButton;
    private TextView   mErrText;
    private Timer      mSwitchImageTimer;
    /**
     * Flipped on every tick and kept through pause and resume; false shows tc2_guide1_view2 next.
     */
    private boolean    mSwitch;

    @Override
    public void back() {
        Intent intent = new Intent();
        // The add screen is opened first; super.back() then finishes this screen with
        // TitleActivity's exit animation.
        intent.setClass(this, AddRMTempActivity.class);
        startActivity(intent);
        super.back();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This goes through TitleActivity's override, which inflates into the body frame that
        // super.onCreate has already set up.
        setContentView(R.layout.tc2_guide_1_layout);
        setBodyBackGround(R.drawable.wifi_config_bg);
        setBackVisible();
        findView();
        setListener();
        // setFlags overwrites all paint flags, leaving the underline as the only one set.
        mErrText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        if (mSwitchImageTimer != null) {
            mSwitchImageTimer.cancel();
            // A cancelled Timer cannot take new tasks, so the field is cleared and onResume
            // creates a fresh one.
            mSwitchImageTimer = null;
        }
    }
    
    
    @Override
    protected void onResume() {
        super.onResume();
        // Guards against a second timer when onResume runs without an onPause in between.
        if (mSwitchImageTimer == null) {
            mSwitchImageTimer = new Timer();
            mSwitchImageTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The task fires on the Timer's background thread, so the view change is
                    // posted to the UI thread.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (mSwitch) {
                                mGuidanceView.setImageResource(R.drawable.tc2_guide1_view1);
                                mSwitch = false;
                            } else {
                                mGuidanceView.setImageResource(R.drawable.tc2_guide1_view2);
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
                intent.setClass(Tc2Guide1Activity.this, Tc2Guide2Activity.class);
                intent.putExtra("INTENT_NAME", getIntent().getStringExtra("INTENT_NAME"));
                startActivity(intent);
                overridePendingTransition(R.anim.top_roll_down, R.anim.roll);
                // Closing this step keeps it out of the back stack behind the second step.
                finish();
            }
        });
        
        mErrText.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                Intent intent = new Intent();
                intent.setClass(Tc2Guide1Activity.this, WebActivity.class);
                intent.putExtra("INTENT_URL", "http://www.vendor.example/home/index.php?type=index");
                intent.putExtra("INTENT_ACTION", getString(R.string.how_get_rm2));
                startActivity(intent);
                // This screen is left open, so it reappears when the web page is closed.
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
