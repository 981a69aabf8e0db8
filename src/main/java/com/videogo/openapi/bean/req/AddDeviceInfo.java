/*
 * Holds a device id and a code on top of BaseInfo; both stay null until their setters run.
 */
package com.videogo.openapi.bean.req;

import com.videogo.openapi.bean.BaseInfo;

public class AddDeviceInfo extends BaseInfo{
	/**
	 * Key strings whose text matches the field names.
	 */
	public static final String DEVICEID = "deviceId";
	public static final String CODE = "code";
	
	private String deviceId;
	private String code;
	
	public String getCode() {
		return code;
	}
	public String getDeviceId() {
		return deviceId;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
}
