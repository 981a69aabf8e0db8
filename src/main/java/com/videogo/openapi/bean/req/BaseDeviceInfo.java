/*
 * Adds one device id to BaseInfo, with a DEVICEID key constant whose text matches the field name;
 * the id is null until set.
 */
package com.videogo.openapi.bean.req;

import com.videogo.openapi.bean.BaseInfo;

public class BaseDeviceInfo extends BaseInfo {

	public static final String DEVICEID = "deviceId";
	
	private String deviceId;

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
}
