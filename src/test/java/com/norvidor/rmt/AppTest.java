package com.norvidor.rmt;

import cn.com.broadlink.blnetworkunit.DeviceStandIn;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import replacement.server.ReplacementServer;

/** Base of the app's tests: the replacement server runs, and each test starts as a fresh process would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected RmtApplaction mApp;

    @Before
    public void startApp() {
        ReplacementServer.start();
        mApp = (RmtApplaction) RuntimeEnvironment.getApplication();
    }

    /** Ends the app's process: its statics and its open database go, and the devices lose their changes. */
    @After
    public void endProcess() {
        mApp.getHelper().close();
        OpenHelperManager.setHelper(null);
        if (RmtApplaction.mBlNetworkUnit != null) {
            RmtApplaction.mBlNetworkUnit.networkDestory();
            RmtApplaction.mBlNetworkUnit = null;
        }
        RmtApplaction.allDeviceList.clear();
        RmtApplaction.mControlDevice = null;
        DeviceStandIn.reset();
    }
}
