/*
 * Shows and controls a smart light's power and brightness. Touches on the round touch view and the
 * power button change the shared mLightInfo on the UI thread, and controlSmartLight then queues
 * one send on a background HandlerThread. The device's reply is parsed and applied back on the UI
 * thread through initView. While the screen is resumed, a separate thread queries the light every
 * three seconds and redraws it. onPause stops that polling, and onDestroy ends the control thread
 * only after any send already queued.
 */
package com.norvidor.rmt.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;
import android.widget.ImageView;

import cn.com.broadlink.blnetworkunit.SendDataResultInfo;

import com.norvidor.bllightparse.BLLightParse;
import com.norvidor.bllightparse.data.LightInfo;
import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.udp.ErrCodeParseUnit;
import com.norvidor.rmt.view.LightTouchView;
import com.norvidor.rmt.view.OnSingleClickListener;
import com.norvidor.rmt.view.TrapezoidImageButton;

public class SmartLightActivity extends TitleActivity {

    /**
     * Step values reported by the touch view; setListener maps each one to the percent in its
     * comment, and initView maps the percent back to the step.
     */
    private static final int       LUMINANCE_1 = 1;            // #1 10%
    private static final int       LUMINANCE_2 = 2;            // #2 20%
    private static final int       LUMINANCE_3 = 3;            // #3 40%
    private static final int       LUMINANCE_4 = 4;            // #4 60%
    private static final int       LUMINANCE_5 = 5;            // #5 80%
    private static final int       LUMINANCE_6 = 6;            // #6 100%

    /**
     * The only thread that runs the control runnable, so sends go out one at a time, in the order
     * they were posted.
     */
    private HandlerThread          mControlThread;
    Handler                        mControlLightHandler;

    Runnable                       runnable;

    private LightInfo              mLightInfo;
    private BLLightParse           mBLLightParse;
    private ImageView              mIvMark;
    private LightTouchView         mLightTouchView;

    private volatile Thread        mRefreshEairThread;
    private volatile boolean       mInRefreshIng       = false;

    private TrapezoidImageButton   mIvPowerSwitch;

    public SmartLightActivity(){
        runnable = new Runnable() {

            @Override
            public void run() {
                // mLightInfo is encoded when the runnable runs, not when it is posted, so a send
                // that waited in the queue carries the latest state.
                final SendDataResultInfo resultInfo = RmtApplaction.mBlNetworkUnit.oldSendData(RmtApplaction.mControlDevice.getDeviceMac(), mBLLightParse.setLightInfo(mLightInfo), (short) 101, 1, 3, 2);

                if (resultInfo != null) {
                    if (resultInfo.resultCode == 0) {

                        // On success, the parsed reply replaces mLightInfo, so the view shows the
                        // state the device reports rather than the state that was requested.
                        final LightInfo lightInfo = mBLLightParse.parseLightInfo(resultInfo.data);

                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                if (lightInfo != null) {
                                    mLightInfo = lightInfo;
                                    initView();
                                }
                            }
                        });

                    } else {
                        // A nonzero result code becomes a message through ErrCodeParseUnit, while
                        // a null result, meaning no reply, shows the network error instead.
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                CommonUnit.toastShow(SmartLightActivity.this, ErrCodeParseUnit.parser(SmartLightActivity.this, resultInfo.getResultCode()));
                            }
                        });
                    }
                } else {

                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            CommonUnit.toastShow(SmartLightActivity.this, R.string.err_network);
                        }
                    });
                }
            }
        };
    }

    private void controlSmartLight() {
        // Removing a pending copy first means a burst of touches leaves at most one send queued
        // behind the one that is running. For example, three quick touches during a send lead to
        // just one more send, carrying the last state.
        mControlLightHandler.removeCallbacks(runnable);
        mControlLightHandler.post(runnable);
    }

    private void findView() {
        mLightTouchView = (LightTouchView) findViewById(R.id.light_position_view);
        mIvMark = (ImageView) findViewById(R.id.iv_mark);
        mIvPowerSwitch = (TrapezoidImageButton) findViewById(R.id.iv_power_switch);
    }

    /**
     * Power 0 always shows level 0, whatever the luminance is. Otherwise 10, 20, 40, 60, 80 and
     * 100 map to levels 1 to 6, so 60 gives level 4 and light_mark_4. Any other value, such as 50,
     * leaves the view as it was.
     */
    private void initView() {
        if (mLightInfo.getPower1() == 0) {
            mLightTouchView.getBackground().setLevel(0);
            mIvMark.setBackgroundDrawable(getResources().getDrawable(R.drawable.light_mark_0));
            return;
        }
        int level = mLightInfo.getLuminance1();
        switch (level) {
        case 10:
            mLightTouchView.getBackground().setLevel(1);
            mIvMark.setBackgroundDrawable(getResources().getDrawable(R.drawable.light_mark_1));
            break;
        case 20:
            mLightTouchView.getBackground().setLevel(2);
            mIvMark.setBackgroundDrawable(getResources().getDrawable(R.drawable.light_mark_2));
            break;
        case 40:
            mLightTouchView.getBackground().setLevel(3);
            mIvMark.setBackgroundDrawable(getResources().getDrawable(R.drawable.light_mark_3));
            break;
        case 60:
            mLightTouchView.getBackground().setLevel(4);
            mIvMark.setBackgroundDrawable(getResources().getDrawable(R.drawable.light_mark_4));
            break;
        case 80:
            mLightTouchView.getBackground().setLevel(5);
            mIvMark.setBackgroundDrawable(getResources().getDrawable(R.drawable.light_mark_5));
            break;
        case 100:
            mLightTouchView.getBackground().setLevel(6);
            mIvMark.setBackgroundDrawable(getResources().getDrawable(R.drawable.light_mark_6));
            break;
        default:
            break;
        }
    }

    private void setListener() {
        mLightTouchView.setOnLightTouchister(new LightTouchView.OnRoundListener() {

            @Override
            public void onRoundListener(int value) {
                // Step 0 only turns the power off and keeps the old luminance. Steps 1 to 6 turn
                // the power on and set the percent. Any other value changes nothing but still
                // triggers a send.
                switch (value) {
                case 0:
                    mLightInfo.setPower1(0);
                    break;
                case LUMINANCE_1:
                    mLightInfo.setPower1(1);
                    mLightInfo.setLuminance1(10);
                    break;
                case LUMINANCE_2:
                    mLightInfo.setPower1(1);
                    mLightInfo.setLuminance1(20);
                    break;
                case LUMINANCE_3:
                    mLightInfo.setPower1(1);
                    mLightInfo.setLuminance1(40);
                    break;
                case LUMINANCE_4:
                    mLightInfo.setPower1(1);
                    mLightInfo.setLuminance1(60);
                    break;
                case LUMINANCE_5:
                    mLightInfo.setPower1(1);
                    mLightInfo.setLuminance1(80);
                    break;
                case LUMINANCE_6:
                    mLightInfo.setPower1(1);
                    mLightInfo.setLuminance1(100);
                    break;
                default:
                    break;
                }
                controlSmartLight();
            }
        });

        mIvPowerSwitch.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View view) {
                // Only the power is toggled and the luminance is kept, so turning the light back
                // on shows the previous level again.
                if (mLightInfo.getPower1() == 0) {
                    mLightInfo.setPower1(1);
                    controlSmartLight();
                } else {
                    mLightInfo.setPower1(0);
                    controlSmartLight();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_light_layout);
        setBackVisible();

        // The handler must exist before setListener, and mLightInfo must be set before initView,
        // which reads it without a null check.
        mBLLightParse = BLLightParse.getInstance();

        mControlThread = new HandlerThread("SmartLightControl");
        mControlThread.start();
        mControlLightHandler = new Handler(mControlThread.getLooper());

        mLightInfo = RmtApplaction.mControlDevice.getLightInfo();

        findView();
        initView();
        setListener();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the flag and nulling the field both end the loop. Because the field is nulled,
        // the old thread fails its identity check even if onResume sets the flag again before it
        // wakes.
        mInRefreshIng = false;
        if (mRefreshEairThread != null) {
            mRefreshEairThread.interrupt();
            mRefreshEairThread = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A send still queued goes out first; the control thread ends after it.
        mControlLightHandler.post(new Runnable() {

            @Override
            public void run() {
                mControlThread.quit();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        initView();

        mInRefreshIng = true;
        // onPause nulls the field, so each resume starts a fresh polling thread.
        if (mRefreshEairThread == null) {
            mRefreshEairThread = new RefreshAirThread();
            mRefreshEairThread.start();
        }

    }

    class RefreshAirThread extends Thread {

        @Override
        public void run() {
            super.run();
            // The query bytes are built once and reused in every round.
            byte[] query = mBLLightParse.queryLightInfo();
            // The loop runs only while polling is on and this thread is still the current one.
            while (mInRefreshIng && mRefreshEairThread == this) {

                try {
                    // The first poll comes three seconds after resume. An interrupt only cuts the
                    // sleep short, so one more query can still go out before the loop condition is
                    // checked again.
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                SendDataResultInfo resultInfo = RmtApplaction.mBlNetworkUnit.oldSendData(RmtApplaction.mControlDevice.getDeviceMac(), query, (short) 101, 1, 3, 2);

                // A failed or missing reply is ignored, and the next round tries again.
                if (resultInfo != null && resultInfo.resultCode == 0) {
                    final LightInfo info = mBLLightParse.parseLightInfo(resultInfo.data);

                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // A reply that arrives after onPause is dropped. If parsing fails, the
                            // old mLightInfo is kept but the view is still redrawn.
                            if (!mInRefreshIng) {
                                return;
                            }
                            if (info != null) {
                                mLightInfo = info;
                            }
                            initView();
                        }
                    });
                }
            }
        }
    }
}
