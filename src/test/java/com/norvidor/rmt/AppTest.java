package com.norvidor.rmt;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Environment;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import cn.com.broadlink.blnetworkunit.DeviceStandIn;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.norvidor.rmt.datashare.JsonAndDBUnit;
import com.norvidor.rmt.db.dao.ManageDeviceDao;
import com.norvidor.rmt.db.dao.SceneContentDataDao;
import com.norvidor.rmt.db.dao.SceneDataDao;
import com.norvidor.rmt.db.dao.SubIRTableDataDao;
import com.norvidor.rmt.db.data.SceneContentData;
import com.norvidor.rmt.db.data.SceneData;
import com.norvidor.rmt.db.data.SubIRTableData;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.LinkedHashSet;
import java.util.Set;

import replacement.server.ReplacementServer;

/** Base of the app's tests: the replacement server runs, and each test starts as a fresh process would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected RmtApplaction mApp;

    @Before
    public void startApp() throws Exception {
        ReplacementServer.start();
        mApp = (RmtApplaction) RuntimeEnvironment.getApplication();
        // A failure on a background thread is only logged: the app's crash handler would end the
        // test JVM.
        Thread.setDefaultUncaughtExceptionHandler(null);
        // The app's folders go to the test's own external storage, as on a phone with a card.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A fresh process has its own AsyncTask queue: a task that an earlier test left running
        // does not hold up this test's tasks.
        ReflectionHelpers.setStaticField(AsyncTask.class, "sDefaultExecutor",
                ReflectionHelpers.callConstructor(Class.forName("android.os.AsyncTask$SerialExecutor")));
        mApp.start();
        // Pages inside an ActivityGroup: SDK 35's sandbox-activity check needs a system context
        // that Robolectric lacks, so that check is turned off.
        Class<?> flags = Class.forName("com.android.sdksandbox.flags.Flags");
        Object fake = ReflectionHelpers.callConstructor(Class.forName("com.android.sdksandbox.flags.FakeFeatureFlagsImpl"));
        ReflectionHelpers.callInstanceMethod(fake, "setFlag",
                ClassParameter.from(String.class, ReflectionHelpers.getStaticField(flags, "FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT")),
                ClassParameter.from(boolean.class, false));
        ReflectionHelpers.setStaticField(flags, "FEATURE_FLAGS", fake);
    }

    /** Ends the app's process: its statics and its open database go, and the devices lose their changes. */
    @After
    public void endProcess() {
        // The screens are left first, so that their refresh timers stop; a thread that still
        // fails afterwards must not end the test JVM through the app's crash handler.
        leaveAllScreens();
        Thread.setDefaultUncaughtExceptionHandler(null);
        System.clearProperty("rmt.devices");
        JsonAndDBUnit.closeDataBaseHelper();
        mApp.getHelper().close();
        OpenHelperManager.setHelper(null);
        if (RmtApplaction.mBlNetworkUnit != null) {
            RmtApplaction.mBlNetworkUnit.networkDestory();
            RmtApplaction.mBlNetworkUnit = null;
        }
        RmtApplaction.allDeviceList.clear();
        RmtApplaction.mControlDevice = null;
        RmtApplaction.isFastConfig = false;
        RmtApplaction.mLatitude = 0;
        RmtApplaction.mLongitude = 0;

        DeviceStandIn.reset();
    }

    /** Leaves the app's open screens, as the end of its process would: their timers and threads stop. */
    protected void leaveAllScreens() {
        // The home page is no BaseActivity, so the app's list lacks it; the monitor has every open screen.
        Set<Activity> screens = new LinkedHashSet<Activity>(mApp.mActivityList);
        screens.addAll(ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED));
        for (Activity screen : screens) {
            try {
                InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
                InstrumentationRegistry.getInstrumentation().callActivityOnStop(screen);
                InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(screen);
            } catch (RuntimeException e) {
                // A screen that cannot close cleanly at the process's end is left as it is.
            }
        }
    }

    protected long deviceId(String mac) throws Exception {
        return new ManageDeviceDao(mApp.getHelper()).getDeviceByMac(mac).getId();
    }

    /** A scene step that the device of the MAC does the action. */
    protected SceneContentData step(String mac, long action) throws Exception {
        SceneContentData step = new SceneContentData();
        step.setDeviceId(deviceId(mac));
        step.setAction(action);
        step.setName(mac + ":" + action);
        step.setDelay(0);
        return step;
    }

    /** A scene stored with its steps, as the scene screen stores it. */
    protected SceneData scene(String name, SceneContentData... steps) throws Exception {
        SceneDataDao scenes = new SceneDataDao(mApp.getHelper());
        SceneData scene = new SceneData();
        scene.setId(scenes.queryForAll().size() + 1);
        scene.setName(name);
        scene.setBackground("scene_" + scene.getId() + ".png");
        scenes.createOrUpdate(scene);
        SceneContentDataDao contents = new SceneContentDataDao(mApp.getHelper());
        for (int i = 0; i < steps.length; i++) {
            steps[i].setSceneId(scene.getId());
            steps[i].setOrder(i);
            contents.create(steps[i]);
        }
        return scene;
    }

    /** A remote of the hub as the add screen stores it. */
    protected SubIRTableData remote(String mac, String name, int type) throws Exception {
        SubIRTableDataDao dao = new SubIRTableDataDao(mApp.getHelper());
        SubIRTableData remote = new SubIRTableData();
        remote.setId(dao.queryForAll().size() + 1);
        remote.setDeviceId(new ManageDeviceDao(mApp.getHelper()).getDeviceByMac(mac).getId());
        remote.setName(name);
        remote.setType(type);
        remote.setIcon("device_" + remote.getId() + ".png");
        dao.createOrUpdate(remote);
        return remote;
    }
}
