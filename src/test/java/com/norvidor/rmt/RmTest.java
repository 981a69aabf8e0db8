package com.norvidor.rmt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import cn.com.broadlink.blnetworkunit.DeviceStandIn;

import com.norvidor.rmt.activity.AddRMTempActivity;
import com.norvidor.rmt.activity.LoadingActivity;
import com.norvidor.rmt.activity.RmTempListActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** J19-J27: RM hubs, their remotes, keys, timers and settings, from the app's start. */
public class RmTest extends AppTest {

    static final String RM2 = "aa:bb:cc:dd:ee:20";

    @BeforeClass
    public static void devices() {
        System.setProperty("rmt.devices", "src/test/resources/devices-rm.json");
        DeviceStandIn.reset();
    }

    @AfterClass
    public static void defaultDevices() {
        System.clearProperty("rmt.devices");
        DeviceStandIn.reset();
    }

    @Test
    public void openAHubAndManageItsRemotes() throws Exception {
        Activity list = openHub(RM2);
        assertEquals(AddRMTempActivity.class.getName(), AppDriver.next(list, 1000).getComponent().getClassName());
    }

    /** From the app's start: the home page, the device list, the hub's row; returns the hub's remote list. */
    Activity openHub(String mac) throws Exception {
        Activity loading = AppDriver.start(LoadingActivity.class, new Intent());
        Activity home = AppDriver.start(AppDriver.next(loading, 5000));
        AppDriver.idle(500);
        ListView hubs = (ListView) home.findViewById(R.id.rm2_layout).findViewById(R.id.listview);
        for (int i = 0; i < hubs.getAdapter().getCount(); i++) {
            if (((com.norvidor.rmt.db.data.ManageDevice) hubs.getAdapter().getItem(i)).getDeviceMac().equals(mac)) {
                hubs.performItemClick(null, i, i);
            }
        }
        Intent next = AppDriver.next(home, 3000);
        assertEquals(RmTempListActivity.class.getName(), next.getComponent().getClassName());
        return AppDriver.start(next);
    }
}
