package com.norvidor.rmt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import cn.com.broadlink.blnetworkunit.DeviceStandIn;
import cn.com.broadlink.blnetworkunit.MulticastMsg;
import cn.jpush.android.api.PushStandIn;

import com.norvidor.rmt.activity.LoadingActivity;
import com.norvidor.rmt.common.PollingUtils;
import com.norvidor.rmt.db.dao.ManageDeviceDao;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.receiver.LocationService;
import com.norvidor.rmt.receiver.MulticastService;
import com.norvidor.rmt.receiver.UpdateDeviceLcationService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** J18: push messages, sensor alerts, boot and network receivers, device places. */
public class ServicesTest extends AppTest {

    private static final String PLUG = "aa:bb:cc:dd:ee:01";

    /** The devices of this test; the app's folders in this test's own storage, not the machine's /data. */
    @Before
    public void devicesAndFolders() {
        System.setProperty("rmt.devices", "src/test/resources/devices-account.json");
        DeviceStandIn.reset();
    }

    /** Statics a fresh process starts without. */
    @Test
    public void j18APushMessageReachesThePushReceiver() {
        assertTrue(PushStandIn.sendMessage(mApp, "Kettle plug switched on", null));
        AppDriver.idle(100);
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MyReceiver")) {
            logged |= item.msg.endsWith(": Kettle plug switched on");
        }
        assertTrue(logged);
    }

    @Test
    public void j18ASensorAlertBecomesANotification() throws Exception {
        startHome();
        Robolectric.buildService(MulticastService.class, startedService(MulticastService.class)).create()
                .startCommand(0, 1);
        MulticastMsg alert = new MulticastMsg();
        alert.mac = "aa:bb:cc:dd:ee:03";
        alert.deviceType = 10018;
        alert.value = 1;
        DeviceStandIn.sendMulticast(alert);
        AppDriver.idle(100);
        NotificationManager notifications = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("检测到有人活动，点击查看。", shadowOf(shadowOf(notifications).getNotification(1)).getContentText());
    }

    @Test
    public void j18BootSchedulesTheLocationPollingAndWifiReadsTheGateway() throws Exception {
        // After a reboot nothing is scheduled until the boot broadcast.
        PollingUtils.stopPollingService(mApp, LocationService.class, "com.norvidor.service.PollingService");
        mApp.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(mApp.getPackageName()));
        AppDriver.idle(100);
        ScheduledAlarm alarm = shadowOf((AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(LocationService.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // Joining the Wi-Fi: the gateway's network and password are kept for the fast setup.
        startHome();
        ConnectivityManager connectivity = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0101a8c0;
        shadowOf((WifiManager) mApp.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
        mApp.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).setPackage(mApp.getPackageName()));
        AppDriver.idle(500);
        assertTrue(RmtApplaction.isFastConfig);
        assertEquals("wifi-secret", mApp.getSharedPreferences("shared_wifi", Context.MODE_PRIVATE).getString("HomeWifi", null));
    }

    @Test
    public void j18ALocationFixGivesTheDevicesTheirPlace() throws Exception {
        startHome();
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        shadowOf((LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        AppDriver.idle(100);
        Robolectric.buildService(UpdateDeviceLcationService.class, startedService(UpdateDeviceLcationService.class))
                .create();
        AppDriver.idle(500);
        ManageDevice plug = new ManageDeviceDao(mApp.getHelper()).getDeviceByMac(PLUG);
        assertEquals(31.2304, plug.getLatitude(), 1e-9);
        assertEquals(121.4737, plug.getLongitude(), 1e-9);
    }

    private Activity startHome() throws Exception {
        Activity loading = AppDriver.start(LoadingActivity.class, new Intent());
        Activity home = AppDriver.start(AppDriver.next(loading, 10000));
        AppDriver.idle(500);
        return home;
    }

    /** The Intent the app started the service with. */
    private Intent startedService(Class<?> service) {
        Intent intent;
        while ((intent = shadowOf(mApp).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(service.getName())) {
                return intent;
            }
        }
        throw new AssertionError(service.getSimpleName() + " was not started");
    }
}
