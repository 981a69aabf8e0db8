/*
 * Request parameter holding only a numeric device type, 0 until set.
 */
package com.norvidor.rmt.net.data;

public class CheckDeviceInfoParam {

	private int deviceType;

	public int getDeviceType() {
		return this.deviceType;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}
}
