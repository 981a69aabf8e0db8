/*
 * Extends BaseCameraInfo, so besides the inherited cameraId it holds a device serial, channel
 * number and video level; nothing here keeps cameraId consistent with the serial and channel.
 */
package com.videogo.openapi.bean.req;

public class SetVideoLevel  extends BaseCameraInfo {

	private String deviceSerial;
	private int channelNo;
	/**
	 * Defaults to 0, and any int is stored unchecked.
	 */
	private int videoLevel;

	public int getChannelNo() {
		return channelNo;
	}

	public String getDeviceSerial() {
		return deviceSerial;
	}

	public int getVideoLevel() {
		return videoLevel;
	}

	public void setChannelNo(int channelNo) {
		this.channelNo = channelNo;
	}

	public void setDeviceSerial(String deviceSerial) {
		this.deviceSerial = deviceSerial;
	}

	public void setVideoLevel(int videoLevel) {
		this.videoLevel = videoLevel;
	}
}
