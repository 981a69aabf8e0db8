/*
 * Callback for devices found or lost through Bonjour service discovery.
 */
package com.hikvision.wifi.configuration;

/*
 * Bonjour 服务名称 : ?&设备型号&设备序列号&模式
 */
public interface DeviceDiscoveryListener {

	void onDeviceFound(DeviceInfo deviceInfo);

	void onDeviceLost(DeviceInfo deviceInfo);

}
