package com.norvidor.rmt;

import static com.norvidor.rmt.AppDriver.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.broadlink.blnetworkdataparse.BLNetworkDataParse;
import cn.com.broadlink.blnetworkunit.DeviceStandIn;

import com.norvidor.rmt.activity.HomePageActivity;
import com.norvidor.rmt.activity.LoadingActivity;
import com.norvidor.rmt.activity.PlcHomeActivity;
import com.norvidor.rmt.activity.PlcSuperviseActivity;
import com.norvidor.rmt.common.DeviceRemarkUnit;
import com.norvidor.rmt.db.dao.DeviceRelateDao;
import com.norvidor.rmt.db.dao.ManageDeviceDao;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.db.data.SceneContentData;
import com.norvidor.rmt.plc.data.PLCDeviceInfo;
import com.norvidor.rmt.view.WheelView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

/** J55-J61: the PLC router's screens and the TW router, from the device list. */
public class RoutersTest extends AppTest {

    private static final String ROUTER = "aa:bb:cc:00:0b:01";

    private static final String PLUG = "aa:bb:cc:00:0b:02";

    private static final String TW_ROUTER = "aa:bb:cc:00:0b:03";

    @Before
    public void routers() {
        System.setProperty("rmt.devices", "src/test/resources/devices-routers.json");
        DeviceStandIn.reset();
        // The admin password the router screens use is a static of a fresh process.
        PlcHomeActivity.mUserAdminPassword = null;
    }

    @Test
    public void dashboardAndDiagnosis() throws Exception {
        // The provider has moved the line to PPPoE: the router, still on DHCP, finds no network.
        DeviceStandIn.state(ROUTER).put("line", "PPPOE");
        Activity home = openRouter();
        AppDriver.idle(2500);
        assertEquals("HomeNet", text(home, R.id.tv_ssid));
        assertEquals(home.getString(R.string.format_kps, 12.5f), text(home, R.id.tv_upstream));
        // Online, not blacklisted, not the app's: the MacBook and the Galaxy; the app's: plug and TW router.
        assertEquals(Arrays.asList(home.getString(R.string.device_list), "2"),
                AppDriver.texts(AppDriver.shown(home.findViewById(R.id.btn_user_device))));
        assertEquals(Arrays.asList(home.getString(R.string.dna_device_list), "2"),
                AppDriver.texts(AppDriver.shown(home.findViewById(R.id.btn_dna_device))));
        assertEquals(home.getString(R.string.net_state_error), text(home, R.id.tv_check));

        // The diagnosis finds the PPPoE line and asks for the account; then the network works.
        click(home.findViewById(R.id.iv_supervise));
        Activity check = AppDriver.start(AppDriver.next(home, 1000));
        assertEquals(PlcSuperviseActivity.class, check.getClass());
        AppDriver.idle(2500);
        Dialog ppp = ShadowDialog.getLatestDialog();
        ((TextView) ppp.findViewById(R.id.et_user)).setText("anna");
        ((TextView) ppp.findViewById(R.id.et_pwd)).setText("isp-pass");
        AppDriver.click(ppp, R.id.dialog_yes);
        AppDriver.idle(4500);
        JSONObject wan = DeviceStandIn.state(ROUTER).getJSONObject("wan");
        assertEquals("PPP", wan.getString("mode"));
        assertEquals("anna", wan.getString("pppuser"));
        assertEquals(check.getString(R.string.net_connect_currect), text(check, R.id.tv_result));
    }

    @Test
    public void clientsBandwidthRemarkScheduleAndBlacklist() throws Exception {
        Activity home = openRouter();
        click(home.findViewById(R.id.btn_user_device));
        Activity clients = AppDriver.start(AppDriver.next(home, 3000));
        AppDriver.idle(1500);
        ListView all = pageList(clients, true);
        List<String> allTexts = AppDriver.texts(AppDriver.shown(all));
        assertTrue(allTexts.toString(), allTexts.containsAll(Arrays.asList("Bedroom PLC", "Anna-MacBook", "Galaxy")));
        assertFalse(allTexts.contains("Tablet"));
        // A client that joins later comes in when a finger pulls the list down; its row opens it.
        DeviceStandIn.state(ROUTER).getJSONArray("clients").put(new JSONObject().put("m", "00:1b:63:77:88:99")
                .put("n", "Kitchen-iPad").put("i", "192.168.10.106").put("o", 1));
        assertFalse(AppDriver.texts(all).contains("Kitchen-iPad"));
        View page = all;
        while (page.findViewById(R.id.pull_view) == null) {
            page = (View) page.getParent();
        }
        AppDriver.pull(page.findViewById(R.id.pull_view));
        AppDriver.tapRow(all, AppDriver.row(all, "Kitchen-iPad"));
        assertEquals("192.168.10.106", ((PLCDeviceInfo) AppDriver.next(clients, 3000).getSerializableExtra("INTENT_DEVICE")).getI());
        // The vendor comes from the OUI database: 00:03:93 is Apple's.
        View macBookRow = all.getAdapter().getView(1, null, all);
        assertEquals(R.drawable.icon_apple,
                shadowOf(((ImageView) macBookRow.findViewById(R.id.iv_icon)).getDrawable()).getCreatedFromResId());

        // The MacBook: a remark, a schedule on Monday and Tuesday 08:00-20:00 and 100 KB/s upload.
        Activity detail = openRow(clients, all, 1);
        ((TextView) detail.findViewById(R.id.et_remark)).setText("Anna laptop");
        click(detail.findViewById(R.id.btn_remark));
        assertEquals("Anna laptop", new DeviceRemarkUnit(mApp).getRemark("00:03:93:12:34:56"));

        click(detail.findViewById(R.id.layout_mac_timer));
        Activity timers = AppDriver.start(AppDriver.next(detail, 3000));
        click(timers.findViewById(R.id.btn_add_timer));
        Activity timer = AppDriver.start(AppDriver.next(timers, 1000));
        ((WheelView) timer.findViewById(R.id.wheel_open_hour)).setCurrentItem(8);
        ((WheelView) timer.findViewById(R.id.wheel_close_hour)).setCurrentItem(20);
        click(timer.findViewById(R.id.layout_repeat));
        Intent pick = AppDriver.next(timer, 1000);
        Activity week = AppDriver.start(pick);
        click(week.findViewById(R.id.tv_week_select_mon));
        click(week.findViewById(R.id.tv_week_select_tues));
        click(week.findViewById(R.id.btn_right));
        shadowOf(timer).receiveResult(pick, shadowOf(week).getResultCode(), shadowOf(week).getResultIntent());
        click(timer.findViewById(R.id.btn_right));
        AppDriver.idle(1000);
        JSONObject saved = DeviceStandIn.state(ROUTER).getJSONArray("mac_timers").getJSONObject(0);
        assertEquals("00:03:93:12:34:56 1,2 08:00:00-20:00:00", saved.getString("mac") + " " + saved.getString("week")
                + " " + saved.getString("STime") + "-" + saved.getString("ETime"));

        click(detail.findViewById(R.id.btn_enable_upload));
        ((TextView) detail.findViewById(R.id.et_upload)).setText("100");
        click(detail.findViewById(R.id.btn_right));
        AppDriver.idle(1000);
        JSONObject rule = DeviceStandIn.state(ROUTER).getJSONArray("qos_ip").getJSONObject(1);
        assertEquals("192.168.10.101 800 0", rule.getString("ip") + " " + rule.getInt("umax") + " " + rule.getInt("dmax"));
        assertTrue(detail.isFinishing());

        // The Galaxy goes to the blacklist.
        Activity galaxy = openRow(clients, all, 2);
        click(galaxy.findViewById(R.id.btn_black));
        AppDriver.click(ShadowDialog.getLatestDialog(), R.id.btn_yes);
        AppDriver.idle(1000);
        assertEquals("00:00:f0:aa:bb:cc", DeviceStandIn.state(ROUTER).getJSONArray("blacklist").getJSONObject(1)
                .getString("mac"));
        // The tablet comes off it: the blacklist's tab lies under its word.
        click(((ViewGroup) ((ViewGroup) clients.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(1));
        AppDriver.frame(clients);
        assertTrue(AppDriver.texts(AppDriver.shown(pageList(clients, false))).contains("00:09:2d:44:55:66"));
        Activity tablet = openRow(clients, pageList(clients, false), 0);
        click(tablet.findViewById(R.id.btn_black));
        AppDriver.click(ShadowDialog.getLatestDialog(), R.id.btn_yes);
        AppDriver.idle(1000);
        assertEquals("[{\"mac\":\"00:00:f0:aa:bb:cc\"}]", DeviceStandIn.state(ROUTER).getJSONArray("blacklist")
                .toString());
    }

    @Test
    public void wifiWanAndLanSettings() throws Exception {
        Activity home = openRouter();
        click(home.findViewById(R.id.btn_net_setting));
        Activity net = AppDriver.start(AppDriver.next(home, 3000));
        assertEquals("HomeNet", text(net, R.id.et_ssid));

        // WAN: a static address.
        click(net.findViewById(R.id.wan_layout));
        Intent wanIntent = AppDriver.next(net, 1000);
        Activity wanSet = AppDriver.start(wanIntent);
        click(wanSet.findViewById(R.id.wan_layout));
        pick(1);
        String[] fields = { "100.64.2.30", "255.255.255.0", "100.64.2.1", "1.1.1.1", "8.8.8.8" };
        int[] ids = { R.id.et_ip, R.id.et_mask, R.id.et_gateway, R.id.et_first_dns, R.id.et_second_dns };
        for (int i = 0; i < ids.length; i++) {
            ((TextView) wanSet.findViewById(ids[i])).setText(fields[i]);
        }
        click(wanSet.findViewById(R.id.btn_right));
        AppDriver.idle(1000);
        JSONObject wan = DeviceStandIn.state(ROUTER).getJSONObject("wan");
        assertEquals("Static 100.64.2.30 100.64.2.1", wan.getString("mode") + " " + wan.getString("ip") + " "
                + wan.getString("gateway"));
        shadowOf(net).receiveResult(wanIntent, shadowOf(wanSet).getResultCode(), shadowOf(wanSet).getResultIntent());
        String wanMode = net.getResources().getStringArray(R.array.wan_mode)[1];
        assertEquals(Arrays.asList(net.getString(R.string.wan_setting), wanMode),
                AppDriver.texts(AppDriver.shown(net.findViewById(R.id.wan_layout))));

        // LAN: the router's own address.
        click(net.findViewById(R.id.lan_layout));
        Activity lan = AppDriver.start(AppDriver.next(net, 3000));
        assertEquals("192.168.10.1", text(lan, R.id.et_ip));
        ((TextView) lan.findViewById(R.id.et_ip)).setText("192.168.20.1");
        click(lan.findViewById(R.id.btn_right));
        AppDriver.idle(1000);
        assertEquals("192.168.20.1", DeviceStandIn.state(ROUTER).getJSONObject("lan").getString("lip"));

        // Wi-Fi: switched off, then a new name and password.
        click(net.findViewById(R.id.btn_enable));
        AppDriver.click(ShadowDialog.getLatestDialog(), R.id.btn_yes);
        AppDriver.idle(1000);
        assertEquals(0, DeviceStandIn.state(ROUTER).getInt("wl_en"));
        ((TextView) net.findViewById(R.id.et_ssid)).setText("HomeNet-2");
        ((TextView) net.findViewById(R.id.et_password)).setText("newsecret9");
        click(net.findViewById(R.id.btn_right));
        AppDriver.idle(1000);
        JSONObject wlan = DeviceStandIn.state(ROUTER).getJSONObject("wlan");
        assertEquals("HomeNet-2 newsecret9 WPAand11i", wlan.getString("ssid") + " " + wlan.getString("password") + " "
                + wlan.getString("secmode"));
    }

    @Test
    public void maintenance() throws Exception {
        DeviceStandIn.state(ROUTER).getJSONObject("time").put("time", "2024-05-06T15:40:00");
        Activity home = openRouter();
        click(AppDriver.find(home.getWindow().getDecorView(), home.getString(R.string.common_setting)));
        Activity common = AppDriver.start(AppDriver.next(home, 3000));
        assertEquals(Arrays.asList(common.getString(R.string.wifi_rate), "80%"),
                AppDriver.texts(AppDriver.shown(common.findViewById(R.id.wifi_rate_layout))));
        click(common.findViewById(R.id.wifi_rate_layout));
        pick(4);
        AppDriver.idle(500);
        assertEquals(100, DeviceStandIn.state(ROUTER).getInt("power"));
        click(common.findViewById(R.id.btn_enable));
        AppDriver.idle(500);
        assertEquals(0, DeviceStandIn.state(ROUTER).getJSONObject("qos").getInt("enable"));

        // Time: set by hand from now on, the afternoon time kept.
        click(common.findViewById(R.id.time_layout));
        Activity time = AppDriver.start(AppDriver.next(common, 3000));
        assertEquals("15:40 2024-05-06", text(time, R.id.tv_time));
        click(time.findViewById(R.id.layout_time_mode));
        pick(0);
        click(time.findViewById(R.id.time_layout));
        AppDriver.click(ShadowDialog.getLatestDialog(), R.id.btn_yes);
        click(time.findViewById(R.id.btn_right));
        AppDriver.idle(500);
        assertEquals("0 2024-05-06T15:40:00", DeviceStandIn.state(ROUTER).getJSONObject("time").getInt("enable") + " "
                + DeviceStandIn.state(ROUTER).getJSONObject("time").getString("time"));

        click(common.findViewById(R.id.layout_router_info));
        Activity info = AppDriver.start(AppDriver.next(common, 3000));
        assertEquals("100.64.1.20 192.168.10.1", text(info, R.id.tv_wip) + " " + text(info, R.id.tv_lip));

        long booted = DeviceStandIn.state(ROUTER).getLong("booted");
        Thread.sleep(5);
        click(common.findViewById(R.id.btn_reload));
        AppDriver.click(ShadowDialog.getLatestDialog(), R.id.btn_yes);
        AppDriver.idle(500);
        assertTrue(DeviceStandIn.state(ROUTER).getLong("booted") > booted);
        assertTrue(ShadowToast.showedToast(common.getString(R.string.send_success)));

        click(common.findViewById(R.id.recover_layout));
        AppDriver.click(ShadowDialog.getLatestDialog(), R.id.btn_yes);
        AppDriver.idle(500);
        assertEquals(80, DeviceStandIn.state(ROUTER).getInt("power"));
        assertEquals(1, DeviceStandIn.state(ROUTER).getJSONObject("time").getInt("enable"));

        // A new admin password: the router asks for it, the app keeps it.
        click(common.findViewById(R.id.access_token_layout));
        Activity password = AppDriver.start(AppDriver.next(common, 1000));
        ((TextView) password.findViewById(R.id.et_new_pwd)).setText("n3wPass");
        ((TextView) password.findViewById(R.id.et_confirm_pwd)).setText("n3wPass");
        click(password.findViewById(R.id.btn_right));
        AppDriver.idle(500);
        assertEquals("n3wPass", DeviceStandIn.state(ROUTER).getString("admin"));
        assertEquals("n3wPass", new DeviceRelateDao(mApp.getHelper()).queryForId(PlcHomeActivity.mDevice.getId())
                .getPlcAdminPassword());

        // Firmware: the published version is newer; the router takes it and the app goes home.
        click(common.findViewById(R.id.firmware_layout));
        Activity version = AppDriver.start(AppDriver.next(common, 1000));
        assertEquals("2.0.3 2.1.0", text(version, R.id.tv_curversion) + " " + text(version, R.id.tv_newversion));
        click(version.findViewById(R.id.btn_update));
        AppDriver.click(ShadowDialog.getLatestDialog(), R.id.btn_yes);
        Intent back = AppDriver.next(version, 8000);
        assertEquals("2.1.0", DeviceStandIn.state(ROUTER).getString("version"));
        assertEquals(HomePageActivity.class.getName(), back.getComponent().getClassName());
    }

    @Test
    public void wifiSchedule() throws Exception {
        Activity home = openRouter();
        click(home.findViewById(R.id.btn_common_setting));
        Activity common = AppDriver.start(AppDriver.next(home, 3000));
        click(common.findViewById(R.id.layout_wifi_time));
        Activity timers = AppDriver.start(AppDriver.next(common, 3000));
        click(timers.findViewById(R.id.btn_add_timer));
        Activity timer = AppDriver.start(AppDriver.next(timers, 1000));
        ((WheelView) timer.findViewById(R.id.wheel_open_hour)).setCurrentItem(7);
        ((WheelView) timer.findViewById(R.id.wheel_close_hour)).setCurrentItem(23);
        click(timer.findViewById(R.id.layout_repeat));
        Intent pick = AppDriver.next(timer, 1000);
        Activity week = AppDriver.start(pick);
        click(week.findViewById(R.id.tv_week_select_all));
        click(week.findViewById(R.id.btn_right));
        shadowOf(timer).receiveResult(pick, shadowOf(week).getResultCode(), shadowOf(week).getResultIntent());
        assertEquals(timer.getString(R.string.plc_everyday), text(timer, R.id.tv_repeat));
        click(timer.findViewById(R.id.btn_right));
        // Outside the Wi-Fi's hours the app first warns that the Wi-Fi goes off.
        Dialog warning = ShadowDialog.getLatestDialog();
        if (warning.isShowing() && warning.findViewById(R.id.btn_yes) != null) {
            AppDriver.click(warning, R.id.btn_yes);
        }
        AppDriver.idle(1000);
        JSONObject saved = DeviceStandIn.state(ROUTER).getJSONArray("wifi_timers").getJSONObject(0);
        assertEquals("1 07:00:00-23:00:00", saved.getInt("Eday") + " " + saved.getString("STime") + "-"
                + saved.getString("ETime"));

        // A long press deletes it.
        ListView list = (ListView) timers.findViewById(R.id.lv_timer);
        assertEquals(Arrays.asList("07:00-23:00"), AppDriver.texts(AppDriver.shown(list)));
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, 0);
        AppDriver.click(ShadowDialog.getLatestDialog(), R.id.btn_yes);
        AppDriver.idle(1000);
        assertEquals(0, DeviceStandIn.state(ROUTER).getJSONArray("wifi_timers").length());
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void smartDevicesBehindTheRouterAndFastSetup() throws Exception {
        Activity home = openRouter();
        click(home.findViewById(R.id.btn_dna_device));
        Activity dna = AppDriver.start(AppDriver.next(home, 3000));
        View grid = dna.findViewById(R.id.grid_device);
        assertEquals(Arrays.asList("Desk plug", "TW router"), AppDriver.texts(AppDriver.shown(grid)));

        // The fast setup sends the router's Wi-Fi; a new plug joins and shows up behind the router.
        click(dna.findViewById(R.id.tv_fastconfig));
        AppDriver.idle(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        AppDriver.idle(3000);
        assertEquals(3, ((GridView) grid).getAdapter().getCount());
        assertTrue(AppDriver.texts(AppDriver.shown(grid)).contains("SP2"));
    }

    @Test
    public void storedScenesGoToTheTwRouter() throws Exception {
        Activity home = startHome();
        SceneContentData off = step(PLUG, 0);
        off.setName("Desk plug off");
        off.setDelay(2);
        scene("Good night", off);

        tap(home, "TW router");
        Activity tw = AppDriver.start(AppDriver.next(home, 1000));
        AppDriver.clickRow((ListView) tw.findViewById(R.id.listview), "Good night");
        AppDriver.idle(1000);
        JSONObject sent = DeviceStandIn.state(TW_ROUTER).getJSONObject("scenes").getJSONObject("0");
        JSONObject entry = sent.getJSONArray("status").getJSONObject(0);
        assertEquals("Good night: Desk plug off " + PLUG + " 10001 2", sent.getString("name") + ": "
                + entry.getString("cmd") + " " + entry.getString("mac") + " " + entry.getInt("dev_type") + " "
                + entry.getInt("delaytime"));
        // The step's command: the plug switched off.
        assertArrayEquals(BLNetworkDataParse.getInstance().BLSP2SwitchControlBytes(0),
                Base64.getDecoder().decode(sent.getJSONArray("code").getJSONObject(0).getString("data")));
    }

    @Test
    public void aRouterWithAnAdminPasswordAsksForItOnce() throws Exception {
        DeviceStandIn.state(ROUTER).put("admin", "BroadLinkDNA");
        Activity home = startHome();
        tap(home, "Home router");
        AppDriver.idle(1500);
        // The app offers the router's factory password; the user takes it.
        AppDriver.click(ShadowDialog.getLatestDialog(), R.id.btn_yes);
        long router = new ManageDeviceDao(mApp.getHelper()).getDeviceByMac(ROUTER).getId();
        assertEquals("BroadLinkDNA", new DeviceRelateDao(mApp.getHelper()).queryForId(router).getPlcAdminPassword());
        while (AppDriver.next(home, 0) != null) {
        }
        tap(home, "Home router");
        assertEquals(PlcHomeActivity.class.getName(), AppDriver.next(home, 3000).getComponent().getClassName());
    }

    @Test
    public void settingsPastTheRoutersLimitsAreRefused() throws Exception {
        Activity home = openRouter();
        // A LAN address inside the router's DHCP pool (.100-.200).
        click(home.findViewById(R.id.btn_net_setting));
        Activity net = AppDriver.start(AppDriver.next(home, 3000));
        click(net.findViewById(R.id.lan_layout));
        Activity lan = AppDriver.start(AppDriver.next(net, 3000));
        ((TextView) lan.findViewById(R.id.et_ip)).setText("192.168.10.150");
        click(lan.findViewById(R.id.btn_right));
        assertTrue(ShadowToast.showedToast(lan.getString(R.string.ip_error)));
        assertEquals("192.168.10.1", DeviceStandIn.state(ROUTER).getJSONObject("lan").getString("lip"));

        // 1000 KB/s upload for the MacBook: with the other client's 100 KB/s past the router's 1000.
        click(home.findViewById(R.id.btn_user_device));
        Activity clients = AppDriver.start(AppDriver.next(home, 3000));
        AppDriver.idle(1000);
        Activity detail = openRow(clients, pageList(clients, true), 1);
        click(detail.findViewById(R.id.btn_enable_upload));
        ((TextView) detail.findViewById(R.id.et_upload)).setText("1000");
        click(detail.findViewById(R.id.btn_right));
        assertTrue(ShadowToast.showedToast(detail.getString(R.string.over_max)));
        assertEquals(1, DeviceStandIn.state(ROUTER).getJSONArray("qos_ip").length());
    }

    /** Also waits out the Wi-Fi setup's poll of the router, which runs ten rounds after its screen. */
    @Override
    protected void leaveAllScreens() {
        super.leaveAllScreens();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            while (thread.getClass().getName().endsWith("$RefreshDNAThread") && thread.isAlive()) {
                thread.interrupt();
                try {
                    thread.join(50);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    /** Starts the app and taps the router in the device list; gives the router's home screen. */
    private Activity openRouter() throws Exception {
        Activity home = startHome();
        tap(home, "Home router");
        return AppDriver.start(AppDriver.next(home, 3000));
    }

    /** Starts the app; gives the home page, the device list loaded. */
    private static Activity startHome() throws Exception {
        Activity loading = AppDriver.start(LoadingActivity.class, new Intent());
        Activity home = AppDriver.start(AppDriver.next(loading, 10000));
        AppDriver.idle(1000);
        // The first start (no stored devices) also opens the Wi-Fi setup: the user comes back.
        while (AppDriver.next(home, 0) != null) {
        }
        return home;
    }

    /** Taps the device in the device list's DNA group. */
    private static void tap(Activity home, String name) {
        AppDriver.devices(home);
        ListView list = (ListView) home.findViewById(R.id.dna_layout).findViewById(R.id.listview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((ManageDevice) list.getAdapter().getItem(i)).getDeviceName())) {
                AppDriver.tapRow(list, i);
            }
        }
    }

    /** The client list of the client screen's page: all clients or the blacklist. */
    private static ListView pageList(Activity clients, boolean all) {
        ViewGroup pager = (ViewGroup) clients.findViewById(R.id.pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if ((page.findViewById(R.id.layout_my_device) != null) == all) {
                return (ListView) page.findViewById(R.id.lv_device);
            }
        }
        throw new AssertionError("no page");
    }

    /** Taps a row of the client list; gives the client's detail screen. */
    private static Activity openRow(Activity clients, ListView list, int row) throws Exception {
        AppDriver.tapRow(list, row);
        return AppDriver.start(AppDriver.next(clients, 3000));
    }

    /** Picks the entry of the open wheel dialog. */
    private static void pick(int index) {
        Dialog wheel = ShadowDialog.getLatestDialog();
        ((WheelView) wheel.findViewById(R.id.value_list)).setCurrentItem(index);
        AppDriver.click(wheel, R.id.btn_yes);
        AppDriver.idle(200);
    }

    /** A tap, after the half second that a single-click listener waits for. */
    private static void click(View view) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        AppDriver.tap(view);
        AppDriver.idle(200);
    }
}
