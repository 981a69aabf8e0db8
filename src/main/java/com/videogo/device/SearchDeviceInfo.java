/*
 * Holds the fields of one device returned by a device search, each with a plain getter and setter.
 * Strings start as empty and int fields start at -1, so a caller can tell a field that was never
 * set from a real zero count. Only the picture path getter derives its result: it joins the stored
 * path with the current server address from LocalInfo.
 */
package com.videogo.device;

import com.videogo.util.LocalInfo;

public class SearchDeviceInfo {

	/**
	 * 错误码
	 */
	private String errorCode = "";
	/**
	 * 设备名称
	 */
	private String displayName = "";
	/**
	 * 设备序列号
	 */
	private String subSerial = "";
	
	/**
	 * Holds only the middle part of the picture address; getDefaultPicPath adds the server address
	 * in front and ".jpeg" after it.
	 */
	private String defaultPicPath = "";
	
	/**
	 * 设备支持WIFI状态
	 */
	private int supportWifi = -1;
	
	/**
	 * 当前可用通道数
	 */
	private int availableChannelCount = -1;
	
	/**
	 * 关联设备数
	 */
	private int relatedDeviceCount = -1;

	/**
	 * 设备序列号全串
	 */
	private String fullSerial = "";
	/**
	 * 设备的版本号
	 */
	private String releaseVersion = "";

	/**
	 * Returns -1 until setAvailableChannelCount is called.
	 */
	public int getAvailableChannelCount() {
		return availableChannelCount;
	}

	public String getDefaultPicPath() {
		// The server address is read again on each call, so a change to it shows up on the next
		// call. No separator is added: a server address "a/" and a stored path "b" give
		// "a/b.jpeg". If the path was never set, the result is the server address followed
		// directly by ".jpeg".
		return LocalInfo.getInstance().getServAddr() + defaultPicPath + ".jpeg";
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getErrorCode() {
		return errorCode;
	}
	
	/**
	 * 获取设备序列号全串
	 */
	public String getFullSerial() {
		return fullSerial;
	}

	/**
	 * 获取设备关联的通道（IPC）数量
	 */
	public int getRelatedDeviceCount() {
		return relatedDeviceCount;
	}
	
	/**
	 * 获取设备发布版本号
	 */
	public String getReleaseVersion() {
		return releaseVersion;
	}

	public String getSubSerial() {
		return subSerial;
	}
	
	/**
	 * 设备是否支持wifi，未设置时为-1
	 */
	public int getSupportWifi() {
		return supportWifi;
	}

	public void setAvailableChannelCount(int availableChannelCount) {
		this.availableChannelCount = availableChannelCount;
	}

	public void setDefaultPicPath(String defaultPicPath) {
		this.defaultPicPath = defaultPicPath;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public void setFullSerial(String fullSerial) {
		this.fullSerial = fullSerial;
	}

	public void setRelatedDeviceCount(int relatedDeviceCount) {
		this.relatedDeviceCount = relatedDeviceCount;
	}

	public void setReleaseVersion(String releaseVersion) {
		this.releaseVersion = releaseVersion;
	}

	public void setSubSerial(String subSerial) {
		this.subSerial = subSerial;
	}

	public void setSupportWifi(int supportWifi) {
		this.supportWifi = supportWifi;
	}
}
