// Stand-in for the vendor device SDK (not its code): talks to the devices that DeviceStandIn puts
// on the "network", answering commands from each device's state.
package cn.com.broadlink.blnetworkunit;

import java.nio.charset.StandardCharsets;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;

public class BLNetworkUnit {

	/** Local-network state of getDeviceNetState. */
	private static final int STATE_LOCAL = 1;

	private static final int STATE_OFFLINE = 3;

	/** No answer from the device. */
	private static final int ERR_TIMEOUT = -7;

	private static final int ERR_AUTH = -1;

	/** An old-module reply's type is the request's stag plus this. */
	private static final int OLD_REPLY_TYPE = 900;

	/** The RM1 hub's old-module messages that carry raw IR codes: send a code, read the learned one. */
	private static final int RM1_TYPE = 10000;
	private static final short RM1_SEND_CODE = 101;
	private static final short RM1_CHECK_STUDY = 103;

	private static BLNetworkUnit sInstance;

	private ScanDeviceListener mScanDeviceListener;

	private MulticastMsgListener mMulticastMsgListener;

	/** The devices the app has registered. */
	private final Map<String, ScanDevice> mDevices = new LinkedHashMap<String, ScanDevice>();

	public static synchronized BLNetworkUnit getInstanceBlNetworkUnit(Context context) {
		if (sInstance == null) {
			sInstance = new BLNetworkUnit();
		}
		return sInstance;
	}

	static synchronized BLNetworkUnit instance() {
		return sInstance;
	}

	public String networkUnitVersion() {
		return "stand-in 1.0";
	}

	public void setScanDeviceListener(ScanDeviceListener listener) {
		mScanDeviceListener = listener;
	}

	public void setMulticastMsgListener(MulticastMsgListener listener) {
		mMulticastMsgListener = listener;
	}

	/** Starts a scan: every online device is reported to the scan listener on the calling thread, one scan at a time. */
	public synchronized void networkRestart() {
		for (ScanDevice device : DeviceStandIn.onlineDevices()) {
			report(device);
		}
	}

	public void probeRestart() {
		networkRestart();
	}

	public void networkDestory() {
		synchronized (BLNetworkUnit.class) {
			if (sInstance == this) {
				sInstance = null;
			}
		}
		mScanDeviceListener = null;
		mMulticastMsgListener = null;
		synchronized (mDevices) {
			mDevices.clear();
		}
	}

	public void addDevice(ScanDevice device) {
		synchronized (mDevices) {
			mDevices.put(device.mac.toLowerCase(), DeviceStandIn.copy(device));
		}
	}

	public void removeDevice(String mac) {
		synchronized (mDevices) {
			mDevices.remove(mac.toLowerCase());
		}
	}

	public int getDeviceNetState(String mac) {
		return online(mac) != null ? STATE_LOCAL : STATE_OFFLINE;
	}

	public String getDeivceLocalIP(String mac) {
		DeviceStandIn.NetDevice netDevice = online(mac);
		return netDevice == null ? null : netDevice.ip;
	}

	/** The Wi-Fi shared by the settings file's gateway when it is the given one, else null. */
	public GatewayInfo networkGatewayInfo(String gateway) {
		JSONObject settings = DeviceStandIn.gateway();
		if (settings == null || (settings.has("ip") && !settings.optString("ip").equals(gateway))) {
			return null;
		}
		GatewayInfo info = new GatewayInfo();
		info.ssid = settings.optString("ssid");
		info.password = settings.optString("password");
		return info;
	}

	public SendDataResultInfo sendData(String mac, byte[] data, int localTimeout, int remoteTimeout, int repeatCount) {
		SendDataResultInfo result = new SendDataResultInfo();
		DeviceStandIn.NetDevice netDevice = online(mac);
		if (netDevice == null) {
			result.resultCode = ERR_TIMEOUT;
		} else {
			result.data = DeviceStandIn.answer(netDevice.state, data);
		}
		return result;
	}

	public SendDataResultInfo oldSendData(String mac, byte[] data, short stag, int localTimeout, int remoteTimeout,
			int repeatCount) {
		DeviceStandIn.NetDevice netDevice = online(mac);
		if (netDevice != null && netDevice.device.deviceType == RM1_TYPE
				&& (stag == RM1_SEND_CODE || stag == RM1_CHECK_STUDY)) {
			return rm1Code(netDevice, data, stag);
		}
		SendDataResultInfo result = sendData(mac, data, localTimeout, remoteTimeout, repeatCount);
		if (result.resultCode == 0) {
			result.msgType = stag + OLD_REPLY_TYPE;
		}
		return result;
	}

	public SendDataResultInfo oldModuleAuth(String mac, int password, int localTimeout, int remoteTimeout,
			int repeatCount) {
		SendDataResultInfo result = new SendDataResultInfo();
		DeviceStandIn.NetDevice netDevice = online(mac);
		if (netDevice == null) {
			result.resultCode = ERR_TIMEOUT;
		} else if (netDevice.device.password != password) {
			result.resultCode = ERR_AUTH;
		} else {
			result.data = DeviceStandIn.answer(netDevice.state, "{\"get\":\"*\"}".getBytes(StandardCharsets.UTF_8));
		}
		return result;
	}

	/**
	 * An RM1 keeps the last code sent (hex) under rm1_sent; a study check answers the bytes of the
	 * code it learned (hex under rm1_learned), and no answer while it has none.
	 */
	private SendDataResultInfo rm1Code(DeviceStandIn.NetDevice netDevice, byte[] data, short stag) {
		SendDataResultInfo result = new SendDataResultInfo();
		synchronized (netDevice.state) {
			if (stag == RM1_SEND_CODE) {
				StringBuilder code = new StringBuilder();
				for (byte b : data) {
					code.append(String.format("%02x", b));
				}
				try {
					netDevice.state.put("rm1_sent", code.toString());
				} catch (JSONException e) {
					throw new RuntimeException(e);
				}
			} else {
				String learned = netDevice.state.optString("rm1_learned", "");
				if (learned.isEmpty()) {
					result.resultCode = ERR_TIMEOUT;
					return result;
				}
				result.data = new byte[learned.length() / 2];
				for (int i = 0; i < result.data.length; i++) {
					result.data[i] = (byte) Integer.parseInt(learned.substring(i * 2, i * 2 + 2), 16);
				}
			}
		}
		result.msgType = stag + OLD_REPLY_TYPE;
		return result;
	}

	/** The phones registered on the device (its state's "terminals"), or null when it does not answer. */
	public TerminalInfoList getTerminalList(String mac) {
		DeviceStandIn.NetDevice netDevice = online(mac);
		if (netDevice == null) {
			return null;
		}
		TerminalInfoList list = new TerminalInfoList();
		synchronized (netDevice.state) {
			JSONArray terminals = netDevice.state.optJSONArray("terminals");
			for (int i = 0; terminals != null && i < terminals.length(); i++) {
				JSONObject item = terminals.optJSONObject(i);
				TerminalInfo info = new TerminalInfo();
				info.terminal_id = item.optInt("terminal_id");
				info.push_enable = item.optInt("push_enable");
				list.terminalList.add(info);
			}
		}
		return list;
	}

	public int updateTerminalInfo(String mac, int terminalId, String name, int pushEnable) {
		DeviceStandIn.NetDevice netDevice = online(mac);
		if (netDevice == null) {
			return ERR_TIMEOUT;
		}
		try {
			synchronized (netDevice.state) {
				JSONArray terminals = netDevice.state.optJSONArray("terminals");
				if (terminals == null) {
					terminals = new JSONArray();
					netDevice.state.put("terminals", terminals);
				}
				JSONObject item = null;
				for (int i = 0; i < terminals.length(); i++) {
					if (terminals.getJSONObject(i).optInt("terminal_id") == terminalId) {
						item = terminals.getJSONObject(i);
					}
				}
				if (item == null) {
					item = new JSONObject();
					item.put("terminal_id", terminalId);
					terminals.put(item);
				}
				item.put("name", name);
				item.put("push_enable", pushEnable);
			}
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		return 0;
	}

	void report(ScanDevice device) {
		ScanDeviceListener listener = mScanDeviceListener;
		if (listener != null) {
			listener.deviceInfoCallBack(device);
		}
	}

	void multicast(MulticastMsg msg) {
		MulticastMsgListener listener = mMulticastMsgListener;
		if (listener != null) {
			listener.multicastMsgCallBack(msg);
		}
	}

	private DeviceStandIn.NetDevice online(String mac) {
		DeviceStandIn.NetDevice netDevice = DeviceStandIn.find(mac);
		return netDevice != null && netDevice.online ? netDevice : null;
	}

}
