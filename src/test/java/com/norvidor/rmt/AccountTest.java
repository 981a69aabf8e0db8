package com.norvidor.rmt;

import static com.norvidor.rmt.AppDriver.tap;
import static com.norvidor.rmt.AppDriver.tapRow;
import static com.norvidor.rmt.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.broadlink.blnetworkunit.DeviceStandIn;
import cn.jpush.android.api.JPushInterface;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.norvidor.rmt.activity.AppLockActivity;
import com.norvidor.rmt.activity.CropActivity;
import com.norvidor.rmt.activity.HomePageActivity;
import com.norvidor.rmt.activity.LoadingActivity;
import com.norvidor.rmt.activity.SetAppLockActivity;
import com.norvidor.rmt.activity.SettingActivity;
import com.norvidor.rmt.common.FileUtils;
import com.norvidor.rmt.common.SettingUnit;
import com.norvidor.rmt.common.Settings;
import com.norvidor.rmt.datashare.PutInDataUnit;
import com.norvidor.rmt.db.dao.ManageDeviceDao;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.receiver.HttpService;
import com.norvidor.rmt.receiver.VoiceService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;

import replacement.server.ReplacementServer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** J12-J17: sign-in and app lock, settings, backups, LAN share, WeChat control code, help and buy. */
public class AccountTest extends AppTest {

    private static final String PLUG = "aa:bb:cc:dd:ee:01";

    /** The devices of this test; the app's folders in this test's own storage, not the machine's /data. */
    @Before
    public void devicesAndFolders() {
        System.setProperty("rmt.devices", "src/test/resources/devices-account.json");
        DeviceStandIn.reset();
    }

    /** The data-share units keep a static database helper; a fresh process has none. */
    @Test
    public void j12SignInWithQqThenTheGestureLockGuardsTheStart() throws Exception {
        Activity home = AppDriver.home();
        View menu = menu(home);
        tap(menu.findViewById(R.id.btn_qq));
        signIn("alice");
        assertEquals("alice", AppDriver.text(menu.findViewById(R.id.username)));
        assertEquals(View.GONE, menu.findViewById(R.id.login_layout).getVisibility());

        // Settings: the gesture lock is drawn twice.
        tap(menu.findViewById(R.id.btn_set));
        Activity settings = AppDriver.start(AppDriver.next(home, 1000));
        assertEquals(SettingActivity.class, settings.getClass());
        tap(settings.findViewById(R.id.btn_gestures_password));
        Activity setLock = AppDriver.start(AppDriver.next(settings, 1000));
        assertEquals(SetAppLockActivity.class, setLock.getClass());
        draw(setLock.findViewById(R.id.password_lock), "1478");
        draw(setLock.findViewById(R.id.password_lock), "1478");
        assertTrue(setLock.isFinishing());

        // The next start shows the lock screen, which opens home only for the drawn pattern.
        Activity loading = AppDriver.start(LoadingActivity.class, new Intent());
        Activity lock = AppDriver.start(AppDriver.next(loading, 10000));
        assertEquals(AppLockActivity.class, lock.getClass());
        assertEquals("alice", AppDriver.text(lock.findViewById(R.id.username)));
        draw(lock.findViewById(R.id.password_lock), "1475");
        assertNull(AppDriver.next(lock, 200));
        draw(lock.findViewById(R.id.password_lock), "1478");
        assertEquals(HomePageActivity.class.getName(), AppDriver.next(lock, 1000).getComponent().getClassName());
    }

    @Test
    public void j12AForgottenGestureUnlocksOnlyForTheSameQqAccount() throws Exception {
        Activity home = AppDriver.home();
        tap(menu(home).findViewById(R.id.btn_qq));
        signIn("alice");
        mApp.mUserInfoUnit.setAppPasswordLockEnable(true, mApp.mUserInfoUnit.getUserId(), "1235");

        Activity loading = AppDriver.start(LoadingActivity.class, new Intent());
        Activity lock = AppDriver.start(AppDriver.next(loading, 10000));
        tap(lock.findViewById(R.id.forget_password));
        signIn("mallory");
        assertNull(AppDriver.next(lock, 200));
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        tap(lock.findViewById(R.id.forget_password));
        signIn("alice");
        assertEquals(HomePageActivity.class.getName(), AppDriver.next(lock, 1000).getComponent().getClassName());
    }

    @Test
    public void j12SignInWithWeiboAndSignOutInSettings() throws Exception {
        Activity home = AppDriver.home();
        View menu = menu(home);
        tap(menu.findViewById(R.id.btn_weibo));
        signIn("bob");
        assertEquals("bob", AppDriver.text(menu.findViewById(R.id.username)));
        assertEquals(1, mApp.mUserInfoUnit.getUserType());

        tap(menu.findViewById(R.id.btn_set));
        Activity settings = AppDriver.start(AppDriver.next(home, 1000));
        tap(settings.findViewById(R.id.btn_login_out));
        AppDriver.click(ShadowDialog.getLatestDialog(), R.id.btn_yes);
        assertNull(mApp.mUserInfoUnit.getUserId());
        assertEquals(View.GONE, settings.findViewById(R.id.btn_login_out).getVisibility());
    }

    @Test
    public void j13SettingsSwitchVibrateAndPushShowAboutAndOfferTheUpdate() throws Exception {
        Activity settings = openFromMenu(R.id.btn_set);
        tap(settings.findViewById(R.id.btn_shake));
        assertFalse(new SettingUnit(mApp).sendCodeVibrate());
        tap(settings.findViewById(R.id.btn_push));
        assertFalse(new SettingUnit(mApp).isPushMessage());
        assertTrue(JPushInterface.isPushStopped(mApp));

        tap(settings.findViewById(R.id.btn_about));
        Activity about = AppDriver.start(AppDriver.next(settings, 1000));
        assertEquals("Version 3.4.1, network stand-in 1.0", text(about, R.id.version));

        // The update server's version document names version 49.
        tap(settings.findViewById(R.id.btn_check_update));
        AppDriver.idle(1500);
        assertTrue(AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("Version 49 fixes some problems."));
    }

    @Test
    @Config(qualifiers = "+zh-rCN")
    public void j13VoiceControlAndHomeBackground() throws Exception {
        Activity settings = openFromMenu(R.id.btn_set);
        tap(settings.findViewById(R.id.btn_voice_control));
        Activity voice = AppDriver.start(AppDriver.next(settings, 1000));
        tap(voice.findViewById(R.id.btn_voice_control_switch));
        assertTrue(new SettingUnit(mApp).getVoiceControl().isOpenControl());
        assertTrue(startedServices().contains(VoiceService.class.getName()));

        // A picture of the phone, cropped, becomes the home background.
        tap(settings.findViewById(R.id.btn_home_bg));
        AppDriver.click(ShadowDialog.getLatestDialog(), "Choose a picture");
        IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        IntentForResult crop = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(CropActivity.class.getName(), crop.intent.getComponent().getClassName());
        File cropped = new File(Settings.TEMP_PATH, "cropped.png");
        FileUtils.saveBitmapToFile(Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888), cropped.getPath());
        shadowOf(settings).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped.getPath()));
        assertTrue(new File(Settings.TEMP_PATH, "E-Control.png").isFile());
        Intent home = AppDriver.next(settings, 1000);
        assertEquals(HomePageActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(3, home.getIntExtra("INTENT_CONFIG", 0));
    }

    @Test
    public void j14BackUpListRestoreAndDeleteOnTheCloud() throws Exception {
        mApp.mUserInfoUnit.loginUserInfo("bob", "B0B", "", 0, "");
        File[] icons = {new File(Settings.DEVICE_ICON_PATH, "aabbccddee01.png"), new File(Settings.SCENE_ICON_PATH, "1.png")};
        for (File icon : icons) {
            FileUtils.saveStringToFile("icon", icon.getPath());
        }
        Activity cloud = openFromMenu(R.id.btn_backups);
        tap(cloud.findViewById(R.id.btn_cloud_backup));
        Activity backup = AppDriver.start(AppDriver.next(cloud, 1000));
        tap(backup.findViewById(R.id.btn_backup_cloud));
        AppDriver.click(ShadowDialog.getLatestDialog(), R.id.btn_yes);
        AppDriver.idle(2000);
        List<Map<String, String>> backups = backupsOf("bob");
        assertEquals(1, backups.size());
        String name = backups.get(0).get("pathname").split("/")[3];

        // After the backup the plug is renamed here and the icons are deleted; restoring the backup brings them back.
        for (File icon : icons) {
            icon.delete();
        }
        ManageDeviceDao devices = new ManageDeviceDao(mApp.getHelper());
        ManageDevice plug = devices.getDeviceByMac(PLUG);
        plug.setDeviceName("Renamed plug");
        devices.createOrUpdate(plug);
        tap(backup.findViewById(R.id.btn_backup_list));
        Activity list = AppDriver.start(AppDriver.next(backup, 1000));
        AppDriver.idle(1000);
        ListView rows = (ListView) list.findViewById(R.id.backup_list);
        assertTrue(AppDriver.texts(AppDriver.shown(rows)).contains(name));
        tapRow(rows, 0);
        tap(list.findViewById(R.id.btn_right));
        AppDriver.idle(2000);
        assertEquals("Living room plug", devices.getDeviceByMac(PLUG).getDeviceName());
        assertTrue(icons[0].isFile() && icons[1].isFile());

        // A long press deletes the backup from the cloud.
        rows.getOnItemLongClickListener().onItemLongClick(rows, AppDriver.shown(rows.getChildAt(0)), 0, 0);
        AppDriver.click(ShadowDialog.getLatestDialog(), R.id.btn_yes);
        AppDriver.idle(1000);
        assertTrue(backupsOf("bob").isEmpty());
        assertEquals(0, rows.getAdapter().getCount());
    }

    @Test
    public void j15ShareAppDataWithAPhoneOnTheLan() throws Exception {
        System.setProperty(PutInDataUnit.SEARCH_ADDRESS_PROPERTY, "127.0.0.1");
        ConnectivityManager connectivity = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 0x0100007f;
        shadowOf((WifiManager) mApp.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
        Activity share = openFromMenu(R.id.btn_share);
        tap(share.findViewById(R.id.btn_share));
        AppDriver.idle(1500);
        AlertDialog sharing = ShadowAlertDialog.getLatestAlertDialog();
        ServiceController<HttpService> http = Robolectric.buildService(HttpService.class,
                shadowOf(mApp).getNextStartedService()).create();
        try {
            // The receiving phone's plug has another name; taking the share replaces its data.
            ManageDeviceDao devices = new ManageDeviceDao(mApp.getHelper());
            ManageDevice plug = devices.getDeviceByMac(PLUG);
            plug.setDeviceName("Renamed plug");
            devices.createOrUpdate(plug);
            tap(share.findViewById(R.id.btn_input));
            AppDriver.idle(2500);
            AppDriver.click(ShadowDialog.getLatestDialog(), Build.BRAND + Build.MODEL);
            AppDriver.idle(2000);
            assertEquals("Living room plug", devices.getDeviceByMac(PLUG).getDeviceName());
        } finally {
            tap(sharing.getButton(DialogInterface.BUTTON_POSITIVE));
            http.destroy();
            System.clearProperty(PutInDataUnit.SEARCH_ADDRESS_PROPERTY);
        }
    }

    @Test
    public void j16WeChatControlCodeOfAPlug() throws Exception {
        Activity list = openFromMenu(R.id.btn_weixin_control);
        ListView devices = (ListView) list.findViewById(R.id.device_lsit);
        assertTrue(AppDriver.texts(AppDriver.shown(devices)).contains("Living room plug"));
        tapRow(devices, 0);
        tap(list.findViewById(R.id.btn_right));
        Activity code = AppDriver.start(AppDriver.next(list, 3000));

        // The code shown is the gateway's ticket for the plug.
        String ticket = null;
        for (Map<String, String> item : ReplacementServer.items("wechat")) {
            if (item.get("device_id").equals("aabbccddee01")) {
                ticket = item.get("ticket");
            }
        }
        Bitmap qr = ((BitmapDrawable) ((ImageView) code.findViewById(R.id.qr_image)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // The image is the code alone: read it as such (the finder search misses about 1 in 250 random tickets).
        assertEquals(ticket, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels))),
                Map.of(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText());
    }

    @Test
    public void j17HelpShowsFaqManualsVideosAndFeedback() throws Exception {
        Activity home = AppDriver.home();
        tap(menu(home).findViewById(R.id.btn_help));
        Activity help = AppDriver.start(AppDriver.next(home, 1000));
        assertEquals("http://vendor.example/home/tpl/jadz_html/FAQ_English.html",
                shadowOf((WebView) help.findViewById(R.id.wv)).getLastLoadedUrl());

        tap(help.findViewById(R.id.notebook_text));
        AppDriver.frame(help);
        tap(help.findViewById(R.id.sp_user_book));
        Activity manual = AppDriver.start(AppDriver.next(help, 1000));
        assertEquals("http://www.vendor.example/home/tpl/jadz_html/SP2English.html",
                shadowOf((WebView) manual.findViewById(R.id.wv)).getLastLoadedUrl());

        tap(help.findViewById(R.id.vcr_text));
        AppDriver.frame(help);
        tap(help.findViewById(R.id.vcr_1));
        assertEquals(Uri.parse("http://v.youku.com/v_show/id_XNjY3MDgwNDEy.html"), AppDriver.next(help, 500).getData());

        tap(menu(home).findViewById(R.id.btn_feedback));
        assertEquals(Uri.parse("http://www.vendor.example/bbs/forum.php"), AppDriver.next(home, 500).getData());

        // The menu's activity entry shares the app's link with friends by SMS.
        tap(menu(home).findViewById(R.id.btn_activity));
        Activity shareQr = AppDriver.start(AppDriver.next(home, 1000));
        tap(shareQr.findViewById(R.id.share_sms));
        Intent sms = AppDriver.next(shareQr, 500);
        assertEquals(Uri.parse("smsto:"), sms.getData());
        assertEquals(shareQr.getString(R.string.share_app_url) + "http://update.example/soft/app2/irda.html",
                sms.getStringExtra("sms_body"));
    }

    @Test
    @Config(qualifiers = "+zh-rCN")
    public void j17DemoAndBuyOpenTheShop() throws Exception {
        Activity home = AppDriver.home();
        tap(menu(home).findViewById(R.id.btn_buy));
        Activity buy = AppDriver.start(AppDriver.next(home, 1000));
        ListView products = (ListView) buy.findViewById(R.id.product_listview);
        assertEquals(Arrays.asList("RM Pro universal remote", "SP2 smart plug", "SP mini plug", "A1 air sensor"),
                AppDriver.texts(AppDriver.shown(products)));
        tapRow(products, 3);
        assertEquals(Uri.parse("http://shop-home.example/home/eControlBuyer.php?type=a1"), AppDriver.next(buy, 500).getData());

        // The demo's plug page: its switch offers the plug in the shop.
        tap(menu(home).findViewById(R.id.btn_demo));
        Activity demo = AppDriver.start(AppDriver.next(home, 1000));
        tap(demo.findViewById(R.id.right_button));
        AppDriver.frame(demo);
        tap(demo.findViewById(R.id.switch_control));
        AppDriver.click(ShadowDialog.getLatestDialog(), R.id.btn_yes);
        assertEquals(Uri.parse("http://shop-home.example/home/eControlBuyer.php?type=sp2"), AppDriver.next(demo, 500).getData());
    }

    // --- helpers

    /** The cloud's backups of the user. */
    private static List<Map<String, String>> backupsOf(String user) {
        List<Map<String, String>> backups = new ArrayList<Map<String, String>>();
        for (Map<String, String> item : ReplacementServer.items("backup")) {
            if (user.equals(item.get("user"))) {
                backups.add(item);
            }
        }
        return backups;
    }

    /** Signs nobody in, starts the app and opens the left menu's entry. */
    private Activity openFromMenu(int button) throws Exception {
        Activity home = AppDriver.home();
        tap(menu(home).findViewById(button));
        return AppDriver.start(AppDriver.next(home, 1000));
    }

    private List<String> startedServices() {
        List<String> services = new ArrayList<String>();
        Intent service;
        while ((service = shadowOf(mApp).getNextStartedService()) != null) {
            services.add(service.getComponent().getClassName());
        }
        return services;
    }

    /** The left menu of the home page, opened by the title bar's menu button. */
    private static View menu(Activity home) {
        View menu = ((FragmentActivity) home).getSupportFragmentManager().findFragmentById(R.id.menu_frame).getView();
        if (!menu.isShown()) {
            tap(home.findViewById(R.id.slide_left_menu));
        }
        return menu;
    }

    /** Types the account on the QQ or Weibo sign-in page and signs in. */
    private static void signIn(String account) {
        AlertDialog page = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(page).getView()).setText(account);
        tap(page.getButton(DialogInterface.BUTTON_POSITIVE));
        AppDriver.idle(200);
    }

    /** Draws the pattern (points 1-9 row by row) on a NinePointLineView. */
    private static void draw(View lock, String pattern) {
        float cell = Math.min(lock.getWidth(), lock.getHeight()) / 3f;
        float left = (lock.getWidth() - 3 * cell) / 2;
        float top = (lock.getHeight() - 3 * cell) / 2;
        for (int i = 0; i < pattern.length(); i++) {
            int point = pattern.charAt(i) - '1';
            float x = left + cell * (point % 3 + 0.5f);
            float y = top + cell * (point / 3 + 0.5f);
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            lock.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
            if (i == pattern.length() - 1) {
                lock.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        AppDriver.idle(100);
    }
}
