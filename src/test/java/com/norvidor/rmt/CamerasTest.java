package com.norvidor.rmt;

import static com.norvidor.rmt.AppDriver.tap;
import static com.norvidor.rmt.AppDriver.tapRow;
import static com.norvidor.rmt.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.broadlink.blnetworkdataparse.BLNetworkDataParse;
import cn.com.broadlink.blnetworkunit.DeviceStandIn;

import com.norvidor.rmt.activity.IPCHomeActivity;
import com.norvidor.rmt.activity.IPCLinkageActivity;
import com.norvidor.rmt.activity.IPCLocalPicActivity;
import com.norvidor.rmt.activity.IPCLocalVideoActivity;
import com.norvidor.rmt.activity.IPCMessageActivity;
import com.norvidor.rmt.activity.IPCRealPlayActivity;
import com.norvidor.rmt.activity.IPCRemotePlayBackActivity;
import com.norvidor.rmt.activity.IPCSelectDeviceActivity;
import com.norvidor.rmt.activity.IPCSelectTriggerActivity;
import com.norvidor.rmt.activity.IPCSetIFTTTActivity;
import com.norvidor.rmt.activity.IPCSetTimeActivity;
import com.norvidor.rmt.activity.LoadingActivity;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.scan.main.IPCCaptureActivity;
import com.norvidor.rmt.view.WheelView;
import com.videogo.camera.CameraManager;
import com.videogo.device.DeviceManager;
import com.videogo.main.EzvizWebViewActivity;
import com.videogo.openapi.EzvizAPI;
import com.videogo.util.Utils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** J62-J66: the camera, from the app's start, through the device stand-in and the camera cloud's stand-in. */
public class CamerasTest extends AppTest {

    static final String CAMERA = "aa:bb:cc:00:10:17";

    static final String SERIAL = "D51742863";

    static final String PLUG = "aa:bb:cc:00:00:01";

    /** The camera and the plug are on the network; the camera cloud's account and the SDK's caches start empty. */
    @Before
    public void freshCloud() {
        System.setProperty("rmt.devices", "src/test/resources/devices-cameras.json");
        DeviceStandIn.reset();
        EzvizAPI.getInstance().reset();
        CameraManager.getInstance().clearCamera();
        DeviceManager.getInstance().clearDevice();
    }

    @Test
    public void openingTheCameraFindsItInTheCloudAccountAndShowsItsTabs() throws Exception {
        EzvizAPI.getInstance().addCamera("C00000001", "Garden");
        EzvizAPI.getInstance().addCamera(SERIAL, "Front door");
        IPCHomeActivity camera = openCamera().get();
        assertEquals("Front door", title(page(camera, IPCRealPlayActivity.class)));
        click(camera.findViewById(R.id.tv_message));
        assertEquals(getString(R.string.message), title(page(camera, IPCMessageActivity.class)));
        click(camera.findViewById(R.id.tv_linkage));
        assertEquals(getString(R.string.linkage), title(page(camera, IPCLinkageActivity.class)));
    }

    @Test
    public void liveVideoShowsWhyTheCameraStreamFails() throws Exception {
        EzvizAPI.getInstance().addCamera(SERIAL, "Front door");
        IPCRealPlayActivity video = page(openCamera().get(), IPCRealPlayActivity.class);
        AppDriver.idle(1500);
        assertEquals("Could not get the camera's stream (340002)", text(video, R.id.play_tip));
        assertEquals(getString(R.string.camera_play), text(video, R.id.play));
    }

    @Test
    public void alarmsOfTheChosenDayAreListedAndOpenTheirRecording() throws Exception {
        Calendar earlier = Calendar.getInstance();
        earlier.add(Calendar.DAY_OF_MONTH, -3);
        earlier.set(Calendar.HOUR_OF_DAY, 8);
        earlier.set(Calendar.MINUTE, 30);
        earlier.set(Calendar.SECOND, 0);
        EzvizAPI.getInstance().addCamera(SERIAL, "Front door");
        EzvizAPI.getInstance().reportAlarm(SERIAL, 10000, "Motion at the door", Utils.calendar2String(earlier));
        // ten later alarms that day, the last at 9:30: more than the list's height and its first page of ten hold
        Calendar later = (Calendar) earlier.clone();
        for (int hour = 18; hour >= 9; hour--) {
            later.set(Calendar.HOUR_OF_DAY, hour);
            EzvizAPI.getInstance().reportAlarm(SERIAL, 10000, "Motion in the yard", Utils.calendar2String(later));
        }
        Calendar now = Calendar.getInstance();
        Calendar dawn = (Calendar) now.clone();
        dawn.set(Calendar.HOUR_OF_DAY, 0);
        dawn.set(Calendar.MINUTE, 0);
        dawn.set(Calendar.SECOND, 0);
        EzvizAPI.getInstance().reportAlarm(SERIAL, 10000, "Motion today", Utils.calendar2String(now));
        EzvizAPI.getInstance().reportAlarm(SERIAL, 10000, "Motion at dawn", Utils.calendar2String(dawn));
        IPCHomeActivity camera = openCamera().get();
        click(camera.findViewById(R.id.tv_message));
        IPCMessageActivity messages = page(camera, IPCMessageActivity.class);
        ListView list = (ListView) messages.findViewById(R.id.message_list);
        // newest first, though the dawn alarm was reported last
        assertEquals(Arrays.asList("Motion today", Utils.calendar2String(now), "Motion at dawn", Utils.calendar2String(dawn)),
                AppDriver.texts(AppDriver.shown(list)));

        click(messages.findViewById(R.id.btn_right_add));
        pickDate(earlier);
        List<String> rows = AppDriver.texts(AppDriver.shown(list));
        assertEquals(Arrays.asList("Motion in the yard", Utils.calendar2String(later)), rows.subList(18, rows.size()));

        // a finger swipes the list up to the first page's end and on, to the day's oldest alarm, which the pull at the
        // list's end loads below the first page's rows; the row's last view is its recording button
        AppDriver.swipeUpTo(list, Utils.calendar2String(later));
        List<View> row = views(AppDriver.shown(AppDriver.swipeUpTo(list, "Motion at the door")));
        rows.addAll(Arrays.asList("Motion at the door", Utils.calendar2String(earlier)));
        assertEquals(rows, AppDriver.texts(AppDriver.shown(list)));
        tap(row.get(row.size() - 1));
        Activity playBack = open(messages, IPCRemotePlayBackActivity.class).get();
        assertEquals(Utils.calendar2String(earlier), playBack.getIntent().getStringExtra("com.videogo.EXTRA_ALARM_TIME"));
        AppDriver.idle(2000);
        assertEquals("Front door", title(playBack));
        assertTrue(text(playBack, R.id.play_tip).startsWith(getString(R.string.camera_p2p_fail)));
    }

    @Test
    public void aRuleMadeOfTriggerTimeAndCommandIsKeptByTheCamera() throws Exception {
        EzvizAPI.getInstance().addCamera(SERIAL, "Front door");
        ActivityController<IPCHomeActivity> camera = openCamera();
        click(camera.get().findViewById(R.id.tv_linkage));
        IPCLinkageActivity linkage = page(camera.get(), IPCLinkageActivity.class);
        click(linkage.findViewById(R.id.btn_right_add));
        ActivityController<IPCSetIFTTTActivity> rule = open(linkage, IPCSetIFTTTActivity.class);
        assertEquals(getString(R.string.select_order), text(rule.get(), R.id.arrow_order));

        // trigger: motion detected
        click(rule.get().findViewById(R.id.set_environment_layout));
        Activity trigger = open(rule.get(), IPCSelectTriggerActivity.class).get();
        click(trigger.findViewById(R.id.layout_motion));
        tapDialogRow(0);
        returnResult(trigger, rule.get());

        // time window 18:00 to 23:30
        click(rule.get().findViewById(R.id.set_time_layout));
        Activity time = open(rule.get(), IPCSetTimeActivity.class).get();
        ((WheelView) time.findViewById(R.id.wheel_starthour)).setCurrentItem(18);
        ((WheelView) time.findViewById(R.id.wheel_endhour)).setCurrentItem(23);
        ((WheelView) time.findViewById(R.id.wheel_endmin)).setCurrentItem(30);
        click(time.findViewById(R.id.btn_right));
        returnResult(time, rule.get());

        // command: turn on the porch plug
        click(rule.get().findViewById(R.id.set_command_layout));
        Activity devices = open(rule.get(), IPCSelectDeviceActivity.class).get();
        tapRow((AdapterView<?>) devices.findViewById(R.id.sp_lsit), 0);
        tapDialogRow(0);
        rule.newIntent(AppDriver.next(devices, 1000));
        AppDriver.idle(300);
        assertEquals("Motion detected", text(rule.get(), R.id.arrow_environment));
        assertEquals("18:00-23:30", text(rule.get(), R.id.exectue_time));

        click(rule.get().findViewById(R.id.btn_right));
        AppDriver.idle(1000);
        assertTrue(rule.get().isFinishing());
        JSONObject kept = DeviceStandIn.state(CAMERA).getJSONObject("ifttt").getJSONObject("0");
        assertEquals(PLUG, kept.getString("mac"));
        assertEquals("18:00:00-23:30:00", kept.getString("starttime") + "-" + kept.getString("endtime"));
        assertEquals(10002, kept.getJSONObject("trigger").getInt("mainclass"));
        assertEquals(1, kept.getJSONObject("trigger").getInt("value"));
        assertEquals(hex(BLNetworkDataParse.getInstance().BLSP1SwitchControlBytes(1)), kept.getString("data"));
        assertEquals(102, kept.getJSONObject("status").getInt("msg_type"));

        camera.pause().resume();
        AppDriver.idle(1000);
        assertTrue(AppDriver.texts(AppDriver.shown(linkage.findViewById(R.id.ifttt_list)))
                .containsAll(Arrays.asList("Motion detected: turn on Porch plug", "18:00-23:30")));

        // the stored rule opens from the list and saves again without its command picked anew
        tapRow((AdapterView<?>) linkage.findViewById(R.id.ifttt_list), 0);
        ActivityController<IPCSetIFTTTActivity> stored = open(linkage, IPCSetIFTTTActivity.class);
        click(stored.get().findViewById(R.id.btn_right));
        AppDriver.idle(1000);
        assertTrue(stored.get().isFinishing());
        JSONObject saved = DeviceStandIn.state(CAMERA).getJSONObject("ifttt").getJSONObject("0");
        assertEquals(kept.getString("data"), saved.getString("data"));
        assertEquals(102, saved.getJSONObject("status").getInt("msg_type"));
    }

    @Test
    public void localSnapshotsAndRecordingsAreListedByDay() throws Exception {
        Calendar earlier = Calendar.getInstance();
        earlier.add(Calendar.DAY_OF_MONTH, -2);
        File today = save(Calendar.getInstance(), "D51742863_D51742863_1_101500000.jpg");
        save(earlier, "D51742863_D51742863_1_093000000.mp4");
        EzvizAPI.getInstance().addCamera(SERIAL, "Front door");
        IPCRealPlayActivity video = page(openCamera().get(), IPCRealPlayActivity.class);

        click(video.findViewById(R.id.local_pictures));
        Activity pictures = open(video, IPCLocalPicActivity.class).get();
        AdapterView<?> grid = (AdapterView<?>) pictures.findViewById(R.id.local_pic_grid_view);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(today, grid.getAdapter().getItem(0));

        click(video.findViewById(R.id.local_videos));
        Activity recordings = open(video, IPCLocalVideoActivity.class).get();
        assertEquals(View.VISIBLE, recordings.findViewById(R.id.no_video_layout).getVisibility());
        click(recordings.findViewById(R.id.btn_more));
        pickDate(earlier);
        assertEquals(View.GONE, recordings.findViewById(R.id.no_video_layout).getVisibility());
        assertEquals(1, ((AdapterView<?>) recordings.findViewById(R.id.local_video_list)).getAdapter().getCount());
    }

    @Test
    public void aCameraNotInTheAccountIsAddedThereAndThenOpens() throws Exception {
        Activity home = home();
        Activity capture = start(signIn(home)).get();
        assertTrue(capture instanceof IPCCaptureActivity);
        ((EditText) capture.findViewById(R.id.camera_serial)).setText(SERIAL);
        click(capture.findViewById(R.id.add_camera));
        AppDriver.idle(500);
        assertTrue(capture.isFinishing());

        Intent next = signIn(home);
        assertEquals(IPCHomeActivity.class.getName(), next.getComponent().getClassName());
        IPCHomeActivity camera = (IPCHomeActivity) start(next).get();
        assertEquals(SERIAL, title(page(camera, IPCRealPlayActivity.class)));
    }

    @Test
    public void aNewRuleTakesTheLowestFreeSlotAndADeletedRuleLeavesTheCamera() throws Exception {
        JSONObject rules = new JSONObject()
                .put("0", storedRule(0, "turn on Porch plug"))
                .put("2", storedRule(2, "turn off Porch plug"));
        DeviceStandIn.state(CAMERA).put("ifttt", rules);
        EzvizAPI.getInstance().addCamera(SERIAL, "Front door");
        ActivityController<IPCHomeActivity> camera = openCamera();
        click(camera.get().findViewById(R.id.tv_linkage));
        IPCLinkageActivity linkage = page(camera.get(), IPCLinkageActivity.class);
        ListView list = (ListView) linkage.findViewById(R.id.ifttt_list);
        assertEquals(2, list.getAdapter().getCount());

        // a new rule: when the light comes on, turn off the plug (as the command list hands it over)
        click(linkage.findViewById(R.id.btn_right_add));
        ActivityController<IPCSetIFTTTActivity> rule = open(linkage, IPCSetIFTTTActivity.class);
        ManageDevice plug = device(PLUG);
        plug.setSwitchState(0);
        rule.newIntent(new Intent().putExtra("INTENT_DEVICE", plug));
        AppDriver.idle(300);
        click(rule.get().findViewById(R.id.set_environment_layout));
        Activity trigger = open(rule.get(), IPCSelectTriggerActivity.class).get();
        click(trigger.findViewById(R.id.layout_light));
        tapDialogRow(1);
        returnResult(trigger, rule.get());
        click(rule.get().findViewById(R.id.btn_right));
        AppDriver.idle(1000);
        assertEquals("turn off Porch plug", rules.getJSONObject("1").getJSONObject("status").getString("cmd"));

        camera.pause().resume();
        AppDriver.idle(1000);
        assertEquals(3, list.getAdapter().getCount());
        list.getOnItemLongClickListener().onItemLongClick(list, AppDriver.shown(list.getChildAt(0)), 0, 0);
        AppDriver.click(ShadowDialog.getLatestDialog(), R.id.btn_yes);
        AppDriver.idle(1000);
        assertFalse(rules.has("0"));
        assertEquals(2, list.getAdapter().getCount());
    }

    static JSONObject storedRule(int index, String cmd) throws Exception {
        JSONObject status = new JSONObject().put("valid", 1).put("mainclass", 10002).put("subclass", 0)
                .put("value", 1).put("dev_type", 10001).put("cmd", cmd).put("msg_type", 0);
        return new JSONObject().put("mac", PLUG).put("index", index).put("name", String.valueOf(index))
                .put("interval", 0).put("starttime", "00:00:00").put("endtime", "23:59:00")
                .put("trigger", new JSONObject().put("mainclass", 10002).put("subclass", 0).put("value", 1))
                .put("status", status).put("data", "00");
    }

    // ---- driving the app

    /** From the app's start: taps the camera in the device list, signs in to the camera cloud; the camera's screen. */
    ActivityController<IPCHomeActivity> openCamera() throws Exception {
        Intent next = signIn(home());
        assertEquals(IPCHomeActivity.class.getName(), next.getComponent().getClassName());
        return start(next);
    }

    /** Taps the camera in the device list and signs in on the cloud's page; the screen the app opens then. */
    Intent signIn(Activity home) throws Exception {
        Activity signIn = start(SensorsTest.tapDevice(home, R.id.a1_layout, CAMERA, EzvizWebViewActivity.class)).get();
        List<View> views = views(signIn.getWindow().getDecorView());
        for (View view : views) {
            if (view instanceof EditText) {
                ((EditText) view).setText("owner@example.com");
            }
        }
        for (View view : views) {
            if (view instanceof Button) {
                tap(view);
            }
        }
        return AppDriver.next(signIn, 5000);
    }

    /** The page the camera screen shows in its body, of the given type. */
    static <T extends Activity> T page(IPCHomeActivity camera, Class<T> type) {
        AppDriver.idle(500);
        Activity current = camera.getLocalActivityManager().getCurrentActivity();
        assertEquals(type, current.getClass());
        return type.cast(current);
    }

    static String title(Activity screen) {
        return text(screen, R.id.title);
    }

    String getString(int id) {
        return mApp.getString(id);
    }

    static void click(View view) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        tap(view);
        AppDriver.idle(500);
    }

    /** Sets the date alert on top to the day and confirms it. */
    static void pickDate(Calendar day) {
        Calendar now = Calendar.getInstance();
        List<WheelView> wheels = new ArrayList<WheelView>();
        for (View view : views(ShadowDialog.getLatestDialog().getWindow().getDecorView())) {
            if (view instanceof WheelView) {
                wheels.add((WheelView) view);
            }
        }
        wheels.get(0).setCurrentItem(10 + day.get(Calendar.YEAR) - now.get(Calendar.YEAR));
        wheels.get(1).setCurrentItem(day.get(Calendar.MONTH));
        wheels.get(2).setCurrentItem(day.get(Calendar.DAY_OF_MONTH) - 1);
        AppDriver.click(ShadowDialog.getLatestDialog(), R.id.btn_yes);
        AppDriver.idle(1000);
    }

    /** Taps a row of the list dialog on top. */
    static void tapDialogRow(int row) {
        List<View> rows = new ArrayList<View>();
        for (View view : views(ShadowDialog.getLatestDialog().findViewById(android.R.id.content))) {
            if (view.getParent() instanceof LinearLayout && ((View) view.getParent()).getParent() instanceof ScrollView) {
                rows.add(view);
            }
        }
        tap(rows.get(row));
        AppDriver.idle(300);
    }

    /** Hands the result the screen set to the screen that started it. */
    static void returnResult(Activity screen, Activity caller) {
        shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        AppDriver.idle(300);
    }

    static List<View> views(View view) {
        List<View> views = new ArrayList<View>();
        views.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views.addAll(views(((ViewGroup) view).getChildAt(i)));
            }
        }
        return views;
    }

    ManageDevice device(String mac) throws Exception {
        return new com.norvidor.rmt.db.dao.ManageDeviceDao(mApp.getHelper()).getDeviceByMac(mac);
    }

    /** A file the camera SDK saved on the day, under its folder of captures and recordings. */
    static File save(Calendar day, String name) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), String.format("VideoGo/%04d%02d%02d",
                day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH)));
        dir.mkdirs();
        File file = new File(dir, name);
        file.createNewFile();
        return file;
    }

    static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            text.append(String.format("%02x", b));
        }
        return text.toString();
    }

    // ---- screens

    final List<ActivityController<? extends Activity>> mScreens = new ArrayList<ActivityController<? extends Activity>>();

    /** The screen the app starts next from the given one, checked for its type and started as Android would. */
    <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) throws ClassNotFoundException {
        Intent next = AppDriver.next(from, 1000);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return start(next);
    }

    @SuppressWarnings("unchecked")
    <T extends Activity> ActivityController<T> start(Intent intent) throws ClassNotFoundException {
        ActivityController<T> screen = Robolectric.buildActivity(
                (Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
        mScreens.add(screen);
        AppDriver.idle(300);
        return screen;
    }

    @After
    public void leaveScreens() {
        for (int i = mScreens.size() - 1; i >= 0; i--) {
            try {
                mScreens.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // a screen that has already ended itself
            }
        }
        SensorsTest.leave();
        EzvizAPI.getInstance().reset();
    }

    /** From the app's start to the home page with the device list filled. */
    Activity home() throws Exception {
        Activity loading = start(new Intent(mApp, LoadingActivity.class)).get();
        Activity home = start(AppDriver.next(loading, 10000)).get();
        AppDriver.idle(500);
        while (AppDriver.next(home, 0) != null) {
            // the first start's Wi-Fi setup offer
        }
        return home;
    }
}
