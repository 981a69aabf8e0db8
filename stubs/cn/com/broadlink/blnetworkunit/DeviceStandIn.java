// Stand-in for the vendor device SDK (not its code): the devices on the "network", read once from
// the settings file named by the system property rmt.devices (default stubs/devices.json).
package cn.com.broadlink.blnetworkunit;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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

	private static Map<String, NetDevice> sDevices;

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

	/** Answers a command per the shared wire format; bytes that are not a JSON get/set come back as they are. */
	static byte[] answer(JSONObject state, byte[] data) {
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
				if (set != null || "*".equals(get)) {
					for (Iterator<String> keys = state.keys(); keys.hasNext();) {
						String key = keys.next();
						reply.put(key, state.get(key));
					}
				} else {
					reply.putOpt(get.toString(), state.opt(get.toString()));
				}
			}
			reply.put("code", 0);
			return reply.toString().getBytes(StandardCharsets.UTF_8);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	private static Map<String, NetDevice> devices() {
		if (sDevices != null) {
			return sDevices;
		}
		sDevices = new LinkedHashMap<String, NetDevice>();
		File file = new File(System.getProperty("rmt.devices", "stubs/devices.json"));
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
				netDevice.device.deviceType = (short) item.getInt("type");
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
