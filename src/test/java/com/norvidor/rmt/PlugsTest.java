package com.norvidor.rmt;

import static com.norvidor.rmt.AppDriver.tap;
import static com.norvidor.rmt.AppDriver.tapRow;
import static com.norvidor.rmt.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.broadlink.blnetworkdataparse.AntiTheftTimeInfo;
import cn.com.broadlink.blnetworkdataparse.SpminiCycleTimer;
import cn.com.broadlink.blnetworkunit.DeviceStandIn;

import com.norvidor.rmt.activity.LoadingActivity;
import com.norvidor.rmt.activity.Sp1SettingActivity;
import com.norvidor.rmt.activity.Sp1TimerEditActivity;
import com.norvidor.rmt.activity.Sp1TimerListActivity;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.common.SettingUnit;
import com.norvidor.rmt.db.dao.ManageDeviceDao;
import com.norvidor.rmt.db.dao.SpminiPhoneChargeDataDao;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.receiver.PhoneChargeService;
import com.norvidor.rmt.view.Bar;
import com.norvidor.rmt.view.BarGraph;
import com.norvidor.rmt.view.CircleProgress;
import com.norvidor.rmt.view.SpMiniHistoryLineGraph;
import com.norvidor.rmt.view.WheelView;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import replacement.server.ReplacementServer;

/** J32-J36: the smart plugs SP1, SP2 and SPmini, from the device list. */
public class PlugsTest extends AppTest {

    private static final String SP1 = "aa:bb:cc:00:08:01";
    private static final String SP2 = "aa:bb:cc:00:08:02";
    private static final String MINI = "aa:bb:cc:00:08:03";
    private static final String MINI2 = "aa:bb:cc:00:08:04";

    @Before
    public void plugs() throws Exception {
        System.setProperty("rmt.devices", "src/test/resources/devices-plugs.json");
        DeviceStandIn.reset();
    }

    @Test
    public void sp1SwitchTimerCountdownAndLock() throws Exception {
        Activity control = openPlug("Lamp plug");
        tap(control.findViewById(R.id.switch_control));
        AppDriver.idle(500);
        assertEquals(1, DeviceStandIn.state(SP1).getInt("power"));

        // A new timer: on in two minutes, off five minutes later.
        tap(control.findViewById(R.id.btn_switch_timer));
        Activity list = AppDriver.start(AppDriver.next(control, 1000));
        assertEquals(Sp1TimerListActivity.class, list.getClass());
        tap(list.findViewById(R.id.btn_right_add));
        Activity edit = AppDriver.start(AppDriver.next(list, 1000));
        assertEquals(Sp1TimerEditActivity.class, edit.getClass());
        String onTime = text(edit, R.id.on_time_text);
        tap(edit.findViewById(R.id.btn_right));
        AppDriver.idle(500);
        assertTrue(edit.isFinishing());
        JSONArray timers = DeviceStandIn.state(SP1).getJSONArray("sp1_timers");
        assertEquals(1, timers.length());
        JSONObject timer = timers.getJSONObject(0);
        assertEquals(onTime, String.format("%02d:%02d", timer.getInt("onHour"), timer.getInt("onMin")));

        // Back on the control screen the countdown names the next switching.
        AppDriver.idle(3500);
        Calendar now = Calendar.getInstance();
        int left = timer.getInt("onHour") * 60 + timer.getInt("onMin") - now.get(Calendar.HOUR_OF_DAY) * 60
                - now.get(Calendar.MINUTE);
        // the screen's last refresh may be from the minute before
        String countdown = text(control, R.id.delay_time_text);
        assertTrue(countdown, countdown.equals(control.getString(R.string.format_open, String.format("%02d:%02d", left / 60, left % 60)))
                || countdown.equals(control.getString(R.string.format_open, String.format("%02d:%02d", (left + 1) / 60, (left + 1) % 60))));

        // Settings: the lock goes to the plug and the stored device.
        tap(control.findViewById(R.id.btn_setting));
        Activity setting = AppDriver.start(AppDriver.next(control, 1000));
        assertEquals(Sp1SettingActivity.class, setting.getClass());
        AppDriver.shown(AppDriver.find(setting.getWindow().getDecorView(), setting.getString(R.string.device_lock)));
        tap(setting.findViewById(R.id.btn_device_lock_enable));
        AppDriver.idle(500);
        assertEquals(1, DeviceStandIn.state(SP1).getInt("lock"));
        assertEquals(1, new ManageDeviceDao(mApp.getHelper()).getDeviceByMac(SP1).getDeviceLock());
    }

    @Test
    public void sp2SwitchLivePowerOneShotTimerAndPeakTime() throws Exception {
        // Two weekly tasks on the plug, the second switched off.
        DeviceStandIn.state(SP2).put("sp2_periodic", new JSONArray("[{enable:1,onHour:7,offHour:8,weeks:[1,1,1,1,1,0,0]},"
                + "{enable:0,onHour:19,offHour:23,weeks:[]}]"));
        Activity control = openPlug("Heater plug");
        AppDriver.idle(500);
        assertEquals("23.45W", text(control, R.id.power_value));
        View power = AppDriver.shown(control.findViewById(R.id.switch_control));
        int off = RmTest.behind(power);
        tap(power);
        AppDriver.idle(500);
        assertEquals(1, DeviceStandIn.state(SP2).getInt("power"));
        // the switch shows it is on: another colour than off, its words read on it
        assertTrue(off != RmTest.behind(power));
        assertTrue(RmTest.contrast(((TextView) power).getCurrentTextColor(), power) >= 4.5);

        // A one-shot timer: on in two minutes today.
        tap(control.findViewById(R.id.btn_switch_timer));
        Activity list = AppDriver.start(AppDriver.next(control, 1000));
        // The weekly rows: the on and the off task differ in colour, their words read on them, up and held.
        ListView weekly = (ListView) AppDriver.shown(list.findViewById(R.id.period_listview));
        View[] rows = {weekly.getAdapter().getView(0, null, weekly), weekly.getAdapter().getView(1, null, weekly)};
        assertTrue(RmTest.behind(rows[0]) != RmTest.behind(rows[1]));
        for (View row : rows) {
            for (boolean held : new boolean[] {false, true}) {
                row.setPressed(held);
                for (int words : new int[] {R.id.on_time, R.id.off_time, R.id.weeks}) {
                    TextView view = (TextView) row.findViewById(words);
                    assertTrue(view.getText() + " " + held, RmTest.contrast(view.getCurrentTextColor(), view) >= 4.5);
                }
            }
        }
        tap(list.findViewById(R.id.btn_right_add));
        Activity edit = AppDriver.start(AppDriver.next(list, 1000));
        // A new task opens as a periodic one: the type row names it and the one-time rows are hidden.
        assertEquals(edit.getString(R.string.period_task), text(edit, R.id.time_type_text));
        assertFalse(edit.findViewById(R.id.timer_task_layout).isShown());
        tap(edit.findViewById(R.id.select_time_type_layout));
        clickInDialog(edit.getResources().getStringArray(R.array.timer_type_array)[0]);
        String onTime = text(edit, R.id.timer_on_time_text);
        tap(edit.findViewById(R.id.btn_right));
        AppDriver.idle(500);
        JSONObject timer = DeviceStandIn.state(SP2).getJSONArray("sp2_timers").getJSONObject(0);
        assertEquals(1, timer.getInt("onEnable"));
        JSONObject on = timer.getJSONObject("onTime");
        assertEquals(onTime, String.format("%02d:%02d", on.getInt("hour"), on.getInt("minute")));
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_MONTH), on.getInt("day"));

        // Settings, electricity: prices kept on the phone, the low-rate window 23:00-07:30 on the plug.
        tap(control.findViewById(R.id.btn_setting));
        Activity setting = AppDriver.start(AppDriver.next(control, 1000));
        sameLine(setting, R.id.btn_push_enable, R.string.push_message);
        sameLine(setting, R.id.btn_device_lock_enable, R.string.device_lock);
        sameLine(setting, R.id.btn_show_state, R.string.show_state);
        sameLine(setting, R.id.create_shortcut, R.string.creat_shortcut);
        tap(setting.findViewById(R.id.set_electricity_layout));
        Activity prices = AppDriver.start(AppDriver.next(setting, 1000));
        // a comma-decimal keyboard gives "0,8": saving asks for a price and sends nothing to the plug
        ((EditText) prices.findViewById(R.id.peak_money)).setText("0,8");
        tap(prices.findViewById(R.id.btn_right));
        AppDriver.idle(500);
        assertTrue(ShadowToast.showedToast(prices.getString(R.string.please_input_price)));
        assertFalse(DeviceStandIn.state(SP2).has("sp2_low_rate_time"));
        AppDriver.later();
        ((EditText) prices.findViewById(R.id.peak_money)).setText("0.8");
        tap(prices.findViewById(R.id.time_layout));
        Intent selectIntent = AppDriver.next(prices, 1000);
        Activity select = AppDriver.start(selectIntent);
        ((WheelView) select.findViewById(R.id.wheel_hour)).setCurrentItem(23);
        tap(select.findViewById(R.id.set_end_time_layout));
        ((WheelView) select.findViewById(R.id.wheel_hour)).setCurrentItem(7);
        ((WheelView) select.findViewById(R.id.wheel_min)).setCurrentItem(30);
        tap(select.findViewById(R.id.btn_right));
        shadowOf(prices).receiveResult(selectIntent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        tap(prices.findViewById(R.id.btn_right));
        AppDriver.idle(500);
        JSONObject low = DeviceStandIn.state(SP2).getJSONObject("sp2_low_rate_time");
        assertEquals("23:00-07:30", low.getInt("startHour") + ":" + String.format("%02d", low.getInt("startMin")) + "-"
                + String.format("%02d:%02d", low.getInt("endHour"), low.getInt("endMin")));
        assertEquals(0.8f, new SettingUnit(mApp).getElectricityPeak(), 0.001f);
    }

    @Test
    public void sp2WeekEnergyAndStandbyAutoSave() throws Exception {
        // This week's past days as the plug counts them (1/100000 kWh, minutes); today's samples are 0.
        DeviceStandIn.state(SP2).put("sp2_week_energy_" + CommonUnit.getWeek(new Date()), new JSONArray(
                "[{peakEnergy:150000,lowEnergy:50000,stanbyEnergy:20000,onTime:120},"
                        + "{peakEnergy:100000,lowEnergy:100000,stanbyEnergy:20000,onTime:65}]"));
        Activity control = openPlug("Heater plug");
        tap(control.findViewById(R.id.btn_switch_power));
        Activity energy = AppDriver.start(AppDriver.next(control, 1000));
        AppDriver.idle(500);
        // Today: the live power and the day's graph.
        assertEquals("23.45W", text(page(energy), R.id.power_value));
        AppDriver.shown(page(energy).findViewById(R.id.energy_graph));

        tap(energy.findViewById(R.id.btn_energy_weeks));
        // The week page queries a second after its week is selected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        AppDriver.idle(500);
        // 4 kWh: peak 2.5 at 0.6 and low 1.5 at 0.5 a kWh; standby 0.4 kWh is 10 %; 3 h 5 min on.
        Activity week = page(energy);
        assertEquals("4.00", text(week, R.id.total_power));
        assertEquals("2.25", text(week, R.id.expenditure_money));
        assertEquals("10%", text(week, R.id.auto_save_percent));
        assertEquals(week.getString(R.string.format_user_time, 3, 5), text(week, R.id.use_time));
        // The week's graph, and the weeks to pick another from.
        AppDriver.shown(week.findViewById(R.id.energy_graph));
        AppDriver.shown(week.findViewById(R.id.time_gallery));
        // The standby ring and the graph's scale labels read on the page.
        readable((CircleProgress) AppDriver.shown(week.findViewById(R.id.standby_power_progress)));
        View scale = AppDriver.shown(week.findViewById(R.id.scale_view));
        scale.draw(new Canvas(Bitmap.createBitmap(scale.getWidth(), scale.getHeight(), Bitmap.Config.ARGB_8888)));
        double labels = paintContrast(ReflectionHelpers.<Paint>getField(scale, "paint").getColor(), scale);
        assertTrue("scale labels " + labels, labels >= 4.5);

        // A long press on the standby circle sets the standby power below which the plug saves.
        AppDriver.shown(week.findViewById(R.id.standby_power_progress)).performLongClick();
        Activity autoSave = AppDriver.start(AppDriver.next(week, 1000));
        ((EditText) autoSave.findViewById(R.id.auto_save_value)).setText("5");
        tap(autoSave.findViewById(R.id.btn_auto_save_enable));
        tap(autoSave.findViewById(R.id.btn_right));
        AppDriver.idle(500);
        JSONObject standby = DeviceStandIn.state(SP2).getJSONObject("sp2_standby");
        assertEquals(5, standby.getInt("standbyPower"));
        assertEquals(1, standby.getInt("standbyEnable"));

        // The year: 4 kWh stored this year, 0.4 kWh of it standby, is 10 % too.
        DeviceStandIn.state(SP2).put("sp2_year_energy_" + Calendar.getInstance().get(Calendar.YEAR), new JSONArray(
                "[{peakEnergy:300000,lowEnergy:100000,stanbyEnergy:40000,onTime:600}]"));
        tap(energy.findViewById(R.id.btn_energy_year));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        AppDriver.idle(500);
        assertEquals("10%", text(page(energy), R.id.auto_save_percent));
        // Last year, tapped among the years: 5 kWh.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        DeviceStandIn.state(SP2).put("sp2_year_energy_" + (year - 1), new JSONArray("[{peakEnergy:500000}]"));
        pickPeriod(energy, String.valueOf(year - 1));
        assertEquals("5.00", text(page(energy), R.id.total_power));

        // The month page: 1 kWh on each past day of this month, today after them, then empty days to the month's end.
        Calendar now = Calendar.getInstance();
        JSONArray days = new JSONArray();
        for (int i = 1; i < now.get(Calendar.DATE); i++) {
            days.put(new JSONObject("{peakEnergy:100000}"));
        }
        DeviceStandIn.state(SP2).put("sp2_month_energy_" + now.get(Calendar.YEAR) + "_" + (now.get(Calendar.MONTH) + 1), days);
        tap(energy.findViewById(R.id.btn_energy_month));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        AppDriver.idle(500);
        Activity month = page(energy);
        assertEquals(days.length() + ".00", text(month, R.id.total_power));
        AppDriver.shown(month.findViewById(R.id.time_gallery));
        List<Bar> bars = ((BarGraph) AppDriver.shown(month.findViewById(R.id.auto_save_bar))).getBars();
        assertEquals(now.getActualMaximum(Calendar.DATE), bars.size());
        assertEquals(String.valueOf(now.get(Calendar.DATE)), bars.get(now.get(Calendar.DATE) - 1).getName());
        // Last month, tapped among this year's months (January has none before it): 7.25 kWh.
        if (now.get(Calendar.MONTH) > 0) {
            DeviceStandIn.state(SP2).put("sp2_month_energy_" + now.get(Calendar.YEAR) + "_" + now.get(Calendar.MONTH),
                    new JSONArray("[{peakEnergy:725000}]"));
            pickPeriod(energy, month.getResources().getStringArray(R.array.month_array)[now.get(Calendar.MONTH) - 1]);
            assertEquals("7.25", text(month, R.id.total_power));
        }
        // The month before, when the plug has no readings for it: 0 over each of its days.
        if (now.get(Calendar.MONTH) > 1) {
            pickPeriod(energy, month.getResources().getStringArray(R.array.month_array)[now.get(Calendar.MONTH) - 2]);
            assertEquals("0.00", text(month, R.id.total_power));
            View graph = AppDriver.shown(month.findViewById(R.id.scale_view));
            graph.draw(new Canvas(Bitmap.createBitmap(graph.getWidth(), graph.getHeight(), Bitmap.Config.ARGB_8888)));
            now.add(Calendar.MONTH, -2);
            assertEquals(now.getActualMaximum(Calendar.DATE), ((BarGraph) month.findViewById(R.id.auto_save_bar)).getBars().size());
        }
    }

    @Test
    public void spMiniSwitchAndDelayTimer() throws Exception {
        Activity mini = openPlug("Fan mini");
        AppDriver.idle(500);
        // the title row's white Back reads on it
        TextView back = (TextView) AppDriver.shown(mini.findViewById(R.id.btn_return));
        assertTrue(RmTest.contrast(back.getCurrentTextColor(), back) >= 4.5);
        tap(mini.findViewById(R.id.switch_control));
        AppDriver.idle(500);
        assertEquals(1, DeviceStandIn.state(MINI).getInt("power"));

        // On the timer page: a delay task that switches the plug off in 5 minutes.
        showTab(mini, R.id.timer_view);
        tap(mini.findViewById(R.id.btn_add_timer));
        clickInDialog(mini.getResources().getStringArray(R.array.time_task_type_array)[0]);
        Activity delay = AppDriver.start(AppDriver.next(mini, 1000));
        // its white Save reads on the title row's button
        TextView save = (TextView) AppDriver.shown(delay.findViewById(R.id.btn_right));
        assertTrue(RmTest.contrast(save.getCurrentTextColor(), save) >= 4.5);
        tap(delay.findViewById(R.id.state_layout));
        clickInDialog(delay.getResources().getStringArray(R.array.sp_status)[0]);
        tap(delay.findViewById(R.id.btn_right));
        AppDriver.idle(500);
        JSONObject timer = DeviceStandIn.state(MINI).getJSONArray("sp2_timers").getJSONObject(0);
        assertEquals(0, timer.getInt("onEnable"));
        assertEquals(1, timer.getInt("offEnable"));
        JSONObject off = timer.getJSONObject("offTime");
        Calendar at = Calendar.getInstance();
        at.set(off.getInt("year"), off.getInt("month") - 1, off.getInt("day"), off.getInt("hour"), off.getInt("minute"),
                off.getInt("second"));
        assertEquals(System.currentTimeMillis() + 5 * 60000, at.getTimeInMillis(), 5000);

        // The control page shows when it switches off.
        AppDriver.idle(3500);
        showTab(mini, R.id.control_view);
        assertEquals(mini.getString(R.string.format_remain_delay_time_close,
                new SimpleDateFormat("HH:mm:ss  yyyy-MM-dd").format(at.getTime())), text(mini, R.id.delay_time_text));

        // The settings' labels read on the plug's body colour.
        tap(mini.findViewById(R.id.btn_right_add));
        Activity setting = AppDriver.start(AppDriver.next(mini, 1000));
        TextView label = (TextView) ((ViewGroup) setting.findViewById(R.id.push_message_layout)).getChildAt(0);
        assertEquals(setting.getString(R.string.push_message), label.getText().toString());
        assertTrue(RmTest.contrast(label.getCurrentTextColor(), setting.findViewById(R.id.body_bg)) >= 4.5);
    }

    @Test
    public void spMiniV2SwitchChargeProtectionAndHistory() throws Exception {
        ReplacementServer.publish("203.0.113.48", "/spmini/history/status", ("["
                + history(MINI2, 1, "07:30:00") + "," + history(MINI2, 0, "08:15:20") + ","
                + history("aa:bb:cc:00:08:99", 1, "23:00:00") + "]").getBytes("UTF-8"));
        Activity mini = openPlug("Charger mini");
        AppDriver.idle(500);
        tap(mini.findViewById(R.id.switch_control));
        AppDriver.idle(500);
        assertEquals(1, DeviceStandIn.state(MINI2).getInt("power"));

        // Phone-charge protection on: the plug is told, the phone remembers it.
        showTab(mini, R.id.timer_view);
        tap(mini.findViewById(R.id.btn_add_timer));
        clickInDialog(mini.getResources().getStringArray(R.array.time_task_type_2_array)[5]);
        Activity charge = AppDriver.start(AppDriver.next(mini, 1000));
        tap(charge.findViewById(R.id.enable_button));
        tap(charge.findViewById(R.id.btn_right));
        AppDriver.idle(500);
        assertEquals(1, DeviceStandIn.state(MINI2).getInt("spmini_ele_protect"));
        SpminiPhoneChargeDataDao charges = new SpminiPhoneChargeDataDao(mApp.getHelper());
        assertTrue(charges.querySpminiPhoneChargeByMac(MINI2).isSetEleProtect());

        // A new cycle task shows its on and off durations: five minutes each.
        AppDriver.later();
        tap(mini.findViewById(R.id.btn_add_timer));
        clickInDialog(mini.getResources().getStringArray(R.array.time_task_type_2_array)[3]);
        Activity cycle = AppDriver.start(AppDriver.next(mini, 1000));
        assertEquals("05 min 00 s", text(cycle, R.id.on_time));
        assertEquals("05 min 00 s", text(cycle, R.id.off_time));

        // The switch history of today, from the cloud: on 07:30:00-08:15:20, then off to the day's end.
        showTab(mini, R.id.control_view);
        tap(mini.findViewById(R.id.history_view));
        Activity history = AppDriver.start(AppDriver.next(mini, 1000));
        AppDriver.idle(1000);
        assertEquals(86399 - (8 * 3600 + 15 * 60 + 20),
                ((SpMiniHistoryLineGraph) history.findViewById(R.id.sp_mini_history_line_graph)).getMaxX(), 0);

        // The phone's battery is full: the plug is switched off and the protection ends.
        leaveAllScreens();
        mApp.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 100)
                .putExtra(BatteryManager.EXTRA_SCALE, 100));
        AppDriver.idle(300);
        Intent service = shadowOf(mApp).getNextStartedService();
        Robolectric.buildService(PhoneChargeService.class, service).create().startCommand(0, 1);
        AppDriver.idle(1000);
        assertEquals(0, DeviceStandIn.state(MINI2).getInt("power"));
        assertEquals(0, DeviceStandIn.state(MINI2).getInt("spmini_ele_protect"));
        assertFalse(charges.querySpminiPhoneChargeByMac(MINI2).isSetEleProtect());
    }

    @Test
    public void spMiniV2RefusesATaskAtTheSecondAnotherSwitchesTheOtherWay() throws Exception {
        // The plug already switches off once at 21:30:00, and after a delay tomorrow at 23:45:00.
        DeviceStandIn.state(MINI2).put("spmini_periodic", new JSONArray("[{enable:1,onHour:30,onMin:62,onSec:62,"
                + "offHour:21,offMin:30,offSec:0,weeks:[0,0,0,0,0,0,0]}]"));
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        DeviceStandIn.state(MINI2).put("spmini_timers", new JSONArray("[{onEnable:0,offEnable:1,offTime:{year:"
                + tomorrow.get(Calendar.YEAR) + ",month:" + (tomorrow.get(Calendar.MONTH) + 1) + ",day:"
                + tomorrow.get(Calendar.DATE) + ",hour:23,minute:45,second:0}}]"));
        Activity mini = openPlug("Charger mini");
        AppDriver.idle(500);
        // Its cycle and random tasks, which the app keeps itself (it reads only the delay and period tasks from the plug).
        RmtApplaction.mControlDevice.getSpMiniCycleTaskList().add(new Gson().fromJson(
                "{enable:1,startHour:8,endHour:9,on_level:300,off_level:300}", SpminiCycleTimer.class));
        RmtApplaction.mControlDevice.getSpMiniAntiTheftTimeList().add(new Gson().fromJson(
                "{enable:1,startHour:18,endHour:20}", AntiTheftTimeInfo.class));
        showTab(mini, R.id.timer_view);
        // Switching the 21:30:00 task off tells the plug (with all the tasks), and the page shows the four kinds.
        tap(((ListView) mini.findViewById(R.id.period_task_listview)).getChildAt(0).findViewById(R.id.time_enable_button));
        AppDriver.idle(500);
        assertEquals(0, DeviceStandIn.state(MINI2).getJSONArray("spmini_periodic").getJSONObject(0).getInt("enable"));
        // Each task's row is whole on the screen: its switch, its times and its days at once.
        int[] lists = {R.id.delay_task_listview, R.id.period_task_listview, R.id.cycle_task_listview, R.id.random_task_listview};
        String[][] times = {{"23:45:00"}, {"21:30:00"}, {"08:00:00", "09:00:00"}, {"18:00:00", "20:00:00"}};
        for (int i = 0; i < lists.length; i++) {
            View row = AppDriver.shown(((ListView) mini.findViewById(lists[i])).getChildAt(0));
            Rect seen = new Rect();
            row.getGlobalVisibleRect(seen);
            assertEquals(row.getHeight(), seen.height());
            for (String time : times[i]) {
                AppDriver.shown(AppDriver.find(row, time));
            }
            // an on and an off time read apart, a separator between them
            if (times[i].length == 2) {
                assertEquals(times[i][0] + " - " + times[i][1], text(row.findViewById(R.id.on_time))
                        + text(row.findViewById(R.id.sep)) + text(row.findViewById(R.id.off_time)));
            }
            AppDriver.shown(row.findViewById(R.id.time_enable_button));
        }
        // and on again: the plug is told
        AppDriver.later();
        tap(((ListView) mini.findViewById(R.id.period_task_listview)).getChildAt(0).findViewById(R.id.time_enable_button));
        AppDriver.idle(500);
        assertEquals(1, DeviceStandIn.state(MINI2).getJSONArray("spmini_periodic").getJSONObject(0).getInt("enable"));
        tap(mini.findViewById(R.id.btn_add_timer));
        clickInDialog(mini.getResources().getStringArray(R.array.time_task_type_2_array)[1]);
        Activity timer = AppDriver.start(AppDriver.next(mini, 1000));

        // Switching on at that very second is refused; a minute later is taken.
        tap(timer.findViewById(R.id.time_layout));
        pickInDialog(21, 30, 0);
        tap(timer.findViewById(R.id.btn_right));
        AppDriver.idle(500);
        assertTrue(ShadowToast.showedToast(timer.getString(R.string.error_repeat_timer)));
        assertEquals(1, DeviceStandIn.state(MINI2).getJSONArray("spmini_periodic").length());

        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        tap(timer.findViewById(R.id.time_layout));
        pickInDialog(21, 31, 0);
        tap(timer.findViewById(R.id.btn_right));
        AppDriver.idle(500);
        JSONObject added = DeviceStandIn.state(MINI2).getJSONArray("spmini_periodic").getJSONObject(1);
        assertEquals("21:31:00", String.format("%02d:%02d:%02d", added.getInt("onHour"), added.getInt("onMin"),
                added.getInt("onSec")));
    }

    private static String history(String mac, int on, String time) {
        return "{mac:'" + mac + "',btype:'0',task:'" + on + "',time:'"
                + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " " + time + "'}";
    }

    /** Starts the app and taps the plug in the device list; gives the plug's screen. */
    private Activity openPlug(String name) throws Exception {
        Activity loading = AppDriver.start(LoadingActivity.class, new Intent());
        Activity home = AppDriver.start(AppDriver.next(loading, 10000));
        AppDriver.idle(1000);
        // The first start (no stored devices) also opens the Wi-Fi setup: the user comes back.
        while (AppDriver.next(home, 0) != null) {
        }
        AppDriver.devices(home);
        ListView list = (ListView) home.findViewById(R.id.sp2_layout).findViewById(R.id.listview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((ManageDevice) list.getAdapter().getItem(i)).getDeviceName())) {
                tapRow(list, i);
            }
        }
        return AppDriver.start(AppDriver.next(home, 3000));
    }

    /** Taps the SPmini's tab; its pager slides to the page as the phone's frames draw it. */
    private static void showTab(Activity mini, int tab) {
        tap(mini.findViewById(tab));
        AppDriver.frame(mini);
    }

    /** The page an ActivityGroup shows. */
    private static Activity page(Activity group) {
        return ((ActivityGroup) group).getLocalActivityManager().getCurrentActivity();
    }

    /**
     * Taps the period's name in the energy page's picker with a finger, the names side by side
     * and apart; the page queries a second after the pick. AppDriver.swipe's idle would spin on the
     * picker's slide, which posts itself while the clock stands still.
     */
    private static void pickPeriod(Activity energy, String name) {
        ViewGroup picker = (ViewGroup) AppDriver.shown(page(energy).findViewById(R.id.time_gallery));
        View item = null;
        for (int i = 0; i < picker.getChildCount(); i++) {
            View view = picker.getChildAt(i);
            assertTrue(AppDriver.texts(picker) + " overlap",
                    i == 0 || picker.getChildAt(i - 1).getRight() <= view.getLeft());
            item = name.equals(((TextView) view).getText().toString()) ? view : item;
        }
        assertTrue(name + " not in " + AppDriver.texts(picker), item != null);
        int[] at = new int[2];
        AppDriver.shown(item).getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent touch = MotionEvent.obtain(now, now + (action == MotionEvent.ACTION_UP ? 50 : 0), action,
                    at[0] + item.getWidth() / 2f, at[1] + item.getHeight() / 2f, 0);
            energy.getWindow().getDecorView().dispatchTouchEvent(touch);
            touch.recycle();
        }
        // The picker slides the name to its middle frame by frame (its slide posts itself until it ends).
        for (int frame = 0; frame < 60; frame++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        AppDriver.idle(500);
    }

    /** Asserts that the ring draws its progress and its track in colours that read on the page. */
    static void readable(CircleProgress ring) {
        for (String paint : new String[] {"mMainPaint", "mBottomPaint"}) {
            double contrast = paintContrast(ReflectionHelpers.<Paint>getField(ring, paint).getColor(), ring);
            assertTrue(paint + " " + contrast, contrast >= 4.5);
        }
    }

    /** RmTest.contrast of a colour the view paints with, blended by its alpha over the solid colour behind the view. */
    private static double paintContrast(int color, View view) {
        int back = RmTest.behind(view);
        float a = Color.alpha(color) / 255f;
        return RmTest.contrast(Color.rgb(Math.round(Color.red(color) * a + Color.red(back) * (1 - a)),
                Math.round(Color.green(color) * a + Color.green(back) * (1 - a)),
                Math.round(Color.blue(color) * a + Color.blue(back) * (1 - a))), view);
    }

    /** Taps the row with this text in the dialog on top. */
    private static void clickInDialog(String rowText) {
        for (View row : views(ShadowDialog.getLatestDialog().getWindow().getDecorView())) {
            if (row instanceof TextView && rowText.equals(((TextView) row).getText().toString())) {
                tap(row);
                return;
            }
        }
        throw new AssertionError("no row " + rowText);
    }

    /** Turns the wheels of the dialog on top to these items and confirms. */
    private static void pickInDialog(int... items) {
        List<View> views = views(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        int wheel = 0;
        for (View view : views) {
            if (view instanceof WheelView) {
                ((WheelView) view).setCurrentItem(items[wheel++]);
            }
        }
        for (View view : views) {
            if (view.getId() == R.id.btn_yes) {
                tap(view);
            }
        }
    }

    private static List<View> views(View view) {
        List<View> views = new ArrayList<View>();
        views.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views.addAll(views(((ViewGroup) view).getChildAt(i)));
            }
        }
        return views;
    }

    /** Asserts that the switch's words share its line: their middles on the screen less than half the switch apart. */
    private static void sameLine(Activity screen, int control, int words) {
        View button = AppDriver.shown(screen.findViewById(control));
        View label = AppDriver.shown(AppDriver.find(screen.getWindow().getDecorView(), screen.getString(words)));
        int[] buttonAt = new int[2];
        int[] labelAt = new int[2];
        button.getLocationOnScreen(buttonAt);
        label.getLocationOnScreen(labelAt);
        assertEquals(screen.getString(words), buttonAt[1] + button.getHeight() / 2f, labelAt[1] + label.getHeight() / 2f,
                button.getHeight() / 2f);
    }
}
