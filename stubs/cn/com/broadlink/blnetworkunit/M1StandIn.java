// Stand-in for the vendor device SDK (not its code): the M1 music box's answers to its JSON commands.
package cn.com.broadlink.blnetworkunit;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An M1 command is a frame "LEN:&lt;byte count&gt;\n&lt;JSON&gt;" with a "command" field; the reply is framed
 * the same way and carries "code" 200, or 400 for a command the M1 does not know. Everything the
 * commands set or report lives in the device's state under the protocol's own names:
 * <ul>
 * <li>request-dev: battery, adapter, wifi, sd (1 = no card), aux, vol, mute, voiceRemaind,
 * sleepMode, TFShare, list_change; vol-setting, sleepMode, TFShare, voiceRemaind set them;</li>
 * <li>request-pb: source (the playing slot, "source1".."source6", or a played url), status
 * ("play", "pause", "off"), id and name of the playing track;</li>
 * <li>sources: the slots' bindings [{source, name, url, pbType}] (requestSourceNum,
 * requestSource with the binding's index, source-setting replaces by slot);</li>
 * <li>sdcard: the card's files as paths ("/music/a.mp3"): request-sd lists one folder,
 * sourcemusic-query the tracks of a slot (the card files under an "SD:&lt;path&gt;:-:-" binding,
 * else one track named as the binding), 20 and 10 entries a page;</li>
 * <li>key (1 play, with src the slot index; 2 pause; 3/4 previous/next track; 5 mute; 6 power
 * off), pb-start ("SOURCE&lt;slot index&gt;[:&lt;track id&gt;]", a slot name or a url);</li>
 * <li>alarms (alarm-query, alarm-setting), time (set-time), networks [{ssid, psk, constatus}]
 * (get-networkinfo, set-networkinfo), version (request-version);</li>
 * <li>upgrade-start: the M1 downloads the firmware url (through the replacement server when
 * rmt.server is set); its text is the new version, taken on at the end. request-upgstatus then
 * reports downloading, writing and success (or a download failure) in turn.</li>
 * </ul>
 */
class M1StandIn {

	static final String FRAME = "LEN:";

	private static final int OK = 200;

	private static final int UNKNOWN = 400;

	private static final int SD_PAGE = 20;

	private static final int MUSIC_PAGE = 10;

	private static final String[] SLOTS = { "source1", "source2", "source3", "source4", "source5", "source6" };

	static boolean isFrame(byte[] data) {
		return new String(data, 0, Math.min(data.length, FRAME.length()), StandardCharsets.UTF_8).equals(FRAME);
	}

	static byte[] answer(JSONObject state, byte[] data) {
		try {
			String text = new String(data, StandardCharsets.UTF_8);
			JSONObject command = new JSONObject(text.substring(text.indexOf('\n') + 1));
			JSONObject reply = new JSONObject();
			String name = command.optString("command");
			reply.put("command", name);
			reply.put("code", OK);
			synchronized (state) {
				if (!run(state, name, command, reply)) {
					reply.put("code", UNKNOWN);
					reply.put("msg", "unknown command " + name);
				}
			}
			String json = reply.toString();
			return (FRAME + json.getBytes(StandardCharsets.UTF_8).length + "\n" + json).getBytes(StandardCharsets.UTF_8);
		} catch (JSONException e) {
			return data;
		}
	}

	private static boolean run(JSONObject state, String name, JSONObject command, JSONObject reply) throws JSONException {
		if (name.equals("request-dev")) {
			reply.put("devname", state.optString("name"));
			for (String key : new String[] { "battery", "adapter", "sd", "vol", "mute", "voiceRemaind", "sleepMode",
					"TFShare", "list_change" }) {
				reply.put(key, state.optInt(key));
			}
			reply.put("wifi", state.optString("wifi"));
			reply.put("aux", state.optString("aux"));
			reply.put("status", state.optString("status", "pause"));
		} else if (name.equals("request-pb")) {
			reply.put("source", state.optString("source", SLOTS[0]));
			reply.put("status", state.optString("status", "pause"));
			reply.put("id", state.optInt("id"));
			reply.put("name", state.optString("track"));
		} else if (name.equals("requestSourceNum")) {
			reply.put("value", sources(state).length());
		} else if (name.equals("requestSource")) {
			JSONArray map = new JSONArray();
			JSONObject binding = sources(state).optJSONObject(command.optInt("value"));
			if (binding != null) {
				map.put(binding);
			}
			reply.put("map", map);
		} else if (name.equals("source-setting")) {
			JSONArray map = command.optJSONArray("map");
			for (int i = 0; map != null && i < map.length(); i++) {
				bind(state, map.getJSONObject(i));
			}
		} else if (name.equals("sourcemusic-query")) {
			List<String> tracks = tracks(state, command.optString("value"));
			page(reply, tracks, command.optInt("page"));
		} else if (name.equals("request-sd")) {
			sdFolder(state, command, reply);
		} else if (name.equals("key")) {
			key(state, command.optInt("value"), command.has("src") ? command.optInt("src") : -1);
		} else if (name.equals("pb-start")) {
			play(state, command.optString("value"));
		} else if (name.equals("vol-setting")) {
			state.put("vol", command.optInt("value"));
			state.put("mute", 0);
		} else if (name.equals("sleepMode") || name.equals("TFShare") || name.equals("voiceRemaind")) {
			state.put(name, command.optInt("value"));
		} else if (name.equals("alarm-query")) {
			reply.put("map", state.has("alarms") ? state.getJSONArray("alarms") : new JSONArray());
		} else if (name.equals("alarm-setting")) {
			state.put("alarms", command.has("map") ? command.getJSONArray("map") : new JSONArray());
		} else if (name.equals("set-time")) {
			state.put("time", command.optString("value"));
		} else if (name.equals("get-networkinfo")) {
			reply.put("networkinfo", state.has("networks") ? state.getJSONArray("networks") : new JSONArray());
		} else if (name.equals("set-networkinfo")) {
			state.put("networks", command.has("networkinfo") ? command.getJSONArray("networkinfo") : new JSONArray());
		} else if (name.equals("request-version")) {
			reply.put("value", state.optString("version"));
		} else if (name.equals("upgrade-start")) {
			upgrade(state, command.optString("value"));
		} else if (name.equals("request-upgstatus")) {
			upgradeStatus(state, reply);
		} else {
			return false;
		}
		return true;
	}

	private static JSONArray sources(JSONObject state) throws JSONException {
		if (!state.has("sources")) {
			state.put("sources", new JSONArray());
		}
		return state.getJSONArray("sources");
	}

	private static JSONObject binding(JSONObject state, String slot) throws JSONException {
		JSONArray sources = sources(state);
		for (int i = 0; i < sources.length(); i++) {
			if (sources.getJSONObject(i).optString("source").equals(slot)) {
				return sources.getJSONObject(i);
			}
		}
		return null;
	}

	private static void bind(JSONObject state, JSONObject binding) throws JSONException {
		JSONArray sources = sources(state);
		for (int i = 0; i < sources.length(); i++) {
			if (sources.getJSONObject(i).optString("source").equals(binding.optString("source"))) {
				sources.put(i, binding);
				return;
			}
		}
		sources.put(binding);
	}

	/** The track names of a slot's binding, or of a played url. */
	private static List<String> tracks(JSONObject state, String slotOrUrl) throws JSONException {
		List<String> tracks = new ArrayList<String>();
		JSONObject binding = binding(state, slotOrUrl);
		String url = binding == null ? slotOrUrl : binding.optString("url");
		if (url.startsWith("SD:")) {
			String path = url.substring(3, url.endsWith(":-:-") ? url.length() - 4 : url.length());
			for (String file : sdFiles(state)) {
				if (file.equals(path) || file.startsWith(path.endsWith("/") ? path : path + "/")) {
					tracks.add(file.substring(file.lastIndexOf('/') + 1));
				}
			}
		} else if (binding != null) {
			tracks.add(binding.optString("name"));
		} else if (url.length() > 0 && !isSlot(url)) {
			tracks.add(url);
		}
		return tracks;
	}

	private static boolean isSlot(String name) {
		for (String slot : SLOTS) {
			if (slot.equals(name)) {
				return true;
			}
		}
		return false;
	}

	private static List<String> sdFiles(JSONObject state) {
		List<String> files = new ArrayList<String>();
		JSONArray card = state.optJSONArray("sdcard");
		for (int i = 0; card != null && state.optInt("sd") != 1 && i < card.length(); i++) {
			files.add(card.optString(i));
		}
		return files;
	}

	private static void sdFolder(JSONObject state, JSONObject command, JSONObject reply) throws JSONException {
		String folder = command.optString("value", "/");
		if (folder.length() == 0 || folder.equals("sd root")) {
			folder = "/";
		}
		String prefix = folder.endsWith("/") ? folder : folder + "/";
		List<String> dirs = new ArrayList<String>();
		List<String> entries = new ArrayList<String>();
		for (String file : sdFiles(state)) {
			if (file.startsWith(prefix)) {
				int slash = file.indexOf('/', prefix.length());
				String entry = slash < 0 ? file : file.substring(0, slash);
				if (!entries.contains(entry)) {
					entries.add(entry);
					if (slash >= 0) {
						dirs.add(entry);
					}
				}
			}
		}
		int page = command.optInt("page");
		JSONArray dir = new JSONArray();
		JSONArray file = new JSONArray();
		for (int i = page * SD_PAGE; i < entries.size() && i < (page + 1) * SD_PAGE; i++) {
			(dirs.contains(entries.get(i)) ? dir : file).put(entries.get(i));
		}
		reply.put("dir", dir);
		reply.put("file", file);
		reply.put("page", page);
		reply.put("total", (entries.size() + SD_PAGE - 1) / SD_PAGE);
	}

	private static void page(JSONObject reply, List<String> names, int page) throws JSONException {
		int size = MUSIC_PAGE;
		JSONArray map = new JSONArray();
		for (int i = page * size; i < names.size() && i < (page + 1) * size; i++) {
			JSONObject item = new JSONObject();
			item.put("id", i);
			item.put("name", names.get(i));
			map.put(item);
		}
		reply.put("map", map);
		reply.put("page", page);
		reply.put("total", (names.size() + size - 1) / size);
	}

	private static void key(JSONObject state, int key, int src) throws JSONException {
		switch (key) {
		case 1:
			if (src >= 0 && src < SLOTS.length && !SLOTS[src].equals(state.optString("source", SLOTS[0]))) {
				startTrack(state, SLOTS[src], 0);
			} else {
				startTrack(state, state.optString("source", SLOTS[0]), state.optInt("id"));
			}
			break;
		case 2:
			state.put("status", "pause");
			break;
		case 3:
		case 4:
			int count = tracks(state, state.optString("source", SLOTS[0])).size();
			if (count > 0) {
				startTrack(state, state.optString("source", SLOTS[0]), (state.optInt("id") + (key == 4 ? 1 : count - 1)) % count);
			}
			break;
		case 5:
			state.put("mute", state.optInt("mute") == 1 ? 0 : 1);
			break;
		case 6:
			state.put("status", "off");
			break;
		default:
			break;
		}
	}

	private static void play(JSONObject state, String value) throws JSONException {
		if (value.startsWith("SOURCE")) {
			String[] parts = value.substring("SOURCE".length()).split(":");
			int slot = Integer.parseInt(parts[0]);
			startTrack(state, SLOTS[slot], parts.length > 1 ? Integer.parseInt(parts[1]) : 0);
		} else {
			startTrack(state, value, 0);
		}
	}

	/** Plays track id of a slot (or url); a slot with nothing to play stays silent. */
	private static void startTrack(JSONObject state, String source, int id) throws JSONException {
		List<String> tracks = tracks(state, source);
		state.put("source", source);
		if (tracks.isEmpty()) {
			state.put("status", "pause");
			state.put("id", 0);
			state.put("track", "");
		} else {
			int track = Math.min(Math.max(id, 0), tracks.size() - 1);
			state.put("status", "play");
			state.put("id", track);
			state.put("track", tracks.get(track));
		}
	}

	private static void upgrade(JSONObject state, String url) throws JSONException {
		String firmware = download(url);
		state.put("upgrade_step", 0);
		if (firmware == null) {
			state.remove("upgrade_firmware");
		} else {
			state.put("upgrade_firmware", firmware.trim());
		}
	}

	/** Downloading, writing, then success with the new version; a failed download reports status 4. */
	private static void upgradeStatus(JSONObject state, JSONObject reply) throws JSONException {
		if (!state.has("upgrade_step")) {
			reply.put("upgrade_status", 0);
			reply.put("upgrade_rate", 0);
			return;
		}
		if (!state.has("upgrade_firmware")) {
			reply.put("upgrade_status", 4);
			reply.put("upgrade_rate", 0);
			state.remove("upgrade_step");
			return;
		}
		int step = state.getInt("upgrade_step");
		int[] status = { 1, 2, 3 };
		int[] rate = { 40, 80, 100 };
		reply.put("upgrade_status", status[step]);
		reply.put("upgrade_rate", rate[step]);
		if (step == 2) {
			state.put("version", state.getString("upgrade_firmware"));
			state.remove("upgrade_step");
			state.remove("upgrade_firmware");
		} else {
			state.put("upgrade_step", step + 1);
		}
	}

	/** The text at url, fetched through the replacement server (as an HTTP proxy) when one is set. */
	static String download(String url) {
		try {
			String server = System.getProperty("rmt.server");
			HttpURLConnection connection;
			if (server != null && server.length() > 0) {
				int colon = server.lastIndexOf(':');
				connection = (HttpURLConnection) new URL(url).openConnection(new Proxy(Proxy.Type.HTTP,
						new InetSocketAddress(server.substring(0, colon), Integer.parseInt(server.substring(colon + 1)))));
			} else {
				connection = (HttpURLConnection) new URL(url).openConnection();
			}
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			if (connection.getResponseCode() != 200) {
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) > 0) {
				out.write(buffer, 0, count);
			}
			in.close();
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}
}
