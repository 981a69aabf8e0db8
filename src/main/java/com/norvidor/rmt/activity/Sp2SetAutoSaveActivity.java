/*
 * Lets the user read and change the controlled device's standby-power auto-save setting, which is
 * a whole-number threshold plus an on/off flag. On creation it asks the device for the current
 * setting and fills the text field and switch from the reply. Tapping the circular progress view
 * starts a scan that requests the device's current power on ten timer ticks a second apart and
 * writes the rounded running average into the same field, so a measured value can be saved as the
 * threshold. Saving checks the value, sends it with the flag and closes the screen when the device
 * accepts. The scan state is shared between the timer thread, the network callbacks and the UI,
 * and back presses are ignored while a scan runs.
 */
package com.norvidor.rmt.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.broadlink.blnetworkdataparse.BLNetworkDataParse;
import cn.com.broadlink.blnetworkdataparse.BLSP2AutoSaveInfo;
import cn.com.broadlink.blnetworkdataparse.BLSP2CurrentPower;
import cn.com.broadlink.blnetworkunit.SendDataResultInfo;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.udp.AsyncTaskCallBack;
import com.norvidor.rmt.udp.ErrCodeParseUnit;
import com.norvidor.rmt.udp.NewModuleNetUnit;
import com.norvidor.rmt.view.CircleProgress;
import com.norvidor.rmt.view.MyProgressDialog;
import com.norvidor.rmt.view.OnSingleClickListener;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class Sp2SetAutoSaveActivity extends TitleActivity {

    /**
     * Holds the threshold the user edits; scan averages are written here and it is parsed again on
     * save.
     */
    private EditText             mAutoSaveValue;
    /**
     * Its background, switch_on or switch_off, is the only visible sign of mAutoSaveEnable.
     */
    private Button               mAutoSaveEnableButton;

    private BLNetworkDataParse   mBlNetworkDataParse;

    private NewModuleNetUnit     mNewModuleNetUnit;

    private TextView             mScaneHitView;
    private CircleProgress       mScenProgress;
    /**
     * True only while a scan is running; it gates storing samples, blocks back presses and is
     * cleared by the final timer tick or by onDestroy.
     */
    private boolean              mInScanePower       = false;
    /**
     * Ticks done in the current scan, 0 to 10; it also drives the progress ring.
     */
    private int                  mSacenStep          = 0;
    private Timer                mScanTimer;

    /**
     * Samples kept by the current scan; appends happen under its lock, and it is cleared at each
     * scan start.
     */
    private ArrayList<Float>     mGetPowerList       = new ArrayList<Float>();

    /**
     * Sum of the samples in mGetPowerList; divided by their count to get the shown average.
     */
    private float                mTotalPower;

    /**
     * Non-cancelable dialog kept up for the whole scan.
     */
    private MyProgressDialog     mProgressDialog;
    /**
     * Local enable flag: set from the device reply, flipped by the switch and sent on save.
     */
    private boolean mAutoSaveEnable = false;

    private void findView() {
        mAutoSaveEnableButton = (Button) findViewById(R.id.btn_auto_save_enable);
        mAutoSaveValue = (EditText) findViewById(R.id.auto_save_value);
        mScaneHitView = (TextView) findViewById(R.id.scan_hint_view);
        mScenProgress = (CircleProgress) findViewById(R.id.scan_power_view);
    }

    /**
     * A null reply leaves the views as they are; standbyEnable 1 means on and any other value
     * means off.
     */
    private void initView(BLSP2AutoSaveInfo autoSaveInfo) {
        if (autoSaveInfo != null) {
            mAutoSaveValue.setText(String.valueOf(autoSaveInfo.standbyPower));
            if (autoSaveInfo.standbyEnable == 1) {
                mAutoSaveEnable = true;
                mAutoSaveEnableButton.setBackgroundResource(R.drawable.switch_on);
            } else {
                mAutoSaveEnable = false;
                mAutoSaveEnableButton.setBackgroundResource(R.drawable.switch_off);
            }
        }
    }

    /**
     * A result code of 0 fills the view from the parsed reply, a nonzero code is shown as error
     * text from ErrCodeParseUnit, and a null result shows a network error.
     */
    private void queryAutoSaveValue() {
        byte[] cmd = mBlNetworkDataParse.BLSP2GetStandbyPowerBytes();
        mNewModuleNetUnit.sendData(RmtApplaction.mControlDevice, cmd, new AsyncTaskCallBack() {

            @Override
            public void onPreExecute() {
            }

            @Override
            public void onPostExecute(SendDataResultInfo result) {
                if (result != null) {
                    if (result.resultCode == 0) {
                        BLSP2AutoSaveInfo autoSaveInfo = mBlNetworkDataParse.BLSP2GetStandbyPowerResultParse(result.data);
                        initView(autoSaveInfo);
                    } else {
                        String errcodeDes = ErrCodeParseUnit.parser(Sp2SetAutoSaveActivity.this, result.resultCode);
                        CommonUnit.toastShow(Sp2SetAutoSaveActivity.this, errcodeDes);
                    }
                } else {
                    CommonUnit.toastShow(Sp2SetAutoSaveActivity.this, R.string.err_network);
                }
            }
        });
    }

    /**
     * Requests one power sample; null or failed replies are dropped without a message, so a scan
     * can average fewer than ten samples.
     */
    private void satrtScanPower() {
        byte[] cmd = mBlNetworkDataParse.BLSP2GetCurrentPowerBytes();
        mNewModuleNetUnit.sendData(RmtApplaction.mControlDevice, cmd, new AsyncTaskCallBack() {

            @Override
            public void onPreExecute() {
            }

            @Override
            public void onPostExecute(SendDataResultInfo result) {
                if (result != null) {
                    if (result.resultCode == 0) {
                        BLSP2CurrentPower currentPower = mBlNetworkDataParse.BLSP2GetCurrentPowerResultParse(result.data);
                        if (RmtApplaction.INFO) {
                            Log.i("============power===========", currentPower.power + "");
                        }
                        synchronized (mGetPowerList) {
                            // The reply is read as thousandths, so a raw value of 12345 becomes
                            // 12.345.
                            float powerOnce = currentPower.power / (float) 1000;
                            // Formatting under Locale.US always uses '.', so parseFloat accepts
                            // the text whatever the phone's locale; this trims the sample to three
                            // decimals.
                            float power = Float.parseFloat(new DecimalFormat("###.000", new DecimalFormatSymbols(Locale.US)).format(powerOnce));
                            // Replies that arrive after the scan has ended are ignored.
                            if (mInScanePower) {
                                // Show the running average of all samples taken so far
                                mTotalPower += power;
                                mGetPowerList.add(power);
                                // Samples 12.345 and 13.0 give a total of 25.345 over 2 samples,
                                // an average of 12.6725, shown as 13.
                                mAutoSaveValue.setText(String.valueOf(Math.round(mTotalPower / mGetPowerList.size())));
                            }
                            return;
                        }
                    }
                }
            }
        });
    }

    private void saveAutoSave() {
        int autoSave = 0;
        try {
            // Text is read as a float, then truncated, so "12.9" becomes 12; empty or non-numeric
            // text leaves 0.
            autoSave = (int) Float.parseFloat(mAutoSaveValue.getText().toString());
        } catch (Exception e) {
        }
        // Zero is refused only when the feature is on; with it off, 0 is sent.
        if (mAutoSaveEnable && autoSave == 0) {
            CommonUnit.toastShow(Sp2SetAutoSaveActivity.this, R.string.err_auto_power);
            return;
        }
        // 3520 is the largest value this screen will send.
        if (autoSave > 3520) {
            CommonUnit.toastShow(Sp2SetAutoSaveActivity.this, R.string.max_auto_power);
            return;
        }
        byte[] cmd = mBlNetworkDataParse.BLSP2SetStandbyPowerBytes(autoSave, mAutoSaveEnable ? 1 : 0);
        mNewModuleNetUnit.sendData(RmtApplaction.mControlDevice, cmd, new AsyncTaskCallBack() {

            // Held in the callback so onPostExecute dismisses the dialog that onPreExecute showed.
            MyProgressDialog myProgressDialog;

            @Override
            public void onPreExecute() {
                myProgressDialog = MyProgressDialog.createDialog(Sp2SetAutoSaveActivity.this);
                myProgressDialog.show();
            }

            @Override
            public void onPostExecute(SendDataResultInfo result) {
                myProgressDialog.dismiss();
                if (result != null) {
                    if (result.resultCode == 0) {
                        CommonUnit.toastShow(Sp2SetAutoSaveActivity.this, R.string.save_success);
                        // On success the screen closes.
                        back();
                    } else {
                        String errcodeDes = ErrCodeParseUnit.parser(Sp2SetAutoSaveActivity.this, result.resultCode);
                        CommonUnit.toastShow(Sp2SetAutoSaveActivity.this, errcodeDes);
                    }
                } else {
                    CommonUnit.toastShow(Sp2SetAutoSaveActivity.this, R.string.err_network);
                }
            }
        });
    }

    private void setListener() {
        mScenProgress.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                // Each tap resets the sum, step and list and shows the dialog, but a timer is only
                // started when none exists.
                mTotalPower = 0.0f;
                mSacenStep = 0;
                mProgressDialog.show();
                mGetPowerList.clear();
                mScaneHitView.setText(R.string.scaning);
                if (mScanTimer == null) {
                    mInScanePower = true;
                    mScanTimer = new Timer();
                    // Sample the current power once a second, ten times
                    mScanTimer.schedule(new TimerTask() {

                        @Override
                        public void run() {
                            // Runs on the Timer thread, so view updates go through runOnUiThread;
                            // ticks 0 to 9 send a request and move progress to 1 through 10.
                            if (mSacenStep < 10) {
                                satrtScanPower();
                                mSacenStep++;
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        mScenProgress.setMainProgress(mSacenStep);
                                    }
                                });
                            } else {
                                // The eleventh tick resets the progress, hides the dialog and
                                // restores the hint.
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        mScenProgress.setMainProgress(0);
                                        mProgressDialog.dismiss();
                                        mScaneHitView.setText(R.string.scan);
                                    }
                                });
                                mInScanePower = false;
                                mScanTimer.cancel();
                                // Nulling the timer lets a later tap start a new scan.
                                mScanTimer = null;
                            }
                        }
                    }, 0, 1000);
                }

            }
        });
        // Only flips the local flag and the switch image; nothing reaches the device until save.
        mAutoSaveEnableButton.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                if (mAutoSaveEnable) {
                    mAutoSaveEnable = false;
                    mAutoSaveEnableButton.setBackgroundResource(R.drawable.switch_off);
                } else {
                    mAutoSaveEnable = true;
                    mAutoSaveEnableButton.setBackgroundResource(R.drawable.switch_on);
                }
            }
        });
        setRightButtonOnClick(R.string.save, new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                saveAutoSave();
            }
        });
    }

    /**
     * A back press does nothing while scanning; once the scan ends it works again.
     */
    @Override
    public void onBackPressed() {
        if (!mInScanePower) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The dialog and views must exist before setListener, because the listeners use them; the
        // query comes last so its reply finds the views ready.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sp2_set_auto_save_layout);
        setBackVisible();
        setTitle(R.string.auto_power);
        mProgressDialog = MyProgressDialog.createNoContentDialog(this);
        mProgressDialog.setCancelable(false);
        mBlNetworkDataParse = BLNetworkDataParse.getInstance();
        mNewModuleNetUnit = new NewModuleNetUnit();
        findView();
        setListener();
        queryAutoSaveValue();
    }

    @Override
    protected void onDestroy() {
        // Clearing the flag and cancelling the timer stops further ticks after the activity ends.
        mInScanePower = false;
        if (mScanTimer != null) {
            mScanTimer.cancel();
        }
        mProgressDialog.dismiss();
        super.onDestroy();
    }

}
