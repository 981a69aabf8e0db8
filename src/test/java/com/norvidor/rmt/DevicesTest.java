package com.norvidor.rmt;

import static com.norvidor.rmt.AppDriver.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.broadlink.blnetworkunit.DeviceStandIn;

import com.norvidor.rmt.activity.LoadingActivity;
import com.norvidor.rmt.common.Settings;
import com.norvidor.rmt.db.dao.ManageDeviceDao;
import com.norvidor.rmt.db.dao.ShortcutDataDao;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.receiver.NetWorkChangeReceive;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

/** J3-J7: devices from the device list and home, their names and icons, Wi-Fi setup, firmware. */
public class DevicesTest extends AppTest {

    private static final int[] GROUPS = { R.id.sp2_layout, R.id.rm2_layout, R.id.a1_layout, R.id.eair_layout,
            R.id.ac_layout, R.id.unkown_layout, R.id.dna_layout };

    private static final String PLUG = "aa:bb:cc:00:01:01";

    @Test
    public void eachDeviceOpensItsScreenFromTheDeviceListWithItsNetworkState() throws Exception {
        Activity home = startApp("devices-devices.json");
        String[][] screens = { { "Sp1 plug", ".activity.Sp1ControlActivity" },
                { "Sp2 plug", ".activity.Sp2ControlActivity" }, { "Mini plug", ".activity.SpMiniActivity" },
                { "Mini2 plug", ".activity.SpMiniActivity" }, { "Lamp", ".activity.SmartLightActivity" },
                { "Switch one", ".activity.HonyarSwitchOneActivity" },
                { "Switch two", ".activity.HonyarSwitchTwoActivity" }, { "Strip", ".activity.HonyarMs3Activity" },
                { "Sl lamp", ".activity.HonyarSlActivity" }, { "Rm1 hub", ".activity.RmTempListActivity" },
                { "Rm2 hub", ".activity.RmTempListActivity" }, { "Air sensor", ".activity.A1Activity" },
                { "Camera", "com.videogo.main.EzvizWebViewActivity" },
                { "Security kit", ".activity.S1HomeActivity" }, { "Curtain", ".activity.DooyaCurtainActivity" },
                { "Music box", ".activity.M1HomeActivity" },
                { "Super AC", ".activity.SuperAcActivity" }, { "Super purifier", ".activity.SuperAppAirActivity" },
                { "Plc router", ".activity.PlcHomeActivity" } };
        for (String[] screen : screens) {
            Intent opened = open(home, screen[0]);
            assertNotNull(screen[0], opened);
            assertEquals(screen[0], screen[1], opened.getComponent().getShortClassName());
        }
        assertEquals(R.drawable.s_local, stateIcon(home, "Rm2 hub"));
        // Each group's name heads its rows; the home's device list has no Return button.
        View menu = (View) home.findViewById(R.id.right_menu_frame).getParent();
        for (int group : GROUPS) {
            View layout = menu.findViewById(group);
            assertTrue(layout.findViewById(R.id.group_name).getBottom() <= layout.findViewById(R.id.listview).getTop());
        }
        assertFalse(menu.findViewById(R.id.btn_return).isShown());

        DeviceStandIn.setOnline("aa:bb:cc:00:00:0b", false);
        assertEquals(R.drawable.s_off_line, stateIcon(home, "Rm2 hub"));
        assertNull(open(home, "Rm2 hub"));
    }

    @Test
    public void aDeviceIsDeletedFromTheDeviceList() throws Exception {
        Activity home = startApp("devices-home.json");
        tap(home.findViewById(R.id.slide_device));
        tap(home.findViewById(R.id.device_list));
        Activity deviceList = AppDriver.start(AppDriver.next(home, 1000));
        AppDriver.idle(500);
        longClick(listOf(deviceList, "Hall RM"), "Hall RM");
        click(ShadowDialog.getLatestDialog(), "Delete");
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes));
        AppDriver.idle(500);

        assertNull(new ManageDeviceDao(mApp.getHelper()).getDeviceByMac("aa:bb:cc:00:01:02"));
        assertFalse(AppDriver.texts(deviceList.findViewById(R.id.right_menu_frame)).contains("Hall RM"));
    }

    @Test
    public void aDeviceIsRenamedAndGetsANewIcon() throws Exception {
        Activity home = startApp("devices-home.json");
        AppDriver.devices(home);
        longClick(listOf(home, "Desk plug"), "Desk plug");
        click(ShadowDialog.getLatestDialog(), "Edit");
        Activity edit = AppDriver.start(AppDriver.next(home, 1000));

        // A photo from the camera, cropped.
        tap(edit.findViewById(R.id.edit_device_icon_layout));
        click(ShadowDialog.getLatestDialog(), "Take a photo");
        Intent camera = shadowOf(edit).getNextStartedActivityForResult().intent;
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writePicture(new File(photo.getPath()), 400, 300);
        shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, new Intent());
        Intent cropIntent = shadowOf(edit).getNextStartedActivityForResult().intent;
        Activity crop = AppDriver.start(cropIntent);
        tap(crop.findViewById(R.id.btn_right));
        shadowOf(edit).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

        ((EditText) edit.findViewById(R.id.device_name)).setText("Study plug");
        tap(edit.findViewById(R.id.btn_right));
        AppDriver.idle(1000);

        assertEquals("Study plug", DeviceStandIn.state(PLUG).getString("name"));
        assertEquals("Study plug", new ManageDeviceDao(mApp.getHelper()).getDeviceByMac(PLUG).getDeviceName());
        Bitmap icon = BitmapFactory.decodeFile(Settings.DEVICE_ICON_PATH + File.separator + PLUG + ".png");
        assertEquals(160, icon.getWidth());
        assertTrue(edit.isFinishing());
    }

    @Test
    public void aDeviceJoinsTheWifiAndOpensFromTheNewDeviceList() throws Exception {
        onWifi("Home");
        Activity home = startApp("devices-none.json");
        tap(home.findViewById(R.id.slide_device));
        tap(home.findViewById(R.id.add_device));
        Activity config = AppDriver.start(AppDriver.next(home, 1000));
        ((EditText) config.findViewById(R.id.pass)).setText("secret");
        tap(config.findViewById(R.id.submit));
        deviceJoins();

        Activity newDevices = AppDriver.start(AppDriver.next(config, 12000));
        assertEquals(".activity.ConfigNewDeviceListActivity", newDevices.getComponentName().getShortClassName());
        Intent opened = AppDriver.next(newDevices, 3000);
        assertEquals(".activity.Sp2ControlActivity", opened.getComponent().getShortClassName());
        ManageDevice plug = RmtApplaction.mControlDevice;
        assertEquals(10001, plug.getDeviceType());
        assertNotNull(new ManageDeviceDao(mApp.getHelper()).getDeviceByMac(plug.getDeviceMac()));
        assertEquals("Home", DeviceStandIn.state(plug.getDeviceMac()).getString("wifi_ssid"));
        assertEquals("secret", DeviceStandIn.state(plug.getDeviceMac()).getString("wifi_password"));
    }

    @Test
    public void theFastSetupSendsTheWifiThatTheGatewayShares() throws Exception {
        Activity home = startApp("devices-wifi.json");
        // The phone joins the Wi-Fi after the start: the home page takes the gateway's Wi-Fi. From
        // Android 7 on, a receiver the manifest declares no longer gets this broadcast.
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        for (BroadcastReceiver receiver : shadowOf(mApp).getReceiversForIntent(change)) {
            if (receiver instanceof NetWorkChangeReceive) {
                mApp.unregisterReceiver(receiver);
            }
        }
        onWifi("Home");
        mApp.sendBroadcast(change);
        shadowOf(Looper.getMainLooper()).idle();
        tap(home.findViewById(R.id.slide_device));
        tap(home.findViewById(R.id.add_device));
        Activity config = AppDriver.start(AppDriver.next(home, 1000));
        assertEquals(".activity.WifiFastConfigActivity", config.getComponentName().getShortClassName());
        tap(config.findViewById(R.id.submit));
        deviceJoins();

        AppDriver.start(AppDriver.next(config, 12000));
        assertEquals("secret", DeviceStandIn.state(RmtApplaction.allDeviceList.get(0).getDeviceMac())
                .getString("wifi_password"));
    }

    @Test
    public void theApSetupSendsTheNetworkPickedFromTheDevicesList() throws Exception {
        onWifi("BroadlinkProv_01");
        ScanResult homeWifi = new ScanResult();
        homeWifi.SSID = "Home";
        homeWifi.capabilities = "[WPA2-PSK-CCMP]";
        homeWifi.level = -50;
        shadowOf((WifiManager) mApp.getSystemService(Context.WIFI_SERVICE)).setScanResults(Arrays.asList(homeWifi));
        Activity home = startApp("devices-none.json");
        tap(home.findViewById(R.id.slide_device));
        tap(home.findViewById(R.id.add_device));
        Activity config = AppDriver.start(AppDriver.next(home, 1000));
        tap(config.findViewById(R.id.btn_right));
        Activity apConfig = AppDriver.start(AppDriver.next(config, 1000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        click((AdapterView<?>) apConfig.findViewById(R.id.wifi_list), "Home");
        View popup = shadowOf(mApp).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.pass)).setText("secret");
        tap(popup.findViewById(R.id.yes));
        deviceJoins();

        assertTrue(apConfig.isFinishing());
        ManageDevice plug = RmtApplaction.allDeviceList.get(0);
        assertEquals("Home", DeviceStandIn.state(plug.getDeviceMac()).getString("wifi_ssid"));
        assertEquals("secret", DeviceStandIn.state(plug.getDeviceMac()).getString("wifi_password"));
        assertNotNull(new ManageDeviceDao(mApp.getHelper()).getDeviceByMac(plug.getDeviceMac()));
    }

    @Test
    public void homeShortcutsShowTheStateAndOpenTheDevice() throws Exception {
        Activity home = startApp("devices-home.json");
        AdapterView<?> shortcuts = (AdapterView<?>) home.findViewById(R.id.shortcut_gridView);
        click(shortcuts, "Desk plug");

        // The shortcut's icon lies in its own cell, on the line of its name.
        int at = AppDriver.row(shortcuts, "Desk plug");
        View shown = shortcuts.getChildAt(at - shortcuts.getFirstVisiblePosition());
        Rect row = place(shown);
        Rect icon = place(shown.findViewById(R.id.shortcut_icon));
        Rect name = place(shown.findViewById(R.id.shortcut_name));
        assertTrue(row + " holds " + icon, row.contains(icon));
        assertTrue(icon + " beside " + name, icon.right <= name.left && icon.top <= name.centerY() && name.centerY() <= icon.bottom);
        // The plug is on: the on circle shows over its icon.
        assertTrue(icon.contains(place(shown.findViewById(R.id.switch_on_circle))));

        assertEquals(".activity.Sp2ControlActivity", AppDriver.next(home, 3000).getComponent().getShortClassName());

        // Turned off and renamed elsewhere: the shortcut shows it once a finger pulls the home page down.
        DeviceStandIn.state(PLUG).put("power", 0).put("name", "Work plug");
        assertEquals("Desk plug", AppDriver.text(shown.findViewById(R.id.shortcut_name)));
        AppDriver.shown(shown.findViewById(R.id.switch_on_circle));
        AppDriver.pull(home.findViewById(R.id.pull_refresh_scrollview));
        shown = shortcuts.getChildAt(at - shortcuts.getFirstVisiblePosition());
        assertEquals("Work plug", AppDriver.text(shown.findViewById(R.id.shortcut_name)));
        assertFalse(shown.findViewById(R.id.switch_on_circle).isShown());
    }

    @Test
    public void aShortcutGoesOnTheLauncherAndOpensTheDevice() throws Exception {
        Activity home = startApp("devices-home.json");
        longClick((AdapterView<?>) home.findViewById(R.id.shortcut_gridView), "Desk plug");
        click(ShadowDialog.getLatestDialog(), "Add to launcher");

        Intent install = null;
        for (Intent broadcast : shadowOf(mApp).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(broadcast.getAction())) {
                install = broadcast;
            }
        }
        assertEquals("Desk plug", install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Activity widget = AppDriver.start((Intent) install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT));
        Intent opened = AppDriver.next(widget, 5000);
        assertEquals(".activity.Sp2ControlActivity", opened.getComponent().getShortClassName());
        assertEquals(PLUG, RmtApplaction.mControlDevice.getDeviceMac());
    }

    @Test
    public void aShortcutIsSharedToWechatAndRemoved() throws Exception {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(mApp.getPackageManager()).installPackage(wechat);
        Activity home = startApp("devices-home.json");
        AdapterView<?> shortcuts = (AdapterView<?>) home.findViewById(R.id.shortcut_gridView);

        longClick(shortcuts, "Desk plug");
        click(ShadowDialog.getLatestDialog(), "Share");
        click(ShadowDialog.getLatestDialog(), "Share to weixin");
        Intent share = AppDriver.next(home, 1000);
        assertEquals("com.tencent.mm", share.getComponent().getPackageName());
        assertEquals("Desk plug", share.getStringExtra("_wxobject_title"));
        assertEquals(Settings.DEVICE_ICON_PATH + File.separator + PLUG + ".png",
                share.getStringExtra("_wximageobject_imagePath"));

        longClick(shortcuts, "Desk plug");
        click(ShadowDialog.getLatestDialog(), "Remove");
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes));
        AppDriver.idle(500);
        ManageDevice plug = new ManageDeviceDao(mApp.getHelper()).getDeviceByMac(PLUG);
        assertFalse(new ShortcutDataDao(mApp.getHelper()).shortcutExist(plug.getId(), 0));
        assertFalse(AppDriver.texts(shortcuts).contains("Desk plug"));
    }

    @Test
    public void aDevicesFirmwareIsUpdatedToAVersionFromTheServer() throws Exception {
        Activity home = startApp("devices-home.json");
        Activity control = AppDriver.start(open(home, "Desk plug"));
        tap(control.findViewById(R.id.btn_setting));
        Activity settings = AppDriver.start(AppDriver.next(control, 1000));
        tap(settings.findViewById(R.id.set_firmware_update_layout));
        Activity firmware = AppDriver.start(AppDriver.next(settings, 1000));
        AppDriver.idle(1000);
        assertEquals("Current version: 20", AppDriver.text(firmware.findViewById(R.id.firmware_version)));

        click((AdapterView<?>) firmware.findViewById(R.id.version_listview), "v2.0.1");
        Activity version = AppDriver.start(AppDriver.next(firmware, 1000));
        tap(version.findViewById(R.id.btn_force_update));
        AppDriver.idle(4000);

        assertEquals("http://firmware.example/firmware/10001/v2.0.1.bin", DeviceStandIn.state(PLUG).getString("fw_url"));
        assertEquals(21, DeviceStandIn.state(PLUG).getInt("fw_version"));
        assertTrue(ShadowToast.showedToast("Update success"));

        // The expert screen sends a typed address, and refuses one that is none.
        tap(firmware.findViewById(R.id.btn_right));
        Activity expert = AppDriver.start(AppDriver.next(firmware, 1000));
        EditText address = (EditText) expert.findViewById(R.id.force_update_url);
        address.setText("no address");
        tap(expert.findViewById(R.id.btn_force_update));
        assertTrue(ShadowToast.showedToast("Err url"));
        // The version list's own address is no firmware: the device's load fails, the update task ends.
        address.setText("http://firmware.example/version/10001");
        AppDriver.later();
        tap(expert.findViewById(R.id.btn_force_update));
        AppDriver.idle(4000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(21, DeviceStandIn.state(PLUG).getInt("fw_version"));
        address.setText("http://firmware.example/firmware/10001/v1.9.8.bin");
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        tap(expert.findViewById(R.id.btn_force_update));
        AppDriver.idle(4000);
        assertEquals("http://firmware.example/firmware/10001/v1.9.8.bin", DeviceStandIn.state(PLUG).getString("fw_url"));
        assertEquals(19, DeviceStandIn.state(PLUG).getInt("fw_version"));
    }

    /** The app from its start on the phone, with the devices of the given settings file on the network. */
    private Activity startApp(String devices) throws Exception {
        System.setProperty("rmt.devices", "src/test/resources/" + devices);
        Activity loading = AppDriver.start(LoadingActivity.class, new Intent());
        Activity home = AppDriver.start(AppDriver.next(loading, 10000));
        AppDriver.idle(1500);
        // On a first start without devices the home page opens the Wi-Fi setup by itself.
        while (AppDriver.next(home, 0) != null) {
        }
        return home;
    }

    /** The phone is on the given Wi-Fi network. */
    private void onWifi(String ssid) {
        ConnectivityManager connectivity = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf((WifiManager) mApp.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    /** The Wi-Fi setup's device takes a few seconds to join the network. */
    private static void deviceJoins() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        AppDriver.idle(300);
    }

    /** Taps a device in the device list and returns the screen it opens, or null. */
    private Intent open(Activity home, String name) {
        AppDriver.devices(home);
        click(listOf(home, name), name);
        Intent opened = AppDriver.next(home, 3000);
        AppDriver.idle(200);
        return opened;
    }

    private int stateIcon(Activity home, String name) {
        ImageView state = (ImageView) cell(listOf(home, name), name).findViewById(R.id.device_state);
        return shadowOf(state.getDrawable()).getCreatedFromResId();
    }

    private ListView listOf(Activity screen, String name) {
        // A device of a type the app learns from its device-info package joins the list once that has come.
        // The refresh timer refills the lists on its own thread; a read that meets a refill is made again.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; AppDriver.idle(200)) {
            try {
                for (int group : GROUPS) {
                    ListView list = (ListView) screen.findViewById(group).findViewById(R.id.listview);
                    if (AppDriver.texts(list).contains(name)) {
                        return list;
                    }
                }
            } catch (IndexOutOfBoundsException refilled) {
            }
        }
        throw new AssertionError(name + " not in the device list");
    }

    /** Where the view is on the screen, when a user sees it. */
    private static Rect place(View view) {
        int[] at = new int[2];
        AppDriver.shown(view).getLocationOnScreen(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    private static View cell(AdapterView<?> list, String name) {
        try {
            return list.getAdapter().getView(AppDriver.row(list, name), null, (ViewGroup) list);
        } catch (IndexOutOfBoundsException refilled) {
            return cell(list, name);
        }
    }

    private static void click(AdapterView<?> list, String name) {
        int i = AppDriver.row(list, name);
        AppDriver.tapRow(list, i);
        AppDriver.idle(300);
    }

    private static void longClick(AdapterView<?> list, String name) {
        int i = AppDriver.row(list, name);
        list.getOnItemLongClickListener().onItemLongClick(list, cell(list, name), i, i);
        AppDriver.idle(300);
    }

    /** Taps the row or cell of a dialog that shows the text. */
    private static void click(Dialog dialog, String text) {
        View view = find(dialog.getWindow().getDecorView(), text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        tap(view);
        AppDriver.idle(300);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void writePicture(File file, int width, int height) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
