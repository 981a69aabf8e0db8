/*
 * Parameters for a cloud file list request: a camera id, a start and end time as strings, and a
 * page start and size, all stored as given.
 */
package com.videogo.openapi.bean.req;

import com.videogo.openapi.bean.BaseInfo;

public class GetCloudFileList extends BaseInfo {
	
	private String cameraId;
	/**
	 * Time strings are kept verbatim; no parsing, format or ordering check happens here.
	 */
	private String startTime;
	private String endTime;
	private int pageStart;
	private int pageSize;
	
	public String getCameraId() {
		return cameraId;
	}

	public String getEndTime() {
		return endTime;
	}

	public int getPageSize() {
		return pageSize;
	}

	public int getPageStart() {
		return pageStart;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setCameraId(String cameraId) {
		this.cameraId = cameraId;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setPageStart(int pageStart) {
		this.pageStart = pageStart;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

}
