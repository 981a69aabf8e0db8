/*
 * Runs the screen that sends the phone's current Wi-Fi name and password to a device being set up,
 * then looks for newly joined devices. On resume it fills the SSID from the connected network and
 * the password last saved for that SSID. Pressing submit or the keyboard's Done key saves the
 * password, starts one of two smart-config routines chosen by the new/old device tabs, and
 * switches the form into config mode with an animated view and a once-per-second progress count. A
 * config callback either starts a background scan, which after up to four passes of 4 seconds
 * opens a device list screen, or leaves config mode and shows a failure alert. Cancelling, or
 * destroying the activity, stops config, and a running scan is stopped through mScanId and
 * mExistActivity.
 */
package com.norvidor.rmt.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import cn.com.broadlink.broadlinkconfig.BroadLinkConfig;
import cn.com.broadlink.broadlinkconfig.BroadLinkConfigResultListener;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.view.BLAlert;
import com.norvidor.rmt.view.CircleProgress;
import com.norvidor.rmt.view.OnSingleClickListener;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class WifiConfigActivity extends TitleActivity {

    /**
     * Underlined link text; tapping it opens a help page in WebActivity, with the page chosen by
     * whether the app language is Chinese.
     */
    private TextView mErrText;

    private EditText mSsidValue;

    private EditText mPassWord;

    private View mStartConfingAnimView;

    private View mConfigNewDeviceArrow;

    private View mConfigOlderDeviceArrow;

    private CircleProgress mSubmitButton;

    private TextView mConfigNewDeviceText;

    private TextView mConfigOlderDeviceText;

    private TextView mConfigHitView;

    private SharedPreferences mWifiSharedPreferences;

    /**
     * True between intoConfigMode and existConfigMode; while it is true, the submit button and the
     * keyboard Done action cancel config instead of starting it.
     */
    private boolean mInConfig = false;

    /**
     * SSID to configure: checkWifi fills it from the connected network, and at submit time it is
     * replaced by the SSID field's text, so user edits win.
     */
    private String mSSID;

    /**
     * Set by the tabs: true sends the credentials through BroadLinkSmartconfigV2, false through
     * CC3000SmartConfig.
     */
    private boolean mConfigNewDevice = true;

    private Animation mScanAnim;

    private BroadLinkConfig mBroadLinkConfig;

    /**
     * Drives the submit button's progress count; it is non-null only while config mode is active.
     */
    private Timer mProgressTimer;

    /**
     * Between onResume and onPause, polls the application-wide fast-config flag every 1.5 seconds.
     */
    private Timer mCheckWifiTimer;

    /**
     * Set in onDestroy and read by the scan thread, hence volatile, so that once the activity is
     * destroyed the thread opens no further screen.
     */
    private volatile boolean mExistActivity = false;

    /**
     * Raised on each cancel so a running scan thread stops and opens no screen.
     */
    private volatile int mScanId = 0;

    /**
     * Read from the launching intent; when true, onResume does not start the fast-config polling
     * timer, so this screen is not redirected to the fast-config screen.
     */
    private boolean mIsFromFastConfig = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.config_layout);
        setBodyBackGround(R.drawable.wifi_config_bg);
        setTitle(R.string.add_device);
        setBackVisible();
        mBroadLinkConfig = new BroadLinkConfig(this);
        // Holds one password per SSID key; it is written at each config start and read back by
        // checkWifi.
        mWifiSharedPreferences = getSharedPreferences(
                "shared_wifi", Context.MODE_PRIVATE);
        mIsFromFastConfig = getIntent().getBooleanExtra(
                "INTENT_FAST_TO_NOMAL_CONFIG", false);
        loadAnim();
        findView();
        initView();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Runs only for touches that no child view consumed; just ACTION_DOWN hides the soft
        // keyboard.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            closeInputMethod();
        }
        return super.onTouchEvent(event);
    }

    private void closeInputMethod() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Without a focused view there is no window token to hide the keyboard from, so nothing is
        // done.
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void findView() {
        mStartConfingAnimView = findViewById(R.id.confing_anim_view);
        mSsidValue = (EditText) findViewById(R.id.ssid_value);
        mPassWord = (EditText) findViewById(R.id.pass);
        mSubmitButton = (CircleProgress) findViewById(R.id.submit);
        mConfigNewDeviceText = (TextView) findViewById(R.id.config_new_device);
        mConfigOlderDeviceText = (TextView) findViewById(R.id.config_old_device);
        mConfigHitView = (TextView) findViewById(R.id.config_view);
        mConfigNewDeviceArrow = findViewById(R.id.config_new_device_arrow);
        mConfigOlderDeviceArrow = findViewById(R.id.config_old_device_arrow);
        mErrText = (TextView) findViewById(R.id.err_text);
        mErrText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
    }

    private void initView() {
        mSubmitButton.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                // The same button both starts and cancels. Cancelling bumps mScanId, so a scan
                // thread already running from an earlier success sees a mismatch and exits without
                // opening a screen.
                if (mInConfig) {
                    mBroadLinkConfig.SmartConfigCancel();
                    mScanId++;
                    existConfigMode();
                } else {
                    // Config starts only while Wi-Fi is connected; otherwise a toast is shown and
                    // the form stays editable.
                    if (CommonUnit.isWifiConnect(WifiConfigActivity.this)) {
                        closeInputMethod();
                        // Read at submit time, so text typed into the SSID field overrides the
                        // value checkWifi filled in.
                        mSSID = mSsidValue.getText().toString();
                        if (mConfigNewDevice) {
                            
                            newDeviceConfigWiFi();
                        } else {
                            oldDeviceConfig();
                        }
                        // Entered right after the config call returns, so the progress count and
                        // animation start while the result is still pending in the callback.
                        intoConfigMode();
                    } else {
                        CommonUnit.toastShow(WifiConfigActivity.this, R.string.err_network_ont_wifi);
                    }

                }
            }
        });

        setRightButtonOnClick(R.string.ap_config, new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                Intent intent = new Intent();
                intent.setClass(WifiConfigActivity.this, WifiExpertConfigActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.roll_up, R.anim.roll);
            }
        });

        // The tab handlers only flip mConfigNewDevice and the arrow and colour highlight.
        // intoConfigMode disables both tabs, so the mode cannot change during a run.
        mConfigNewDeviceText.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                mConfigNewDevice = true;
                mConfigNewDeviceArrow.setVisibility(View.VISIBLE);
                mConfigOlderDeviceArrow.setVisibility(View.INVISIBLE);
                mConfigNewDeviceText.setTextColor(Color.WHITE);
                mConfigOlderDeviceText.setTextColor(Color.LTGRAY);
            }
        });

        mConfigOlderDeviceText.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                mConfigNewDevice = false;
                mConfigNewDeviceArrow.setVisibility(View.INVISIBLE);
                mConfigOlderDeviceArrow.setVisibility(View.VISIBLE);
                mConfigNewDeviceText.setTextColor(Color.LTGRAY);
                mConfigOlderDeviceText.setTextColor(Color.WHITE);
            }
        });

        mErrText.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                Intent intent = new Intent();
                intent.setClass(WifiConfigActivity.this, WebActivity.class);
                if (CommonUnit.isZh(WifiConfigActivity.this)) {
                    intent.putExtra("INTENT_URL",
                            "http://vendor.example/home/support.php?mod=FAQ#question_second");
                } else {
                    intent.putExtra("INTENT_URL", "http://vendor.example/home/tpl/jadz_html/FAQ_English.html");
                }
                startActivity(intent);
                overridePendingTransition(R.anim.top_roll_down, R.anim.roll);
            }
        });

        // Repeats the submit button's start/cancel logic for the keyboard Done key. It returns
        // true only for Done, so other editor actions keep their default handling.
        mPassWord.setOnEditorActionListener(new OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    closeInputMethod();
                    if (mInConfig) {
                        mBroadLinkConfig.SmartConfigCancel();
                        mScanId++;
                        existConfigMode();
                    } else if (CommonUnit.isWifiConnect(WifiConfigActivity.this)) {
                        closeInputMethod();
                        mSSID = mSsidValue.getText().toString();
                        if (mConfigNewDevice) {
                            newDeviceConfigWiFi();
                        } else {
                            oldDeviceConfig();
                        }
                        intoConfigMode();
                    } else {
                        CommonUnit.toastShow(WifiConfigActivity.this, R.string.err_network_ont_wifi);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    private void loadAnim() {
        mScanAnim = AnimationUtils.loadAnimation(this, R.anim.confing_anim);
        // Keeps the scan view visible while the animation runs or repeats, and hides it when the
        // animation ends.
        mScanAnim.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                mStartConfingAnimView.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                mStartConfingAnimView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mStartConfingAnimView.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Reads the connected network name into mSSID. When Wi-Fi is connected and a name was found,
     * it fills both fields with that name and its saved password.
     */
    public void checkWifi() {
        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        mSSID = "";
        try {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            String info = wifiInfo.toString() + "";
            String ssid = wifiInfo.getSSID().toString() + "";
            // strip the surrounding quotes (newer systems show them in the raw info too)
            if (info.contains(ssid) && !ssid.startsWith("\"")) {
                // An unquoted name that also appears in the info string is used as it is.
                mSSID = ssid;
            } else {
                // Example: getSSID returning "Home" wrapped in quotes gives Home. A value shorter
                // than two characters throws here, and the catch leaves mSSID empty.
                mSSID = ssid.substring(1, ssid.length() - 1);
            }
        } catch (Exception e) {
            // no usable SSID, leave it empty
        }
        // When no SSID was read, the fields are left untouched and keep any earlier text.
        if (CommonUnit.isWifiConnect(this) && !TextUtils.isEmpty(mSSID) ) {
            mSsidValue.setText(mSSID);
            // getString returns null for an SSID that was never configured, which clears the
            // password field.
            String password = mWifiSharedPreferences.getString(mSSID, null);
            mPassWord.setText(password);
        } 
    }

    /**
     * Saves the password under the SSID, encodes both as GB2312 bytes, and starts the newer
     * smart-config routine; the result arrives later through the listener.
     */
    private void newDeviceConfigWiFi() {
        Editor editor = mWifiSharedPreferences.edit();
        editor.putString(mSSID, mPassWord.getText().toString());
        // commit writes synchronously, so the SSID and password pair is stored before the config
        // call starts.
        editor.commit();
        byte[] ap_ssid = null;
        byte[] ap_password = null;
        try {
            ap_ssid = mSSID.getBytes("gb2312");
            ap_password = mPassWord.getText().toString().getBytes("gb2312");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The result listener is registered only after this call has started config.
        mBroadLinkConfig.BroadLinkSmartconfigV2(ap_ssid, ap_password, 60);
        mBroadLinkConfig.setSmartConfgiCallbackListener(new BroadLinkConfigResultListener() {
            @Override
            public void configResultCallBack(int statusCode) {
                // Status 0 starts the device scan, and status 1 leaves config mode and shows the
                // failure alert. Any other status is ignored, which leaves the form in config mode
                // with the progress still counting.
                switch (statusCode) {
                    case 0:
                        scanNewDevice();
                        break;
                    case 1:
                        existConfigMode();
                        toHomePageActivity();
                        break;
                }
            }
        });
    }

    /**
     * Performs the same save and encode steps as newDeviceConfigWiFi but starts CC3000SmartConfig;
     * its status 1 branch posts to the UI thread before it touches any views.
     */
    private void oldDeviceConfig() {
        Editor editor = mWifiSharedPreferences.edit();
        editor.putString(mSSID, mPassWord.getText().toString());
        editor.commit();
        byte[] ap_ssid = null;
        byte[] ap_password = null;
        try {
            ap_ssid = mSSID.getBytes("gb2312");
            ap_password = mPassWord.getText().toString().getBytes("gb2312");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        mBroadLinkConfig.CC3000SmartConfig(ap_ssid, ap_password, 60);
        mBroadLinkConfig.setSmartConfgiCallbackListener(new BroadLinkConfigResultListener() {
            @Override
            public void configResultCallBack(int statusCode) {
                switch (statusCode) {
                    case 0:
                        scanNewDevice();
                        break;
                    case 1:
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                toHomePageActivity();
                                existConfigMode();
                            }
                        });
                        break;
                }
            }
        });

    }

    /**
     * On a new thread, collects devices from RmtApplaction.allDeviceList that are marked new and
     * whose net state from mBlNetworkUnit is not 3. It then opens ConfigNewDeviceListActivity if
     * any were found, or DeviceListActivity if none, and finishes this screen.
     */
    private void scanNewDevice() {
        // Snapshot of the cancel counter; a later cancel makes mScanId differ from it, and this
        // scan's result is dropped.
        final int scanId = mScanId;
        Thread scanThread = new Thread(new Runnable() {
            @Override
            public void run() {
                int seconds = 0;
                final List<ManageDevice> newDeviceList = new ArrayList<ManageDevice>();
                // seconds counts passes, not seconds. It runs from 0 to 3, so there are at most
                // four passes with a 4-second sleep each, about 16 seconds, and the loop stops
                // after the first pass that finds a device.
                while (newDeviceList.isEmpty()  && seconds <= 3) {
                    try {
                        Thread.sleep(4000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    for (ManageDevice device : RmtApplaction.allDeviceList) {
                        if (device.isNews()) {
                            int netState = RmtApplaction.mBlNetworkUnit.getDeviceNetState(device
                                    .getDeviceMac());
                            if (netState != 3) {
                                newDeviceList.add(device);
                            }
                        }
                    }
                    Log.i(">>>>>>>>>>>>>>Scan Thread", seconds + "");
                    seconds++;
                    // Checked after every pass so that a destroyed activity or a cancelled config
                    // ends the thread without starting another screen.
                    if (mExistActivity || scanId != mScanId) {
                        return;
                    }
                }
                if (mExistActivity) {
                    return;
                }
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Checked again on the UI thread because a cancel can happen between
                        // posting this block and running it.
                        if (scanId != mScanId) {
                            return;
                        }
                        // Config mode is left first so the progress timer is cancelled before the
                        // activity finishes.
                        existConfigMode();
                        Intent intent = new Intent();
                        if (newDeviceList.isEmpty()) {
                            intent.setClass(WifiConfigActivity.this, DeviceListActivity.class);
                        } else {
                            intent.setClass(WifiConfigActivity.this, ConfigNewDeviceListActivity.class);
                        }
                        startActivity(intent);
                        finish();
                    }
                });
            }
        });
        scanThread.start();
    }

    /**
     * Locks the inputs and tabs and changes the hint text to cancel; startConfigProgress begins
     * counting only if no progress timer exists.
     */
    private void intoConfigMode() {
        mInConfig = true;
        mStartConfingAnimView.startAnimation(mScanAnim);
        mStartConfingAnimView.setVisibility(View.VISIBLE);
        mSsidValue.setEnabled(false);
        mPassWord.setEnabled(false);
        mConfigNewDeviceText.setEnabled(false);
        mConfigOlderDeviceText.setEnabled(false);
        mConfigHitView.setText(R.string.cancel);
        startConfigProgress();
    }

    /**
     * Reverses intoConfigMode. It is also called when no config is running, for example from
     * onDestroy, where each step only resets views and stops a timer if one exists.
     */
    private void existConfigMode() {
        mInConfig = false;
        mStartConfingAnimView.clearAnimation();
        mStartConfingAnimView.setVisibility(View.INVISIBLE);
        mSsidValue.setEnabled(true);
        mPassWord.setEnabled(true);
        mConfigNewDeviceText.setEnabled(true);
        mConfigOlderDeviceText.setEnabled(true);
        mConfigHitView.setText(R.string.config);
        stopConfigProgress();
    }

    private void startConfigProgress() {
        // The null check stops repeated entries into config mode from stacking timers.
        if (mProgressTimer == null) {
            mProgressTimer = new Timer();
            // Fires immediately and then once a second on the Timer thread, and posts the change
            // to the UI thread; after 10 ticks the progress reads 10 unless it was stopped.
            mProgressTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mSubmitButton.setMainProgress(mSubmitButton.getMainProgress() + 1);
                        }
                    });
                }
            }, 0, 1000);
        }
    }

    private void stopConfigProgress() {
        if (mProgressTimer != null) {
            mProgressTimer.cancel();
            // Set to null so the next startConfigProgress creates a new Timer, because a cancelled
            // java.util.Timer cannot be scheduled again.
            mProgressTimer = null;
        }
        mSubmitButton.setMainProgress(0);
    }

    /**
     * Formats the DHCP gateway address, held as an int, as dotted IPv4 text through
     * Formatter.formatIpAddress.
     */
    public String getGateWay() {
        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        String gatewayIp = Formatter.formatIpAddress(dhcpInfo.gateway);
        return gatewayIp;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels config before leaving config mode. mExistActivity is set last, and the scan
        // thread checks it after each pass.
        if (mBroadLinkConfig != null) {
            mBroadLinkConfig.SmartConfigCancel();
        }
        existConfigMode();
        mExistActivity = true;
    }

    /**
     * Builds a centred text view with the reset image below the failure hint and shows it through
     * BLAlert.showAlert with the config_fail title and the yes label; no screen is started.
     */
    private void toHomePageActivity() {
        TextView msgInfo = new TextView(this);
        msgInfo.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.reset_device);
        msgInfo.setText(R.string.config_fail_hint);
        msgInfo.setGravity(Gravity.CENTER_HORIZONTAL);
        msgInfo.setPadding(0, 0, 0, CommonUnit.dip2px(this, 10));
        msgInfo.setCompoundDrawablePadding(CommonUnit.dip2px(this, 20));
        msgInfo.setTextColor(getResources().getColor(R.color.eair_text_gray));
        BLAlert.showAlert(this, R.string.config_fail, msgInfo,
                            null, true, false, getString(R.string.yes), null);
        
    }

    @Override
    protected void onResume() {
        super.onResume();
        // checkWifi runs on every resume, so the fields follow any network the phone joined while
        // this screen was in the background.
        checkWifi();
        if (!mIsFromFastConfig) {
            startTimer();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Because the poller stops in onPause, the switch to the fast-config screen happens only
        // while this screen is in front.
        stopTimer();
    }

    private void startTimer() {
        if (mCheckWifiTimer == null) {
            mCheckWifiTimer = new Timer();
            // Runs on the Timer thread. Once RmtApplaction.isFastConfig is true, it starts
            // WifiFastConfigActivity and finishes this screen; the delay of 0 means a flag that is
            // already set acts at once.
            mCheckWifiTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    if (RmtApplaction.isFastConfig) {
                        Intent intent = new Intent();
                        intent.setClass(WifiConfigActivity.this, WifiFastConfigActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            }, 0, 1500);
        }
    }

    private void stopTimer() {
        if (mCheckWifiTimer != null) {
            mCheckWifiTimer.cancel();
            // Set to null so startTimer in onResume can create a new Timer.
            mCheckWifiTimer = null;
        }
    }

}
