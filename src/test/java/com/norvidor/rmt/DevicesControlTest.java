package com.norvidor.rmt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.com.broadlink.blnetworkunit.DeviceStandIn;

import com.norvidor.rmt.activity.DooyaCurtainActivity;
import com.norvidor.rmt.activity.HonyarMs3Activity;
import com.norvidor.rmt.activity.HonyarSlActivity;
import com.norvidor.rmt.activity.HonyarSwitchOneActivity;
import com.norvidor.rmt.activity.HonyarSwitchTwoActivity;
import com.norvidor.rmt.activity.SmartLightActivity;
import com.norvidor.rmt.activity.SuperAcActivity;
import com.norvidor.rmt.activity.SuperAppAirActivity;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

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

    static final String PURIFIER = "aa:bb:cc:00:90:02";

    @BeforeClass
    public static void devices() {
        System.setProperty("rmt.devices", "src/test/resources/devices-control.json");
        DeviceStandIn.reset();
    }

    @AfterClass
    public static void defaultDevices() {
        System.clearProperty("rmt.devices");
        DeviceStandIn.reset();
    }

    @Test
    public void honyarSwitchesTurnTheirLinesOnAndOff() throws Exception {
        Activity home = SensorsTest.home();
        Activity one = SensorsTest.open(home, R.id.sp2_layout, SWITCH_ONE, HonyarSwitchOneActivity.class);
        one.findViewById(R.id.btn_switch).performClick();
        AppDriver.idle(500);
        assertEquals(1, DeviceStandIn.state(SWITCH_ONE).getInt("sw1"));

        Activity two = SensorsTest.open(home, R.id.sp2_layout, SWITCH_TWO, HonyarSwitchTwoActivity.class);
        two.findViewById(R.id.btn_left).performClick();
        AppDriver.idle(500);
        JSONObject lines = DeviceStandIn.state(SWITCH_TWO);
        assertEquals(1, lines.getInt("sw1"));
        assertEquals(1, lines.getInt("sw2"));
        two.findViewById(R.id.btn_alloff).performClick();
        AppDriver.idle(500);
        assertEquals(0, lines.getInt("sw1") + lines.getInt("sw2"));
    }

    @Test
    public void theMs3StripSwitchesItsOutletsAndKeepsATimer() throws Exception {
        Activity ms3 = SensorsTest.open(SensorsTest.home(), R.id.sp2_layout, MS3, HonyarMs3Activity.class);
        ms3.findViewById(R.id.switch_control_k1).performClick();
        AppDriver.idle(500);
        JSONObject strip = DeviceStandIn.state(MS3);
        assertEquals(Arrays.asList(1, 1, 0, 0), Arrays.asList(strip.getInt("k1"), strip.getInt("k2"), strip.getInt("k3"), strip.getInt("usb")));
        ms3.findViewById(R.id.switch_control_all_off).performClick();
        AppDriver.idle(500);
        assertEquals(0, strip.getInt("k1") + strip.getInt("k2") + strip.getInt("k3") + strip.getInt("usb"));

        // A timer for the USB port.
        ms3.findViewById(R.id.delay_time_text_usb).performClick();
        Activity timers = AppDriver.start(AppDriver.next(ms3, 1000));
        timers.findViewById(R.id.btn_right_add).performClick();
        Activity timer = AppDriver.start(AppDriver.next(timers, 1000));
        timer.findViewById(R.id.btn_right).performClick();
        AppDriver.idle(500);
        JSONObject task = strip.getJSONArray("sp2_periodic").getJSONObject(0);
        assertEquals(1 << 3, task.getInt("enable"));
        assertEquals(0, task.getInt("onTimeDone"));
    }

    @Test
    public void theSlLampTurnsItsNightLampOnAndDims() throws Exception {
        Activity sl = SensorsTest.open(SensorsTest.home(), R.id.dna_layout, SL, HonyarSlActivity.class);
        sl.findViewById(R.id.bt_tiny_lamp).performClick();
        AppDriver.idle(500);
        assertEquals(1, DeviceStandIn.state(SL).getInt("tiny_lamp"));

        SeekBar brightness = (SeekBar) sl.findViewById(R.id.sb_light);
        brightness.setProgress(120);
        shadowOf(brightness).getOnSeekBarChangeListener().onStopTrackingTouch(brightness);
        AppDriver.idle(500);
        assertEquals(120, DeviceStandIn.state(SL).getInt("light"));
        assertEquals(1, DeviceStandIn.state(SL).getInt("power"));
    }

    @Test
    public void theCurtainOpensAndShowsHowFarItIsOpen() throws Exception {
        Activity curtain = SensorsTest.open(SensorsTest.home(), R.id.dna_layout, CURTAIN, DooyaCurtainActivity.class);
        curtain.findViewById(R.id.btn_open).performClick();
        AppDriver.idle(1800);
        assertEquals("open", DeviceStandIn.state(CURTAIN).getString("dooya_action"));
        assertEquals(100, ((SeekBar) curtain.findViewById(R.id.seek_bar_right)).getProgress());

        SeekBar left = (SeekBar) curtain.findViewById(R.id.seek_bar_left);
        left.setProgress(70);
        shadowOf(left).getOnSeekBarChangeListener().onStopTrackingTouch(left);
        AppDriver.idle(500);
        assertEquals(30, DeviceStandIn.state(CURTAIN).getInt("dooya_progress"));
    }

    @Test
    public void theSmartLightShowsItsBrightnessAndSwitchesOff() throws Exception {
        Activity light = SensorsTest.open(SensorsTest.home(), R.id.sp2_layout, LIGHT, SmartLightActivity.class);
        View dial = light.findViewById(R.id.light_position_view);
        assertEquals(5, dial.getBackground().getLevel());
        light.findViewById(R.id.iv_power_switch).performClick();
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
        ac.findViewById(R.id.btn_close).performClick();
        AppDriver.idle(500);
        assertEquals("0100000018", DeviceStandIn.state(AC).getString("board"));
        SeekBar temperature = (SeekBar) ac.findViewById(R.id.temp_bar);
        temperature.setProgress(1);
        shadowOf(temperature).getOnSeekBarChangeListener().onStopTrackingTouch(temperature);
        AppDriver.idle(500);
        assertEquals("0100000019", DeviceStandIn.state(AC).getString("board"));
        assertEquals("25", ((TextView) ac.findViewById(R.id.tem_view)).getText().toString());

        Activity air = SensorsTest.open(home, R.id.eair_layout, PURIFIER, SuperAppAirActivity.class);
        assertEquals(Arrays.asList("28℃", "50%"), Arrays.asList(((TextView) air.findViewById(R.id.air_tem)).getText().toString(),
                ((TextView) air.findViewById(R.id.air_hum)).getText().toString()));
        assertEquals(Arrays.asList("Sterilize", "Anion", "Child lock"), AppDriver.texts(air.findViewById(R.id.more_gridview)));
        air.findViewById(R.id.btn_power).performClick();
        AppDriver.idle(500);
        assertEquals("000102000000011c32", DeviceStandIn.state(PURIFIER).getString("board"));
        assertEquals(View.VISIBLE, air.findViewById(R.id.close_layout).getVisibility());
    }
}
