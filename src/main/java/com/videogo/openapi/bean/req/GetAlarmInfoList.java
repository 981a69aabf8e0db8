/*
 * Carries the filter and paging values for an alarm list request: a time window, alarm type,
 * status, camera and page range, each set and read through plain accessors with no checks.
 */
package com.videogo.openapi.bean.req;

import com.videogo.openapi.bean.BaseInfo;

public class GetAlarmInfoList extends BaseInfo{
	
	/**
	 * Start and end times are free-form strings; nothing here checks their format or that start
	 * comes before end.
	 */
	private String startTime;
	private String endTime;
	/**
	 * 告警类型
	 */
	private int alarmType;
	/**
	 * 告警状态
	 */
	private int status;
	/**
	 * 摄像头唯一标识码
	 */
	private String cameraId;
	/**
	 * 要获取的告警信息列表的起始位置索引
	 */
	private int pageStart;
	/**
	 * 要获取的告警信息列表的最大长度
	 */
	private int pageSize;
	
	/**
	 * Unset int fields read as 0, so a caller that never sets pageSize gets a page size of 0.
	 */
	public int getAlarmType() {
		return alarmType;
	}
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
	public int getStatus() {
		return status;
	}
	public void setAlarmType(int alarmType) {
		this.alarmType = alarmType;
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
	public void setStatus(int status) {
		this.status = status;
	}
}
