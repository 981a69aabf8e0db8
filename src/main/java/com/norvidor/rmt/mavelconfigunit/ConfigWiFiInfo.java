/*
 * Holds the SSID, password and integer encryption code of a Wi-Fi network. The encryption codes (0
 * none, 1 WEP, 2 WPA, 3 WPA2) match the security argument that WiFiUnit.linkWiFi reads.
 */
package com.norvidor.rmt.mavelconfigunit;

public class ConfigWiFiInfo {
	private String SSID;
	/**
	 * 0-NONE
	 * 2-WPA
	 * 3-WPA2
	 * 1-WEP
	 */
	private int encryptionType;
	private String password;
	public ConfigWiFiInfo() {
		super();
	}
	public int getEncryptionType() {
		return encryptionType;
	}
	public String getPassword() {
		return password;
	}
	public String getSSID() {
		return SSID;
	}
	public void setEncryptionType(int encryptionType) {
		this.encryptionType = encryptionType;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public void setSSID(String sSID) {
		SSID = sSID;
	}
}
