// Stand-in for the camera SDK (not its code): finds configured cameras on the LAN.
package com.hikvision.wifi.configuration;

import android.content.Context;

public interface IBonjour {

	void setDeviceDiscoveryListener(DeviceDiscoveryListener listener);

	void setServiceType(String serviceType);

	void startBonjour(Context context);

	void stopBonjour();
}
