// Stand-in for the vendor device SDK (not its code): the devices on the "network", read once from
// the settings file named by the system property rmt.devices (default stubs/devices.json).
package cn.com.broadlink.blnetworkunit;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceStandIn {

	static class NetDevice {
		ScanDevice device;
		JSONObject state;
		boolean online;
		String ip;
	}

	/** The state keys of a device's firmware: where to load it from and the running version. */
	private static final String FIRMWARE_URL = "fw_url";
	private static final String FIRMWARE_VERSION = "fw_version";

	/** An MS3 strip's outlets in the order its switch command numbers them. */
	private static final String[] MS3_OUTLETS = {"k1", "k2", "k3", "usb"};

	private static final int MS3_CONTROL = 2;

	/** The state key of an SP2's energy records of a month: year and month (1-12). */
	private static final Pattern MONTH_ENERGY = Pattern.compile("sp2_month_energy_(\\d+)_(\\d+)");

	private static Map<String, NetDevice> sDevices;

	/** The settings file that sDevices was read from. */
	private static String sFile;

	private static JSONObject sGateway;

	/** Puts a device on the network (online, empty state) and reports it to a running scan listener. */
	public static void addNetworkDevice(ScanDevice device) {
		NetDevice netDevice = new NetDevice();
		netDevice.device = copy(device);
		netDevice.state = new JSONObject();
		try {
			netDevice.state.putOpt("name", device.deviceName);
			netDevice.state.put("lock", device.lock);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		netDevice.online = true;
		netDevice.ip = "127.0.0.1";
		synchronized (DeviceStandIn.class) {
			devices().put(device.mac.toLowerCase(), netDevice);
		}
		BLNetworkUnit unit = BLNetworkUnit.instance();
		if (unit != null) {
			unit.report(copy(device));
		}
	}

	/** The live state of a device on the network, or null for an unknown MAC. */
	public static synchronized JSONObject state(String mac) {
		NetDevice netDevice = find(mac);
		return netDevice == null ? null : netDevice.state;
	}

	/** Takes a device off the network or puts it back; an offline device answers nothing. */
	public static synchronized void setOnline(String mac, boolean online) {
		find(mac).online = online;
	}

	/** Sends a sensor alert to the running unit's multicast listener. */
	public static void sendMulticast(MulticastMsg msg) {
		BLNetworkUnit unit = BLNetworkUnit.instance();
		if (unit != null) {
			unit.multicast(msg);
		}
	}

	/** Forgets every change: the settings file is read again on next use. */
	public static synchronized void reset() {
		sDevices = null;
		sGateway = null;
	}

	static synchronized NetDevice find(String mac) {
		return devices().get(mac.toLowerCase());
	}

	static synchronized List<ScanDevice> onlineDevices() {
		List<ScanDevice> list = new ArrayList<ScanDevice>();
		for (NetDevice netDevice : devices().values()) {
			if (netDevice.online) {
				list.add(copy(netDevice.device));
			}
		}
		return list;
	}

	static synchronized JSONObject gateway() {
		devices();
		return sGateway;
	}

	/** The state of the online device at this address, or null. */
	static synchronized JSONObject stateAt(String ip) {
		for (NetDevice netDevice : devices().values()) {
			if (netDevice.online && ip.equals(netDevice.ip)) {
				return netDevice.state;
			}
		}
		return null;
	}

	/** The online devices but the one with this state, as a router lists its clients: {m, n, i, o}. */
	static synchronized List<JSONObject> otherDevices(JSONObject state) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (NetDevice netDevice : devices().values()) {
			if (netDevice.online && netDevice.state != state) {
				JSONObject client = new JSONObject();
				try {
					client.put("m", netDevice.device.mac.toLowerCase());
					client.put("n", netDevice.device.deviceName);
					client.put("i", netDevice.ip);
					client.put("o", 1);
				} catch (JSONException e) {
					throw new RuntimeException(e);
				}
				list.add(client);
			}
		}
		return list;
	}

	/**
	 * Answers a command per the shared wire format (a router request or an M1 "LEN:" frame by its
	 * own stand-in); bytes that are not a JSON get/set come back as they are.
	 */
	static byte[] answer(JSONObject state, byte[] data) {
		if (RouterStandIn.isRequest(data)) {
			return RouterStandIn.answer(state, data);
		}
		if (CameraStandIn.isCommand(state, data)) {
			return CameraStandIn.answer(state, data);
		}
		if (M1StandIn.isFrame(data)) {
			return M1StandIn.answer(state, data);
		}
		if (PassthroughStandIn.isV2Frame(data)) {
			return PassthroughStandIn.wrapV2(answer(state, PassthroughStandIn.unwrapV2(data)));
		}
		if (PassthroughStandIn.isBoardCommand(state, data)) {
			return PassthroughStandIn.answerBoard(state, data);
		}
		if (isMs3SwitchCommand(state, data)) {
			return switchMs3(state, data);
		}
		JSONObject command;
		try {
			command = new JSONObject(new String(data, StandardCharsets.UTF_8));
		} catch (JSONException e) {
			return data;
		}
		Object get = command.opt("get");
		Object set = command.opt("set");
		if (get == null && set == null) {
			return data;
		}
		try {
			JSONObject reply = new JSONObject();
			synchronized (state) {
				if (set instanceof JSONObject) {
					JSONObject values = (JSONObject) set;
					for (Iterator<String> keys = values.keys(); keys.hasNext();) {
						String key = keys.next();
						state.put(key, values.get(key));
					}
				} else if (set != null) {
					state.put(set.toString(), command.opt("value"));
				}
				if (FIRMWARE_URL.equals(set) || (set instanceof JSONObject && ((JSONObject) set).has(FIRMWARE_URL))) {
					loadFirmware(state);
				}
				if (set != null || "*".equals(get)) {
					for (Iterator<String> keys = state.keys(); keys.hasNext();) {
						String key = keys.next();
						reply.put(key, state.get(key));
					}
				} else {
					reply.putOpt(get.toString(), pastMonth(get.toString(), state.opt(get.toString())));
				}
			}
			reply.put("code", 0);
			return reply.toString().getBytes(StandardCharsets.UTF_8);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * An SP2 counts each day of a month that is over: a past month's records
	 * (sp2_month_energy_<y>_<m>) come back one a day, zero where nothing was stored. Other keys,
	 * and this month (its days so far), come back as stored.
	 */
	private static Object pastMonth(String key, Object stored) throws JSONException {
		Matcher month = MONTH_ENERGY.matcher(key);
		if (!month.matches()) {
			return stored;
		}
		Calendar now = Calendar.getInstance();
		Calendar first = Calendar.getInstance();
		first.set(Integer.parseInt(month.group(1)), Integer.parseInt(month.group(2)) - 1, 1);
		if (first.get(Calendar.YEAR) * 12 + first.get(Calendar.MONTH) >= now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH)) {
			return stored;
		}
		JSONArray records = stored instanceof JSONArray ? (JSONArray) stored : new JSONArray();
		JSONArray days = new JSONArray();
		for (int day = 0; day < first.getActualMaximum(Calendar.DATE); day++) {
			days.put(day < records.length() ? records.get(day) : new JSONObject()
					.put("peakEnergy", 0).put("lowEnergy", 0).put("stanbyEnergy", 0).put("onTime", 0));
		}
		return days;
	}

	/**
	 * An MS3 strip's switch command (the binary layout of ms3jni/test/test.java): little-endian
	 * int32 words 2 (control), outlet (0 k1, 1 k2, 2 k3, 3 usb, 4 all), state.
	 */
	private static boolean isMs3SwitchCommand(JSONObject state, byte[] data) {
		return state.has(MS3_OUTLETS[0]) && data.length == 12
				&& ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).getInt(0) == MS3_CONTROL;
	}

	/** Switches the outlet(s) and replies with the strip's state, as a JSON set would. */
	private static byte[] switchMs3(JSONObject state, byte[] data) {
		ByteBuffer command = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
		int outlet = command.getInt(4);
		int value = command.getInt(8);
		try {
			JSONObject set = new JSONObject();
			for (int i = 0; i < MS3_OUTLETS.length; i++) {
				if (outlet == i || outlet == MS3_OUTLETS.length) {
					set.put(MS3_OUTLETS[i], value);
				}
			}
			return answer(state, new JSONObject().put("set", set).toString().getBytes(StandardCharsets.UTF_8));
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * A device given a firmware address loads it, as the M1 does, and then runs its version (the firmware's text).
	 * A file that is not a version fails to load, as a failed download does.
	 */
	private static void loadFirmware(JSONObject state) throws JSONException {
		String firmware = M1StandIn.download(state.getString(FIRMWARE_URL));
		if (firmware != null && firmware.trim().matches("\\d+")) {
			state.put(FIRMWARE_VERSION, Integer.parseInt(firmware.trim()));
		}
	}

	private static Map<String, NetDevice> devices() {
		String path = System.getProperty("rmt.devices", "stubs/devices.json");
		if (sDevices != null && path.equals(sFile)) {
			return sDevices;
		}
		sDevices = new LinkedHashMap<String, NetDevice>();
		sFile = path;
		File file = new File(path);
		if (!file.exists()) {
			return sDevices;
		}
		try {
			JSONObject settings = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
			sGateway = settings.optJSONObject("gateway");
			JSONArray list = settings.getJSONArray("devices");
			for (int i = 0; i < list.length(); i++) {
				JSONObject item = list.getJSONObject(i);
				NetDevice netDevice = new NetDevice();
				netDevice.device = new ScanDevice();
				netDevice.device.mac = item.getString("mac");
				netDevice.device.deviceType = item.getInt("type");
				netDevice.device.deviceName = item.getString("name");
				netDevice.device.lock = item.optBoolean("lock") ? 1 : 0;
				netDevice.device.password = item.optInt("password");
				netDevice.device.id = item.optInt("id");
				netDevice.device.subDevice = (short) item.optInt("subdevice");
				netDevice.device.publicKey = item.has("key") ? hex(item.getString("key")) : null;
				JSONObject state = item.optJSONObject("state");
				netDevice.state = state == null ? new JSONObject() : state;
				netDevice.state.putOpt("name", netDevice.device.deviceName);
				netDevice.state.put("lock", netDevice.device.lock);
				netDevice.online = item.optBoolean("online", true);
				netDevice.ip = item.optString("ip", "127.0.0.1");
				sDevices.put(netDevice.device.mac.toLowerCase(), netDevice);
			}
		} catch (Exception e) {
			throw new RuntimeException("bad device settings file " + file, e);
		}
		return sDevices;
	}

	private static byte[] hex(String text) {
		byte[] bytes = new byte[text.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(text.substring(i * 2, i * 2 + 2), 16);
		}
		return bytes;
	}

	static ScanDevice copy(ScanDevice device) {
		ScanDevice copy = new ScanDevice();
		copy.mac = device.mac;
		copy.deviceType = device.deviceType;
		copy.deviceName = device.deviceName;
		copy.lock = device.lock;
		copy.password = device.password;
		copy.id = device.id;
		copy.subDevice = device.subDevice;
		copy.publicKey = device.publicKey;
		return copy;
	}

}
