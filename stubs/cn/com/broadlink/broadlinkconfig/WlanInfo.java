// Stand-in for the vendor's Wi-Fi setup SDK (not its code): one network seen by the device.
package cn.com.broadlink.broadlinkconfig;

public class WlanInfo {

	public String ssid;

	/** 0 none, 1 WEP, 2 WPA, 3 WPA2, 4 WPA/WPA2 (the codes of WiFiUnit.SecurityType). */
	public int security;

	/** Signal strength in dBm, negated (60 means -60 dBm). */
	public int rssi;
}
