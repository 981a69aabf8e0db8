// Stand-in for the camera SDK (not its code): the devices whose details this app has fetched, by serial.
package com.videogo.device;

import com.videogo.exception.InnerException;
import com.videogo.exception.PPVClientException;

import java.util.LinkedHashMap;
import java.util.Map;

public class DeviceManager {

	private static DeviceManager sInstance;

	private final Map<String, DeviceInfoEx> mDevices = new LinkedHashMap<String, DeviceInfoEx>();

	public static synchronized DeviceManager getInstance() {
		if (sInstance == null) {
			sInstance = new DeviceManager();
		}
		return sInstance;
	}

	public synchronized void addDevice(DeviceInfoEx deviceInfoEx) {
		mDevices.put(deviceInfoEx.getDeviceID(), deviceInfoEx);
	}

	/** The device with this serial, or null when none was fetched; a null serial is an error. */
	public synchronized DeviceInfoEx getDeviceInfoExById(String deviceId) throws InnerException {
		if (deviceId == null) {
			throw new InnerException("device id null", 400001);
		}
		return mDevices.get(deviceId);
	}

	public synchronized void logoutAllDevice() {
		for (DeviceInfoEx device : mDevices.values()) {
			device.logout();
		}
	}

	public synchronized void clearDevice() {
		mDevices.clear();
	}

	/** Checks the password over a P2P connection; the stand-in reaches no device, so it fails. */
	public void validatePwdByPPV(DeviceInfoEx deviceInfoEx, String pwd) throws PPVClientException {
		throw new PPVClientException("PPVConnectDeviceByACS fail", PPVClientException.PPVCLIENT_CONNECT_DEVICE_BYACS_FAIL);
	}
}
