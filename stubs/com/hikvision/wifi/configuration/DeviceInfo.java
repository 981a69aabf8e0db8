// Stand-in for the camera SDK (not its code): a camera announced over Bonjour.
package com.hikvision.wifi.configuration;

public class DeviceInfo {

	public enum DevceState {
		NORTH, WIFI, PLAT
	}

	private String name;
	private int port;
	private String ip;
	private String type;
	private String serialNo;
	private DevceState state;

	public void setName(String name) {
		this.name = name;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setSerialNo(String serialNo) {
		this.serialNo = serialNo;
	}

	public void setState(DevceState state) {
		this.state = state;
	}
}
