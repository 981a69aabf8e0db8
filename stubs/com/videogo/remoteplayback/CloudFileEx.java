// Stand-in for the camera SDK (not its code): a cloud recording, times as "yyyy-MM-dd HH:mm:ss".
package com.videogo.remoteplayback;

public class CloudFileEx {

	private String fileId;
	private String serial;
	private int channelNo;
	private int fileType;
	private String startTime;
	private String stopTime;
	private int cloudType;
	private String fileIndex;
	private String ownerId;
	private int crypt;
	private String keyChecksum;

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

	public void setChannelNo(int channelNo) {
		this.channelNo = channelNo;
	}

	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getStopTime() {
		return stopTime;
	}

	public void setStopTime(String stopTime) {
		this.stopTime = stopTime;
	}

	public int getCloudType() {
		return cloudType;
	}

	public void setCloudType(int cloudType) {
		this.cloudType = cloudType;
	}

	public void setFileIndex(String fileIndex) {
		this.fileIndex = fileIndex;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public void setCrypt(int crypt) {
		this.crypt = crypt;
	}

	public String getKeyChecksum() {
		return keyChecksum;
	}

	public void setKeyChecksum(String keyChecksum) {
		this.keyChecksum = keyChecksum;
	}
}

