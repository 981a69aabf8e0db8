package com.norvidor.rmt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import cn.com.broadlink.blnetworkunit.DeviceStandIn;
import cn.com.broadlink.blnetworkunit.ScanDevice;

import com.norvidor.rmt.activity.AppLockActivity;
import com.norvidor.rmt.activity.HomePageActivity;
import com.norvidor.rmt.activity.LoadingActivity;
import com.norvidor.rmt.common.Settings;
import com.norvidor.rmt.db.dao.DeviceRelateDao;
import com.norvidor.rmt.db.dao.ManageDeviceDao;
import com.norvidor.rmt.db.dao.ShortcutDataDao;
import com.norvidor.rmt.db.data.ManageDevice;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/** J1 start and J2 device discovery, from the app's start. */
public class StartTest extends AppTest {

    @Test
    public void startShowsTheHomePageWithTheDevicesOnTheNetwork() throws Exception {
        Activity loading = AppDriver.start(LoadingActivity.class, new Intent());
        Intent next = AppDriver.next(loading, 10000);
        assertEquals(HomePageActivity.class.getName(), next.getComponent().getClassName());

        Activity home = AppDriver.start(next);
        AppDriver.idle(1000);
        // The plug has a home shortcut; the device list (the right menu) holds both devices.
        assertTrue(AppDriver.texts(AppDriver.shown(home.findViewById(R.id.shortcut_gridView))).contains("Living room plug"));
        List<String> deviceList = AppDriver.texts(home.findViewById(R.id.right_menu_frame));
        assertTrue(deviceList.toString(), deviceList.containsAll(Arrays.asList("Living room plug", "Living room RM")));
        // The title bar's menu button, at the top of the page, opens the left menu.
        AppDriver.tap(home.findViewById(R.id.slide_left_menu));
        AppDriver.shown(home.findViewById(R.id.btn_backups));
    }

    @Test
    public void startGoesToTheLockScreenWhenTheAppLockIsOn() {
        mApp.mUserInfoUnit.setAppPasswordLockEnable(true, mApp.mUserInfoUnit.getUserId(), "1235");
        Activity loading = AppDriver.start(LoadingActivity.class, new Intent());
        assertEquals(AppLockActivity.class.getName(), AppDriver.next(loading, 10000).getComponent().getClassName());
    }

    @Test
    public void theHomePageOffersTheUpdateThatTheServerPublishes() throws Exception {
        AppDriver.start(HomePageActivity.class, new Intent().putExtra("INTENT_UPDATE", true));
        AppDriver.idle(1500);
        assertTrue(AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("修复了一些问题。"));

        // Accepted, the package downloads; the app's own check then drops it, as it is not signed as this app.
        AppDriver.click(ShadowDialog.getLatestDialog(), R.id.btn_yes);
        File apk = new File(Settings.TEMP_PATH, "update.apk");
        for (int i = 0; i < 50 && !apk.isFile(); i++) {
            Thread.sleep(100);
        }
        assertTrue(apk.isFile());
        AppDriver.idle(500);
        assertFalse(apk.exists());
    }

    @Test
    public void backTwiceLeavesTheApp() {
        Activity home = AppDriver.start(HomePageActivity.class, new Intent());
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void aNewDeviceIsStoredWithItsShortcutAndALockedOneIsNot() throws Exception {
        mApp.initBLNetWork();
        DeviceStandIn.addNetworkDevice(device("aa:bb:cc:dd:ee:10", 10016, "Desk plug", 0));
        DeviceStandIn.addNetworkDevice(device("aa:bb:cc:dd:ee:11", 10001, "Neighbour plug", 1));

        ManageDeviceDao devices = new ManageDeviceDao(mApp.getHelper());
        ManageDevice plug = devices.getDeviceByMac("aa:bb:cc:dd:ee:10");
        assertEquals("Desk plug", plug.getDeviceName());
        assertTrue(new ShortcutDataDao(mApp.getHelper()).shortcutExist(plug.getId(), 0));
        assertNull(devices.getDeviceByMac("aa:bb:cc:dd:ee:11"));
    }

    @Test
    public void aDeviceOfAnUnknownTypeGetsItsInfoPackageFromTheCloud() throws Exception {
        mApp.initBLNetWork();
        DeviceStandIn.addNetworkDevice(device("aa:bb:cc:dd:ee:12", 9001, "Hall AC", 0));
        AppDriver.idle(2000);

        ManageDevice ac = new ManageDeviceDao(mApp.getHelper()).getDeviceByMac("aa:bb:cc:dd:ee:12");
        assertNotNull(new DeviceRelateDao(mApp.getHelper()).queryForId(ac.getId()).getData3());
        assertTrue(new ShortcutDataDao(mApp.getHelper()).shortcutExist(ac.getId(), 0));
    }

    static ScanDevice device(String mac, int type, String name, int lock) {
        ScanDevice device = new ScanDevice();
        device.mac = mac;
        device.deviceType = type;
        device.deviceName = name;
        device.lock = lock;
        device.password = 1234;
        return device;
    }
}
