package com.norvidor.rmt;

import static com.norvidor.rmt.AppDriver.tap;
import static com.norvidor.rmt.AppDriver.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.broadlink.blnetworkunit.DeviceStandIn;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.norvidor.rmt.activity.AddSceneActivity;
import com.norvidor.rmt.activity.LoadingActivity;
import com.norvidor.rmt.activity.SceneTimerListActivity;
import com.norvidor.rmt.activity.SelectRmMenuActivity;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.common.FileUtils;
import com.norvidor.rmt.common.Settings;
import com.norvidor.rmt.db.dao.ButtonDataDao;
import com.norvidor.rmt.db.dao.CodeDataDao;
import com.norvidor.rmt.db.dao.GoHomeDataDao;
import com.norvidor.rmt.db.dao.SceneContentDataDao;
import com.norvidor.rmt.db.dao.SceneDataDao;
import com.norvidor.rmt.db.dao.SubIRTableDataDao;
import com.norvidor.rmt.db.data.ButtonData;
import com.norvidor.rmt.db.data.CodeData;
import com.norvidor.rmt.db.data.SceneContentData;
import com.norvidor.rmt.db.data.SceneData;
import com.norvidor.rmt.db.data.SubIRTableData;
import com.norvidor.rmt.receiver.LocationService;
import com.norvidor.rmt.view.WheelView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import replacement.server.ReplacementServer;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** J8-J11: scenes run from home, edited, timed and automated, and kept in the cloud. */
public class ScenesTest extends AppTest {

    private static final String PLUG = "aa:bb:cc:00:04:01";
    private static final String RM = "aa:bb:cc:00:04:02";
    private static final String CURTAIN = "aa:bb:cc:00:04:03";
    private static final String SWITCH = "aa:bb:cc:00:04:04";
    private static final String STRIP = "aa:bb:cc:00:04:05";
    private static final String LAMP = "aa:bb:cc:00:04:06";
    private static final String MUSIC = "aa:bb:cc:00:04:07";
    private static final String OLD_PLUG = "aa:bb:cc:00:04:08";

    private final TimeZone mTimeZone = TimeZone.getDefault();

    @Before
    public void devices() {
        System.setProperty("rmt.devices", "src/test/resources/devices-scenes.json");
        DeviceStandIn.reset();
    }

    @After
    public void phoneClock() {
        TimeZone.setDefault(mTimeZone);
    }

    @Test
    public void runASceneFromHome() throws Exception {
        Activity home = startHome();
        long button = rmButton(new byte[] {0x26, 0x00, 0x12, 0x34});
        scene("Evening", step(PLUG, 1), step(RM, button), step(CURTAIN, 1), step(SWITCH, 3), step(STRIP, 1),
                step(LAMP, 5), step(MUSIC, 2), step(OLD_PLUG, 1));
        pullToRefresh(home);

        // Three scenes: the last page shows no second tile.
        View page = find(home.findViewById(R.id.scene_gridview), "Evening");
        while (page.getParent() != home.findViewById(R.id.scene_gridview)) {
            page = (View) page.getParent();
        }
        assertFalse(page.findViewById(R.id.scene2_name).isShown());
        scene("Curtain down", step(CURTAIN, 0));
        pullToRefresh(home);

        // Several steps run through the progress sheet, each to its device.
        tapScene(home, 2);
        Dialog run = ShadowDialog.getLatestDialog();
        // The sheet shows the finish a second before it closes.
        String finish = home.getString(R.string.scene_execute_finish);
        for (int i = 0; i < 30 && !finish.equals(AppDriver.text(run.findViewById(R.id.scene_execute_state))); i++) {
            AppDriver.idle(100);
        }
        assertEquals(finish, AppDriver.text(run.findViewById(R.id.scene_execute_state)));
        assertEquals(1, DeviceStandIn.state(PLUG).getInt("power"));
        assertEquals("26001234", DeviceStandIn.state(RM).getJSONObject("rm2_sent").getString("irda"));
        assertEquals(100, DeviceStandIn.state(CURTAIN).getInt("dooya_progress"));
        JSONObject sw = DeviceStandIn.state(SWITCH);
        assertEquals(0, sw.getInt("sw1"));
        assertEquals(1, sw.getInt("sw2"));
        assertEquals(1, DeviceStandIn.state(STRIP).getInt("usb"));
        assertEquals(1, DeviceStandIn.state(LAMP).getInt("color_lamp"));
        assertEquals("source3", DeviceStandIn.state(MUSIC).getString("source"));
        assertEquals(1, DeviceStandIn.state(OLD_PLUG).getInt("power"));

        // A single step runs at once.
        tapScene(home, 3);
        AppDriver.idle(500);
        assertEquals(0, DeviceStandIn.state(CURTAIN).getInt("dooya_progress"));
    }

    @Test
    public void createASceneWithThePickers() throws Exception {
        Activity home = startHome();
        SubIRTableData tv = tvRemote();
        tap(home.findViewById(R.id.slide_device));
        tap(home.findViewById(R.id.add_screen));
        Intent toAdd = AppDriver.next(home, 1000);
        ActivityController<AddSceneActivity> controller = Robolectric.buildActivity(AddSceneActivity.class, toAdd).setup();
        AddSceneActivity add = controller.get();
        ((EditText) add.findViewById(R.id.edit_sence_name)).setText("Morning");

        // A plug step from the device list.
        Activity select = pickStep(add);
        clickItem(select, R.id.sp_lsit, "Hall plug");
        clickInDialog(add.getResources().getStringArray(R.array.sp_status)[1]);
        shadowOf(add).receiveResult(select.getIntent(), Activity.RESULT_OK, shadowOf(select).getResultIntent());

        // A learned TV button through the remote's picker, which comes back to the scene screen.
        select = pickStep(add);
        clickItem(select, R.id.rm_lsit, "TV");
        SelectRmMenuActivity menu = (SelectRmMenuActivity) AppDriver.start(AppDriver.next(select, 1000));
        Activity tvPicker = menu.getLocalActivityManager().getCurrentActivity();
        // Robolectric answers getParent() from its own field, which the embedding leaves empty.
        shadowOf(tvPicker).setParent(menu);
        tap(tvPicker.findViewById(R.id.btn_tv_power));
        clickInDialog(add.getString(R.string.yes));
        controller.newIntent(AppDriver.next(tvPicker, 1000));

        // The TV step waits 1.5 s after the plug step.
        ListView steps = (ListView) add.findViewById(R.id.scene_listview);
        AppDriver.idle(100);
        tap(steps.getChildAt(1).findViewById(R.id.scene_item_time));
        ((WheelView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WheelView.class)).setCurrentItem(3);
        clickInDialog(add.getString(R.string.yes));

        // A photo, cropped.
        tap(add.findViewById(R.id.sence_image));
        clickInDialog(add.getResources().getStringArray(R.array.chose_picture_array)[0]);
        Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        FileUtils.saveBitmapToFile(photo, Settings.CACHE_PATH + "/temp_image.png");
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        Intent toCrop = shadowOf(add).getNextStartedActivityForResult().intent;
        Activity crop = AppDriver.start(toCrop);
        tap(crop.findViewById(R.id.btn_right));
        shadowOf(add).receiveResult(toCrop, Activity.RESULT_OK, shadowOf(crop).getResultIntent());

        tap(add.findViewById(R.id.btn_right));
        AppDriver.idle(500);
        assertTrue(add.isFinishing());
        SceneData scene = new SceneDataDao(mApp.getHelper()).querySceneByFolderId("Morning").get(0);
        List<SceneContentData> saved = new SceneContentDataDao(mApp.getHelper()).querySceneContentBySceneId(scene.getId());
        assertEquals(2, saved.size());
        assertEquals(deviceId(PLUG), saved.get(0).getDeviceId());
        assertEquals(1, saved.get(0).getAction());
        assertEquals(0, saved.get(0).getDelay());
        assertEquals(deviceId(RM), saved.get(1).getDeviceId());
        assertEquals(new ButtonDataDao(mApp.getHelper()).checkButtonExist(tv.getId(), 0).getId(), saved.get(1).getAction());
        assertEquals("Power", saved.get(1).getName());
        assertEquals(1500, saved.get(1).getDelay());
        assertEquals(180, BitmapFactory.decodeFile(Settings.SCENE_ICON_PATH + "/" + scene.getBackground()).getWidth());
    }

    @Test
    public void theSceneMenuCopiesRefusesAutoHomeWithoutAPlaceAndDeletes() throws Exception {
        Activity home = startHome();
        scene("Evening", step(PLUG, 1), step(SWITCH, 3));
        pullToRefresh(home);
        SceneDataDao scenes = new SceneDataDao(mApp.getHelper());
        SceneContentDataDao contents = new SceneContentDataDao(mApp.getHelper());

        // The copy takes the next id and the same steps.
        longPressScene(home, 2);
        clickInDialog(home.getString(R.string.copy));
        AppDriver.idle(500);
        assertEquals("Evening", scenes.queryForId(4L).getName());
        List<SceneContentData> copied = contents.querySceneContentBySceneId(4);
        assertEquals(Arrays.asList(deviceId(PLUG), deviceId(SWITCH)),
                Arrays.asList(copied.get(0).getDeviceId(), copied.get(1).getDeviceId()));
        assertEquals(3, copied.get(1).getAction());

        // The phone had no fix when the devices were found, so "auto home" is refused.
        longPressScene(home, 2);
        clickInDialog(home.getString(R.string.auto_home));
        clickInDialog(home.getString(R.string.yes));
        AppDriver.idle(500);
        assertTrue(ShadowToast.showedToast(home.getString(R.string.scene_content_no_location, "Hall plug")));
        assertFalse(new GoHomeDataDao(mApp.getHelper()).sceneExist(3));

        // Deleting the original keeps the copy.
        longPressScene(home, 2);
        clickInDialog(home.getString(R.string.delete));
        clickInDialog(home.getString(R.string.yes));
        AppDriver.idle(500);
        assertNull(scenes.queryForId(3L));
        assertTrue(contents.querySceneContentBySceneId(3).isEmpty());
        assertEquals(2, contents.querySceneContentBySceneId(4).size());
    }

    @Test
    public void aSceneTimerRunsFromTheBackgroundService() throws Exception {
        phoneTime(7, 20, 0);
        Activity home = startHome();
        scene("Wake up", step(PLUG, 1));
        pullToRefresh(home);
        longPressScene(home, 2);
        clickInDialog(home.getString(R.string.timer_start));
        ActivityController<SceneTimerListActivity> list = Robolectric.buildActivity(SceneTimerListActivity.class,
                AppDriver.next(home, 1000)).setup();
        tap(list.get().findViewById(R.id.btn_right_add));
        Activity edit = AppDriver.start(AppDriver.next(list.get(), 1000));
        ((WheelView) edit.findViewById(R.id.wheel_hour)).setCurrentItem(7);
        ((WheelView) edit.findViewById(R.id.wheel_min)).setCurrentItem(30);
        ((EditText) edit.findViewById(R.id.timer_name)).setText("Mornings");
        tap(edit.findViewById(R.id.set_weeks_layout));
        Intent toWeeks = shadowOf(edit).getNextStartedActivityForResult().intent;
        Activity weeks = AppDriver.start(toWeeks);
        ListView days = (ListView) weeks.findViewById(R.id.week_lsit);
        int today = CommonUnit.getWeekByDate();
        tapRow(days, today);
        tap(weeks.findViewById(R.id.btn_right));
        shadowOf(edit).receiveResult(toWeeks, Activity.RESULT_OK, shadowOf(weeks).getResultIntent());
        tap(edit.findViewById(R.id.btn_right));
        AppDriver.idle(500);

        // Back on the list the new timer is on.
        list.pause().resume();
        ListView timers = (ListView) list.get().findViewById(R.id.timer_listview);
        String day = home.getResources().getStringArray(R.array.week_array)[today];
        assertEquals(Arrays.asList("07:30", "Mornings", day), AppDriver.texts(AppDriver.shown(timers)).subList(0, 3));

        // At 07:30 the polling alarm starts the location service, which runs the scene (once the
        // plug answers: the service waits up to ten seconds for it).
        phoneTime(7, 30, 1);
        startPollingService();
        for (int i = 0; i < 120 && DeviceStandIn.state(PLUG).getInt("power") == 0; i++) {
            AppDriver.idle(100);
        }
        assertEquals(1, DeviceStandIn.state(PLUG).getInt("power"));
    }

    @Test
    public void comingHomeRunsTheAutoHomeScene() throws Exception {
        // The phone knows where it is when the app finds the devices: they are placed there.
        phoneAt(31.2304, 121.4737);
        Activity home = startHome();
        scene("Welcome", step(PLUG, 1));
        pullToRefresh(home);
        longPressScene(home, 2);
        clickInDialog(home.getString(R.string.auto_home));
        clickInDialog(home.getString(R.string.yes));
        AppDriver.idle(500);
        assertTrue(new GoHomeDataDao(mApp.getHelper()).sceneExist(3));

        // Away (1.2 km off) nothing runs; back home the scene runs.
        ServiceController<LocationService> service = startPollingService();
        AppDriver.idle(500);
        phoneAt(31.2412, 121.4737);
        assertEquals(0, DeviceStandIn.state(PLUG).getInt("power"));
        service.startCommand(0, 2);
        AppDriver.idle(500);
        phoneAt(31.2305, 121.4737);
        for (int i = 0; i < 30 && DeviceStandIn.state(PLUG).getInt("power") == 0; i++) {
            AppDriver.idle(100);
        }
        assertEquals(1, DeviceStandIn.state(PLUG).getInt("power"));
    }

    @Test
    public void keepASceneInTheCloud() throws Exception {
        mApp.mUserInfoUnit.loginUserInfo("ann", "ANN1", "", 0, "");
        Activity home = startHome();
        scene("Evening", step(PLUG, 1));
        tap(home.findViewById(R.id.slide_left_menu));
        tap(((FragmentActivity) home).getSupportFragmentManager().findFragmentById(R.id.menu_frame).getView()
                .findViewById(R.id.btn_backups));
        Activity cloud = AppDriver.start(AppDriver.next(home, 1000));
        tap(cloud.findViewById(R.id.btn_cloud_scene));
        Activity cloudScenes = AppDriver.start(AppDriver.next(cloud, 1000));
        tap(cloudScenes.findViewById(R.id.btn_upload_scene));
        Activity upload = AppDriver.start(AppDriver.next(cloudScenes, 1000));
        clickItem(upload, R.id.local_scene_list, "Evening");
        AppDriver.idle(1000);
        List<Map<String, String>> stored = cloudScenes("0ANN1");
        assertEquals(1, stored.size());
        assertEquals("Evening", stored.get(0).get("scenename"));
        JSONObject step = new JSONArray(new String(ReplacementServer.data("scene", stored.get(0).get("pathname")),
                "UTF-8")).getJSONObject(0);
        assertEquals(PLUG, step.getString("mac"));
        assertEquals(1, step.getInt("action"));

        // The cloud list shows it; a long press deletes it there.
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        tap(cloudScenes.findViewById(R.id.btn_scene_list));
        Activity list = AppDriver.start(AppDriver.next(cloudScenes, 1000));
        AppDriver.idle(1000);
        ListView rows = (ListView) list.findViewById(R.id.cloud_scene_list);
        assertEquals(Arrays.asList("Evening"), AppDriver.texts(AppDriver.shown(rows)));
        rows.getOnItemLongClickListener().onItemLongClick(rows, AppDriver.shown(rows.getChildAt(0)), 0, 0);
        AppDriver.click(ShadowDialog.getLatestDialog(), R.id.btn_yes);
        AppDriver.idle(1000);
        assertTrue(cloudScenes("0ANN1").isEmpty());
        assertEquals(0, rows.getAdapter().getCount());
    }

    /** Starts the app: the home page stores the devices on the network. */
    private static Activity startHome() throws Exception {
        Activity loading = AppDriver.start(LoadingActivity.class, new Intent());
        Activity home = AppDriver.start(AppDriver.next(loading, 10000));
        AppDriver.idle(500);
        return home;
    }

    private static void pullToRefresh(Activity home) {
        ((PullToRefreshBase<?>) home.findViewById(R.id.pull_refresh_scrollview)).setRefreshing();
        AppDriver.idle(500);
    }

    /** Taps "add a step" on the scene screen; gives the device picker. */
    private static Activity pickStep(Activity add) throws Exception {
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        tap(add.findViewById(R.id.btn_add_scene_content));
        Activity select = AppDriver.start(shadowOf(add).getNextStartedActivityForResult().intent);
        AppDriver.idle(300);
        return select;
    }

    private static void clickItem(Activity activity, int listId, String text) {
        AppDriver.clickRow((ListView) activity.findViewById(listId), text);
        AppDriver.idle(300);
    }

    /** The TV remote learned on the RM hub, with its power button (the layout's tag 0). */
    private SubIRTableData tvRemote() throws Exception {
        SubIRTableData tv = new SubIRTableData();
        tv.setDeviceId(deviceId(RM));
        tv.setName("TV");
        tv.setType(3);
        new SubIRTableDataDao(mApp.getHelper()).create(tv);
        ButtonData button = new ButtonData();
        button.setSubIRId(tv.getId());
        button.setIndex(0);
        button.setName("Power");
        new ButtonDataDao(mApp.getHelper()).create(button);
        CodeData code = new CodeData();
        code.setButtonId(button.getId());
        code.setIrCode(new byte[] {0x26, 0x00, 0x01});
        new CodeDataDao(mApp.getHelper()).create(code);
        return tv;
    }

    private static List<Map<String, String>> cloudScenes(String openid) {
        List<Map<String, String>> scenes = new ArrayList<Map<String, String>>();
        for (Map<String, String> item : ReplacementServer.items("scene")) {
            if (openid.equals(item.get("openid"))) {
                scenes.add(item);
            }
        }
        return scenes;
    }

    /** A learned button of the RM hub holding one code. */
    private long rmButton(byte[] code) throws Exception {
        ButtonData button = new ButtonData();
        button.setName("Power");
        new ButtonDataDao(mApp.getHelper()).create(button);
        CodeData codeData = new CodeData();
        codeData.setButtonId(button.getId());
        codeData.setIrCode(code);
        new CodeDataDao(mApp.getHelper()).create(codeData);
        return button.getId();
    }

    /** Sets the phone's clock (its time zone) so that it now reads hour:min:sec. */
    private static void phoneTime(int hour, int min, int sec) {
        long day = 24 * 3600 * 1000L;
        long offset = Math.floorMod(((hour * 60L + min) * 60 + sec) * 1000 - Instant.now().toEpochMilli(), day);
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "Phone"));
    }

    /** A network location fix reaches the phone. */
    private void phoneAt(double latitude, double longitude) {
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        AppDriver.idle(300);
    }

    /** The alarm the app set through PollingUtils goes off: Android starts the service it names. */
    private ServiceController<LocationService> startPollingService() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE));
        while (shadowOf(mApp).getNextStartedService() != null) {
            // services the app started before
        }
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (shadowOf(alarm.operation).isServiceIntent()) {
                alarms.fireAlarm(alarm);
            }
        }
        Intent service = shadowOf(mApp).getNextStartedService();
        assertEquals(LocationService.class.getName(), service.getComponent().getClassName());
        return Robolectric.buildService(LocationService.class, service).create().startCommand(0, 1);
    }

    /** Holds a finger on the scene until its menu opens. */
    private static void longPressScene(Activity home, int index) {
        ViewPager pager = (ViewPager) AppDriver.shown(home.findViewById(R.id.scene_gridview));
        pager.setCurrentItem(index / 2);
        float x = index % 2 == 0 ? 10 : Settings.P_WIDTH - 10;
        long now = SystemClock.uptimeMillis();
        pager.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        AppDriver.idle(1000);
        ShadowSystemClock.advanceBy(Duration.ofMillis(1000));
        pager.onTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, x, 10, 0));
        AppDriver.idle(200);
    }

    /** Swipes the home page's scene pager to the scene's page and taps the scene (two a page). */
    private static void tapScene(Activity home, int index) {
        ViewPager pager = (ViewPager) AppDriver.shown(home.findViewById(R.id.scene_gridview));
        pager.setCurrentItem(index / 2);
        float x = index % 2 == 0 ? 10 : Settings.P_WIDTH - 10;
        long now = SystemClock.uptimeMillis();
        pager.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        pager.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 10, 0));
        AppDriver.idle(200);
    }

    /** Clicks the view (or its clickable parent) showing text in the latest dialog. */
    private static void clickInDialog(String text) {
        View view = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        tap(view);
        AppDriver.idle(300);
    }

    private static View find(View view, Object textOrType) {
        if (textOrType instanceof Class ? ((Class<?>) textOrType).isInstance(view)
                : view instanceof TextView && textOrType.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), textOrType);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
