/*
 * Drives one-step Wi-Fi configuration and discovers the configured devices. startConfig hands the
 * SSID and key to a shared UdpClient on a background thread, and stopConfig calls that client's
 * stop. startBonjour registers this object as a JmDNS listener for HTTP services. Each add, remove
 * or resolve event is parsed into a DeviceInfo and passed to the DeviceDiscoveryListener, if one
 * is set. The stop flag and the single UdpClient are shared between startConfig and stopConfig.
 */
package com.hikvision.wifi.configuration;

import android.content.Context;
import android.util.Log;

import com.hikvision.wifi.UdpClient.UdpClient;

import java.io.IOException;
import java.net.InetAddress;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceListener;

public class OneStepWifiConfigurationManager implements ServiceListener {

	private static final String TAG = "OneStepWifiConfigurationManager";
	/**
	 * startConfig returns START_SUCESS after launching a send thread, and PARAM_ERROR for a null
	 * or empty SSID.
	 */
	public static final int HAS_SENDING = 1;
	public static final int START_SUCESS = 2;
	public static final int PARAM_ERROR = 3;
	private static final String TYPE = "_http._tcp.local.";
	private Context contex = null;
	private UdpClient udpClient = null;
	/**
	 * Passed as the first argument to UdpClient.config.
	 */
	private String maskIpAddress = null;
	/**
	 * True while no send is active. startConfig clears it before launching the thread, and
	 * stopConfig sets it again.
	 */
	private boolean stop = true;
	private JmDNS jmdns = null;
	DeviceDiscoveryListener devDiscoveryListen = null;

	public OneStepWifiConfigurationManager(Context context,
			String maskIpAddress) {
		this.contex = context;
		this.maskIpAddress = maskIpAddress;
	}

	public void setDeviceDiscoveryListener(DeviceDiscoveryListener l) {
		devDiscoveryListen = l;
	}

	public void startBonjour() {
		if (jmdns == null)
			try {
				jmdns = JmDNS.create();
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
		// Registration happens whether jmdns was just created or already existed. If creation
		// fails, the method has already returned with no listener added.
		jmdns.addServiceListener(TYPE, this);
		return;

	}

	public void stopBonjour() {
		if (jmdns != null) {
			// The listener is removed before close, and jmdns is then cleared so the next
			// startBonjour creates a fresh instance.
			jmdns.removeServiceListener(TYPE, this);
			try {
				jmdns.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			jmdns = null;
		}
	}

	public int startConfig(final String ssidStr, String pwdstr) {

		// 若正在发送，先停止

		if (stop == false) {
			// A previous send is stopped through the shared UdpClient before a new thread is
			// started.
			stopConfig();
		}

		Log.d(TAG, "startSendConfigData : ssidStr:" + ssidStr);
		if (ssidStr == null || ssidStr.length() <= 0) {
			return PARAM_ERROR;
		}
		// The UdpClient is created once and reused on every later call.
		if (udpClient == null) {
			udpClient = new UdpClient();
		}
		// A null or empty password falls back to the SSID itself as the key.
		final String key =
				(pwdstr == null || pwdstr.isEmpty()) ? new String(ssidStr)
						: pwdstr;

		stop = false;
		// config runs on a new thread, so this method returns at once.
		new Thread(new Runnable() {
			@Override
			public void run() {
				udpClient
						.config(maskIpAddress, 15000, ssidStr, key);
			}
		}).start();
		return START_SUCESS;
	}

	private DeviceInfo.DevceState getState(String stateName) {
		// Matching ignores case, and any unmatched name keeps the NORTH default.
		DeviceInfo.DevceState state = DeviceInfo.DevceState.NORTH;
		if (stateName.equalsIgnoreCase("NORTH"))
			state = DeviceInfo.DevceState.NORTH;
		else if (stateName.equalsIgnoreCase("WIFI"))
			state = DeviceInfo.DevceState.WIFI;
		else if (stateName.equalsIgnoreCase("PLAT"))
			state = DeviceInfo.DevceState.PLAT;
		return state;
	}

	private DeviceInfo parseServiceEvent(ServiceEvent event) {
		
		Log.i("bonjour find", event.getName() + "\n"
				+ event.getInfo().getApplication() + "\n"
				+ event.getInfo().getDomain() + "\n"
				+ event.getInfo().getNiceTextString() + "\n"
				+ event.getInfo().getInetAddresses() + "\n"
				+ event.getInfo().getPort() + "\n"
				+ event.getInfo().getPriority() + "\n"
				+ event.getInfo().getProtocol() + "\n"
				+ event.getInfo().getQualifiedName() + "\n"
				+ new String(event.getInfo().getTextBytes()) + "\n"
				+ event.getInfo().getURLs());
		DeviceInfo dInfo = new DeviceInfo();
		dInfo.setName(event.getName());
		dInfo.setPort(event.getInfo().getPort());
		
		// Only the first resolved address is kept. If there is none, the ip stays unset.
		InetAddress[] inetAddresses = event.getInfo().getInetAddresses();
		if (inetAddresses != null && inetAddresses.length > 0) {
			dInfo.setIp(inetAddresses[0].getHostAddress());
			Log.i("address:", inetAddresses[0].getHostAddress());

		}

		// A name such as "a&m1&s9&WIFI" gives type m1, serial s9 and state WIFI. Missing fields
		// are left unset, and the first field is ignored.
		String[] namefd = event.getName().split("&");
		if (namefd.length >= 2)
			dInfo.setType(namefd[1]);
		if (namefd.length >= 3)
			dInfo.setSerialNo(namefd[2]);
		if (namefd.length >= 4)
			dInfo.setState(getState(namefd[3]));
		return dInfo;
	}

	@Override
	public void serviceAdded(ServiceEvent event) {
		DeviceInfo dInfo = parseServiceEvent(event);
		if (devDiscoveryListen != null)
			devDiscoveryListen.onDeviceFound(dInfo);
	}

	@Override
	public void serviceRemoved(ServiceEvent event) {
		DeviceInfo dInfo = parseServiceEvent(event);
		if (devDiscoveryListen != null)
			devDiscoveryListen.onDeviceLost(dInfo);
	}

	/**
	 * Both serviceAdded and serviceResolved call onDeviceFound, so a listener can be told about
	 * the same device twice.
	 */
	@Override
	public void serviceResolved(ServiceEvent event) {
		DeviceInfo dInfo = parseServiceEvent(event);
		if (devDiscoveryListen != null) {
			devDiscoveryListen.onDeviceFound(dInfo);
		}
	}

	public void stopConfig() {
		Log.d(TAG, "stopSendConfigData");
		// The flag is set even when no UdpClient has been created yet.
		stop = true;

		if (udpClient != null) {
			udpClient.stop();
		}

	}
}
