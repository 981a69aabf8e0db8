package com.norvidor.rmt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.norvidor.rmt.AppDriver.click;
import static com.norvidor.rmt.AppDriver.clickRow;
import static com.norvidor.rmt.AppDriver.find;
import static com.norvidor.rmt.AppDriver.home;
import static com.norvidor.rmt.AppDriver.later;
import static com.norvidor.rmt.AppDriver.page;
import static com.norvidor.rmt.AppDriver.shown;
import static com.norvidor.rmt.AppDriver.tap;
import static com.norvidor.rmt.AppDriver.tapRow;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import cn.com.broadlink.blnetworkunit.DeviceStandIn;

import com.norvidor.rmt.activity.AddRMTempActivity;
import com.norvidor.rmt.activity.EditRmCustom2Activity;
import com.norvidor.rmt.activity.RmCustomAcSaveActivity;
import com.norvidor.rmt.activity.RmGestureActivity;
import com.norvidor.rmt.activity.RmGroupButtonStudyActivity;
import com.norvidor.rmt.activity.RmListActivity;
import com.norvidor.rmt.activity.RmMenuActivity;
import com.norvidor.rmt.activity.RmMiActivity;
import com.norvidor.rmt.activity.RmTempListActivity;
import com.norvidor.rmt.activity.RmTvActivity;
import com.norvidor.rmt.common.MiUnit;
import com.norvidor.rmt.common.Settings;
import com.norvidor.rmt.db.dao.ButtonDataDao;
import com.norvidor.rmt.db.dao.CodeDataDao;
import com.norvidor.rmt.db.dao.ManageDeviceDao;
import com.norvidor.rmt.db.dao.ShortcutDataDao;
import com.norvidor.rmt.db.dao.SubIRTableDataDao;
import com.norvidor.rmt.db.data.ButtonData;
import com.norvidor.rmt.db.data.CodeData;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.db.data.ShortcutData;
import com.norvidor.rmt.db.data.SubIRTableData;
import com.norvidor.rmt.view.ShakeListener;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.util.List;

/** J19-J27: RM hubs, their remotes, keys, timers and settings, from the app's start. */
public class RmTest extends AppTest {

    static final String RM2 = "aa:bb:cc:dd:ee:20";

    static final String RM1 = "aa:bb:cc:dd:ee:21";

    @Before
    public void devices() {
        System.setProperty("rmt.devices", "src/test/resources/devices-rm.json");
        DeviceStandIn.reset();
    }

    @Test
    public void openAHubAndDeleteARemote() throws Exception {
        Activity home = home();
        SubIRTableData tv = remote(RM2, "Bedroom TV", 3);
        Activity list = openHub(home, RM2);
        assertEquals("Bedroom RM", AppDriver.text(list.findViewById(R.id.title)));
        ListView remotes = (ListView) list.findViewById(R.id.listview);
        assertTrue(AppDriver.texts(AppDriver.shown(remotes)).contains("Bedroom TV"));
        remotes.getOnItemLongClickListener().onItemLongClick(remotes, shown(remotes.getChildAt(0)), 0, 0);
        click(ShadowDialog.getLatestDialog(), R.id.btn_yes);
        AppDriver.idle(500);

        assertTrue(new SubIRTableDataDao(mApp.getHelper()).queryRmSubDeviceByDeviceId(tv.getDeviceId()).isEmpty());
        // the hub has no remote left: the add screen opens
        assertEquals(AddRMTempActivity.class.getName(), AppDriver.next(list, 1000).getComponent().getClassName());
    }

    @Test
    public void addATvRemoteFromTheBuiltInTypes() throws Exception {
        Activity home = home();
        tap(home.findViewById(R.id.slide_device));
        tap(home.findViewById(R.id.add_remote_btn));
        Activity hubs = AppDriver.start(AppDriver.next(home, 1000));
        assertTrue(hubs instanceof RmListActivity);
        clickRow((ListView) hubs.findViewById(R.id.listview), "Bedroom RM");
        Activity add = AppDriver.start(AppDriver.next(hubs, 3000));
        assertTrue(add instanceof AddRMTempActivity);
        clickRow((ListView) add.findViewById(R.id.temp_list), "TV");
        AppDriver.idle(1000);

        ManageDevice hub = new ManageDeviceDao(mApp.getHelper()).getDeviceByMac(RM2);
        List<SubIRTableData> remotes = new SubIRTableDataDao(mApp.getHelper()).queryRmSubDeviceByDeviceId(hub.getId());
        assertEquals(1, remotes.size());
        assertEquals("TV", remotes.get(0).getName());
        assertEquals(3, remotes.get(0).getType());
        Intent menu = AppDriver.next(add, 1000);
        assertEquals(RmMenuActivity.class.getName(), menu.getComponent().getClassName());
        // the words of the keys before learning can be read on the white skin, then on the black skin
        Activity remote = AppDriver.start(menu);
        for (int skin = 0; skin < 2; skin++) {
            for (int words : new int[] {R.id.tv_tv_vol, R.id.tv_tv_channel}) {
                TextView text = (TextView) shown(page(remote).findViewById(words));
                assertTrue(contrast(text.getCurrentTextColor(), text) >= 4.5);
            }
            later();
            tap(remote.findViewById(R.id.btn_general));
            tap(remote.findViewById(R.id.layout_set_skin));
        }
    }

    @Test
    public void learnAKeyPressItRenameTheRemoteAndPutItOnHome() throws Exception {
        Activity home = home();
        SubIRTableData tv = remote(RM2, "Bedroom TV", 3);
        key(tv, 0, "26000400a0a1a2a3");
        key(tv, 11, "26000400a4a5a6a7");
        key(tv, 12, "26000400a8a9aaab");
        key(tv, 14, "26000400acadaeaf");
        key(tv, 1, "26000400b0b1b2b3");
        key(tv, 200, "26000400b4b5b6b7");
        Activity menu = openRemote(home, RM2, "Bedroom TV");
        Activity page = page(menu);
        assertTrue(page instanceof RmTvActivity);
        // the direction keys show where they are before they are learned; the learned keys' words can be read
        for (int key : new int[] {R.id.btn_tv_up, R.id.btn_tv_down, R.id.btn_tv_left, R.id.btn_tv_right}) {
            Drawable art = ((ImageView) shown(page.findViewById(key))).getDrawable();
            assertTrue(art != null && art.getOpacity() != PixelFormat.TRANSPARENT);
        }
        // and so can the title row's Back, on the white skin (blue title), then the black skin (white title)
        for (int skin = 0; skin < 2; skin++) {
            // the learned power, mute and custom (under More) keys, up and pressed
            shown(page.findViewById(R.id.btn_tv_power));
            for (int key : new int[] {R.id.btn_tv_power, R.id.btn_mute, R.id.btn_custom_g1}) {
                TextView words = (TextView) page.findViewById(key);
                for (boolean pressed : new boolean[] {true, false}) {
                    words.setPressed(pressed);
                    assertTrue(words.getText() + " " + pressed, contrast(words.getCurrentTextColor(), words) >= 4.5);
                }
            }
            for (int words : new int[] {R.id.tv_tv_vol, R.id.tv_tv_channel}) {
                TextView text = (TextView) shown(page.findViewById(words));
                assertTrue(contrast(text.getCurrentTextColor(), (View) text.getParent()) >= 4.5);
            }
            TextView back = (TextView) shown(menu.findViewById(R.id.btn_home));
            assertTrue(contrast(back.getCurrentTextColor(), back) >= 4.5);
            later();
            tap(menu.findViewById(R.id.btn_general));
            tap(menu.findViewById(R.id.layout_set_skin));
        }

        // the user points the TV remote at the hub and presses its up key
        DeviceStandIn.state(RM2).put("rm2_learned", new JSONObject().put("type", 38).put("irda", "26000c00a1b2c3d4"));
        tap(page.findViewById(R.id.btn_tv_up));
        AppDriver.idle(1500);
        ButtonData up = new ButtonDataDao(mApp.getHelper()).checkButtonExist(tv.getId(), 7);
        assertEquals(1, new CodeDataDao(mApp.getHelper()).queryCodeByButtonId(up.getId()).size());

        tap(page.findViewById(R.id.btn_tv_up));
        AppDriver.idle(1000);
        assertEquals("26000c00a1b2c3d4", DeviceStandIn.state(RM2).getJSONObject("rm2_sent").getString("irda"));
        // the page's last key, scrolled into view, opens the custom keys
        tap(page.findViewById(R.id.btn_more));
        assertTrue(page.findViewById(R.id.btn_custom_g1).isShown());

        later();
        tap(menu.findViewById(R.id.btn_general));
        tap(menu.findViewById(R.id.layout_edit_tep));
        Intent edit = AppDriver.next(menu, 1000);
        Activity editor = AppDriver.start(edit);
        ((EditText) editor.findViewById(R.id.device_name)).setText("Kids TV");
        tap(editor.findViewById(R.id.edit_device_icon_layout));
        click(ShadowDialog.getLatestDialog(), "Template images");
        pick(editor, R.id.icon_list_view, 0);
        tap(editor.findViewById(R.id.btn_right));
        AppDriver.idle(1000);
        assertTrue(new File(Settings.IR_DATA_PATH, RM2 + "/" + tv.getIcon()).isFile());
        shadowOf(menu).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertEquals("Kids TV", AppDriver.text(menu.findViewById(R.id.title)));
        assertEquals("Kids TV", new SubIRTableDataDao(mApp.getHelper()).queryForId(tv.getId()).getName());

        // a shared list left the home page's hub shortcuts stored out of id order (2, then 1)
        ShortcutDataDao shortcuts = new ShortcutDataDao(mApp.getHelper());
        for (String mac : new String[] {RM1, RM2}) {
            ShortcutData row = new ShortcutData();
            row.setId(mac.equals(RM1) ? 2 : 1);
            row.setDeviceId(deviceId(mac));
            shortcuts.create(row);
        }
        later();
        tap(menu.findViewById(R.id.btn_general));
        tap(menu.findViewById(R.id.layout_shortcut));
        assertTrue(new ShortcutDataDao(mApp.getHelper()).shortcutExist(tv.getDeviceId(), tv.getId()));
        // the TV's shortcut takes a fresh id; the Study RM's shortcut is still there
        ShortcutData study = shortcuts.queryForId(2L);
        assertEquals("Study RM's shortcut", deviceId(RM1), study.getDeviceId());
        assertEquals(0, study.getAction());
        assertEquals(tv.getId(), shortcuts.queryForId(3L).getAction());
    }

    @Test
    public void addACustomButtonWithAGalleryIcon() throws Exception {
        Activity home = home();
        SubIRTableData fan = remote(RM2, "Fan", 7);
        Activity menu = openRemote(home, RM2, "Fan");
        page(menu);
        // the title row's words and More icon, white on this remote's page, show on the row's colour
        TextView title = (TextView) shown(menu.findViewById(R.id.title));
        assertTrue(contrast(title.getCurrentTextColor(), title) >= 4.5);
        ImageView more = (ImageView) shown(menu.findViewById(R.id.btn_general));
        assertTrue(contrast(((BitmapDrawable) more.getDrawable()).getBitmap().getPixel(0, 0), more) >= 3);
        tap(menu.findViewById(R.id.btn_general));
        tap(menu.findViewById(R.id.layout_edit_custom2));
        Activity layout = AppDriver.start(AppDriver.next(menu, 1000));
        assertTrue(layout instanceof EditRmCustom2Activity);

        tap(layout.findViewById(R.id.btn_add));
        Activity button = AppDriver.start(AppDriver.next(layout, 1000));
        ((EditText) button.findViewById(R.id.button_name)).setText("Swing");
        tap(button.findViewById(R.id.edit_device_icon_layout));
        click(ShadowDialog.getLatestDialog(), "Gallery");
        pick(button, R.id.icon_list_view, 3);
        tap(button.findViewById(R.id.btn_right));
        AppDriver.idle(1000);

        List<ButtonData> buttons = new ButtonDataDao(mApp.getHelper()).queryCoustomButtonBySubId(fan.getId());
        assertEquals(1, buttons.size());
        assertEquals("Swing", buttons.get(0).getName());
        assertTrue(new File(Settings.IR_DATA_PATH, RM2 + "/" + buttons.get(0).getBackground()).isFile());
    }

    @Test
    public void theAcGuideLearnsTheFirstKeyAndThenGoesAway() throws Exception {
        Activity home = home();
        remote(RM2, "Hall AC", 5);
        Activity menu = openRemote(home, RM2, "Hall AC");
        Activity page = page(menu);
        tap(page.findViewById(R.id.btn_add_button));
        tap(page.findViewById(R.id.btn_right));
        later();
        DeviceStandIn.state(RM2).put("rm2_learned", new JSONObject().put("type", 38).put("irda", "26000400d0d1d2d3"));
        tap(page.findViewById(R.id.btn_right));
        AppDriver.idle(1500);
        later();
        tap(page.findViewById(R.id.btn_right));

        assertFalse(page.findViewById(R.id.guide_hint_view).isShown());
        assertFalse(page.findViewById(R.id.btn_right).isShown());
        Intent save = AppDriver.next(menu, 1000);
        assertEquals(RmCustomAcSaveActivity.class.getName(), save.getComponent().getClassName());
        assertArrayEquals(hex("26000400d0d1d2d3"), save.getByteArrayExtra("INTENT_CODE_DATA"));
    }

    @Test
    public void theGestureRemoteSensesShakesOnlyWhileItIsOpen() throws Exception {
        SensorManager sensors = (SensorManager) mApp.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        Activity home = home();
        remote(RM2, "Hall box", 1);
        Activity list = openHub(home, RM2);
        clickRow((ListView) list.findViewById(R.id.listview), "Hall box");
        ActivityController<RmMenuActivity> menu = Robolectric.buildActivity(RmMenuActivity.class, AppDriver.next(list, 1000)).setup();
        assertTrue(page(menu.get()) instanceof RmGestureActivity);
        assertTrue(shadowOf(sensors).getListeners().stream().anyMatch(l -> l instanceof ShakeListener));
        // the user leaves the remote: its page no longer listens to the accelerometer
        menu.pause().stop().destroy();
        assertFalse(shadowOf(sensors).getListeners().stream().anyMatch(l -> l instanceof ShakeListener));
    }

    @Test
    public void makeAGroupKeyOfALearnedCodeAndAnotherRemotesKey() throws Exception {
        Activity home = home();
        SubIRTableData tv = remote(RM2, "Bedroom TV", 3);
        key(tv, 0, "26000400a0a1a2a3");
        Activity menu = openRemote(home, RM2, "Bedroom TV");
        Activity page = page(menu);

        // an unlearned key of the group kind: learn it as a group
        tap(page.findViewById(R.id.btn_switch));
        click(ShadowDialog.getLatestDialog(), "Group learning");
        Activity group = AppDriver.start(AppDriver.next(menu, 1000));
        DeviceStandIn.state(RM2).put("rm2_learned", new JSONObject().put("type", 38).put("irda", "26000400b0b1b2b3"));
        tap(group.findViewById(R.id.btn_add_button));
        click(ShadowDialog.getLatestDialog(), "Learn a code");
        AppDriver.idle(1500);

        // then the TV's power key, taken from the remote
        later();
        tap(group.findViewById(R.id.btn_add_button));
        click(ShadowDialog.getLatestDialog(), "Take a key of a remote");
        Activity remotes = AppDriver.start(AppDriver.next(group, 1000));
        clickRow((ListView) remotes.findViewById(R.id.rm_lsit), "Bedroom TV");
        Activity select = AppDriver.start(AppDriver.next(remotes, 1000));
        tap(page(select).findViewById(R.id.btn_tv_power));
        Intent picked = AppDriver.next(select, 1000);
        assertEquals(RmGroupButtonStudyActivity.class.getName(), picked.getComponent().getClassName());
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(group, picked);
        assertEquals(2, ((ListView) group.findViewById(R.id.button_listview)).getAdapter().getCount());
        tap(group.findViewById(R.id.btn_right));
        AppDriver.idle(1000);

        // the group key sends both codes in turn
        tap(page.findViewById(R.id.btn_switch));
        AppDriver.idle(1500);
        ButtonData groupKey = new ButtonDataDao(mApp.getHelper()).checkButtonExist(tv.getId(), 2);
        assertEquals(2, new CodeDataDao(mApp.getHelper()).queryCodeByButtonId(groupKey.getId()).size());
        assertEquals("26000400a0a1a2a3", DeviceStandIn.state(RM2).getJSONObject("rm2_sent").getString("irda"));
    }

    @Test
    public void addAMiBoxRemoteAndPressItsPowerKey() throws Exception {
        Activity list = openHub(home(), RM2);
        Activity add = AppDriver.start(AppDriver.next(list, 1000));
        clickRow((ListView) add.findViewById(R.id.temp_list), "Set-top box");
        click(ShadowDialog.getLatestDialog(), "Mi box");
        AppDriver.idle(1000);
        Activity menu = AppDriver.start(AppDriver.next(add, 1000));
        Activity page = page(menu);
        assertTrue(page instanceof RmMiActivity);

        tap(page.findViewById(R.id.bt_mibox_power));
        AppDriver.idle(1000);
        StringBuilder power = new StringBuilder();
        for (byte b : MiUnit.getMiCode(0)) {
            power.append(String.format("%02x", b));
        }
        assertEquals(power.toString(), DeviceStandIn.state(RM2).getJSONObject("rm2_sent").getString("irda"));
    }

    @Test
    public void addAWeeklyTimerForALearnedKey() throws Exception {
        Activity home = home();
        SubIRTableData tv = remote(RM2, "Bedroom TV", 3);
        key(tv, 0, "26000400a0a1a2a3");
        Activity list = openHub(home, RM2);
        tap(list.findViewById(R.id.btn_right_add)); // the menu
        tap(list.findViewById(R.id.add_timer_task));
        Activity timers = AppDriver.start(AppDriver.next(list, 1000));
        tap(timers.findViewById(R.id.btn_right_add));
        Activity remotes = AppDriver.start(AppDriver.next(timers, 1000));
        clickRow((ListView) remotes.findViewById(R.id.rm_lsit), "Bedroom TV");
        Activity select = AppDriver.start(AppDriver.next(remotes, 1000));
        tap(page(select).findViewById(R.id.btn_tv_power));
        Activity timer = AppDriver.start(AppDriver.next(select, 1000));

        ((EditText) timer.findViewById(R.id.timer_name)).setText("Wake up");
        tap(timer.findViewById(R.id.set_weeks_layout));
        Intent request = AppDriver.next(timer, 1000);
        Activity weeks = AppDriver.start(request);
        tapRow((ListView) weeks.findViewById(R.id.week_lsit), 0);
        tap(weeks.findViewById(R.id.btn_right));
        shadowOf(timer).receiveResult(request, shadowOf(weeks).getResultCode(), shadowOf(weeks).getResultIntent());
        later();
        tap(timer.findViewById(R.id.btn_right));
        AppDriver.idle(1000);

        JSONObject task = DeviceStandIn.state(RM2).getJSONObject("rm2_timer_1");
        assertEquals("[1,0,0,0,0,0,0]", task.getJSONArray("weeks").toString());
        assertEquals("26000400a0a1a2a3", task.getJSONArray("taskList").getJSONObject(0).getJSONObject("irda").getString("irda"));
        // back on the timer list, which reloads from the hub
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(timers, AppDriver.next(timer, 1000));
        AppDriver.idle(1000);
        assertTrue(AppDriver.texts(AppDriver.shown(timers.findViewById(R.id.timer_listview))).contains("Wake up"));
        // the timer's words read on the list
        ListView rows = (ListView) timers.findViewById(R.id.timer_listview);
        TextView name = (TextView) rows.getChildAt(AppDriver.row(rows, "Wake up") - rows.getFirstVisiblePosition()).findViewById(R.id.item_name);
        assertTrue(contrast(name.getCurrentTextColor(), name) >= 4.5);
    }

    @Test
    public void lockTheHubAndTurnItsPushOff() throws Exception {
        Activity list = openHub(home(), RM2);
        AppDriver.next(list, 1000); // the hub has no remote yet: the add screen
        tap(list.findViewById(R.id.btn_right_add)); // the menu
        tap(list.findViewById(R.id.btn_device_info));
        Activity settings = AppDriver.start(AppDriver.next(list, 1000));
        AppDriver.idle(500);
        assertTrue(AppDriver.texts(settings.getWindow().getDecorView()).containsAll(List.of("Device lock", "Push messages")));

        tap(settings.findViewById(R.id.btn_device_lock_enable));
        AppDriver.idle(1000);
        assertEquals(1, DeviceStandIn.state(RM2).getInt("lock"));
        assertEquals(1, new ManageDeviceDao(mApp.getHelper()).getDeviceByMac(RM2).getDeviceLock());

        later();
        tap(settings.findViewById(R.id.btn_push_enable));
        AppDriver.idle(1000);
        JSONObject terminal = DeviceStandIn.state(RM2).getJSONArray("terminals").getJSONObject(0);
        assertEquals(RmtApplaction.mControlDevice.getTerminalId(), terminal.getInt("terminal_id"));
        assertEquals(0, terminal.getInt("push_enable"));
    }

    @Test
    public void pickALearnedKeyAsASceneStep() throws Exception {
        Activity home = home();
        SubIRTableData tv = remote(RM2, "Bedroom TV", 3);
        key(tv, 0, "26000400a0a1a2a3");
        tap(home.findViewById(R.id.slide_device));
        tap(home.findViewById(R.id.add_screen));
        Activity scene = AppDriver.start(AppDriver.next(home, 1000));
        tap(scene.findViewById(R.id.btn_add_scene_content));
        Activity devices = AppDriver.start(AppDriver.next(scene, 1000));
        AppDriver.idle(500);
        clickRow((ListView) devices.findViewById(R.id.rm_lsit), "Bedroom TV");
        Activity select = AppDriver.start(AppDriver.next(devices, 1000));
        // the picker's title row is on top, above the remote, its title reads on it, and its Back goes back to the list
        View title = shown(select.findViewById(R.id.title));
        int[] top = new int[2];
        int[] body = new int[2];
        title.getLocationInWindow(top);
        shown(select.findViewById(R.id.rm_body)).getLocationInWindow(body);
        assertTrue(top[1] + title.getHeight() <= body[1]);
        assertEquals("Bedroom TV", AppDriver.text(title));
        assertTrue(contrast(((TextView) title).getCurrentTextColor(), title) >= 4.5);
        tap(select.findViewById(R.id.btn_home));
        assertTrue(select.isFinishing());
        later();
        clickRow((ListView) devices.findViewById(R.id.rm_lsit), "Bedroom TV");
        select = AppDriver.start(AppDriver.next(devices, 1000));
        tap(page(select).findViewById(R.id.btn_tv_power));
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) find(name.getWindow().getDecorView(), "Key 0")).setText("TV on");
        click(name, R.id.btn_yes);

        Intent step = AppDriver.next(select, 1000);
        ButtonData power = new ButtonDataDao(mApp.getHelper()).checkButtonExist(tv.getId(), 0);
        assertEquals(power.getId(), step.getLongExtra("INTENT_ACTION", 0));
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(scene, step);
        assertTrue(AppDriver.texts(AppDriver.shown(scene.findViewById(R.id.scene_listview))).contains("TV on"));
    }

    @Test
    public void anRm1HubLearnsOnALongPressAndSendsOverTheOldProtocolWithoutTimers() throws Exception {
        Activity home = home();
        remote(RM1, "Study TV", 3);
        Activity menu = openRemote(home, RM1, "Study TV");
        assertEquals(View.GONE, menu.findViewById(R.id.add_timer_task_layout).getVisibility());
        Activity page = page(menu);

        DeviceStandIn.state(RM1).put("rm1_learned", "26000400c0c1c2c3");
        shown(page.findViewById(R.id.btn_tv_power)).performLongClick();
        AppDriver.idle(1500);
        tap(page.findViewById(R.id.btn_tv_power));
        AppDriver.idle(1000);
        assertEquals("26000400c0c1c2c3", DeviceStandIn.state(RM1).getString("rm1_sent"));
    }

    /** A learned key of the remote. */
    void key(SubIRTableData remote, int index, String code) throws Exception {
        ButtonDataDao buttons = new ButtonDataDao(mApp.getHelper());
        ButtonData button = new ButtonData();
        button.setId(buttons.queryForAll().size() + 1);
        button.setSubIRId(remote.getId());
        button.setIndex(index);
        button.setName("Key " + index);
        buttons.createOrUpdate(button);
        CodeData data = new CodeData();
        data.setButtonId(button.getId());
        data.setIrCode(hex(code));
        new CodeDataDao(mApp.getHelper()).createOrUpdate(data);
    }

    /**
     * The WCAG contrast ratio of the colour to the art behind it: the view's background, or its
     * nearest parent's, which must be a solid colour that shows.
     */
    static double contrast(int color, View view) {
        int solid = behind(view);
        double a = Color.luminance(color) + 0.05;
        double b = Color.luminance(solid) + 0.05;
        return Math.max(a, b) / Math.min(a, b);
    }

    /** The solid colour behind the view: its own background's, or its nearest parent's that has one. */
    static int behind(View view) {
        View behind = view;
        while (behind.getBackground() == null) {
            behind = (View) behind.getParent();
        }
        Drawable art = behind.getBackground().getCurrent();
        int solid = art instanceof BitmapDrawable ? ((BitmapDrawable) art).getBitmap().getPixel(0, 0)
                : art instanceof ColorDrawable ? ((ColorDrawable) art).getColor()
                : art instanceof GradientDrawable ? ((GradientDrawable) art).getColor().getDefaultColor() : 0;
        assertEquals("no solid colour behind " + view, 0xff, Color.alpha(solid));
        return solid;
    }

    static byte[] hex(String text) {
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(text.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    /**
     * The screen has started a picker for its result: the user taps the grid's item at the
     * position, and the picker's result comes back to the screen.
     */
    static void pick(Activity screen, int grid, int position) throws Exception {
        Intent request = AppDriver.next(screen, 1000);
        Activity picker = AppDriver.start(request);
        AppDriver.idle(500);
        GridView icons = (GridView) picker.findViewById(grid);
        tapRow(icons, position);
        shadowOf(screen).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Opens the hub, then the remote of its list: the remote's menu screen. */
    Activity openRemote(Activity home, String mac, String name) throws Exception {
        Activity list = openHub(home, mac);
        clickRow((ListView) list.findViewById(R.id.listview), name);
        return AppDriver.start(AppDriver.next(list, 1000));
    }

    /** Taps the hub's row in the device list; returns the hub's remote list. */
    Activity openHub(Activity home, String mac) throws Exception {
        ListView hubs = (ListView) AppDriver.devices(home).findViewById(R.id.rm2_layout).findViewById(R.id.listview);
        for (int i = 0; i < hubs.getAdapter().getCount(); i++) {
            if (((ManageDevice) hubs.getAdapter().getItem(i)).getDeviceMac().equals(mac)) {
                tapRow(hubs, i);
            }
        }
        Intent next = AppDriver.next(home, 3000);
        assertEquals(RmTempListActivity.class.getName(), next.getComponent().getClassName());
        return AppDriver.start(next);
    }

}
