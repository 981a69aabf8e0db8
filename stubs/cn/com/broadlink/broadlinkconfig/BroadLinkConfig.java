// Stand-in for the vendor's Wi-Fi setup SDK (not its code): a setup "succeeds" when it names a
// network, and the configured device then appears on the device stand-in's network with a fresh MAC,
// keeping the network it was given in its state ("wifi_ssid", "wifi_password").
package cn.com.broadlink.broadlinkconfig;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.Charset;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import cn.com.broadlink.blnetworkunit.DeviceStandIn;
import cn.com.broadlink.blnetworkunit.ScanDevice;

public class BroadLinkConfig {

	/** Time the device takes to join the network in the stand-in. */
	private static final int JOIN_MILLIS = 3000;

	private static final Random sRandom = new Random();

	private static final Charset GB2312 = Charset.forName("GB2312");

	private Context mContext;

	private Handler mHandler = new Handler(Looper.getMainLooper());

	private BroadLinkConfigResultListener mConfigListener;

	private BroadLinkAPScanResultListener mAPScanListener;

	public BroadLinkConfig(Context context) {
		mContext = context;
	}

	public void setSmartConfgiCallbackListener(BroadLinkConfigResultListener listener) {
		mConfigListener = listener;
	}

	public void setAPScanResultListener(BroadLinkAPScanResultListener listener) {
		mAPScanListener = listener;
	}

	/** Smart config of the current devices (SP2 and later): an SP2 joins. */
	public void BroadLinkSmartconfigV2(byte[] ssid, byte[] password, int timeoutSeconds) {
		startConfig(ssid, password, timeoutSeconds, 10001, "SP2");
	}

	/** Smart config of the first devices: an SP1 joins. */
	public void CC3000SmartConfig(byte[] ssid, byte[] password, int timeoutSeconds) {
		startConfig(ssid, password, timeoutSeconds, 0, "SP1");
	}

	/** Setup through the device's own access point: an SP2 joins. */
	public void BroadLinkAPConfig(byte[] ssid, byte[] password, int security, int staticIp, byte[] ip, byte[] mask,
			byte[] gateway, byte[] dns1, byte[] dns2, int timeoutSeconds, int repeatCount) {
		startConfig(ssid, password, timeoutSeconds, 10001, "SP2");
	}

	/** Stops a running setup; its result is never reported. */
	public void SmartConfigCancel() {
		mHandler.removeCallbacksAndMessages(null);
	}

	/** The device in AP mode reports the networks around it: those the phone sees, but its own. */
	public void getNearbyAPList(int timeoutSeconds, int repeatCount) {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				APScanResult result = new APScanResult();
				WifiManager wifiManager = (WifiManager) mContext.getApplicationContext().getSystemService(
						Context.WIFI_SERVICE);
				List<ScanResult> scanResults = wifiManager.getScanResults();
				if (scanResults != null) {
					for (ScanResult scanResult : scanResults) {
						if (scanResult.SSID == null || scanResult.SSID.startsWith("BroadlinkProv")) {
							continue;
						}
						WlanInfo info = new WlanInfo();
						info.ssid = scanResult.SSID;
						info.security = security(scanResult.capabilities);
						info.rssi = -scanResult.level;
						result.wlanList.add(info);
					}
				}
				if (mAPScanListener != null) {
					mAPScanListener.apScanResultCallback(result);
				}
			}
		}, 1000);
	}

	private void startConfig(final byte[] ssid, final byte[] password, int timeoutSeconds, final int deviceType,
			final String deviceName) {
		final boolean joins = ssid != null && ssid.length > 0;
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (joins) {
					ScanDevice device = newDevice(deviceType, deviceName);
					DeviceStandIn.addNetworkDevice(device);
					JSONObject state = DeviceStandIn.state(device.mac);
					synchronized (state) {
						try {
							state.put("wifi_ssid", new String(ssid, GB2312));
							state.put("wifi_password", password == null ? "" : new String(password, GB2312));
						} catch (JSONException e) {
							throw new RuntimeException(e);
						}
					}
				}
				if (mConfigListener != null) {
					mConfigListener.configResultCallBack(joins ? 0 : 1);
				}
			}
		}, joins ? JOIN_MILLIS : timeoutSeconds * 1000L);
	}

	private static ScanDevice newDevice(int deviceType, String deviceName) {
		ScanDevice device = new ScanDevice();
		do {
			device.mac = String.format("02:%02x:%02x:%02x:%02x:%02x", sRandom.nextInt(256), sRandom.nextInt(256),
					sRandom.nextInt(256), sRandom.nextInt(256), sRandom.nextInt(256));
		} while (DeviceStandIn.state(device.mac) != null);
		device.deviceType = deviceType;
		device.deviceName = deviceName;
		device.password = sRandom.nextInt(100000000);
		device.id = sRandom.nextInt(Integer.MAX_VALUE);
		device.publicKey = new byte[16];
		sRandom.nextBytes(device.publicKey);
		return device;
	}

	private static int security(String capabilities) {
		if (capabilities == null) {
			return 0;
		}
		if (capabilities.contains("WPA2") && capabilities.contains("WPA-")) {
			return 4;
		}
		if (capabilities.contains("WPA2")) {
			return 3;
		}
		if (capabilities.contains("WPA")) {
			return 2;
		}
		if (capabilities.contains("WEP")) {
			return 1;
		}
		return 0;
	}
}
