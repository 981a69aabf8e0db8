package com.norvidor.rmt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.broadlink.blnetworkunit.DeviceStandIn;

import com.norvidor.rmt.activity.LoadingActivity;
import com.norvidor.rmt.activity.Sp1SettingActivity;
import com.norvidor.rmt.activity.Sp1TimerEditActivity;
import com.norvidor.rmt.activity.Sp1TimerListActivity;
import com.norvidor.rmt.db.dao.ManageDeviceDao;
import com.norvidor.rmt.db.data.ManageDevice;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.util.Calendar;

/** J32-J36: the smart plugs SP1, SP2 and SPmini, from the device list. */
public class PlugsTest extends AppTest {

    private static final String SP1 = "aa:bb:cc:00:08:01";

    @Before
    public void plugs() {
        System.setProperty("rmt.devices", "src/test/resources/devices-plugs.json");
        DeviceStandIn.reset();
    }

    @Test
    public void sp1SwitchTimerCountdownAndLock() throws Exception {
        Activity control = openPlug("Lamp plug");
        System.out.println("SCREEN " + control.getClass());
        control.findViewById(R.id.switch_control).performClick();
        AppDriver.idle(500);
        assertEquals(1, DeviceStandIn.state(SP1).getInt("power"));

        // A new timer: on in two minutes, off five minutes later.
        control.findViewById(R.id.btn_switch_timer).performClick();
        Activity list = AppDriver.start(AppDriver.next(control, 1000));
        assertEquals(Sp1TimerListActivity.class, list.getClass());
        list.findViewById(R.id.btn_right_add).performClick();
        Activity edit = AppDriver.start(AppDriver.next(list, 1000));
        assertEquals(Sp1TimerEditActivity.class, edit.getClass());
        String onTime = text(edit, R.id.on_time_text);
        edit.findViewById(R.id.btn_right).performClick();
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
        assertEquals(control.getString(R.string.format_open, String.format("%02d:%02d", left / 60, left % 60)),
                text(control, R.id.delay_time_text));

        // Settings: the lock goes to the plug and the stored device.
        control.findViewById(R.id.btn_setting).performClick();
        Activity setting = AppDriver.start(AppDriver.next(control, 1000));
        assertEquals(Sp1SettingActivity.class, setting.getClass());
        setting.findViewById(R.id.btn_device_lock_enable).performClick();
        AppDriver.idle(500);
        assertEquals(1, DeviceStandIn.state(SP1).getInt("lock"));
        assertEquals(1, new ManageDeviceDao(mApp.getHelper()).getDeviceByMac(SP1).getDeviceLock());
    }

    /** Starts the app and taps the plug in the device list; gives the plug's screen. */
    private Activity openPlug(String name) throws Exception {
        Activity loading = AppDriver.start(LoadingActivity.class, new Intent());
        Activity home = AppDriver.start(AppDriver.next(loading, 5000));
        AppDriver.idle(1000);
        ListView list = (ListView) home.findViewById(R.id.sp2_layout).findViewById(R.id.listview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((ManageDevice) list.getAdapter().getItem(i)).getDeviceName())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        return AppDriver.start(AppDriver.next(home, 3000));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
