/*
 * Sends the phone's current Wi-Fi name, and a password stored under that name, to a new device
 * through BroadLinkConfig smart config, with a rolling animation while it runs. onResume reads the
 * connected SSID, looks up its password in the "shared_wifi" preferences and starts a timer that
 * moves to WifiConfigActivity whenever RmtApplaction.isFastConfig is false; onPause stops that
 * timer. The submit button starts config on the first press and cancels it on the next. The config
 * callback either starts a background scan of RmtApplaction.allDeviceList, which opens a device
 * list screen, or shows a failure alert. mInConfig, mScanId and mExistActivity are shared by the
 * UI thread, the config callback and the scan thread.
 */
package com.norvidor.rmt.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.com.broadlink.broadlinkconfig.BroadLinkConfig;
import cn.com.broadlink.broadlinkconfig.BroadLinkConfigResultListener;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.view.BLAlert;
import com.norvidor.rmt.view.OnSingleClickListener;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressWarnings("static-access")
public class WifiFastConfigActivity extends TitleActivity
{

    /**
     * Underlined text that opens a FAQ page in WebActivity when tapped.
     */
    private TextView   mErrText;

    private ImageButton mSubmitButton;

    private TextView    mSsidValue;

    /**
     * Carries the rolling animation and is visible only while config runs.
     */
    private View        mStartConfingAnimView;

    /**
     * Non-null only between startTimer and stopTimer, so a resume never schedules a second timer.
     */
    private Timer       mCheckWifiTimer;

    private Animation   mScanAnim;

    /**
     * Decides whether the submit button starts or cancels config. intoConfigMode sets it and
     * existConfigMode clears it.
     */
    private boolean     mInConfig 			= false;

    /**
     * Written by checkWifi and read again from the shown Wi-Fi name when config starts.
     */
    private String       mSSID;
    /**
     * Password loaded from the preferences for the current SSID. It is null when none is stored,
     * and then an empty password is sent.
     */
    private String       mPwd;

    private BroadLinkConfig mBroadLinkConfig;

    /**
     * Set in onDestroy and read by the scan thread, so it is volatile for cross-thread visibility.
     */
    private volatile boolean mExistActivity = false;

    /**
     * Raised on each cancel so a running scan thread stops and opens no screen.
     */
    private volatile int mScanId = 0;
    
    /**
     * Preferences where each key is an SSID and each value is that network's password.
     */
    private SharedPreferences         mWifiSharedPreferences;

    /**
     * @Title: loadAnim
     * @Description: load confing start button rolling anim
     * @return void
     */
    private void loadAnim()
    {
        mScanAnim = AnimationUtils.loadAnimation(this, R.anim.confing_anim);
        // The listener touches mStartConfingAnimView, which findView sets after this call. This
        // works because the listener only fires once an animation has started.
        mScanAnim.setAnimationListener(new AnimationListener()
        {

            public void onAnimationStart(Animation animation)
            {
                mStartConfingAnimView.setVisibility(View.VISIBLE);
            }

            public void onAnimationRepeat(Animation animation)
            {
                mStartConfingAnimView.setVisibility(View.VISIBLE);
            }

            public void onAnimationEnd(Animation animation)
            {
                mStartConfingAnimView.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * @Title: findView
     * @Description: load all view widget into module
     * @return void
     */
    private void findView()
    {
        mStartConfingAnimView = findViewById(R.id.confing_anim_view);
        mSsidValue = (TextView) findViewById(R.id.wifi_name);
        mSubmitButton = (ImageButton) findViewById(R.id.submit);
        mErrText = (TextView) findViewById(R.id.err_text);
        // The underline makes the error text look like a link.
        mErrText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    /**
     * @Title: initView
     * @Description: config all view logic
     * @return void
     */
    private void initView()
    {

        mSubmitButton.setOnClickListener(new OnSingleClickListener()
        {
            public void doOnClick(View v)
            {
                // Cancels smart config. Raising mScanId makes any scan thread started for this run
                // return without opening a screen, and the UI then goes back to idle.
                if (mInConfig)
                {
                    mBroadLinkConfig.SmartConfigCancel();
                    mScanId++;
                    existConfigMode();
                }
                else
                {
                    // Config starts only on a Wi-Fi connection. The SSID sent is the one shown in
                    // the text view, which checkWifi fills.
                    if (CommonUnit.isWifiConnect(WifiFastConfigActivity.this))
                    {
                        closeInputMethod();
                        mSSID = mSsidValue.getText().toString();
                        // newDeviceConfigWiFi starts config and registers the callback before the
                        // UI enters config mode.
                        newDeviceConfigWiFi();
                        intoConfigMode();
                    }
                    else
                    {
                        CommonUnit.toastShow(WifiFastConfigActivity.this,R.string.err_network_ont_wifi);
                    }
                }
            }

        });

        setRightButtonOnClick(R.string.nomal_config, new OnSingleClickListener()
        {
            public void doOnClick(View v)
            {
                Intent intent = new Intent();
                intent.putExtra("INTENT_FAST_TO_NOMAL_CONFIG", true);
                intent.setClass(WifiFastConfigActivity.this, WifiConfigActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.roll_up, R.anim.roll);
            }
        });

        mErrText.setOnClickListener(new OnSingleClickListener()
        {
            public void doOnClick(View v)
            {
                Intent intent = new Intent();
                intent.setClass(WifiFastConfigActivity.this, WebActivity.class);
                // The FAQ page is chosen by CommonUnit.isZh: one page for Chinese and another for
                // any other language.
                if (CommonUnit.isZh(WifiFastConfigActivity.this))
                {
                    intent.putExtra("INTENT_URL", "http://support.example/home/support.php?mod=FAQ#question_second");
                }
                else
                {
                    intent.putExtra("INTENT_URL", "http://support.example/home/tpl/jadz_html/FAQ_English.html");
                }
                startActivity(intent);
                overridePendingTransition(R.anim.top_roll_down, R.anim.roll);
            }
        });
    }

    /**
     * @Title: intoConfigMode
     * @Description: set config status and start anim
     * @return void
     */
    private void intoConfigMode()
    {
        mInConfig = true;
        // Starting the animation makes its listener show the view. Setting visibility here as well
        // shows the view at once.
        mStartConfingAnimView.startAnimation(mScanAnim);
        mStartConfingAnimView.setVisibility(View.VISIBLE);
    }

    /**
     * @Title: existConfigMode
     * @Description: exit config mode and stop anim
     * @return void
     */
    private void existConfigMode()
    {
        // Called on cancel, on config failure, when the scan ends and in onDestroy, so each exit
        // path leaves the view hidden and the button ready to start again.
        mInConfig = false;
        mStartConfingAnimView.clearAnimation();
        mStartConfingAnimView.setVisibility(View.INVISIBLE);
    }

    /**
     * @Title: newDeviceConfigWiFi
     * @Description: smart config new device  
     * @return void
     */
    private void newDeviceConfigWiFi()
    {
        byte[] ssid = null;
        byte[] pwd = null;
        try
        {
            // A null SSID or password becomes an empty string before GB2312 encoding. For example,
            // with no stored password, pwd is a zero-length array.
            ssid = (mSSID == null ? "" : mSSID).getBytes("gb2312");
            pwd = (mPwd == null ? "" : mPwd).getBytes("gb2312");
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        mBroadLinkConfig.BroadLinkSmartconfigV2(ssid, pwd, 60);
        // The callback is registered after the call that starts config.
        mBroadLinkConfig.setSmartConfgiCallbackListener(new BroadLinkConfigResultListener()
        {
            
            @Override
            public void configResultCallBack(int resultCode)
            {
                // Code 0 starts the device scan. Code 1 leaves config mode and shows the failure
                // alert. Any other code changes nothing, so the animation and mInConfig stay as
                // they were.
                switch (resultCode)
                {
                    case 0:
                        scanNewDevice();
                        break;
                    case 1:
                        existConfigMode();
                        toHomePageActivity();
                        break;
        
                    default:
                        break;
                }
               
            }
        });
    }

    /**
     * @Title: scanNewDevice
     * @Description: try found new device by net 
     * @return void
     */
    private void scanNewDevice()
    {
        // Keeps the mScanId value current at start, so a later cancel shows up as a different
        // value.
        final int scanId = mScanId;
        new Thread(new Runnable()
        {
            public void run()
            {
                int i = 0;
                // Collects devices flagged isNews whose net state for their MAC is not 3.
                List<ManageDevice> list = new ArrayList<ManageDevice>();
                // Runs at most four passes (i = 0..3), each after a 4 s sleep, so about 16 s at
                // most. It stops early once a device is collected, the config is cancelled or the
                // activity is destroyed.
                while (list.isEmpty() && (i <= 3))
                {
                    try
                    {
                        // An interrupt is only logged, and the pass still goes on to check the
                        // devices.
                        Thread.sleep(4000L);
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                    // Reads the application-wide device list from this background thread on each
                    // pass.
                    for (ManageDevice tempDev : RmtApplaction.allDeviceList)
                    {
                        if (!tempDev.isNews())
                        {
                            continue;
                        }
                        if (RmtApplaction.mBlNetworkUnit.getDeviceNetState(tempDev.getDeviceMac()) == 3)
                        {
                            continue;
                        }
                        list.add(tempDev);
                    }
                    Log.i(">>>>>>>>>>>>>>Scan Thread", i+"");
                    i++;
                    if(mExistActivity || scanId != mScanId){
                        break;
                    }
                }
                
                // After onDestroy or a cancel, nothing is started and finish is not called.
                if(mExistActivity || scanId != mScanId){
                    return;
                }
                runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        // Checks again on the UI thread, because a cancel can happen after the
                        // post but before this runs.
                        if (scanId != mScanId)
                        {
                            return;
                        }
                        existConfigMode();
                        Intent intent = new Intent();
                        // With no new device found, DeviceListActivity opens; otherwise
                        // ConfigNewDeviceListActivity opens. This screen finishes either way.
                        if(list.isEmpty()){
                            intent.setClass(WifiFastConfigActivity.this, DeviceListActivity.class);
                        }else{
                            intent.setClass(WifiFastConfigActivity.this, ConfigNewDeviceListActivity.class);
                        }
                        startActivity(intent);
                        finish();
                    }
                });
            }
        }).start();
    }

    /**
     * @Title: checkWifi
     * @Description: check mobile device connect wifi ssid 
     * @return void
     */
    public void checkWifi()
    {
        WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
        // Cleared first, so a failing getConnectionInfo leaves mSSID empty and the check below
        // skips the update.
        mSSID = "";
        try
        {
            WifiInfo wifi = wifiManager.getConnectionInfo();
            String wifiInfo = wifi.toString() + "";
            // For example, "\"Home\"" starts with a quote and becomes Home, while Home with no
            // quotes that appears in the info text is kept as is.
            String ssid = wifi.getSSID().toString() + "";
            // An SSID without quotes is kept as is. Otherwise its double quotes are removed, also
            // where newer systems show them in the info text.
            if (wifiInfo.contains(ssid) && !ssid.startsWith("\""))
            {
                mSSID = ssid;
            }
            else
            {
                mSSID = ssid.replaceAll("\"", "") + "";
            }
        }
        catch (Exception e)
        {

        }
        // The text view and password change only on a connected Wi-Fi with a non-empty SSID.
        // Otherwise both keep their earlier values.
        if (CommonUnit.isWifiConnect(this)&&(!TextUtils.isEmpty(mSSID)))
        {
            mSsidValue.setText(mSSID);
            mPwd = mWifiSharedPreferences.getString(mSSID, null);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fast_config_layout);
        setBodyBackGround(R.drawable.wifi_config_bg);
        setTitle(R.string.add_device);
        setBackVisible();

        // Created before initView, because the click handler and onDestroy both use it.
        mBroadLinkConfig = new BroadLinkConfig(this);
        mWifiSharedPreferences = getSharedPreferences("shared_wifi", Context.MODE_PRIVATE);
        loadAnim();
        findView();
        initView();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Cancels any running smart config and resets the UI. Setting mExistActivity lets a scan
        // thread stop after its current sleep without opening a screen.
        if(mBroadLinkConfig!=null)mBroadLinkConfig.SmartConfigCancel();
        existConfigMode();
        mExistActivity = true;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Stops the availability check while the screen is not in front.
        stopTimer();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs on every resume, so the shown SSID and its password follow the network the phone is
        // on now.
        checkWifi();
        startTimer();
    }

    /**
     * @Title: startTimer
     * @Description: create timer to check whether fast config is still available
     * @return void
     */
    private void startTimer()
    {
        if (mCheckWifiTimer == null)
        {
            mCheckWifiTimer = new Timer();
            TimerTask task = new TimerTask()
            {

                @Override
                public void run()
                {
                    // Runs on the Timer thread immediately and then every 1.5 s. While the flag is
                    // false it starts WifiConfigActivity and finishes this screen.
                    if (!RmtApplaction.isFastConfig)
                    {
                        // fast config not available, switch to normal config
                        Intent intent = new Intent();
                        intent.setClass(WifiFastConfigActivity.this, WifiConfigActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            };
            // Delay 0 and period 1500 ms.
            mCheckWifiTimer.schedule(task, 0, 1500);
        }
    }

    /**
     * @Title: stopTimer
     * @Description: release timer resource
     * @return void
     */
    private void stopTimer()
    {
        if (mCheckWifiTimer != null)
        {
            // Cancelled and then set to null, so the next startTimer builds a fresh Timer; a
            // cancelled Timer cannot be scheduled again.
            mCheckWifiTimer.cancel();
            mCheckWifiTimer = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        // A touch-down on the activity hides the keyboard, and the default touch handling still
        // runs.
        switch (ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                closeInputMethod();
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * @Title: closeInputMethod
     * @Description: close input keyboard if it't showed
     * @return void
     */
    private void closeInputMethod()
    {
        InputMethodManager methodManagerSearch = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hides the keyboard only when a focused view with a window token exists.
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null)
        {
            methodManagerSearch.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Get gateway address
     */
    public String getGateWay() {
        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        // Formats the DHCP gateway integer as dotted IPv4. For example, 0x0101A8C0 gives
        // 192.168.1.1.
        String ipAddress = Formatter.formatIpAddress(dhcpInfo.gateway);
        return ipAddress;
    }
    
    /**
     * @Title: toHomePageActivity
     * @Description: show the config fail alert
     * @return void
     */
    private void toHomePageActivity()
    {
        // Only shows the config-fail alert with a reset image below its text; no screen is opened.
        TextView textView = new TextView(this);
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.reset_device);
        textView.setText(R.string.config_fail_hint);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        // Converts 10 dp and 20 dp to pixels for the bottom padding and the gap between image and
        // text.
        textView.setPadding(0, 0, 0, CommonUnit.dip2px(this, 10));
        textView.setCompoundDrawablePadding(CommonUnit.dip2px(this, 20));
        textView.setTextColor(getResources().getColor(R.color.eair_text_gray));
        BLAlert.showAlert(this, R.string.config_fail, textView, null, true, false, getString(R.string.yes),  null);
    }
}
