/*
 * Plain holder for one cloud file: its id and its start and end times, all kept as strings exactly
 * as set, with no parsing and no check that the end comes after the start.
 */
package com.videogo.openapi.bean.resp;

public class CloudFile {
	private String fileId;
	private String startTime;
	private String endTime;

	public String getEndTime() {
		return this.endTime;
	}

	public String getFileId() {
		return this.fileId;
	}

	public String getStartTime() {
		return this.startTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
}
