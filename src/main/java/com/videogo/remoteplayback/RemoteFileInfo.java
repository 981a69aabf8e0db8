/*
 * Mutable record for one playback file, holding its start and stop times, size, name and a numeric
 * playback type. The constructor sets every field to null or zero, and copy() builds a second
 * instance by passing each getter's value through the matching setter.
 */
package com.videogo.remoteplayback;

import java.util.Calendar;

/**
 * 回放文件的信息
 * 
 */
public class RemoteFileInfo {
	public RemoteFileInfo() {
		mType = 0;
		startTime = null;
		stopTime = null;
		fileName = null;
		fileSize = 0;
	}

	private Calendar startTime, stopTime; // 开始和结束时间
	private int fileSize; // 文件大小
	private String fileName; // 文件名称
	private int mType; // 回放类型

	/**
	 * The new object holds the same Calendar references, so changing a Calendar through either
	 * object is seen by both.
	 */
	public RemoteFileInfo copy() {
		RemoteFileInfo remoteFileInfo = new RemoteFileInfo();
		remoteFileInfo.setFileType(getFileType());
		remoteFileInfo.setStartTime(getStartTime());
		remoteFileInfo.setStopTime(getStopTime());
		remoteFileInfo.setFileSize(getFileSize());
		remoteFileInfo.setFileName(getFileName());
		return remoteFileInfo;
	}

	public void setStartTime(Calendar startTime) {
		this.startTime = startTime;
	}

	public void setStopTime(Calendar stopTime) {
		this.stopTime = stopTime;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setFileType(int type) {
		this.mType = type;
	}

	public Calendar getStartTime() {
		return startTime;
	}

	public Calendar getStopTime() {
		return stopTime;
	}

	public int getFileSize() {
		return fileSize;
	}

	public String getFileName() {
		return fileName;
	}

	public int getFileType() {
		return mType;
	}


}
