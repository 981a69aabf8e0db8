// Stand-in for the vendor device SDK (not its code): the routers on the network (PLC router, TW router),
// answering their HTTP API and scene frames from the device's state.
package cn.com.broadlink.blnetworkunit;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A PLC router request is the path of its HTTP API with the query the app builds, unencoded, e.g.
 * "/view/router?method=get_qos&amp;cmd=&lt;uuid&gt;&amp;auth=&lt;admin password&gt;". It comes as the bytes of
 * sendData or, on the LAN path, as an HTTP GET to port 8080 of the router's address, which the
 * replacement server hands to answerAt. The reply is the JSON of the plc/data beans with "code"
 * 200 (400 for an unknown method, 401 when the router has an admin password, state "admin", and
 * the request's auth is another). The settings live in the router's state under these names:
 * <ul>
 * <li>version, wmac; wlan {ssid, password, secmode, wepbit, wepkeylen}, wl_en (0/1); wan {mode
 * (DHCP, Static, PPP), ip, mask, gateway, dns0, dns1, dnsmode, pppmode, pppuser, pppwd}; lan {lip,
 * lmask, lipmin, lipmax}; power; time {enable, time, zone, zoneIdx, zoneName, status};</li>
 * <li>qos {enable, upstream, downstream} and qos_ip [{num, en, ip, umax, dmax}]; blacklist
 * [{mac}]; mac_timers [{num, en, Eday, week, ATime, STime, ETime, mac}] and wifi_timers (the same
 * without mac); a new rule or timer (num 0) gets the next free num;</li>
 * <li>clients [{m, n, i, o}] (the online list also holds the other devices on the stand-in's
 * network, o 1), plc [{mac, name}] (the PLC plugs), stream {ups, downs};</li>
 * <li>the WAN line: line (what the WAN port finds: DHCP, PPPOE, NOLINK or NOSERVER, default DHCP),
 * isp {pppuser, pppwd} (the PPPoE account the line accepts) and isp_dns (false: the line's own DNS
 * servers fail). The WAN is connected when the mode fits the line; an IP ping (ping 1) answers 1
 * when it is connected, else 2; a domain ping (ping 0) also needs a working DNS: the line's, or
 * with dnsmode 1 a dns0 of the user.</li>
 * </ul>
 * The runtime counts from the router's (re)boot; upgrade fetches &lt;server&gt;version (through the
 * replacement server when rmt.server is set) and takes on its version; factoryreset brings back the
 * state the router had when first asked. A TW router takes scene frames "LEN:&lt;n&gt;\n{command:
 * addscene, index, name, status, code}" and keeps each scene by its index in scenes.
 */
public class RouterStandIn {

	private static final int OK = 200;

	private static final String FRAME = "LEN:";

	/** The state each router had when first asked, for its factory reset. */
	private static final Map<JSONObject, String> sFactory = Collections
			.synchronizedMap(new WeakHashMap<JSONObject, String>());

	/** Whether data is a router request: a path of the router API or a scene frame. */
	static boolean isRequest(byte[] data) {
		String text = new String(data, StandardCharsets.UTF_8);
		if (text.startsWith("/view/") || text.startsWith("/admin/")) {
			return true;
		}
		return text.startsWith(FRAME) && text.contains("\"addscene\"");
	}

	/** The reply of the router that the network reaches at ip, or null when none is there. */
	public static byte[] answerAt(String ip, String request) {
		JSONObject state = DeviceStandIn.stateAt(ip);
		byte[] data = request.getBytes(StandardCharsets.UTF_8);
		return state == null || !isRequest(data) ? null : answer(state, data);
	}

	static byte[] answer(JSONObject state, byte[] data) {
		String text = new String(data, StandardCharsets.UTF_8);
		try {
			if (text.startsWith(FRAME)) {
				return scene(state, new JSONObject(text.substring(text.indexOf('\n') + 1)));
			}
			List<JSONObject> network = DeviceStandIn.otherDevices(state);
			JSONObject reply = new JSONObject();
			synchronized (state) {
				if (!sFactory.containsKey(state)) {
					sFactory.put(state, state.toString());
				}
				int query = text.indexOf('?');
				String api = query < 0 ? text : text.substring(0, query);
				Map<String, String> params = params(query < 0 ? "" : text.substring(query + 1));
				if (state.has("admin") && !state.optString("admin").equals(params.get("auth"))) {
					reply.put("code", 401);
				} else {
					reply.put("code", OK);
					if (!run(state, api + "?" + params.get("method"), params, network, reply)) {
						reply.put("code", 400);
					}
				}
			}
			return reply.toString().getBytes(StandardCharsets.UTF_8);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	private static boolean run(JSONObject state, String method, Map<String, String> params, List<JSONObject> network,
			JSONObject reply) throws JSONException {
		JSONObject wan = object(state, "wan");
		if (method.equals("/view/router?get_devinfo")) {
			reply.put("version", state.optString("version"));
			reply.put("ssid", object(state, "wlan").optString("ssid"));
			reply.put("wmac", state.optString("wmac"));
			reply.put("wip", wan.optString("ip"));
			reply.put("lip", object(state, "lan").optString("lip"));
		} else if (method.equals("/view/router?get_online")) {
			JSONArray list = new JSONArray();
			copy(list(state, "clients"), list);
			for (JSONObject device : network) {
				list.put(device);
			}
			reply.put("list", list);
		} else if (method.equals("/view/router?get_blacklist")) {
			reply.put("list", list(state, "blacklist"));
		} else if (method.equals("/view/router?get_plc")) {
			reply.put("list", list(state, "plc"));
		} else if (method.equals("/view/router?get_qos_ip")) {
			reply.put("list", list(state, "qos_ip"));
		} else if (method.equals("/view/router?get_mac_timer")) {
			reply.put("list", list(state, "mac_timers"));
		} else if (method.equals("/view/router?get_wifi_timer")) {
			reply.put("list", list(state, "wifi_timers"));
		} else if (method.equals("/view/router?get_qos")) {
			copy(object(state, "qos"), reply);
		} else if (method.equals("/view/router?get_time")) {
			copy(object(state, "time"), reply);
		} else if (method.equals("/view/router?get_tream")) {
			copy(object(state, "stream"), reply);
		} else if (method.equals("/view/router?get_power")) {
			reply.put("power", state.optInt("power", 100));
		} else if (method.equals("/view/router?get_wl_en")) {
			reply.put("wl_en", state.optInt("wl_en", 1));
		} else if (method.equals("/view/router?get_ping")) {
			reply.put("ping", state.optInt("ping"));
		} else if (method.equals("/view/router?get_wan_type")) {
			reply.put("wantype", state.optString("wantype", "UNKNOW"));
		} else if (method.equals("/view/router?get_runtime")) {
			long minutes = (System.currentTimeMillis() - booted(state)) / 60000;
			reply.put("runtime", String.format("%d-%02d:%02d", minutes / 1440, minutes / 60 % 24, minutes % 60));
		} else if (method.equals("/view/wlan?info")) {
			copy(object(state, "wlan"), reply);
		} else if (method.equals("/view/wan?info")) {
			copy(wan, reply);
			reply.put("connect", connected(state) ? "Connected" : "Disconnected");
		} else if (method.equals("/view/lan?info")) {
			copy(object(state, "lan"), reply);
		} else if (method.equals("/admin/wlan?modify")) {
			JSONObject wlan = object(state, "wlan");
			for (String key : new String[] { "ssid", "password", "secmode", "wepbit", "wepkeylen" }) {
				wlan.put(key, params.get(key));
			}
		} else if (method.equals("/admin/wl_en?modify")) {
			state.put("wl_en", number(params, "enable"));
		} else if (method.equals("/admin/wan?modify")) {
			for (String key : new String[] { "mode", "ip", "mask", "gateway", "dns0", "dns1", "dnsmode", "pppmode",
					"pppuser", "pppwd" }) {
				wan.put(key, params.get(key));
			}
		} else if (method.equals("/admin/lan?modify")) {
			object(state, "lan").put("lip", params.get("ip")).put("lmask", params.get("mask"));
		} else if (method.equals("/admin/router?wantype")) {
			state.put("wantype", state.optString("line", "DHCP"));
		} else if (method.equals("/admin/ping?modify")) {
			boolean reached = connected(state);
			if (number(params, "ping") != 1) {
				reached &= "1".equals(wan.optString("dnsmode")) ? wan.optString("dns0").length() > 0
						: state.optBoolean("isp_dns", true);
			}
			state.put("ping", reached ? 1 : 2);
		} else if (method.equals("/admin/router?black")) {
			JSONArray blacklist = list(state, "blacklist");
			int at = find(blacklist, "mac", params.get("mac"));
			if (number(params, "enable") == 0 && at < 0) {
				blacklist.put(new JSONObject().put("mac", params.get("mac")));
			} else if (number(params, "enable") == 1 && at >= 0) {
				blacklist.remove(at);
			}
		} else if (method.equals("/admin/router?qos")) {
			JSONObject qos = object(state, "qos");
			qos.put("enable", number(params, "enable"));
			if (number(params, "upStream") > 0) {
				qos.put("upstream", number(params, "upStream"));
			}
			if (number(params, "downStream") > 0) {
				qos.put("downstream", number(params, "downStream"));
			}
		} else if (method.equals("/admin/router?qos_add")) {
			object(state, "qos").put("enable", number(params, "enable")).put("upstream", number(params, "upStream"))
					.put("downstream", number(params, "downStream"));
			JSONObject rule = new JSONObject().put("en", 1).put("ip", params.get("startIP"))
					.put("umax", number(params, "upMaxRate")).put("dmax", number(params, "downMaxRate"));
			put(list(state, "qos_ip"), number(params, "num"), rule);
		} else if (method.equals("/admin/router?qos_del")) {
			remove(list(state, "qos_ip"), number(params, "num"));
		} else if (method.equals("/admin/router?mac_timer_add") || method.equals("/admin/router?wifi_timer_add")) {
			JSONObject timer = new JSONObject().put("en", number(params, "enable"))
					.put("Eday", number(params, "everyday")).put("week", params.get("week"))
					.put("ATime", number(params, "alltime")).put("STime", params.get("starttime"))
					.put("ETime", params.get("endtime"));
			timer.putOpt("mac", params.get("mac"));
			put(list(state, method.endsWith("mac_timer_add") ? "mac_timers" : "wifi_timers"), number(params, "num"),
					timer);
		} else if (method.equals("/admin/router?mac_timer_del")) {
			remove(list(state, "mac_timers"), number(params, "num"));
		} else if (method.equals("/admin/router?wifi_timer_del")) {
			remove(list(state, "wifi_timers"), number(params, "num"));
		} else if (method.equals("/admin/router?power")) {
			state.put("power", number(params, "power"));
		} else if (method.equals("/admin/router?time")) {
			object(state, "time").put("enable", number(params, "enable")).put("time", params.get("time"))
					.put("zone", params.get("zone")).put("zoneIdx", params.get("zoneIndx"))
					.put("zoneName", params.get("zoneName"));
		} else if (method.equals("/admin/router?newpassphase")) {
			state.put("admin", params.get("key"));
		} else if (method.equals("/admin/router?upgrade")) {
			String version = fetchVersion(params.get("server"));
			if (version == null) {
				reply.put("code", 500);
			} else {
				state.put("version", version);
				state.put("booted", System.currentTimeMillis());
			}
		} else if (method.equals("/admin/router?reboot")) {
			state.put("booted", System.currentTimeMillis());
		} else if (method.equals("/admin/router?factoryreset")) {
			JSONObject factory = new JSONObject(sFactory.get(state));
			for (Iterator<String> keys = factory.keys(); keys.hasNext();) {
				String key = keys.next();
				state.put(key, factory.get(key));
			}
			for (String key : names(state)) {
				if (!factory.has(key)) {
					state.remove(key);
				}
			}
			state.put("booted", System.currentTimeMillis());
		} else if (!method.equals("/admin/router?savecfg")) {
			return false;
		}
		return true;
	}

	/** A TW router keeps the scene by its index; the reply is framed as the request. */
	private static byte[] scene(JSONObject state, JSONObject command) throws JSONException {
		synchronized (state) {
			object(state, "scenes").put(String.valueOf(command.optInt("index")),
					new JSONObject().put("name", command.optString("name")).put("status",
							command.has("status") ? command.getJSONArray("status") : new JSONArray()).put("code",
							command.has("code") ? command.getJSONArray("code") : new JSONArray()));
		}
		String json = new JSONObject().put("command", command.optString("command")).put("code", OK).toString();
		return (FRAME + json.getBytes(StandardCharsets.UTF_8).length + "\n" + json).getBytes(StandardCharsets.UTF_8);
	}

	/** Whether the WAN is up: the configured mode fits the line the WAN port finds. */
	private static boolean connected(JSONObject state) {
		JSONObject wan = object(state, "wan");
		String line = state.optString("line", "DHCP");
		String mode = wan.optString("mode");
		if (mode.equals("Static")) {
			return !line.equals("NOLINK");
		}
		if (mode.equals("DHCP")) {
			return line.equals("DHCP");
		}
		JSONObject isp = state.optJSONObject("isp");
		return mode.equals("PPP") && line.equals("PPPOE") && wan.optString("pppuser").length() > 0
				&& (isp == null || isp.optString("pppuser").equals(wan.optString("pppuser"))
						&& isp.optString("pppwd").equals(wan.optString("pppwd")));
	}

	private static long booted(JSONObject state) throws JSONException {
		if (!state.has("booted")) {
			state.put("booted", System.currentTimeMillis());
		}
		return state.getLong("booted");
	}

	/** The version named by the document &lt;server&gt;version, or null when it cannot be read. */
	private static String fetchVersion(String server) {
		if (server == null) {
			return null;
		}
		try {
			URL url = new URL(server + "version");
			String replacement = System.getProperty("rmt.server");
			HttpURLConnection connection;
			if (replacement != null && replacement.length() > 0) {
				int colon = replacement.lastIndexOf(':');
				connection = (HttpURLConnection) url.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(
						replacement.substring(0, colon), Integer.parseInt(replacement.substring(colon + 1)))));
			} else {
				connection = (HttpURLConnection) url.openConnection();
			}
			if (connection.getResponseCode() != OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buff = new byte[4096];
			int count;
			while ((count = in.read(buff)) != -1) {
				out.write(buff, 0, count);
			}
			in.close();
			return new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8)).optString("version", null);
		} catch (Exception e) {
			return null;
		}
	}

	/** The query's parameters as sent, in order (the app does not encode them). */
	private static Map<String, String> params(String query) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		return params;
	}

	private static int number(Map<String, String> params, String name) {
		try {
			return Integer.parseInt(params.get(name));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Puts item under num in list, replacing the entry of that num; num 0 takes the next free one. */
	private static void put(JSONArray list, int num, JSONObject item) throws JSONException {
		int at = find(list, "num", String.valueOf(num));
		if (num == 0 || at < 0) {
			for (int i = 0; i < list.length(); i++) {
				num = Math.max(num, list.getJSONObject(i).optInt("num"));
			}
			item.put("num", num + 1);
			list.put(item);
		} else {
			list.put(at, item.put("num", num));
		}
	}

	private static void remove(JSONArray list, int num) {
		int at = find(list, "num", String.valueOf(num));
		if (at >= 0) {
			list.remove(at);
		}
	}

	private static int find(JSONArray list, String key, String value) {
		for (int i = 0; i < list.length(); i++) {
			JSONObject item = list.optJSONObject(i);
			if (item != null && item.optString(key).equalsIgnoreCase(String.valueOf(value))) {
				return i;
			}
		}
		return -1;
	}

	private static JSONObject object(JSONObject state, String key) {
		try {
			if (state.optJSONObject(key) == null) {
				state.put(key, new JSONObject());
			}
			return state.getJSONObject(key);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	private static JSONArray list(JSONObject state, String key) throws JSONException {
		if (state.optJSONArray(key) == null) {
			state.put(key, new JSONArray());
		}
		return state.getJSONArray(key);
	}

	private static void copy(JSONObject from, JSONObject to) throws JSONException {
		for (String key : names(from)) {
			to.put(key, from.get(key));
		}
	}

	private static void copy(JSONArray from, JSONArray to) {
		for (int i = 0; i < from.length(); i++) {
			to.put(from.opt(i));
		}
	}

	private static List<String> names(JSONObject object) {
		List<String> names = new ArrayList<String>();
		for (Iterator<String> keys = object.keys(); keys.hasNext();) {
			names.add(keys.next());
		}
		return names;
	}
}
