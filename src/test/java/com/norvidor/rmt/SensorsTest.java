package com.norvidor.rmt;

import static com.norvidor.rmt.AppDriver.tap;
import static com.norvidor.rmt.AppDriver.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import cn.com.broadlink.blnetworkunit.DeviceStandIn;

import com.norvidor.rmt.activity.A1Activity;
import com.norvidor.rmt.activity.A1AddIFTTTActivity;
import com.norvidor.rmt.activity.LoadingActivity;
import com.norvidor.rmt.activity.S1AddIFTTTActivity;
import com.norvidor.rmt.activity.S1HomeActivity;
import com.norvidor.rmt.activity.S1SelectCommandActivity;
import com.norvidor.rmt.db.dao.ManageDeviceDao;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.view.CircleProgress;
import com.norvidor.rmt.view.WheelView;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import replacement.server.ReplacementServer;

/** J37-J40: the A1 air sensor and the S1 security kit, from the app's start. */
public class SensorsTest extends AppTest {

    static final String A1 = "aa:bb:cc:00:00:04";

    static final String S1 = "aa:bb:cc:00:00:18";

    static final String HALL_S1 = "aa:bb:cc:00:00:19";

    static final String PLUG = "aa:bb:cc:00:00:01";

    @Before
    public void devices() {
        System.setProperty("rmt.devices", "src/test/resources/devices-sensors.json");
        DeviceStandIn.reset();
    }

    @Test
    public void theA1ShowsItsReadingsAndTheWeatherOfItsCity() throws Exception {
        // Before the phone knows its place, the sensor's place is 0, 0 (open sea): no city, no weather.
        RmtApplaction.mLatitude = 0;
        RmtApplaction.mLongitude = 0;
        Activity a1 = open(home(), R.id.a1_layout, A1, A1Activity.class);
        AppDriver.idle(1000);
        List<String> texts = AppDriver.texts(a1.findViewById(R.id.content_frame));
        assertFalse(texts.toString(), texts.contains("成都"));

        // The phone's place, near Shanghai, becomes the sensor's place when the phone finds it.
        RmtApplaction.mLatitude = 31.1;
        RmtApplaction.mLongitude = 121.3;
        a1 = open(home(), R.id.a1_layout, A1, A1Activity.class);
        AppDriver.idle(1500);
        // Its readings, its rings and the weather, each on the phone's screen or scrolled into view.
        texts = new ArrayList<String>();
        for (int reading : new int[] {R.id.tem_text, R.id.hum_text, R.id.air_text, R.id.light_text, R.id.voice_text,
                R.id.current_city, R.id.current_temp, R.id.current_weather, R.id.current_wind, R.id.current_hum}) {
            texts.add(AppDriver.text(a1.findViewById(reading)));
        }
        assertEquals(Arrays.asList("23.5", "41.0%", "Good", "Normal", "Quiet", "上海", "24℃", "小雨", "东风3级", "Humidity 78%"), texts);
        List<Integer> rings = new ArrayList<Integer>();
        for (int ring : new int[] {R.id.tem_progress, R.id.hum_progress, R.id.eair_progress, R.id.light_progress, R.id.voice_progress}) {
            rings.add(((CircleProgress) AppDriver.shown(a1.findViewById(ring))).getMainProgress());
            PlugsTest.readable((CircleProgress) a1.findViewById(ring));
        }
        assertEquals(Arrays.asList(23, 41, 4, 2, 0), rings);

        // Its settings: lock the sensor.
        more(a1, R.id.btn_set);
        Activity settings = start(AppDriver.next(a1, 1000));
        texts = AppDriver.texts(settings.findViewById(android.R.id.content));
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Device lock", "Create shortcut")));
        tap(settings.findViewById(R.id.btn_device_lock_enable));
        AppDriver.idle(1000);
        assertEquals(1, DeviceStandIn.state(A1).getInt("lock"));
        assertEquals(1, new ManageDeviceDao(mApp.getHelper()).getDeviceByMac(A1).getDeviceLock());
    }

    @Test
    public void anA1RuleTurnsAPlugOnWhenItGetsWarmInATimeWindow() throws Exception {
        Activity a1 = open(home(), R.id.a1_layout, A1, A1Activity.class);
        more(a1, R.id.btn_linkage);
        tap(a1.findViewById(R.id.btn_add));
        ActivityController<A1AddIFTTTActivity> add = controller(A1AddIFTTTActivity.class, AppDriver.next(a1, 1000));

        // When the temperature rises above 30℃ ...
        tap(add.get().findViewById(R.id.set_environment_layout));
        Activity environment = start(AppDriver.next(add.get(), 1000));
        tapRow((ListView) environment.findViewById(R.id.environment_lsit), 0);
        Activity value = start(AppDriver.next(environment, 1000));
        tapRow((ListView) value.findViewById(R.id.environment_lsit), 40);
        tapDialogRow(0);
        add.newIntent(AppDriver.next(value, 1000));

        // ... between 08:00 and 20:00 ...
        tap(add.get().findViewById(R.id.set_time_layout));
        Intent toTime = AppDriver.next(add.get(), 1000);
        Activity time = start(toTime);
        tap(time.findViewById(R.id.btn_time_enable));
        tap(time.findViewById(R.id.time_layout));
        Intent toHours = AppDriver.next(time, 1000);
        Activity hours = start(toHours);
        ((WheelView) AppDriver.shown(hours.findViewById(R.id.wheel_hour))).setCurrentItem(8);
        tap(hours.findViewById(R.id.set_end_time_layout));
        ((WheelView) AppDriver.shown(hours.findViewById(R.id.wheel_hour))).setCurrentItem(20);
        returnResult(hours, time, toHours);
        returnResult(time, add.get(), toTime);

        // ... turn on the kettle plug.
        tap(add.get().findViewById(R.id.set_command_layout));
        Activity command = start(AppDriver.next(add.get(), 1000));
        ListView devices = (ListView) command.findViewById(R.id.sp_lsit);
        tapRow(devices, 0);
        tapDialogRow(0);
        add.newIntent(AppDriver.next(command, 1000));
        tap(add.get().findViewById(R.id.btn_right));
        assertEquals(A1Activity.class.getName(), AppDriver.next(add.get(), 2000).getComponent().getClassName());

        JSONObject rule = item(DeviceStandIn.state(A1), "a1_ifttt_");
        assertEquals(0, rule.getInt("eairSensorType"));
        assertEquals(30, rule.getInt("eairSensorValueInteger"));
        assertEquals(20, rule.getJSONObject("mEndEairTimeInfo").getInt("hour"));
        assertEquals(PLUG, rule.getString("mac"));
        Activity back = controller(A1Activity.class, new Intent()).get();
        more(back, R.id.btn_linkage);
        List<String> rules = AppDriver.texts(AppDriver.shown(back.findViewById(R.id.ifttt_list)));
        assertTrue(rules.toString(), rules.containsAll(Arrays.asList(
                "When Temperature rises above 30℃, turn on Kettle plug", "08:00 - 20:00")));
    }

    @Test
    public void anS1PartIsAddedByItsCodeShownArmedAndRemovedAndTheKitLocked() throws Exception {
        ActivityController<S1HomeActivity> s1 = controller(S1HomeActivity.class, tapDevice(home(), R.id.a1_layout, S1, S1HomeActivity.class));
        more(s1.get(), R.id.s1_add_parts);
        Activity scan = start(AppDriver.next(s1.get(), 1000));
        ((EditText) AppDriver.shown(scan.findViewById(R.id.part_code_edit))).setText("BL0001010000002A");
        tap(scan.findViewById(R.id.btn_add_qr));
        s1.newIntent(AppDriver.next(scan, 1000));
        AppDriver.idle(1500);

        // The part's description comes from the sensor-info server; the S1 keeps the part.
        JSONObject part = item(DeviceStandIn.state(S1), "s1_sensor_");
        assertEquals(42, part.getLong("device_id"));
        assertEquals("1a2b3c4d", Long.toHexString(part.getLong("private_key")));
        AppDriver.click(ShadowDialog.getLatestDialog(), R.id.alert_cancle_button);
        AppDriver.idle(4000);
        List<String> texts = AppDriver.texts(AppDriver.shown(s1.get().findViewById(R.id.sensor_listview)));
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Door sensor", "Closed")));

        tap(s1.get().findViewById(R.id.caution_switch));
        AppDriver.idle(500);
        assertEquals(1, DeviceStandIn.state(S1).getJSONArray("s1_config").getInt(0));

        tapRow((ListView) s1.get().findViewById(R.id.sensor_listview), 0);
        Activity info = start(AppDriver.next(s1.get(), 1000));
        tap(info.findViewById(R.id.btn_delete));
        AppDriver.idle(500);
        assertNull(item(DeviceStandIn.state(S1), "s1_sensor_"));
        assertTrue(info.isFinishing());

        // Its settings: lock the kit.
        more(s1.get(), R.id.s1_common_setting);
        Activity settings = start(AppDriver.next(s1.get(), 1000));
        texts = AppDriver.texts(settings.findViewById(android.R.id.content));
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Device lock", "Create shortcut")));
        tap(settings.findViewById(R.id.btn_device_lock_enable));
        AppDriver.idle(500);
        assertEquals(1, DeviceStandIn.state(S1).getInt("lock"));
    }

    @Test
    public void anS1RuleTurnsAPlugOnWhenTheDoorOpens() throws Exception {
        ActivityController<S1HomeActivity> s1 = controller(S1HomeActivity.class, tapDevice(home(), R.id.a1_layout, HALL_S1, S1HomeActivity.class));
        more(s1.get(), R.id.s1_linkage);
        tap(s1.get().findViewById(R.id.btn_add));
        ActivityController<S1AddIFTTTActivity> add = controller(S1AddIFTTTActivity.class, AppDriver.next(s1.get(), 1000));

        // When the door opens ...
        tap(add.get().findViewById(R.id.set_environment_layout));
        Intent toTrigger = AppDriver.next(add.get(), 1000);
        Activity trigger = start(toTrigger);
        AppDriver.idle(1000);
        tapRow((ListView) trigger.findViewById(R.id.environment_lsit), 0);
        tapDialogRow(1);
        returnResult(trigger, add.get(), toTrigger);

        // ... between 22:00 and 23:30 ...
        tap(add.get().findViewById(R.id.set_time_layout));
        Intent toTime = AppDriver.next(add.get(), 1000);
        Activity time = start(toTime);
        tap(time.findViewById(R.id.btn_time_enable));
        tap(time.findViewById(R.id.time_layout));
        Intent toHours = AppDriver.next(time, 1000);
        Activity hours = start(toHours);
        ((WheelView) AppDriver.shown(hours.findViewById(R.id.wheel_hour))).setCurrentItem(22);
        tap(hours.findViewById(R.id.set_end_time_layout));
        ((WheelView) AppDriver.shown(hours.findViewById(R.id.wheel_hour))).setCurrentItem(23);
        ((WheelView) AppDriver.shown(hours.findViewById(R.id.wheel_min))).setCurrentItem(30);
        returnResult(hours, time, toHours);
        tap(time.findViewById(R.id.delay_layout));
        Intent toDelay = AppDriver.next(time, 1000);
        Activity delay = start(toDelay);
        tap(delay.findViewById(R.id.btn_delay_enable));
        ((WheelView) AppDriver.shown(delay.findViewById(R.id.wheel_min))).setCurrentItem(5);
        returnResult(delay, time, toDelay);
        returnResult(time, add.get(), toTime);

        // ... turn on the kettle plug and run the scene "Night".
        tap(add.get().findViewById(R.id.set_command_layout));
        ActivityController<S1SelectCommandActivity> command = controller(S1SelectCommandActivity.class, AppDriver.next(add.get(), 1000));
        AppDriver.idle(300);
        tapRow((ListView) command.get().findViewById(R.id.sp_lsit), 0);
        tapDialogRow(0);
        scene("Night", step(PLUG, 0));
        tap(command.get().findViewById(R.id.scene_layout));
        Intent toScene = AppDriver.next(command.get(), 1000);
        Activity scene = start(toScene);
        tapRow((ListView) scene.findViewById(R.id.scene_lsit), 0);
        returnResult(scene, command.get(), toScene);
        tap(command.get().findViewById(R.id.btn_right));
        add.newIntent(AppDriver.next(command.get(), 1000));
        tap(add.get().findViewById(R.id.btn_right));
        AppDriver.idle(2500);
        assertTrue(add.get().isFinishing());

        // The rule is kept by the S1 cloud; the S1 holds its id.
        Map<String, String> stored = ReplacementServer.items("s1task").get(0);
        assertEquals(HALL_S1, stored.get("devid"));
        assertEquals(String.format("%08x", Integer.parseInt(stored.get("sequence"))),
                item(DeviceStandIn.state(HALL_S1), "s1_ifttt_").getString("id"));
        JSONObject rule = new JSONObject(new String(ReplacementServer.data("s1task", stored.get("pathname")), "UTF-8"));
        assertEquals(PLUG, rule.getJSONObject("commandInfo").getJSONArray("deviceCommandList").getJSONObject(0).getString("mac"));
        assertEquals(Arrays.asList(1, 22, 23, 30), Arrays.asList(rule.getInt("timerEnable"), rule.getInt("startTimerHour"),
                rule.getInt("endTimerHour"), rule.getInt("endTimerMin")));
        assertEquals(Arrays.asList(1, 0, 5), Arrays.asList(rule.getInt("keepEnable"), rule.getInt("keepHour"), rule.getInt("keepMin")));
        JSONObject night = rule.getJSONObject("commandInfo").getJSONArray("sceneCommandList").getJSONObject(0);
        assertEquals("Night", night.getString("name"));
        assertEquals(PLUG, night.getJSONArray("content").getJSONObject(0).getString("mac"));
        s1.pause().resume();
        more(s1.get(), R.id.s1_linkage);
        AppDriver.idle(1500);
        List<String> rules = AppDriver.texts(AppDriver.shown(s1.get().findViewById(R.id.ifttt_list)));
        assertTrue(rules.toString(), rules.containsAll(Arrays.asList("Open", "Kettle plugOpen,", "22:00-23:30")));

        // A finger held on the rule's row (on its icon grid) offers the delete; Yes deletes it on the kit and from the list.
        ListView list = (ListView) s1.get().findViewById(R.id.ifttt_list);
        AppDriver.hold(list.getChildAt(0).findViewById(R.id.device_icon_grid_view));
        AppDriver.click(ShadowDialog.getLatestDialog(), R.id.btn_yes);
        AppDriver.idle(1000);
        assertNull(item(DeviceStandIn.state(HALL_S1), "s1_ifttt_"));
        assertEquals(0, list.getAdapter().getCount());
    }


    /** The device's item stored under prefix + its number (the number the app gave it), or null. */
    static JSONObject item(JSONObject state, String prefix) {
        for (Iterator<String> keys = state.keys(); keys.hasNext();) {
            String key = keys.next();
            if (key.matches(prefix + "\\d+") && state.optJSONObject(key) != null) {
                return state.optJSONObject(key);
            }
        }
        return null;
    }

    /** Taps a row of the list dialog on top. */
    static void tapDialogRow(int row) {
        View dialog = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        List<View> rows = new ArrayList<View>();
        for (View view : views(dialog)) {
            if (view.getParent() instanceof LinearLayout && ((View) view.getParent()).getParent() instanceof ScrollView) {
                rows.add(view);
            }
        }
        tap(rows.get(row));
        AppDriver.idle(100);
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

    /** Saves the screen started for a result (its title bar's right button) and hands the result to its caller. */
    static void returnResult(Activity screen, Activity caller, Intent request) {
        tap(screen.findViewById(R.id.btn_right));
        shadowOf(caller).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** The screens a test has started; they are left after it (paused, stopped, destroyed), so their timers stop. */
    static final List<ActivityController<? extends Activity>> SCREENS = new ArrayList<ActivityController<? extends Activity>>();

    static <T extends Activity> ActivityController<T> controller(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true);
        SCREENS.add(screen);
        AppDriver.idle(300);
        return screen;
    }

    /** Starts the screen that an Intent names, as Android would. */
    @SuppressWarnings("unchecked")
    static Activity start(Intent intent) throws ClassNotFoundException {
        return controller((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).get();
    }

    @After
    public void leaveScreens() {
        leave();
    }

    static void leave() {
        for (int i = SCREENS.size() - 1; i >= 0; i--) {
            try {
                SCREENS.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // a screen that has already ended itself
            }
        }
        SCREENS.clear();
    }

    /** From the app's start to the home page with the device list filled. */
    static Activity home() throws Exception {
        Activity loading = controller(LoadingActivity.class, new Intent()).get();
        Activity home = start(AppDriver.next(loading, 10000));
        AppDriver.idle(500);
        while (AppDriver.next(home, 0) != null) {
            // the first start's Wi-Fi setup offer
        }
        return home;
    }

    /** Taps the device's row in the given group of the device list; returns the screen it opens. */
    static <T extends Activity> T open(Activity home, int group, String mac, Class<T> screen) throws Exception {
        return controller(screen, tapDevice(home, group, mac, screen)).get();
    }

    /** Taps an item of the panel that the title bar's "more" button opens. */
    static void more(Activity screen, int item) {
        AppDriver.later();
        tap(screen.findViewById(R.id.slide_device));
        tap(screen.findViewById(item));
    }

    /** Taps the device's row in the given group of the device list; returns the Intent of the screen it opens. */
    static Intent tapDevice(Activity home, int group, String mac, Class<? extends Activity> screen) throws Exception {
        more(home, R.id.device_list);
        Activity deviceList = start(AppDriver.next(home, 1000));
        // The list is refilled every 3 s; a device whose info package is still loading joins it later.
        tapDeviceRow((ListView) deviceList.findViewById(group).findViewById(R.id.listview), mac);
        Intent next = AppDriver.next(deviceList, 5000);
        assertNotNull(mac + " does not open", next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Taps the device's row once the list, filled in the background, holds it. */
    static void tapDeviceRow(ListView list, String mac) {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; AppDriver.idle(200)) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (((ManageDevice) list.getAdapter().getItem(i)).getDeviceMac().equals(mac)) {
                    tapRow(list, i);
                    return;
                }
            }
        }
        throw new AssertionError(mac + " is not listed");
    }
}
