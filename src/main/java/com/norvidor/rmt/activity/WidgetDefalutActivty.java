/*
 * Loading screen, opened with a stored device id, that restarts device networking, registers every
 * stored device with the network unit, then logs in to the chosen device and opens its control
 * screen. onCreate marks the application as started, calls querAllDevice, schedules delayLogin and
 * starts LocationService. After two seconds, loginDevice looks the device up by the INTENT_DEVICE
 * id and picks a LoginUnit method by device type. Each login callback hands the returned device to
 * toActivity or toRmTempActivity; both store it in RmtApplaction.mControlDevice, start the target
 * screen and finish this one. Types 10000 and 10002 also need a SubIRTableData record, and the
 * remaining types below 10000 need a DeviceRelateData flag that chooses between two screens.
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.com.broadlink.blnetworkunit.ScanDevice;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.db.dao.DeviceRelateDao;
import com.norvidor.rmt.db.dao.ManageDeviceDao;
import com.norvidor.rmt.db.dao.SubIRTableDataDao;
import com.norvidor.rmt.db.data.DeviceRelateData;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.db.data.SubIRTableData;
import com.norvidor.rmt.receiver.LocationService;
import com.norvidor.rmt.udp.LoginUnit;
import com.norvidor.rmt.udp.LoginUnit.LoginCallBack;
import com.videogo.main.EzvizWebViewActivity;

import java.sql.SQLException;
import java.util.Timer;
import java.util.TimerTask;

public class WidgetDefalutActivty extends BaseActivity {

    /**
     * Login starts 2000 ms after onCreate, and so after the network restart done in querAllDevice.
     */
    private void delayLogin() {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                // The task runs once and cancels its own timer so the timer's thread ends.
                timer.cancel();
                // TimerTask runs on the timer's background thread, so loginDevice, which starts
                // activities, is posted to the UI thread.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        loginDevice();
                    }
                });
            }
        }, 2000);
    }

    private void loginDevice() {
        try {
            // A missing extra gives id 0. When no device row matches the id, the method returns
            // without navigating and this screen stays up.
            long id = this.getIntent().getLongExtra("INTENT_DEVICE", 0);
            ManageDeviceDao manageDeviceDao = new ManageDeviceDao(getHelper());
            final ManageDevice manageDevice = manageDeviceDao.queryForId(id);
            if (manageDevice == null) {
                return;
            }
            LoginUnit loginUnit = new LoginUnit(this, getHelper());
            loginUnit.setFailToHomePage(true);
            if (manageDevice.getDeviceType() == 10000
                    || manageDevice.getDeviceType() == 10002) {
                // Only these two types read INTENT_SUB_RM; the record found there is forwarded to
                // RmMenuActivity after login.
                long subId = this.getIntent().getLongExtra("INTENT_SUB_RM", 0);
                SubIRTableDataDao subIRTableDataDao = new SubIRTableDataDao(getHelper());
                final SubIRTableData subIRTableData = subIRTableDataDao.queryForId(subId);
                if (subIRTableData == null || manageDevice == null) {
                    return;
                }
                if (manageDevice.getDeviceType() == 10000) {
                    loginUnit.rm1Login(manageDevice, new LoginCallBack() {

                        @Override
                        public void success(ManageDevice device) {
                            toRmTempActivity(device, subIRTableData);
                        }
                    });
                } else if (manageDevice.getDeviceType() == 10002) {
                    loginUnit.rm2LoginMoth(manageDevice, new LoginCallBack() {

                        @Override
                        public void success(ManageDevice device) {
                            toRmTempActivity(device, subIRTableData);
                        }
                    });

                }
            } else if (manageDevice != null
                    && manageDevice.getDeviceType() == 0) {
                loginUnit.sp1Login(manageDevice, new LoginCallBack() {

                    @Override
                    public void success(ManageDevice device) {
                        toActivity(device, Sp1ControlActivity.class);
                    }
                });
            } else if (manageDevice != null
                    && (manageDevice.getDeviceType() == 10001
                            || manageDevice.getDeviceType() == 10016
                            || manageDevice.getDeviceType() == 10009
                            || manageDevice.getDeviceType() == 10010)) {
                // Four types share Sp2Login, but the callback splits them by type: 10016 opens
                // SpMiniActivity, the other three open Sp2ControlActivity.
                loginUnit.Sp2Login(manageDevice, new LoginCallBack() {

                    @Override
                    public void success(ManageDevice device) {
                        if (device.getDeviceType() == 10001
                                || device.getDeviceType() == 10009
                                || device.getDeviceType() == 10010) {
                            toActivity(device, Sp2ControlActivity.class);
                        } else if (device.getDeviceType() == 10016) {
                            toActivity(device, SpMiniActivity.class);
                        }
                    }
                });
            } else if (manageDevice.getDeviceType() == 10024) {
                // Type 10024 logs in by a different method but lands on the same SpMiniActivity as
                // 10016.
                loginUnit.SpMiniLogin(manageDevice, new LoginCallBack() {

                    @Override
                    public void success(ManageDevice device) {
                        toActivity(device, SpMiniActivity.class);
                    }
                });
            } else if (manageDevice != null
                    && manageDevice.getDeviceType() == 10004) {
                loginUnit.a1Login(manageDevice, new LoginCallBack() {

                    @Override
                    public void success(ManageDevice device) {
                        toActivity(device, A1Activity.class);
                    }
                });
            } else if (manageDevice != null && manageDevice.getDeviceType() == 0x00F) {
                loginUnit.queryLightInfo(manageDevice, new LoginCallBack() {

                    @Override
                    public void success(ManageDevice device) {
                        toActivity(device, SmartLightActivity.class);
                    }
                });
            } else if (manageDevice != null
                    && (manageDevice.getDeviceType() == 45 || manageDevice
                            .getDeviceType() == 20045)) {
                loginUnit.dooyaLogin(manageDevice, new LoginCallBack() {

                    @Override
                    public void success(ManageDevice device) {
                        toActivity(device, DooyaCurtainActivity.class);
                    }
                });
            } else if (manageDevice != null
                    && manageDevice.getDeviceType() == 10015) {
                loginUnit.m1Login(manageDevice, new LoginCallBack() {

                    @Override
                    public void success(ManageDevice device) {
                        toActivity(device, M1HomeActivity.class);
                    }
                });

            } else if (manageDevice != null
                    && manageDevice.getDeviceType() == 10017) {
                // Type 10017 opens its screen directly, with no login call.
                toActivity(manageDevice, EzvizWebViewActivity.class);
            } else if (manageDevice != null
                    && manageDevice.getDeviceType() == 10018) {
                loginUnit.s1Login(manageDevice, new LoginCallBack() {

                    @Override
                    public void success(ManageDevice device) {
                        toActivity(device, S1HomeActivity.class);
                    }
                });
            } else if (manageDevice != null
                    && (manageDevice.getDeviceType() == 10014 || manageDevice.getDeviceType() == 10054)) {
                loginUnit.PLCLogin(manageDevice, new LoginCallBack() {

                    @Override
                    public void success(ManageDevice device) {
                        toActivity(device, PlcHomeActivity.class);
                    }
                });
            } else if (manageDevice.getDeviceType() == 10011
                    || manageDevice.getDeviceType() == 10012) {
                // Both types share one login. The callback opens the one-switch screen for 10011
                // and the two-switch screen for 10012.
                loginUnit.honyarSwitchLogin(manageDevice, new LoginCallBack() {

                    @Override
                    public void success(ManageDevice device) {
                        if (device.getDeviceType() == 10011) {
                            toActivity(device, HonyarSwitchOneActivity.class);
                        } else if (device.getDeviceType() == 10012) {
                            toActivity(device, HonyarSwitchTwoActivity.class);
                        }
                    }
                });
            } else if (manageDevice != null
                    && manageDevice.getDeviceType() < 10000) {
                // This branch is reached only by types below 10000 that no earlier branch took.
                // data2 equal to "0" or "1" picks the screen; any other value, or a missing
                // record, leaves the user on this screen.
                DeviceRelateDao deviceRelateDao = new DeviceRelateDao(getHelper());
                DeviceRelateData deviceRelateData = deviceRelateDao.queryForId(manageDevice.getId());
                if (deviceRelateData == null || deviceRelateData.getData2() == null) {
                    return;
                }
                if (deviceRelateData.getData2().equals("0")) {
                    loginUnit.loginSuperAc(manageDevice, new LoginCallBack() {

                        @Override
                        public void success(ManageDevice device) {
                            toActivity(device, SuperAcActivity.class);
                        }
                    });
                } else if (deviceRelateData.getData2().equals("1")) {

                    loginUnit.loginSuperAir(manageDevice, new LoginCallBack() {

                        @Override
                        public void success(ManageDevice device) {
                            toActivity(device, SuperAppAirActivity.class);
                        }
                    });
                }
            }
        } catch (Exception e) {

        }
    }

    private void querAllDevice() {

        // Either initializes the network unit or restarts the existing one. probeRestart then
        // depends on initBLNetWork having set mBlNetworkUnit.
        if (RmtApplaction.mBlNetworkUnit == null) {
            mApplication.initBLNetWork();
        } else {
            RmtApplaction.mBlNetworkUnit.networkRestart();
        }
        RmtApplaction.mBlNetworkUnit.probeRestart();

        try {
            ManageDeviceDao manageDeviceDao = new ManageDeviceDao(getHelper());
            // allDeviceList is static on the application and shared, so it is cleared and refilled
            // from the database rather than appended to.
            RmtApplaction.allDeviceList.clear();
            RmtApplaction.allDeviceList.addAll(manageDeviceDao.queryForAll());
            for (ManageDevice manageDevice : RmtApplaction.allDeviceList) {
                // Each stored device is copied field by field into a ScanDevice and registered
                // with the network unit.
                ScanDevice mScanDevice = new ScanDevice();
                mScanDevice.deviceName = manageDevice.getDeviceName();
                mScanDevice.deviceType = manageDevice.getDeviceType();
                mScanDevice.id = manageDevice.getTerminalId();
                mScanDevice.lock = manageDevice.getDeviceLock();
                mScanDevice.mac = manageDevice.getDeviceMac();
                mScanDevice.password = manageDevice.getDevicePassword();
                mScanDevice.publicKey = manageDevice.getPublicKey();
                // The cast to short keeps only the low 16 bits, so 65536, for example, becomes 0.
                mScanDevice.subDevice = (short) manageDevice.getSubDevice();
                RmtApplaction.mBlNetworkUnit.addDevice(mScanDevice);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * The intent carries no extras; the device reaches the next screen through
     * RmtApplaction.mControlDevice, which is set first. finish removes this loading screen from
     * the back stack.
     */
    private <T> void toActivity(ManageDevice device, Class<T> activity) {
        RmtApplaction.mControlDevice = device;
        Intent intent = new Intent();
        intent.setClass(this, activity);
        startActivity(intent);
        this.overridePendingTransition(R.anim.roll_up, R.anim.roll);
        finish();

    }

    /**
     * Unlike toActivity, this puts the sub-remote record into the intent as INTENT_SUB_RM, and
     * always opens RmMenuActivity.
     */
    private void toRmTempActivity(ManageDevice device, SubIRTableData subIRTableData2) {
        RmtApplaction.mControlDevice = device;
        Intent intent = new Intent();
        intent.putExtra("INTENT_SUB_RM", subIRTableData2);
        intent.setClass(this, RmMenuActivity.class);
        startActivity(intent);
        this.overridePendingTransition(R.anim.roll_up, R.anim.roll);
        finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loadling_layout);
        RmtApplaction.mApplactionStart = true;
        querAllDevice();
        // delayLogin is scheduled after querAllDevice has finished registering devices, so login
        // never begins before that registration.
        delayLogin();
        startService(new Intent(this, LocationService.class));
    }

}
