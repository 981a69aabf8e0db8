// Stand-in for the camera SDK (not its code): a camera's details from the cloud.
package com.videogo.camera;

public class CameraInfoEx extends CameraInfo {

	private String cameraID;
	private String deviceID;
	private int channelNo;
	private String capability;
	private int permission;
	private int status;
	private int type;
	private int videoLevel;
	private int isShared;
	private String adUrl;
	private String supportExt;
	private int streamType;
	private int supportTalk;

	public String getCameraID() {
		return cameraID;
	}

	public void setCameraID(String cameraID) {
		this.cameraID = cameraID;
	}

	public String getDeviceID() {
		return deviceID;
	}

	public int getChannelNo() {
		return channelNo;
	}

	public void setChannelNo(int channelNo) {
		this.channelNo = channelNo;
	}

	public String getCapability() {
		return capability;
	}

	public void setCapability(String capability) {
		this.capability = capability;
	}

	public void setPermission(int permission) {
		this.permission = permission;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getVideoLevel() {
		return videoLevel;
	}

	public void setVideoLevel(int videoLevel) {
		this.videoLevel = videoLevel;
	}

	public void setIsShared(int isShared) {
		this.isShared = isShared;
	}

	public String getAdUrl() {
		return adUrl;
	}

	public void setAdUrl(String adUrl) {
		this.adUrl = adUrl;
	}

	public void setSupportExt(String supportExt) {
		this.supportExt = supportExt;
	}

	public int getStreamType() {
		return streamType;
	}

	public int getSupportTalk() {
		return supportTalk;
	}

	public void setDeviceSN(String deviceSN) {
		this.deviceID = deviceSN;
	}
}
