package com.norvidor.rmt;

import static com.norvidor.rmt.AppDriver.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.com.broadlink.blnetworkdataparse.BLSP2PeriodicTaskInfo;
import cn.com.broadlink.blnetworkunit.DeviceStandIn;

import com.norvidor.ms3jni.BLHonyarDataParse;
import com.norvidor.ms3jni.HonyarSlResultInfo;
import com.norvidor.rmt.activity.A1Activity;
import com.norvidor.rmt.activity.A1AddIFTTTActivity;
import com.norvidor.rmt.activity.DooyaCurtainActivity;
import com.norvidor.rmt.activity.HonyarMs3Activity;
import com.norvidor.rmt.activity.HonyarSlActivity;
import com.norvidor.rmt.activity.HonyarSlTimerListActivity;
import com.norvidor.rmt.activity.HonyarSwitchOneActivity;
import com.norvidor.rmt.activity.HonyarSwitchTwoActivity;
import com.norvidor.rmt.activity.SmartLightActivity;
import com.norvidor.rmt.activity.SuperAcActivity;
import com.norvidor.rmt.activity.SuperAppAirActivity;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.db.dao.DeviceRelateDao;
import com.norvidor.rmt.db.dao.ManageDeviceDao;
import com.norvidor.rmt.db.data.DeviceRelateData;
import com.norvidor.rmt.db.data.ManageDevice;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Arrays;

/** J41-J46: Honyar switches, strip and lamp, curtain, smart light, super air conditioner and purifier, from the app's start. */
public class DevicesControlTest extends AppTest {

    static final String SWITCH_ONE = "aa:bb:cc:00:01:11";

    static final String SWITCH_TWO = "aa:bb:cc:00:01:12";

    static final String MS3 = "aa:bb:cc:00:01:19";

    static final String SL = "aa:bb:cc:00:01:20";

    static final String CURTAIN = "aa:bb:cc:00:00:45";

    static final String LIGHT = "aa:bb:cc:00:00:15";

    static final String AC = "aa:bb:cc:00:90:01";

    static final String A1 = "aa:bb:cc:00:01:04";

    static final String PURIFIER = "aa:bb:cc:00:90:02";

    @Before
    public void devices() {
        System.setProperty("rmt.devices", "src/test/resources/devices-control.json");
        DeviceStandIn.reset();
    }

    @After
    public void leaveScreens() {
        SensorsTest.leave();
    }

    @Test
    public void honyarSwitchesTurnTheirLinesOnAndOff() throws Exception {
        Activity home = SensorsTest.home();
        Activity one = SensorsTest.open(home, R.id.sp2_layout, SWITCH_ONE, HonyarSwitchOneActivity.class);
        tap(one.findViewById(R.id.btn_switch));
        AppDriver.idle(500);
        assertEquals(1, DeviceStandIn.state(SWITCH_ONE).getInt("sw1"));

        Activity two = SensorsTest.open(home, R.id.sp2_layout, SWITCH_TWO, HonyarSwitchTwoActivity.class);
        tap(two.findViewById(R.id.btn_left));
        AppDriver.idle(500);
        JSONObject lines = DeviceStandIn.state(SWITCH_TWO);
        assertEquals(1, lines.getInt("sw1"));
        assertEquals(1, lines.getInt("sw2"));
        tap(two.findViewById(R.id.btn_alloff));
        AppDriver.idle(500);
        assertEquals(0, lines.getInt("sw1") + lines.getInt("sw2"));
    }

    @Test
    public void theMs3StripSwitchesItsOutletsAndKeepsATimer() throws Exception {
        Activity ms3 = SensorsTest.open(SensorsTest.home(), R.id.sp2_layout, MS3, HonyarMs3Activity.class);
        tap(ms3.findViewById(R.id.switch_control_k1));
        AppDriver.idle(500);
        JSONObject strip = DeviceStandIn.state(MS3);
        assertEquals(Arrays.asList(1, 1, 0, 0), Arrays.asList(strip.getInt("k1"), strip.getInt("k2"), strip.getInt("k3"), strip.getInt("usb")));
        tap(ms3.findViewById(R.id.switch_control_all_off));
        AppDriver.idle(500);
        assertEquals(0, strip.getInt("k1") + strip.getInt("k2") + strip.getInt("k3") + strip.getInt("usb"));

        // A timer for the USB port.
        tap(ms3.findViewById(R.id.delay_time_text_usb));
        Activity timers = SensorsTest.start(AppDriver.next(ms3, 1000));
        tap(timers.findViewById(R.id.btn_right_add));
        Activity timer = SensorsTest.start(AppDriver.next(timers, 1000));
        tap(timer.findViewById(R.id.btn_right));
        AppDriver.idle(500);
        JSONObject task = strip.getJSONArray("sp2_periodic").getJSONObject(0);
        assertEquals(1 << 3, task.getInt("enable"));
        assertEquals(0, task.getInt("onTimeDone"));
    }

    @Test
    public void theSlLampTurnsItsNightLampOnDimsAndTakesTheDraggedColour() throws Exception {
        // The night lamp's new state comes before the window's focus, when the colour picker sets
        // itself up; the picker still takes a colour below.
        ActivityController<HonyarSlActivity> screen = Robolectric.buildActivity(HonyarSlActivity.class,
                SensorsTest.tapDevice(SensorsTest.home(), R.id.dna_layout, SL, HonyarSlActivity.class)).setup();
        SensorsTest.SCREENS.add(screen);
        AppDriver.idle(300);
        Activity sl = screen.get();
        tap(sl.findViewById(R.id.bt_tiny_lamp));
        AppDriver.idle(500);
        screen.windowFocusChanged(true);
        assertEquals(1, DeviceStandIn.state(SL).getInt("tiny_lamp"));

        SeekBar brightness = (SeekBar) AppDriver.shown(sl.findViewById(R.id.sb_light));
        brightness.setProgress(120);
        shadowOf(brightness).getOnSeekBarChangeListener().onStopTrackingTouch(brightness);
        AppDriver.idle(500);
        assertEquals(120, DeviceStandIn.state(SL).getInt("light"));
        assertEquals(1, DeviceStandIn.state(SL).getInt("power"));

        // Held, the head lamp key opens the lamp's timers and leaves the lamp on.
        AppDriver.hold(sl.findViewById(R.id.bt_head_lamp));
        Intent timers = AppDriver.next(sl, 1000);
        assertEquals(HonyarSlTimerListActivity.class.getName(), timers.getComponent().getClassName());
        AppDriver.idle(500);
        assertEquals(1, DeviceStandIn.state(SL).getInt("power"));
        // a task the lamp runs: its row's state words read on it held
        BLSP2PeriodicTaskInfo task = new BLSP2PeriodicTaskInfo();
        task.enable = 7;
        RmtApplaction.mControlDevice.getSp2PeriodicTaskList().add(task);
        ListView list = (ListView) AppDriver.start(timers).findViewById(R.id.period_listview);
        View row = list.getAdapter().getView(0, null, list);
        row.setPressed(true);
        TextView state = (TextView) row.findViewById(R.id.switch_on);
        assertTrue(RmTest.contrast(state.getCurrentTextColor(), state) >= 4.5);

        // The colour lamp on, its picker dragged up and left on the colour panel. It starts at the
        // lamp's colour 0, the panel's top, so it keeps the top colour (8 on this 48 px high
        // panel, 7 colours a pixel).
        tap(sl.findViewById(R.id.bt_color_lamp));
        AppDriver.idle(500);
        drag(sl, sl.findViewById(R.id.fl_color_picker), -100, -20);
        JSONObject lamp = DeviceStandIn.state(SL);
        assertEquals(Arrays.asList(8, 4), Arrays.asList(lamp.getInt("color"), lamp.getInt("saturation")));
        // Put at the lamp's new colour, the picker answers a tap with that colour.
        drag(sl, sl.findViewById(R.id.fl_color_picker), 0, 0);
        lamp = DeviceStandIn.state(SL);
        assertEquals(Arrays.asList(8, 4), Arrays.asList(lamp.getInt("color"), lamp.getInt("saturation")));
    }

    @Test
    public void theCurtainOpensAndShowsHowFarItIsOpen() throws Exception {
        Activity curtain = SensorsTest.open(SensorsTest.home(), R.id.dna_layout, CURTAIN, DooyaCurtainActivity.class);
        tap(curtain.findViewById(R.id.btn_open));
        AppDriver.idle(1800);
        assertEquals("open", DeviceStandIn.state(CURTAIN).getString("dooya_action"));
        assertEquals(100, ((SeekBar) curtain.findViewById(R.id.seek_bar_right)).getProgress());
        AppDriver.shown(curtain.findViewById(R.id.curtain_leaf_view_left));
        AppDriver.shown(curtain.findViewById(R.id.curtain_leaf_view_right));

        SeekBar left = (SeekBar) AppDriver.shown(curtain.findViewById(R.id.seek_bar_left));
        left.setProgress(70);
        shadowOf(left).getOnSeekBarChangeListener().onStopTrackingTouch(left);
        AppDriver.idle(500);
        assertEquals(30, DeviceStandIn.state(CURTAIN).getInt("dooya_progress"));

        // The more panel: Clear is there too; Reverse turns the motor's direction once confirmed.
        tap(curtain.findViewById(R.id.more_btn));
        AppDriver.shown(curtain.findViewById(R.id.clear_btn));
        tap(curtain.findViewById(R.id.reverse_btn));
        AppDriver.click(ShadowDialog.getLatestDialog(), R.id.btn_yes);
        AppDriver.idle(500);
        assertEquals("reverse", DeviceStandIn.state(CURTAIN).getString("dooya_action"));
    }

    @Test
    public void theSmartLightShowsItsBrightnessAndSwitchesOff() throws Exception {
        Activity light = SensorsTest.open(SensorsTest.home(), R.id.sp2_layout, LIGHT, SmartLightActivity.class);
        View dial = light.findViewById(R.id.light_position_view);
        assertEquals(5, dial.getBackground().getLevel());
        // Once drawn, the dial takes a tap on the gap at its foot as no level: the light stays on.
        AppDriver.frame(light);
        Rect seen = new Rect();
        AppDriver.shown(dial).getGlobalVisibleRect(seen);
        AppDriver.swipe(light, seen.centerX(), seen.bottom - 2, seen.centerX(), seen.bottom - 2);
        AppDriver.idle(500);
        assertEquals(1, DeviceStandIn.state(LIGHT).getInt("power1"));
        tap(light.findViewById(R.id.iv_power_switch));
        AppDriver.idle(500);
        assertEquals(0, DeviceStandIn.state(LIGHT).getInt("power1"));
        assertEquals(80, DeviceStandIn.state(LIGHT).getInt("luminance1"));
        assertEquals(0, dial.getBackground().getLevel());
    }

    @Test
    public void theSuperAirConditionerAndPurifierWorkByTheirDeviceInfoPackages() throws Exception {
        Activity home = SensorsTest.home();
        // The packages come from the cloud when the devices are found; they file the devices as
        // air conditioner and purifier.
        Activity ac = SensorsTest.open(home, R.id.ac_layout, AC, SuperAcActivity.class);
        tap(ac.findViewById(R.id.btn_close));
        AppDriver.idle(500);
        assertEquals("0100000018", DeviceStandIn.state(AC).getString("board"));
        SeekBar temperature = (SeekBar) AppDriver.shown(ac.findViewById(R.id.temp_bar));
        temperature.setProgress(1);
        shadowOf(temperature).getOnSeekBarChangeListener().onStopTrackingTouch(temperature);
        AppDriver.idle(500);
        assertEquals("0100000019", DeviceStandIn.state(AC).getString("board"));
        assertEquals("25", AppDriver.text(ac.findViewById(R.id.tem_view)));

        Activity air = SensorsTest.open(home, R.id.eair_layout, PURIFIER, SuperAppAirActivity.class);
        assertEquals(Arrays.asList("28℃", "50%"), Arrays.asList(AppDriver.text(air.findViewById(R.id.air_tem)),
                AppDriver.text(air.findViewById(R.id.air_hum))));
        assertEquals(Arrays.asList("Sterilize", "Anion", "Child lock"), AppDriver.texts(AppDriver.shown(air.findViewById(R.id.more_gridview))));
        tap(air.findViewById(R.id.btn_power));
        AppDriver.idle(500);
        assertEquals("000102000000011c32", DeviceStandIn.state(PURIFIER).getString("board"));
        assertEquals(View.VISIBLE, air.findViewById(R.id.close_layout).getVisibility());
    }

    @Test
    public void rulePickersGiveTheCommandsOfCurtainLightAirConditionerAndPurifier() throws Exception {
        Activity a1 = SensorsTest.open(SensorsTest.home(), R.id.a1_layout, A1, A1Activity.class);
        SensorsTest.more(a1, R.id.btn_linkage);
        tap(a1.findViewById(R.id.btn_add));
        ActivityController<A1AddIFTTTActivity> rule = SensorsTest.controller(A1AddIFTTTActivity.class, AppDriver.next(a1, 1000));

        // The curtain opened to 80%.
        Activity curtain = pick(rule.get(), CURTAIN);
        tap(curtain.findViewById(R.id.btn_select_light_bright));
        SensorsTest.tapDialogRow(3);
        JSONObject command = new JSONObject(new String(save(curtain, rule), "UTF-8")).getJSONObject("set");
        assertEquals(80, command.getInt("dooya_progress"));

        // The light switched on.
        Activity light = pick(rule.get(), LIGHT);
        tap(light.findViewById(R.id.btn_switch));
        command = new JSONObject(new String(save(light, rule), "UTF-8")).getJSONObject("set");
        assertEquals(1, command.getInt("power1"));
        assertEquals("turn on Party light", AppDriver.text(rule.get().findViewById(R.id.command)));

        // The air conditioner switched off; the purifier at its first wind speed. The picker lists
        // them once their packages, fetched from the cloud when they were found, are stored.
        packaged(AC);
        packaged(PURIFIER);
        Activity ac = pick(rule.get(), AC);
        tap(ac.findViewById(R.id.btn_ac_switch));
        assertEquals("020000000018", CommonUnit.parseData(save(ac, rule)));
        Activity air = pick(rule.get(), PURIFIER);
        assertEquals("02010000000000", CommonUnit.parseData(save(air, rule)));
    }

    @Test
    public void honyarBinaryRecordsFollowTheMs3Layouts() throws Exception {
        BLHonyarDataParse parse = new BLHonyarDataParse();
        assertArrayEquals(new byte[] {2, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0}, parse.honyarMs3SwitchControl(0, 1));

        // A lamp's binary state record: colour temperature, brightness, then lock and name.
        byte[] record = new byte[336];
        record[8] = 0x73;
        record[12] = 0x56;
        record[92] = 1;
        byte[] name = "情景灯A".getBytes("UTF-8");
        System.arraycopy(name, 0, record, 96, name.length);
        HonyarSlResultInfo lamp = parse.parseHonyarSlResultInfo(record);
        assertEquals(Arrays.asList(0x73, 0x56, 1), Arrays.asList(lamp.tem, lamp.light, lamp.deviceLock));
        assertEquals("情景灯A", new String(lamp.deviceName, "UTF-8"));
    }

    /** Drags the view by the distance from its middle, as a finger does on the screen. */
    static void drag(Activity screen, View view, int dx, int dy) {
        Rect seen = new Rect();
        AppDriver.shown(view).getGlobalVisibleRect(seen);
        AppDriver.swipe(screen, seen.centerX(), seen.centerY(), seen.centerX() + dx, seen.centerY() + dy);
        AppDriver.idle(500);
    }

    /** Waits until the device's package from the cloud is stored: its type, which files it, is known. */
    void packaged(String mac) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; AppDriver.idle(200)) {
            ManageDevice device = new ManageDeviceDao(mApp.getHelper()).getDeviceByMac(mac);
            DeviceRelateData relate = device == null ? null : new DeviceRelateDao(mApp.getHelper()).queryForId(device.getId());
            if (relate != null && relate.getData2() != null) {
                return;
            }
        }
        throw new AssertionError(mac + " has no package");
    }

    /** Taps the device among the rule's command devices; returns its command picker. */
    static Activity pick(Activity rule, String mac) throws Exception {
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        tap(rule.findViewById(R.id.set_command_layout));
        Activity devices = SensorsTest.start(AppDriver.next(rule, 1000));
        SensorsTest.tapDeviceRow((ListView) devices.findViewById(R.id.sp_lsit), mac);
        Intent picker = AppDriver.next(devices, 1000);
        assertNotNull(mac, picker);
        return SensorsTest.start(picker);
    }

    /** Saves the picker's command under its offered name and hands it to the rule; returns the command. */
    static byte[] save(Activity picker, ActivityController<A1AddIFTTTActivity> rule) {
        tap(picker.findViewById(R.id.btn_right));
        AppDriver.click(ShadowDialog.getLatestDialog(), R.id.btn_yes);
        Intent command = AppDriver.next(picker, 1000);
        rule.newIntent(command);
        return command.getByteArrayExtra("INTENT_CODE_DATA");
    }
}
