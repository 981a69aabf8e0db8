package com.norvidor.rmt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.norvidor.rmt.AppDriver.tap;
import static com.norvidor.rmt.AppDriver.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.broadlink.blnetworkunit.DeviceStandIn;

import com.norvidor.rmt.activity.LoadingActivity;
import com.norvidor.rmt.activity.M1HomeActivity;
import com.norvidor.rmt.activity.XiamiSearchActivity;
import com.norvidor.rmt.db.data.ManageDevice;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import replacement.server.ReplacementServer;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** J47-J54: the M1 music box, from the device list. */
public class M1Test extends AppTest {

    private static final String M1 = "aa:bb:cc:00:10:01";

    private static final String A1 = "aa:bb:cc:00:10:02";

    @Before
    public void m1() {
        System.setProperty("rmt.devices", "src/test/resources/devices-m1.json");
        DeviceStandIn.reset();
    }

    @Test
    public void playNextTrackAndVolume() throws Exception {
        Activity home = openM1();

        // The volume key moves the M1's volume, sent once the presses stop.
        home.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        AppDriver.idle(300);
        // Tapping the centred (playing, paused) slot resumes it; next moves to the second track.
        AdapterView<?> gallery = (AdapterView<?>) home.findViewById(R.id.directory_gallery);
        AppDriver.tapRow(gallery, 0);
        AppDriver.idle(300);
        tap(home.findViewById(R.id.btn_next_music));
        AppDriver.idle(3000);

        JSONObject m1 = DeviceStandIn.state(M1);
        assertEquals("play", m1.getString("status"));
        assertEquals("b.mp3", m1.getString("track"));
        assertEquals(11, m1.getInt("vol"));
        // The next poll shows the playing track, in the drawer with the slot's source.
        drawer(home);
        assertEquals("music", text(home, R.id.source_name));
        assertEquals("b.mp3", text(home, R.id.play_music_name));
        // the drawer's second page lists the slot's tracks and marks the playing one only
        Rect seen = new Rect();
        AppDriver.shown(home.findViewById(R.id.source_info_pager)).getGlobalVisibleRect(seen);
        AppDriver.swipe(home, seen.right - 10, seen.centerY(), seen.left + 10, seen.centerY());
        AppDriver.frame(home);
        ListView tracks = (ListView) AppDriver.shown(home.findViewById(R.id.music_listview));
        AppDriver.shown(tracks.getChildAt(AppDriver.row(tracks, "b.mp3")).findViewById(R.id.play_state));
        assertFalse(tracks.getChildAt(AppDriver.row(tracks, "a.mp3")).findViewById(R.id.play_state).isShown());
        assertFalse(tracks.getChildAt(AppDriver.row(tracks, "c.mp3")).findViewById(R.id.play_state).isShown());
    }

    @Test
    public void playModeMuteSleepAndPowerOff() throws Exception {
        Activity home = openM1();
        tap(home.findViewById(R.id.pb_type));
        tap(home.findViewById(R.id.btn_mute));
        // the drawer's handle shows from the start, and the open drawer hides the page under it
        shows(home.findViewById(R.id.drawer_handle_view), ((ImageView) home.findViewById(R.id.drawer_handle_view)).getDrawable());
        drawer(home);
        View panel = (View) home.findViewById(R.id.source_info_pager).getParent();
        shows(panel, panel.getBackground());
        tap(home.findViewById(R.id.btn_sleep_mode));
        AppDriver.click(ShadowDialog.getLatestDialog(), R.id.btn_yes);
        AppDriver.idle(300);
        drawer(home);
        JSONObject m1 = DeviceStandIn.state(M1);
        // The playing slot goes from list to single play.
        assertEquals(1, slot("source1").getInt("pbType"));
        assertEquals(1, m1.getInt("mute"));
        assertEquals(1, m1.getInt("sleepMode"));

        tap(home.findViewById(R.id.btn_power));
        AppDriver.click(ShadowDialog.getLatestDialog(), R.id.btn_yes);
        AppDriver.idle(300);
        assertEquals("off", m1.getString("status"));
        assertTrue(home.isFinishing());
    }

    @Test
    public void bindSdMusicToASlot() throws Exception {
        // a folder of 30 songs: the list shows 20 entries a page, and a pull at its end loads the next
        JSONArray files = DeviceStandIn.state(M1).getJSONArray("sdcard");
        for (int song = 3; song <= 30; song++) {
            files.put(String.format("/music/t%02d.mp3", song));
        }
        Activity kinds = bindSlot(openM1(), 1);
        tap(kinds.findViewById(R.id.layout_sd_source));
        Activity card = next(kinds);
        tapRow(card, R.id.source_listview, "music");
        choose("Open");
        Activity folder = next(card);
        tapRow(folder, R.id.source_listview, "b.mp3");
        choose("Bind");
        AppDriver.idle(300);

        JSONObject bound = slot("source2");
        assertEquals("b.mp3", bound.getString("name"));
        assertEquals("SD:/music/b.mp3:-:-", bound.getString("url"));

        // a finger pulls up from the list's end until the folder's last song is there, and plays it
        AppDriver.swipeUpTo(folder.findViewById(R.id.source_listview), "t30.mp3");
        tapRow(folder, R.id.source_listview, "t30.mp3");
        choose("Play");
        AppDriver.idle(300);
        assertEquals("play", DeviceStandIn.state(M1).getString("status"));
        assertEquals("t30.mp3", DeviceStandIn.state(M1).getString("track"));
    }

    @Test
    public void bindAnInternetRadioStation() throws Exception {
        Activity kinds = bindSlot(openM1(), 2);
        tap(kinds.findViewById(R.id.layout_net_source));
        Activity classes = next(kinds);
        // The station list comes from the radio server into the database.
        AppDriver.idle(1500);
        tapRow(classes, R.id.radio_classify_view, "Foreign");
        Activity areas = next(classes);
        tapRow(areas, R.id.listview, "United Kingdom");
        Activity stations = next(areas);
        tapRow(stations, R.id.source_listview, "London News");
        choose("Bind");
        AppDriver.idle(300);

        JSONObject bound = slot("source3");
        assertEquals("London News", bound.getString("name"));
        assertEquals("IR:http://radio.example/stream/londonnews:-:-", bound.getString("url"));
    }

    @Test
    public void bindAFoundOnlineSong() throws Exception {
        Activity kinds = bindSlot(openM1(), 3);
        tap(kinds.findViewById(R.id.layout_xiami_source));
        Activity xiami = next(kinds);
        tap(xiami.findViewById(R.id.search_view));
        XiamiSearchActivity search = (XiamiSearchActivity) next(xiami);
        search.mSearchView.setText("morning");
        tap(search.findViewById(R.id.btn_search));
        AppDriver.idle(1500);
        List<String> found = AppDriver.texts(AppDriver.shown(search.findViewById(R.id.search_content)));
        assertTrue(found.toString(), found.containsAll(Arrays.asList("Blue Morning", "Morning Rain")));
        assertFalse(found.contains("Night Drive"));
        tapRow(search, R.id.listview, "Morning Rain");
        choose("Bind");
        AppDriver.idle(300);

        JSONObject bound = slot("source4");
        assertEquals("XIAMI:{\"feature\":12,\"id\":5003}", bound.getString("url"));

        // A collection of the user's own library, after the access token is given.
        tap(xiami.findViewById(R.id.layout_my_music));
        Intent authIntent = AppDriver.next(xiami, 2000);
        Activity auth = AppDriver.start(authIntent);
        ((TextView) auth.findViewById(R.id.auth_access_token)).setText("token-1");
        tap(auth.findViewById(R.id.btn_auth));
        shadowOf(xiami).receiveResult(authIntent, Activity.RESULT_OK, shadowOf(auth).getResultIntent());
        Activity mine = next(xiami);
        tap(mine.findViewById(R.id.layout_collect));
        Activity collects = next(mine);
        AppDriver.idle(1500);
        tapRow(collects, R.id.xiam1_collect_layout, "My favourites");
        choose("Bind");
        AppDriver.idle(300);
        assertEquals("XIAMI:{\"feature\":2,\"id\":701}", slot("source4").getString("url"));
    }

    @Test
    public void addAnAlarm() throws Exception {
        Activity home = openM1();
        tap(home.findViewById(R.id.slide_left_menu));
        tap(home.findViewById(R.id.btn_alarm));
        Activity alarms = next(home);
        tap(alarms.findViewById(R.id.btn_right_add));
        Activity set = next(alarms);
        // Monday and Wednesday.
        tap(set.findViewById(R.id.select_weeks_layout));
        Intent weekIntent = AppDriver.next(set, 1000);
        Activity week = AppDriver.start(weekIntent);
        ListView days = (ListView) week.findViewById(R.id.week_list);
        AppDriver.tapRow(days, 1);
        AppDriver.tapRow(days, 3);
        tap(week.findViewById(R.id.btn_right));
        shadowOf(set).receiveResult(weekIntent, Activity.RESULT_OK, shadowOf(week).getResultIntent());
        // The third source.
        tap(set.findViewById(R.id.layout_source));
        Activity source = next(set);
        tapRow(source, R.id.source_listview, "Source 3");
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(set, AppDriver.next(source, 1000));
        assertEquals("Mon,Wed", text(set, R.id.weeks));
        tap(set.findViewById(R.id.btn_right));
        AppDriver.idle(500);

        assertTrue(set.isFinishing());
        JSONArray stored = DeviceStandIn.state(M1).getJSONArray("alarms");
        assertEquals(2, stored.length());
        assertTrue(stored.getString(1), stored.getString(1).matches("1-\\d+:\\d+-8a-source3-1"));
    }

    @Test
    public void settingsAndWifiNetworks() throws Exception {
        Activity home = openM1();
        tap(home.findViewById(R.id.slide_left_menu));
        tap(home.findViewById(R.id.btn_more_set));
        Activity more = next(home);
        assertEquals("HomeNet", text(more, R.id.link_ssid_view));
        tap(more.findViewById(R.id.voice_prompt_enable));
        AppDriver.idle(300);
        assertEquals(0, DeviceStandIn.state(M1).getInt("voiceRemaind"));

        tap(more.findViewById(R.id.ssid_layout));
        Activity networks = next(more);
        tap(networks.findViewById(R.id.btn_right_add));
        Activity edit = next(networks);
        ((TextView) edit.findViewById(R.id.ssid_view)).setText("Guest");
        ((TextView) edit.findViewById(R.id.password_view)).setText("guest-pass");
        tap(edit.findViewById(R.id.btn_right));
        AppDriver.idle(300);

        JSONArray stored = DeviceStandIn.state(M1).getJSONArray("networks");
        assertEquals(2, stored.length());
        assertEquals("Guest", stored.getJSONObject(1).getString("ssid"));
        assertEquals("guest-pass", stored.getJSONObject(1).getString("psk"));
    }

    @Test
    public void firmwareUpdate() throws Exception {
        // The M1 runs 1.0.9.10 and the update server offers 1.0.10.0, which is newer: its third part is larger.
        DeviceStandIn.state(M1).put("version", "1.0.9.10-20240101");
        ReplacementServer.publish("update.example", "/sw/musicbox/stable/version.html", ("{\"version\": \"1.0.10.0-20240601\", \"update\":"
                + " \"Faster.\", \"url\": \"http://update.example/sw/musicbox/stable/m1-1.0.10.0.bin\"}").getBytes("UTF-8"));
        ReplacementServer.publish("update.example", "/sw/musicbox/stable/m1-1.0.10.0.bin", "1.0.10.0-20240601".getBytes("UTF-8"));
        Activity home = openM1();
        tap(home.findViewById(R.id.slide_left_menu));
        tap(home.findViewById(R.id.btn_version));
        Activity version = next(home);
        AppDriver.idle(1000);
        assertEquals("1.0.9.10", text(version, R.id.firmware_version));
        assertEquals("1.0.10.0", text(version, R.id.remote_version));
        AppDriver.shown(version.findViewById(R.id.update_layout));
        tap(version.findViewById(R.id.btn_force_update));
        AppDriver.click(ShadowDialog.getLatestDialog(), R.id.btn_yes);
        AppDriver.idle(5000);

        // The M1 took the firmware from the update server.
        assertEquals("1.0.10.0-20240601", DeviceStandIn.state(M1).getString("version"));
        assertTrue(ShadowToast.showedToast(version.getString(R.string.update_success)));
    }

    @Test
    public void theM1PlaysASlotAsAnA1RuleAction() throws Exception {
        Activity a1 = open(R.id.a1_layout, 10004);
        tap(a1.findViewById(R.id.slide_device));
        tap(a1.findViewById(R.id.btn_linkage));
        tap(a1.findViewById(R.id.btn_add));
        Activity rule = next(a1);
        // When the temperature falls below -10.
        tap(rule.findViewById(R.id.set_environment_layout));
        Activity sensors = next(rule);
        tapRow(sensors, R.id.environment_lsit, sensors.getResources().getStringArray(R.array.eair_sensor_array)[0]);
        Activity values = next(sensors);
        AppDriver.tapRow((ListView) values.findViewById(R.id.environment_lsit), 0);
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(rule, AppDriver.next(values, 1000));
        // Then play the M1's first slot.
        tap(rule.findViewById(R.id.set_command_layout));
        Activity devices = next(rule);
        tapRow(devices, R.id.sp_lsit, "Kitchen M1");
        Activity select = next(devices);
        tapRow(select, R.id.source_listview, "Source 1");
        tap(select.findViewById(R.id.btn_right));
        ((TextView) AppDriver.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), select.getString(R.string.format_play,
                "Source 1"))).setText("Kitchen music");
        AppDriver.click(ShadowDialog.getLatestDialog(), R.id.btn_yes);
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(rule, AppDriver.next(select, 1000));
        assertEquals("Kitchen music", text(rule, R.id.command));
        tap(rule.findViewById(R.id.btn_right));
        AppDriver.idle(500);

        // The A1 keeps the rule with the M1's command, and the command plays the first slot.
        String data = DeviceStandIn.state(A1).getJSONObject("a1_ifttt_1").getString("data");
        byte[] command = new byte[data.length() / 2];
        for (int i = 0; i < command.length; i++) {
            command[i] = (byte) Integer.parseInt(data.substring(2 * i, 2 * i + 2), 16);
        }
        RmtApplaction.mBlNetworkUnit.sendData(M1, command, 1, 3, 2);
        assertEquals("play", DeviceStandIn.state(M1).getString("status"));
        assertEquals("a.mp3", DeviceStandIn.state(M1).getString("track"));
    }

    /** Starts the app and taps the M1 in the device list; gives its home screen. */
    private Activity openM1() throws Exception {
        Activity home = open(R.id.dna_layout, 10015);
        assertEquals(M1HomeActivity.class, home.getClass());
        return home;
    }

    /** Starts the app and taps the device of a type in a group of the device list; gives its screen. */
    private Activity open(int group, int type) throws Exception {
        Activity loading = AppDriver.start(LoadingActivity.class, new Intent());
        Activity home = AppDriver.start(AppDriver.next(loading, 10000));
        AppDriver.idle(1000);
        while (AppDriver.next(home, 0) != null) {
        }
        AppDriver.devices(home);
        ListView list = (ListView) home.findViewById(group).findViewById(R.id.listview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((ManageDevice) list.getAdapter().getItem(i)).getDeviceType() == type) {
                AppDriver.tapRow(list, i);
            }
        }
        return AppDriver.start(AppDriver.next(home, 3000));
    }

    /** The view is on the screen with its art, which is not transparent. */
    private static void shows(View view, Drawable art) {
        AppDriver.shown(view);
        assertTrue(art != null && art.getOpacity() != PixelFormat.TRANSPARENT);
    }

    /** Taps the handle of the M1 home's drawer, which opens or closes the playing slot's panel. */
    private static void drawer(Activity home) {
        View handle = home.findViewById(R.id.handle);
        int[] at = new int[2];
        handle.getLocationInWindow(at);
        float x = at[0] + handle.getWidth() / 2;
        float y = at[1] + handle.getHeight() / 2;
        AppDriver.swipe(home, x, y, x, y);
    }

    /** Centres a slot on the M1's home, opens the drawer and taps its bind button; gives the kinds of music. */
    private static Activity bindSlot(Activity home, int slot) throws Exception {
        ((AdapterView<?>) home.findViewById(R.id.directory_gallery)).setSelection(slot);
        AppDriver.idle(300);
        drawer(home);
        tap(home.findViewById(R.id.btn_bound_shortcut));
        return next(home);
    }

    /** The binding of a slot on the M1. */
    private static JSONObject slot(String source) throws Exception {
        JSONArray sources = DeviceStandIn.state(M1).getJSONArray("sources");
        for (int i = 0; i < sources.length(); i++) {
            if (sources.getJSONObject(i).getString("source").equals(source)) {
                return sources.getJSONObject(i);
            }
        }
        return null;
    }

    private static Activity next(Activity activity) throws Exception {
        return AppDriver.start(AppDriver.next(activity, 2000));
    }

    /** Taps the row of a list that shows text. */
    private static void tapRow(Activity activity, int listId, String text) {
        AdapterView<?> list = (AdapterView<?>) activity.findViewById(listId);
        AppDriver.tapRow(list, AppDriver.row(list, text));
        AppDriver.idle(300);
    }

    /** Taps the entry of the open dialog that shows text. */
    private static void choose(String text) {
        AppDriver.click(ShadowDialog.getLatestDialog(), text);
        AppDriver.idle(300);
    }
}
