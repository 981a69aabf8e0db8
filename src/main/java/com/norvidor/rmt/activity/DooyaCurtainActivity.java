/*
 * Screen for driving one curtain motor: two mirrored seek bars and leaf views show its position,
 * and buttons send open, close, stop and setting commands built by the parse library. Each command
 * goes through controlCurtain, which allows only one send in flight at a time. Open and close
 * start a RefreshThread that asks the device for its state once a second and redraws the bars on
 * the UI thread until the position reaches 0 or 100. Stop and onPause end that polling by clearing
 * mInRefreshIng and dropping mRefreshThread, which the thread checks on each pass.
 */
package com.norvidor.rmt.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import cn.com.broadlink.blnetworkdataparse.BLNetworkDataParse;
import cn.com.broadlink.blnetworkdataparse.DooyaInfo;
import cn.com.broadlink.blnetworkunit.SendDataResultInfo;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.udp.AsyncTaskCallBack;
import com.norvidor.rmt.udp.DataPassthroughNetUnit;
import com.norvidor.rmt.udp.ErrCodeParseUnit;
import com.norvidor.rmt.view.BLAlert;
import com.norvidor.rmt.view.CurtainLeafView;
import com.norvidor.rmt.view.CurtainLeafViewRight;
import com.norvidor.rmt.view.OnSingleClickListener;

public class DooyaCurtainActivity extends TitleActivity {

    private Button mMoreButton;
    private Button mCloseButton;
    private Button mStopButton;
    private Button mOpenButton;
    private TextView mReverseView;
    private TextView mClearView;
    private SeekBar mCurtainSeekBarLeft;
    private SeekBar mCurtainSeekBarRight;
    private CurtainLeafView mCurtainLeafViewLeft;
    private CurtainLeafViewRight mCurtainLeafViewRight;
    /**
     * Set in onPreExecute and cleared in onPostExecute; while true, controlCurtain drops new
     * commands instead of queuing them.
     */
    private boolean mInControl = false;
    private BLNetworkDataParse mBroadLinkNetworkData;
    private LinearLayout mMoreLayout;
    /**
     * Loop flag for RefreshThread, written on the UI thread and read on the worker thread.
     */
    private boolean mInRefreshIng;
    /**
     * At most one poller is started; the field is nulled on stop so an old thread sees it is no
     * longer current and exits.
     */
    private RefreshThread mRefreshThread;
    private ManageDevice mControlDevice;
    private DataPassthroughNetUnit mDataPassthroughNetUnit;
    /**
     * The two values are meant to sum to 100, since the leaves mirror each other.
     */
    private int leftProgress;
    private int rightProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dooya_curtain_layout);
        setBackVisible();
        // Taken from the application-wide field, so it must be set before this screen opens;
        // onCreate uses it without a null check.
        mControlDevice = RmtApplaction.mControlDevice;
        mBroadLinkNetworkData = cn.com.broadlink.blnetworkdataparse.BLNetworkDataParse.getInstance();
        mDataPassthroughNetUnit = new DataPassthroughNetUnit(RmtApplaction.mBlNetworkUnit);
        findView();
        setListener();
        // Runs after setListener, so the seek bar listeners also fire here whenever a bar's
        // progress actually changes.
        initView();
        setTitle(mControlDevice.getDeviceName());
    }

    /**
     * 控制窗帘
     * @param data 控制数据
     */
    private void controlCurtain(final byte[] data) {
        Log.i("send data", CommonUnit.parseData(data));
        if (!mInControl) {
            mDataPassthroughNetUnit.sendData(mControlDevice, data, new AsyncTaskCallBack() {

                @Override
                public void onPreExecute() {
                    mInControl = true;
                };

                @Override
                public void onPostExecute(SendDataResultInfo result) {
                    mInControl = false;
                    if (result != null) {
                        if (result.resultCode != 0) {
                            CommonUnit.toastShow(DooyaCurtainActivity.this,
                                    ErrCodeParseUnit.parser(DooyaCurtainActivity.this, result.getResultCode()));
                        }
                    } else {
                        CommonUnit.toastShow(DooyaCurtainActivity.this, R.string.err_network);
                    }
                }
            });
        }
    }

    private void findView() {
        mMoreButton = (Button) findViewById(R.id.more_btn);
        mCloseButton = (Button) findViewById(R.id.btn_close);
        mStopButton = (Button) findViewById(R.id.btn_stop);
        mOpenButton = (Button) findViewById(R.id.btn_open);
        mReverseView = (TextView) findViewById(R.id.reverse_btn);

        mClearView = (TextView) findViewById(R.id.clear_btn);

        mCurtainSeekBarLeft = (SeekBar) findViewById(R.id.seek_bar_left);
        mCurtainSeekBarRight = (SeekBar) findViewById(R.id.seek_bar_right);

        mCurtainLeafViewLeft = (CurtainLeafView) findViewById(R.id.curtain_leaf_view_left);
        mCurtainLeafViewRight = (CurtainLeafViewRight) findViewById(R.id.curtain_leaf_view_right);

        mMoreLayout = (LinearLayout) findViewById(R.id.more_layout);

    }

    /**
     * 根据设备状态刷新进度
     */
    private void initView(){
        // The device reports a single position; the left bar shows its complement. Example:
        // position 30 gives left 70 (leaf 0.7) and right 30 (leaf 0.3).
        leftProgress = 100-(int) mControlDevice.getDooyaInfo().getProgress();
        rightProgress = (int) mControlDevice.getDooyaInfo().getProgress();
        mCurtainSeekBarLeft.setProgress(leftProgress);
        mCurtainLeafViewLeft.setProgress(leftProgress / 100f);

        mCurtainSeekBarRight.setProgress(rightProgress);
        mCurtainLeafViewRight.setProgress(rightProgress / 100f);
    }

    private void setListener() {
        mMoreButton.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                if (mMoreLayout.getVisibility() == View.VISIBLE) {
                    mMoreLayout.setVisibility(View.GONE);
                } else {
                    mMoreLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        mCurtainSeekBarLeft.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Both bars end up sending leftProgress as the position argument with command code
                // 0.
                rightProgress = seekBar.getProgress();
                leftProgress = 100 - rightProgress;

                byte[] data = mBroadLinkNetworkData.dooyaControl(0, leftProgress);
                controlCurtain(data);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Dragging one bar moves the other to 100 - progress, which fires that bar's
                // listener; it sets this bar back to the same value, so the exchange stops there.
                mCurtainLeafViewLeft.setProgress(progress / 100f);
                mCurtainLeafViewRight.setProgress((100 - progress) / 100f);
                mCurtainSeekBarRight.setProgress((100 - progress));
            }
        });

        mCurtainSeekBarRight.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                leftProgress = seekBar.getProgress();
                rightProgress = 100 - leftProgress;


                // Command code 0 carries a position; the other buttons pass 0 as the second
                // argument.
                byte[] data = mBroadLinkNetworkData.dooyaControl(0, leftProgress);
                controlCurtain(data);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mCurtainLeafViewRight.setProgress(progress / 100f);
                mCurtainLeafViewLeft.setProgress((100 - progress) / 100f);
                mCurtainSeekBarLeft.setProgress((100 - progress));
            }
        });

        mOpenButton.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                // Code 1 is the open command; after sending it, polling starts so the bars follow
                // the moving curtain.
                byte[] data = mBroadLinkNetworkData.dooyaControl(1, 0);
                controlCurtain(data);
                mInRefreshIng = true;
                // A second press while polling only resends the command and keeps the running
                // thread.
                if (mRefreshThread == null) {
                    mRefreshThread = new RefreshThread();
                    mRefreshThread.start();
                }
            }
        });

        mStopButton.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                // Code 3 stops the motor; polling ends at once instead of waiting for a 0 or 100
                // reading.
                byte[] data = mBroadLinkNetworkData.dooyaControl(3, 0);
                controlCurtain(data);
                mInRefreshIng = false;
                stopRefreshThread();
            }
        });

        mCloseButton.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                // Code 2 is the close command; like open, it starts the poller if none is running.
                byte[] data = mBroadLinkNetworkData.dooyaControl(2, 0);
                controlCurtain(data);
                mInRefreshIng = true;
                if (mRefreshThread == null) {
                    mRefreshThread = new RefreshThread();
                    mRefreshThread.start();
                }
            }
        });

        mReverseView.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                // The settings panel is hidden before the confirm dialog opens, whatever the user
                // then chooses.
                mMoreLayout.setVisibility(View.GONE);
                BLAlert.showAlert(DooyaCurtainActivity.this, R.string.dooya_reverse,
                        R.string.dooya_reverse_hint, new BLAlert.OnAlertSelectId() {
                            @Override
                            public void onClick(int whichbutton) {
                                switch (whichbutton) {
                                    // Only the first dialog button sends code 4; any other choice
                                    // sends nothing.
                                    case 0:
                                        byte[] data = mBroadLinkNetworkData.dooyaControl(4, 0);
                                        controlCurtain(data);
                                        break;

                                    default:
                                        break;

                                }
                            }
                        });
            }
        });

        mClearView.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                mMoreLayout.setVisibility(View.GONE);
                BLAlert.showAlert(DooyaCurtainActivity.this, R.string.dooya_clear,
                        R.string.dooya_clear_hint, new BLAlert.OnAlertSelectId() {
                            @Override
                            public void onClick(int whichbutton) {
                                switch (whichbutton) {
                                    // Same confirm pattern as reverse, sending code 5 only for the
                                    // first dialog button.
                                    case 0:
                                        byte[] data = mBroadLinkNetworkData.dooyaControl(5, 0);
                                        controlCurtain(data);
                                        break;

                                    default:
                                        break;

                                }
                            }
                        });
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Polling is not restarted on resume; the bars then keep their last values until another
        // open or close.
        stopRefreshThread();
    }

    private void stopRefreshThread() {
        // Clearing the flag alone would leave the thread sleeping, so it is also interrupted and
        // detached.
        mInRefreshIng = false;
        if (mRefreshThread != null) {
            mRefreshThread.interrupt();
            mRefreshThread = null;
        }
    }

    /**
     * Runs off the UI thread because execut is called directly and waits for the reply.
     */
    class RefreshThread extends Thread {

        @Override
        public void run() {
            super.run();
            // The status request with code 6 is built once and resent on every pass.
            byte[] data = mBroadLinkNetworkData.dooyaControl(6, 0);
            // The identity check makes a thread that stop has detached exit, even if a later open
            // sets the flag true again.
            while (mInRefreshIng && mRefreshThread == this) {
                try {
                    // The sleep comes before the request, so the first reading arrives about a
                    // second after the button press.
                    Thread.sleep(1000);
                    final SendDataResultInfo sendDataResultInfo = mDataPassthroughNetUnit.execut(mControlDevice.getDeviceMac(),
                            mControlDevice.getDeviceType(), data);
                    // A failed or null reply is skipped silently, and the loop tries again on the
                    // next pass.
                    if (mRefreshThread == this && sendDataResultInfo != null && sendDataResultInfo.resultCode == 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Parsing and state updates happen on the UI thread, so
                                // mControlDevice and the views change only there.
                                DooyaInfo dooyaInfo = mBroadLinkNetworkData.dooyaParseResultInfo(sendDataResultInfo.data);
                                mControlDevice.setDooyaInfo(dooyaInfo);
                                initView();
                                // A position at or beyond either end counts as fully open or
                                // closed, so polling ends there.
                                if (mControlDevice.getDooyaInfo().getProgress() <= 0 ||
                                        mControlDevice.getDooyaInfo().getProgress() >= 100) {
                                    stopRefreshThread();
                                }
                            }
                        });
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
