package com.norvidor.rmt;

import static org.junit.Assert.assertEquals;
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
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import cn.com.broadlink.blnetworkunit.DeviceStandIn;

import com.norvidor.rmt.activity.Rm315SwitchActivity;
import com.norvidor.rmt.activity.Rm315SwitchOneActivity;
import com.norvidor.rmt.activity.Rm315SwitchThreeActivity;
import com.norvidor.rmt.activity.RmAcActivity;
import com.norvidor.rmt.activity.RmCustomRFActivity;
import com.norvidor.rmt.activity.RmTvActivity;
import com.norvidor.rmt.activity.Tc1Guide2Activity;
import com.norvidor.rmt.common.Settings;
import com.norvidor.rmt.common.ShareTempUnit;
import com.norvidor.rmt.db.dao.ButtonDataDao;
import com.norvidor.rmt.db.dao.CodeDataDao;
import com.norvidor.rmt.db.dao.CloudCodeDataDao;
import com.norvidor.rmt.db.dao.LastKeyDao;
import com.norvidor.rmt.db.dao.ManageDeviceDao;
import com.norvidor.rmt.db.dao.SubIRTableDataDao;
import com.norvidor.rmt.db.data.ButtonData;
import com.norvidor.rmt.db.data.CloudCodeData;
import com.norvidor.rmt.db.data.CodeData;
import com.norvidor.rmt.db.data.SubIRTableData;
import com.norvidor.rmt.net.data.UploadTemParam;
import com.norvidor.rmt.view.DraggableGridView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.HexFormat;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import replacement.server.ReplacementServer;

/** J28-J31: the cloud air conditioner, shared remotes and RF wall switches, from the app's start. */
public class RmCloudTest extends AppTest {

    static final String RM = "aa:bb:cc:dd:ee:30";

    @Before
    public void devices() {
        System.setProperty("rmt.devices", "src/test/resources/devices-rmcloud.json");
    }

    @Test
    public void identifyACloudAirConditionerFromOneKeyAndControlIt() throws Exception {
        Activity add = addScreen();
        // the user presses a key of the AC's remote, a Brand_12 (code 12), at the hub
        DeviceStandIn.state(RM).put("rm2_learned", new JSONObject().put("type", 38).put("irda", acCode(12, 0, 1, 25)));
        clickRow((ListView) add.findViewById(R.id.temp_list), "Air conditioner");
        AppDriver.idle(3000);

        SubIRTableData ac = new SubIRTableDataDao(mApp.getHelper()).queryForAll().get(0);
        assertEquals("Brand_12", new CloudCodeDataDao(mApp.getHelper()).queryCloudCodeByTemId(ac.getId()).getCodeName());
        Activity page = page(AppDriver.start(AppDriver.next(add, 1000)));
        assertTrue(page instanceof RmAcActivity);
        assertEquals("AC code 12", AppDriver.text(page.findViewById(R.id.ac_num)));

        tap(page.findViewById(R.id.btn_ac_power));
        AppDriver.idle(1000);
        tap(page.findViewById(R.id.btn_ac_tem_add));
        AppDriver.idle(1000);
        assertEquals("17", AppDriver.text(page.findViewById(R.id.tem_view)));
        String sent = DeviceStandIn.state(RM).getJSONObject("rm2_sent").getString("irda");
        // frame: code, key (2: temperature up), status (on), mode, temperature
        assertEquals("[12, 2, 1, 0, 17]", frame(sent, 5).toString());
    }

    @Test
    public void anAirConditionerTheCloudDoesNotKnowIsAddedAsACustomOne() throws Exception {
        Activity add = addScreen();
        DeviceStandIn.state(RM).put("rm2_learned", new JSONObject().put("type", 38).put("irda", acCode(99, 0, 1, 25)));
        clickRow((ListView) add.findViewById(R.id.temp_list), "Air conditioner");
        AppDriver.idle(3000);

        SubIRTableData ac = new SubIRTableDataDao(mApp.getHelper()).queryForAll().get(0);
        assertEquals(5, ac.getType());
        assertEquals(2, new ButtonDataDao(mApp.getHelper()).queryButtonBySubId(ac.getId()).size());
        assertEquals(null, new CloudCodeDataDao(mApp.getHelper()).queryCloudCodeByTemId(ac.getId()));
    }

    @Test
    public void pickTheCloudAirConditionersStateAsASceneStep() throws Exception {
        Activity home = home();
        SubIRTableData ac = remote("Hall AC", 0, null);
        CloudCodeData code = new CloudCodeData();
        code.setSubIRId(ac.getId());
        code.setCodeName("Brand_7");
        code.setTem(22);
        new CloudCodeDataDao(mApp.getHelper()).createOrUpdate(code);
        File file = new File(Settings.CON_CODE, "Brand_7");
        file.getParentFile().mkdirs();
        Files.copy(new File(ReplacementServer.dataFolder(), "backup.irda-cloud.example/code/Brand_7").toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);

        tap(home.findViewById(R.id.slide_device));
        tap(home.findViewById(R.id.add_screen));
        Activity scene = AppDriver.start(AppDriver.next(home, 1000));
        tap(scene.findViewById(R.id.btn_add_scene_content));
        Activity devices = AppDriver.start(AppDriver.next(scene, 1000));
        AppDriver.idle(500);
        clickRow((ListView) devices.findViewById(R.id.rm_lsit), "Hall AC");
        Activity select = AppDriver.start(AppDriver.next(devices, 1000));
        Activity page = page(select);
        tap(page.findViewById(R.id.btn_ac_switch));
        tap(page.findViewById(R.id.btn_save));
        Dialog name = ShadowDialog.getLatestDialog();
        editText(name.getWindow().getDecorView()).setText("AC on");
        click(name, R.id.btn_yes);

        Intent step = AppDriver.next(page, 1000);
        ButtonData key = new ButtonDataDao(mApp.getHelper()).queryForId(step.getLongExtra("INTENT_ACTION", 0));
        byte[] sent = new CodeDataDao(mApp.getHelper()).queryCodeByButtonId(key.getId()).get(0).getIrCode();
        // frame: code 7, key 0 (power), status on, mode, temperature 22
        assertEquals("[7, 0, 1, 0, 22]", frame(hex(sent), 5).toString());
        assertEquals("AC on", step.getStringExtra("INTENT_NAME"));
    }

    @Test
    public void shareARemoteToTheCloud() throws Exception {
        mApp.mUserInfoUnit.loginUserInfo("Ann", "1001", "", 1, "token");
        Activity home = home();
        SubIRTableData tv = remote("Bedroom TV", 3, "26000400a0a1a2a3");

        tap(home.findViewById(R.id.slide_left_menu));
        tap(home.findViewById(R.id.btn_share));
        Activity share = AppDriver.start(AppDriver.next(home, 1000));
        tap(share.findViewById(R.id.btn_cloud_share));
        Activity remotes = AppDriver.start(AppDriver.next(share, 1000));
        clickRow((ListView) remotes.findViewById(R.id.rm_temp_lsit), "Bedroom TV");
        Activity upload = AppDriver.start(AppDriver.next(remotes, 1000));
        ((EditText) upload.findViewById(R.id.factory)).setText("Sony");
        ((EditText) upload.findViewById(R.id.type)).setText("TV");
        ((EditText) upload.findViewById(R.id.model)).setText("KD-55X");
        tap(upload.findViewById(R.id.btn_right));
        AppDriver.idle(2000);

        Map<String, String> shared = sharedItem("KD-55X");
        assertEquals("Sony", shared.get("factory"));
        assertEquals("Ann", shared.get("user"));
        Map<String, String> files = unzip(ReplacementServer.data("share", shared.get("pathname")));
        assertEquals("Bedroom TV", new JSONObject(files.get("shareTemp/jsonSubIr")).getString("name"));
        long key = new ButtonDataDao(mApp.getHelper()).queryButtonBySubId(tv.getId()).get(0).getId();
        assertEquals("[38,0,4,0,-96,-95,-94,-93]", new JSONArray(files.get("shareTemp/jsonIrCode" + key))
                .getJSONObject(0).getJSONArray("code").toString());
    }

    @Test
    public void findAndDownloadASharedRemote() throws Exception {
        Activity add = addScreen();
        // another user shares a Philips TV remote
        SubIRTableData tv = remote("Kitchen TV", 3, "26000400b0b1b2b3");
        UploadTemParam param = new UploadTemParam();
        param.setFactory("Philips");
        param.setModel("55PUS");
        new ShareTempUnit(add, mApp.getHelper()).startShareTemp(RmtApplaction.mControlDevice, param, tv.getId());
        AppDriver.idle(2000);

        tap(add.findViewById(R.id.search_view));
        Activity search = AppDriver.start(AppDriver.next(add, 1000));
        ((EditText) search.findViewById(R.id.search_view)).setText("philips");
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        AppDriver.idle(1500);
        ListView found = (ListView) search.findViewById(R.id.temp_list);
        assertEquals(1, found.getAdapter().getCount());
        tapRow(found, 0);
        AppDriver.idle(2000);

        SubIRTableData copy = new SubIRTableDataDao(mApp.getHelper()).queryForId(tv.getId() + 1);
        assertEquals("Kitchen TV", copy.getName());
        ButtonData key = new ButtonDataDao(mApp.getHelper()).queryButtonBySubId(copy.getId()).get(0);
        assertEquals("26000400b0b1b2b3", hex(new CodeDataDao(mApp.getHelper()).queryCodeByButtonId(key.getId()).get(0).getIrCode()));
        assertEquals("1", sharedItem("55PUS").get("num_download"));
        assertTrue(page(AppDriver.start(AppDriver.next(search, 1000))) instanceof RmTvActivity);
    }

    @Test
    public void pairA433MHzTwoGangWallSwitchAndSwitchIt() throws Exception {
        Activity add = addScreen();
        clickRow((ListView) add.findViewById(R.id.temp_list), "TC switch");
        click(ShadowDialog.getLatestDialog(), "TC 433 MHz");
        Activity guide = AppDriver.start(AppDriver.next(add, 1000));
        tap(guide.findViewById(R.id.btn_next));
        Activity pairing = AppDriver.start(AppDriver.next(guide, 1000));
        tap(pairing.findViewById(R.id.submit));
        click(ShadowDialog.getLatestDialog(), "Two-gang");
        AppDriver.idle(1000);
        // the switch, put in learning mode, takes the frame the hub sends
        String learn = DeviceStandIn.state(RM).getJSONObject("rm2_sent").getString("irda");
        click(ShadowDialog.getLatestDialog(), R.id.btn_yes);
        AppDriver.idle(1000);

        SubIRTableData tc = new SubIRTableDataDao(mApp.getHelper()).queryForAll().get(0);
        assertEquals("TC 433 MHz", tc.getName());
        assertEquals(6, new ButtonDataDao(mApp.getHelper()).queryButtonBySubId(tc.getId()).size());
        Activity page = page(AppDriver.start(AppDriver.next(pairing, 1000)));
        assertTrue(page instanceof Rm315SwitchActivity);
        tap(page.findViewById(R.id.all_off));
        AppDriver.idle(1000);
        String off = DeviceStandIn.state(RM).getJSONObject("rm2_sent").getString("irda");
        // 433 MHz; the switch's address and key 0 (learn), then key 8 (all off)
        assertEquals("d7", off.substring(0, 2));
        assertEquals(rfCode(learn) + 8, rfCode(off));
        assertEquals(0, rfCode(learn) & 0xf);
    }

    @Test
    public void aOneAndAThreeGangSwitchGetTheirOwnKeysAndPages() throws Exception {
        addScreen();
        Object[][] switches = {{"One-gang", 12, 2, Rm315SwitchOneActivity.class, R.id.first_off, 2},
                {"Three-gang", 13, 8, Rm315SwitchThreeActivity.class, R.id.three_on, 5}};
        for (Object[] gangs : switches) {
            Activity pairing = AppDriver.start(new Intent(mApp, Tc1Guide2Activity.class).putExtra("INTENT_NAME", "TC 315 MHz"));
            tap(pairing.findViewById(R.id.submit));
            click(ShadowDialog.getLatestDialog(), (String) gangs[0]);
            AppDriver.idle(1000);
            int learn = rfCode(DeviceStandIn.state(RM).getJSONObject("rm2_sent").getString("irda"));
            click(ShadowDialog.getLatestDialog(), R.id.btn_yes);
            AppDriver.idle(1000);

            List<SubIRTableData> remotes = new SubIRTableDataDao(mApp.getHelper()).queryForAll();
            SubIRTableData tc = remotes.get(remotes.size() - 1);
            assertEquals(gangs[1], tc.getType());
            assertEquals(gangs[2], new ButtonDataDao(mApp.getHelper()).queryButtonBySubId(tc.getId()).size());
            Activity page = page(AppDriver.start(AppDriver.next(pairing, 1000)));
            assertEquals(gangs[3], page.getClass());
            tap(page.findViewById((Integer) gangs[4]));
            AppDriver.idle(1000);
            String sent = DeviceStandIn.state(RM).getJSONObject("rm2_sent").getString("irda");
            assertEquals("b2", sent.substring(0, 2));
            assertEquals(learn + (Integer) gangs[5], rfCode(sent));
            later();
        }
    }

    @Test
    public void aCustomRFRemoteIsAddedLearnsAKeyAndSendsIt() throws Exception {
        Activity home = home();
        // an RM1 has no RF: it takes no RF remote
        Activity rm1 = addScreen(home, "Study RM");
        clickRow((ListView) rm1.findViewById(R.id.temp_list), "Custom");
        click(ShadowDialog.getLatestDialog(), "Custom RF remote");
        AppDriver.idle(1000);
        assertTrue(new SubIRTableDataDao(mApp.getHelper()).queryForAll().isEmpty());

        Activity add = addScreen(home, "Living RM");
        clickRow((ListView) add.findViewById(R.id.temp_list), "Custom");
        click(ShadowDialog.getLatestDialog(), "Custom RF remote");
        AppDriver.idle(1000);
        SubIRTableData rf = new SubIRTableDataDao(mApp.getHelper()).queryForAll().get(0);
        assertEquals(11, rf.getType());
        Activity menu = AppDriver.start(AppDriver.next(add, 1000));
        Activity page = page(menu);
        assertTrue(page instanceof RmCustomRFActivity);

        // a new key, then the user presses the RF remote's key at the hub: the unlearned key learns it
        DraggableGridView grid = (DraggableGridView) page.findViewById(R.id.custom_griadview);
        tap(grid.getChildAt(0));
        Activity edit = AppDriver.start(AppDriver.next(menu, 1000));
        ((EditText) edit.findViewById(R.id.button_name)).setText("Power");
        tap(edit.findViewById(R.id.btn_right));
        AppDriver.idle(1000);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(page);
        DeviceStandIn.state(RM).put("rm2_learned", new JSONObject().put("type", 0xb2).put("irda", "b2000600a0a1a2a3"));
        tapKey(grid, "Power");
        click(ShadowDialog.getLatestDialog(), "Learn");
        AppDriver.idle(1500);

        tapKey(grid, "Power");
        AppDriver.idle(1000);
        assertEquals("b2000600a0a1a2a3", DeviceStandIn.state(RM).getJSONObject("rm2_sent").getString("irda"));
        assertEquals(0, new LastKeyDao(mApp.getHelper()).queryForId(rf.getId()).getButtonIndex());
    }

    /** Taps the grid's first key, which must be shown with the text, as a finger does. */
    static void tapKey(DraggableGridView grid, String text) {
        View key = shown(grid.getChildAt(0));
        assertEquals(text, AppDriver.text(key));
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            grid.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, key.getLeft() + 5, key.getTop() + 5, 0));
        }
    }

    /** The 24-bit code an RF frame of an RM sends (one high and one low pulse a bit, MSB first). */
    static int rfCode(String frame) {
        int code = 0;
        for (int bit = 0; bit < 24; bit++) {
            code = code << 1 | (Integer.parseInt(frame.substring(8 + bit * 4, 10 + bit * 4), 16) > 14 ? 1 : 0);
        }
        return code;
    }

    static EditText editText(View view) {
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return view instanceof EditText ? (EditText) view : null;
    }

    /** A remote of the hub with one learned key (none for a null code), as the app stores them. */
    SubIRTableData remote(String name, int type, String code) throws Exception {
        SubIRTableData remote = remote(RM, name, type);
        if (code == null) {
            return remote;
        }
        ButtonDataDao buttons = new ButtonDataDao(mApp.getHelper());
        ButtonData button = new ButtonData();
        button.setId(buttons.queryForAll().size() + 1);
        button.setSubIRId(remote.getId());
        button.setName("Power");
        button.setBackground("icon_" + button.getId() + ".png");
        buttons.createOrUpdate(button);
        CodeData data = new CodeData();
        data.setButtonId(button.getId());
        data.setIrCode(HexFormat.of().parseHex(code));
        new CodeDataDao(mApp.getHelper()).createOrUpdate(data);
        return remote;
    }

    /** The fields of the remote shared with this model on the server. */
    static Map<String, String> sharedItem(String model) {
        for (Map<String, String> item : ReplacementServer.items("share")) {
            if (model.equals(item.get("model"))) {
                return item;
            }
        }
        throw new AssertionError("not shared: " + model);
    }

    static Map<String, String> unzip(byte[] zip) throws Exception {
        Map<String, String> files = new HashMap<String, String>();
        ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip));
        for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
            files.put(entry.getName(), new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        return files;
    }

    static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** An IR code of the AC library's format with the frame's first values. */
    static String acCode(int... values) {
        int pulses = 2 + values.length * 16 + 1;
        StringBuilder hex = new StringBuilder(String.format("2600%02x%02xb45a", pulses & 0xff, pulses >> 8));
        for (int value : values) {
            for (int bit = 0; bit < 8; bit++) {
                hex.append(((value >> bit) & 1) == 1 ? "0b22" : "0b0b");
            }
        }
        return hex.append("0b").toString();
    }

    /** The first values of the frame of an IR code of the AC library's format. */
    static List<Integer> frame(String hex, int count) {
        List<Integer> values = new ArrayList<Integer>();
        for (int i = 0; i < count; i++) {
            int value = 0;
            for (int bit = 0; bit < 8; bit++) {
                int space = Integer.parseInt(hex.substring(12 + (i * 8 + bit) * 4 + 2, 12 + (i * 8 + bit) * 4 + 4), 16);
                value |= (space > 22 ? 1 : 0) << bit;
            }
            values.add(value);
        }
        return values;
    }

    /** From the app's start: the hub with no remote yet opens the screen that adds one. */
    Activity addScreen() throws Exception {
        return addScreen(home(), "Living RM");
    }

    /** From the home page: the hub of the name, with no remote yet, opens the screen that adds one. */
    Activity addScreen(Activity home, String hub) throws Exception {
        clickRow((ListView) AppDriver.devices(home).findViewById(R.id.rm2_layout).findViewById(R.id.listview), hub);
        Activity list = AppDriver.start(AppDriver.next(home, 3000));
        return AppDriver.start(AppDriver.next(list, 1000));
    }

}
