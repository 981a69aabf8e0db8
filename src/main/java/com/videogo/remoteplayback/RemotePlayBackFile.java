/*
 * Mutable holder that pairs a playback start and stop time with a RemoteFileInfo, a CloudFileEx
 * and an integer index, each reached only through a plain getter and setter.
 */
package com.videogo.remoteplayback;

import java.util.Calendar;

/**
 * 回放文件
 * 
 */
public class RemotePlayBackFile {

	/**
	 * These times are stored apart from the ones inside remoteFileInfo, and nothing here keeps the
	 * two in step.
	 */
	private Calendar startTime = null;
	private Calendar stopTime = null;


	private RemoteFileInfo remoteFileInfo = null;

	// 云文件
	private CloudFileEx cloudFile = null;

	/**
	 * Stays 0 until setIndex is called, and no range check is made.
	 */
	private int index = 0;

	
	public Calendar getStartTime() {
		return startTime;
	}
	public void setStartTime(Calendar startTime) {
		this.startTime = startTime;
	}
	public Calendar getStopTime() {
		return stopTime;
	}
	public void setStopTime(Calendar stopTime) {
		this.stopTime = stopTime;
	}
	public RemoteFileInfo getRemoteFileInfo() {
		return remoteFileInfo;
	}
	public void setRemoteFileInfo(RemoteFileInfo remoteFileInfo) {
		this.remoteFileInfo = remoteFileInfo;
	}
	public CloudFileEx getCloudFile() {
		return cloudFile;
	}
	public void setCloudFile(CloudFileEx cloudFile) {
		this.cloudFile = cloudFile;
	}

	
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}


}
