/*
 * Identifies a camera by a device serial and a camera number rather than by a cameraId.
 */
package com.videogo.openapi.bean.req;

import com.videogo.openapi.bean.BaseInfo;

/**
 * GetCameraInfo
 * 
 * 获取摄像头信息的参数
 */

public class GetCameraInfo extends BaseInfo {

	private String deviceSerial;
	
	/**
	 * Defaults to 0 when never set, and no range check is made.
	 */
	private int cameraNo;

	public int getCameraNo() {
		return cameraNo;
	}

	public String getDeviceSerial() {
		return deviceSerial;
	}

	public void setCameraNo(int cameraNo) {
		this.cameraNo = cameraNo;
	}

	public void setDeviceSerial(String deviceSerial) {
		this.deviceSerial = deviceSerial;
	}
}
