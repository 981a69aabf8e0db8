/*
 * Drives the home screen: on creation it installs the home fragment, wires the title-bar and
 * add-panel buttons, may start an update check, applies intent extras, and, when exactly one
 * device is known, logs into it and opens that device's control screen. Device logins go through
 * LoginUnit callbacks, and the success handlers store the returned device in
 * RmtApplaction.mControlDevice before starting the next activity. When the shared device list is
 * empty, onResume reloads it from the database and registers each entry with the network unit. A
 * connectivity receiver clears and refreshes the fast-config flag that picks one of the two Wi-Fi
 * setup screens, and back must be pressed twice within one second to shut the network unit down
 * and finish the application.
 */
package com.norvidor.rmt.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.com.broadlink.blnetworkunit.GatewayInfo;
import cn.com.broadlink.blnetworkunit.ScanDevice;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.data.UpdateInfo;
import com.norvidor.rmt.db.dao.DeviceRelateDao;
import com.norvidor.rmt.db.dao.ManageDeviceDao;
import com.norvidor.rmt.db.data.DeviceRelateData;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.fragment.HomeFragment;
import com.norvidor.rmt.net.JSONAccessor;
import com.norvidor.rmt.udp.LoginUnit;
import com.norvidor.rmt.udp.LoginUnit.LoginCallBack;
import com.norvidor.rmt.view.BLAlert;
import com.norvidor.rmt.view.BLAlert.OnAlertSelectId;
import com.norvidor.rmt.view.OnSingleClickListener;

import java.sql.SQLException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HomePageActivity extends HomePageBaseActivity {

    /**
     * Value of the "INTENT_CONFIG" extra that makes toIntent reload the home fragment's
     * background; the value 2 opens a Wi-Fi setup screen instead.
     */
    public static final int ADD_HOME_BG = 3; // 进入后弹出更换主机选择背景

    /**
     * Raw action string used both for the receiver's IntentFilter in onCreate and for the check in
     * onReceive, so the two always match.
     */
    private static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

    /**
     * Set by the first back press and cleared by mExitTimer one second later; a second press while
     * it is true exits.
     */
    private boolean  mCanExit;
    private Timer    mExitTimer;
    private HomeFragment mHomeFragment;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it listens only while this activity
     * exists.
     */
    private NetWorkChangeReceiver mNetWorkChangeReceiver = new NetWorkChangeReceiver();

    /**
     * Chooses how to add a remote from the RM entries the DAO returns: none shows a toast, exactly
     * one goes straight through loginRm to the add-template screen, and more than one opens the
     * list so the user can pick. A database error is only printed, so the click then has no
     * visible effect.
     */
    private void addRemoteTemp() {
        try {
            List<ManageDevice> list = new ManageDeviceDao(getHelper()).queryRm();
            if (list.isEmpty()) {
                CommonUnit.toastShow(this, R.string.no_rm);
            } else if (list.size() == 1) {
                // 只有一个控制器直接进入对控制器
                loginRm(list.get(0));
            } else {
                // 超过一个进入到控制界管理界面
                toActivity(RmListActivity.class);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    // 获得快速配置wifi信息
    private void getWifiInfo() {
        // Looks up a stored gateway record for the current Wi-Fi gateway; null means none is
        // known, and the fast-config flag keeps the false value the receiver set before calling
        // here.
        GatewayInfo gateinfo = RmtApplaction.mBlNetworkUnit.networkGatewayInfo(CommonUnit.getWifiGatWay(this));
        if (gateinfo != null) {
            RmtApplaction.isFastConfig = true;
            SharedPreferences.Editor editor = this.getSharedPreferences("shared_wifi", Context.MODE_PRIVATE).edit();
            // Keys the password by SSID in the "shared_wifi" preferences, so each network keeps
            // one entry and a later save for the same SSID overwrites it; commit writes
            // synchronously.
            editor.putString(gateinfo.ssid, gateinfo.password);
            editor.commit();
        }
    }

    /**
     * Runs only when the shared list holds exactly one device, so the app can jump straight to it.
     * The device type picks both the LoginUnit login and the screen its success callback opens;
     * type 0x2721 opens IPCHomeActivity with no login. Codes of 0x2710 or more that no branch
     * matches return without action. Lower codes fall through to the relation table, where data2
     * "0" or "1" picks one of two logins, and any other value or a missing row does nothing. Every
     * exception is logged and swallowed, so a failed login leaves the user on the home screen.
     */
    private void loginDevice() {
        try {
            if (RmtApplaction.allDeviceList.size() != 1) {
                return;
            }
            final ManageDevice device = RmtApplaction.allDeviceList.get(0);
            LoginUnit loginUnit = new LoginUnit(this, getHelper());

            if (device.getDeviceType() == 0x2710) {
                loginUnit.rm1Login(device, new LoginCallBack() {
                    @Override
                    public void success(ManageDevice controlDevice) {
                        toActivity(controlDevice, RmTempListActivity.class);
                    }
                });
            } else if (device.getDeviceType() == 0x2712) {
                loginUnit.rm2LoginMoth(device, new LoginCallBack() {
                    @Override
                    public void success(ManageDevice controlDevice) {
                        toActivity(controlDevice, RmTempListActivity.class);
                    }
                });
            } else if (device != null && device.getDeviceType() == 0) {
                loginUnit.sp1Login(device, new LoginCallBack() {
                    @Override
                    public void success(ManageDevice controlDevice) {
                        toActivity(controlDevice, Sp1ControlActivity.class);
                    }
                });
            } else if (device != null &&
                    (device.getDeviceType() == 0x2711 || device.getDeviceType() == 0x2720 || device.getDeviceType() == 0x2719 || device.getDeviceType() == 0x271A)) {
                // One login covers four type codes, so the callback checks the returned device's
                // type again to pick the screen: 0x2720 goes to SpMiniActivity and the other three
                // go to Sp2ControlActivity.
                loginUnit.Sp2Login(device, new LoginCallBack() {
                    @Override
                    public void success(ManageDevice controlDevice) {
                        if (controlDevice.getDeviceType() == 0x2711 || controlDevice.getDeviceType() == 0x2719 || controlDevice.getDeviceType() == 0x271A) {
                            toActivity(controlDevice, Sp2ControlActivity.class);
                        } else if (controlDevice.getDeviceType() == 0x2720) {
                            toActivity(controlDevice, SpMiniActivity.class);
                        }
                    }
                });
            } else if (device.getDeviceType() == 0x2728) {
            	loginUnit.SpMiniLogin(device, new LoginCallBack() {
					@Override
					public void success(ManageDevice controlDevice) {
						toActivity(controlDevice, SpMiniActivity.class);
					}
				});
            } else if (device != null && device.getDeviceType() == 0x2714) {
                loginUnit.a1Login(device, new LoginCallBack() {
                    @Override
                    public void success(ManageDevice controlDevice) {
                        toActivity(controlDevice, A1Activity.class);
                    }
                });
            } else if (device != null && device.getDeviceType() == 0x000F) {
                loginUnit.queryLightInfo(device, new LoginCallBack() {
                    @Override
                    public void success(ManageDevice controlDevice) {
                        toActivity(controlDevice, SmartLightActivity.class);
                    }
                });
            } else if (device != null && (device.getDeviceType() == 0x002D || device.getDeviceType() == 0x4E4D)) {
                loginUnit.dooyaLogin(device, new LoginCallBack() {
                    @Override
                    public void success(ManageDevice controlDevice) {
                        toActivity(controlDevice, DooyaCurtainActivity.class);
                    }
                });
            } else if (device != null && device.getDeviceType() == 0x271F) {
                loginUnit.m1Login(device, new LoginCallBack() {
                    @Override
                    public void success(ManageDevice controlDevice) {
                        toActivity(controlDevice, M1HomeActivity.class);
                    }
                });
            } else if (device != null && device.getDeviceType() == 0x2721) {
                toActivity(device, IPCHomeActivity.class);
            } else if (device != null && device.getDeviceType() == 0x2722) {
                loginUnit.s1Login(device, new LoginCallBack() {
                    @Override
                    public void success(ManageDevice controlDevice) {
                        toActivity(controlDevice, S1HomeActivity.class);
                    }
                });
            } else if (device != null && (device.getDeviceType() == 0x271E || device.getDeviceType() == 0x2746)) {
                loginUnit.PLCLogin(device, new LoginCallBack() {
                    @Override
                    public void success(ManageDevice controlDevice) {
                        toActivity(controlDevice, PlcHomeActivity.class);
                    }
                });
            } else if (device.getDeviceType() == 0x271B || device.getDeviceType() == 0x271C) {
                loginUnit.honyarSwitchLogin(device, new LoginCallBack() {
                    @Override
                    public void success(ManageDevice manageDevice) {
                        // The shared switch login serves both codes, and the returned type chooses
                        // between the one-switch and two-switch screens.
                        if (manageDevice.getDeviceType() == 0x271B) {
                            toActivity(manageDevice, HonyarSwitchOneActivity.class);
                        } else if (manageDevice.getDeviceType() == 0x271C)
                            toActivity(manageDevice, HonyarSwitchTwoActivity.class);
                    }
                });
            } else if (device == null || device.getDeviceType() >= 0x2710) {
                // Reached by any code of 0x2710 or more that no branch above handles; only lower
                // codes go on to the relation lookup.
                return;
            } else {
                DeviceRelateDao deviceRelateDao = new DeviceRelateDao(getHelper());
                // The relation row is looked up by the device's own id, and its data2 text alone
                // decides which login follows.
                DeviceRelateData data = deviceRelateDao.queryForId(device.getId());
                if (data == null || data.getData2() == null) {
                    return;
                } else if (data.getData2().equals("0")) {
                    loginUnit.loginSuperAc(device, new LoginCallBack() {
                        @Override
                        public void success(ManageDevice controlDevice) {
                            toActivity(controlDevice, SuperAcActivity.class);
                        }
                    });
                } else if (data.getData2().equals("1")) {
                    loginUnit.loginSuperAir(device, new LoginCallBack() {
                        @Override
                        public void success(ManageDevice controlDevice) {
                            toActivity(controlDevice, SuperAppAirActivity.class);
                        }
                    });
                } else {
                    return;
                }
            }
        } catch (Exception e) {
            Log.e(getPackageName(), e.getMessage(), e);
        }
    }

    /**
     * Logs into one RM controller, using rm1Login for type 0x2710 and rm2LoginMoth for every other
     * type. On success it stores the controller as the shared control device and opens
     * AddRMTempActivity.
     */
    private void loginRm(final ManageDevice device) {
        LoginUnit loginUnit = new LoginUnit(this, getHelper());
        if (device.getDeviceType() == 0x2710) {
            loginUnit.rm1Login(device, new LoginCallBack() {
                @Override
                public void success(ManageDevice mControlDevice) {
                    // Assigned here because the one-argument toActivity, unlike the two-argument
                    // one, does not set the shared control device.
                    RmtApplaction.mControlDevice = mControlDevice;
                    toActivity(AddRMTempActivity.class);
                }
            });
        } else {
            loginUnit.rm2LoginMoth(device, new LoginCallBack() {
                @Override
                public void success(ManageDevice mControlDevice) {
                    RmtApplaction.mControlDevice = mControlDevice;
                    toActivity(AddRMTempActivity.class);
                }
            });
        }

    }

    /**
     * Makes the left-menu and device buttons visible and wires the title and add-panel buttons.
     * The device button only opens the add panel; the panel closes through the base class's
     * outside-touch handling or through the one-argument toActivity.
     */
    private void setListener() {
        mSildeLeftMenuButton.setVisibility(View.VISIBLE);
        mSildeDeviceButton.setVisibility(View.VISIBLE);

        mSildeLeftMenuButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                getSlidingMenu().showMenu();
            }
        });

        mSildeDeviceButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                if (mAddLayout.getVisibility() == View.GONE) {
                    mAddLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        mAddRemoteButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                addRemoteTemp();
            }
        });

        mAddSceneButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                toActivity(AddSceneActivity.class);
            }
        });

        mAddDeviceButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                // The flag is true only after getWifiInfo found saved credentials for the current
                // gateway, and then the faster setup screen is used.
                if (RmtApplaction.isFastConfig) {
                    toActivity(WifiFastConfigActivity.class);
                } else {
                    toActivity(WifiConfigActivity.class);
                }
            }
        });

        mDeviceListButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                toActivity(DeviceListActivity.class);
            }
        });
    }

    /**
     * Sets the shared control device before starting the screen and plays the roll-up transition;
     * unlike the one-argument form, it leaves the add panel as it is.
     */
    private <T> void toActivity(ManageDevice controlDevice, Class<T> cls) {
        RmtApplaction.mControlDevice = controlDevice;
        Intent intent = new Intent();
        intent.setClass(this, cls);
        startActivity(intent);
        overridePendingTransition(R.anim.roll_up, R.anim.roll);
    }

    /**
     * Starts the screen with the default transition and hides the add panel, so each panel action
     * closes the panel after navigating.
     */
    private <T> void toActivity(Class<T> cls) {
        Intent intent = new Intent();
        intent.setClass(this, cls);
        startActivity(intent);
        mAddLayout.setVisibility(View.GONE);
    }

    /**
     * Makes the same fast-or-normal choice as the add-device button, but with the roll transition
     * and without touching the add panel.
     */
    private void toConfigActivity() {
        Intent intent = new Intent();
        if (RmtApplaction.isFastConfig) {
            intent.setClass(this, WifiFastConfigActivity.class);
        } else {
            intent.setClass(this, WifiConfigActivity.class);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.roll_up, R.anim.roll);
    }

    /**
     * Reads "INTENT_CONFIG" with a default of 0, which matches neither case: 2 opens a Wi-Fi setup
     * screen and ADD_HOME_BG (3) reloads the home background. Both onCreate and onNewIntent call
     * it, so extras take effect whether the activity is new or brought back.
     */
    private void toIntent(Intent intent) {
        if (intent.getIntExtra("INTENT_CONFIG", 0) == 2) {
            toConfigActivity();
        } else if (intent.getIntExtra("INTENT_CONFIG", 0) == ADD_HOME_BG) {
            mHomeFragment.loadHomePageBg();
        }
    }

    /**
     * Double-press exit: the first press sets mCanExit, shows a toast and schedules a Timer that
     * clears the flag after 1000 ms. A second press inside that window finishes the activity,
     * shuts down the network unit and nulls the shared reference so that a later onResume
     * re-creates it through initBLNetWork, then calls the application's finish.
     */
    @Override
    public void onBackPressed() {
        if (mCanExit) {
            finish();
            RmtApplaction.mBlNetworkUnit.networkDestory();
            RmtApplaction.mBlNetworkUnit = null;
            mApplaction.finish();
        } else {
            mCanExit = true;
            Toast.makeText(this, R.string.double_click_exit, Toast.LENGTH_SHORT).show();
            // Cancelling the earlier Timer stops its background thread before a new one replaces
            // it, so each press gets a fresh one-second window.
            if (mExitTimer != null) {
                mExitTimer.cancel();
            }
            mExitTimer = new Timer();
            mExitTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    mCanExit = false;
                }

            }, 1000);
        }
    }

    /**
     * Order matters here: the fragment exists before toIntent may use it, setContentView inflates
     * into the base class's body frame, and setListener needs views the base class found during
     * super.onCreate. The update check runs only when the launching intent carries "INTENT_UPDATE"
     * set to true.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHomeFragment = new HomeFragment();
        // 0 is the sliding menu library's margin touch mode, so a swipe opens the menu only when
        // it starts near the screen edge.
        getSlidingMenu().setTouchModeAbove(0);
        setContentView(R.layout.home_base_page_layout);

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_frame, mHomeFragment)
                .commit();
        setListener();
        if (getIntent().getBooleanExtra("INTENT_UPDATE", false)) {
            new CheckUpdateTask().execute(new Void[0]);
        }
        toIntent(getIntent());
        loginDevice();
        registerReceiver(mNetWorkChangeReceiver, new IntentFilter(CONNECTIVITY_CHANGE_ACTION));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs the registerReceiver call in onCreate.
        unregisterReceiver(mNetWorkChangeReceiver);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Closes any open side menu so the intent's action shows over the main content.
        getSlidingMenu().showContent();
        toIntent(intent);
    }

    /**
     * Does work only while the shared device list is empty: it creates or restarts the network
     * unit, restarts probing, reloads every stored device, and registers each one as a ScanDevice.
     * With a non-empty list the method does nothing beyond super, so the reload happens once per
     * empty state.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (RmtApplaction.allDeviceList.isEmpty()) {
            if (RmtApplaction.mBlNetworkUnit == null) {
                mApplaction.initBLNetWork();
            } else {
                RmtApplaction.mBlNetworkUnit.networkRestart();
            }
            RmtApplaction.mBlNetworkUnit.probeRestart();
            try {
                ManageDeviceDao mdao = new ManageDeviceDao(getHelper());
                // Clearing before addAll leaves the list holding exactly the database rows, with
                // no duplicates from an earlier load.
                RmtApplaction.allDeviceList.clear();
                RmtApplaction.allDeviceList.addAll(mdao.queryForAll());

                for (ManageDevice manageDevice : RmtApplaction.allDeviceList) {
                    ScanDevice scanDevice = new ScanDevice();
                    scanDevice.deviceName = manageDevice.getDeviceName();
                    scanDevice.deviceType = manageDevice.getDeviceType();
                    scanDevice.id = manageDevice.getTerminalId();
                    scanDevice.lock = manageDevice.getDeviceLock();
                    scanDevice.mac = manageDevice.getDeviceMac();
                    scanDevice.password = manageDevice.getDevicePassword();
                    scanDevice.publicKey = manageDevice.getPublicKey();
                    // The cast keeps only the low 16 bits, so values outside the short range wrap.
                    scanDevice.subDevice = (short) manageDevice.getSubDevice();
                    RmtApplaction.mBlNetworkUnit.addDevice(scanDevice);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * On each connectivity change it first clears the fast-config flag, then, if Wi-Fi is
     * connected, lets getWifiInfo set it again for the new network. The action check ignores any
     * other broadcast.
     */
    private class NetWorkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (CONNECTIVITY_CHANGE_ACTION.equals(intent.getAction())) {

                RmtApplaction.isFastConfig = false;
                if (CommonUnit.isWifiConnect(HomePageActivity.this)) {
                    getWifiInfo();
                }
            }
        }
    }

    /**
     * Fetches an UpdateInfo from a fixed address through JSONAccessor on a background thread and
     * may show the update alert on the UI thread. A null result or a finishing activity shows
     * nothing.
     */
    private class CheckUpdateTask extends AsyncTask<Void, Void, UpdateInfo> {

        @Override
        protected UpdateInfo doInBackground(Void... voids) {
            JSONAccessor json = new JSONAccessor(HomePageActivity.this, 2);
            json.enableJsonLog(true);
            return json.execute("http://update.example/soft/app2/version.html", null, UpdateInfo.class);

        }

        @Override
        protected void onPostExecute(final UpdateInfo result) {
            if (result != null && !isFinishing()) {
                // Example: server version 50, hint off and stored difference 2 gives 50 − 48 = 2,
                // which is not greater, so no alert; version 51 gives 3 and the alert appears.
                // With the hint on, any version above 48 shows it.
                if (48 < result.getVersion()
                        && (mApplaction.mSettingUnit.getAppVersionHint()
                        || result.getVersion() - 48 > mApplaction.mSettingUnit.getAppVersionDiff())) {
                    BLAlert.showAlert(HomePageActivity.this, result.getUpdates(), new OnAlertSelectId() {
                        @Override
                        public void onClick(int whichButton) {
                            switch (whichButton) {
                                case 0: {
                                    // Button 0 turns the hint off, resets the stored difference to
                                    // 0 and starts the download from the result's URL.
                                    mApplaction.mSettingUnit.setAppVersionHint(false, 0);
                                    mApplaction.updateApk(result.getUrl());
                                }
                                break;
                                default: {
                                    // Any other button stores the current gap, so this version is
                                    // not offered again while the hint is off; only a higher
                                    // version shows the alert again.
                                    mApplaction.mSettingUnit.setAppVersionHint(false, result.getVersion() - 48);
                                }
                                break;
                            }
                        }
                    }).setCancelable(false);
                }
            }
        }
    }
}
