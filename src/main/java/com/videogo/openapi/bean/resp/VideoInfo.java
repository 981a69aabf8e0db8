/*
 * Plain holder for a video span, with start and end times and a uuid. Each field carries a
 * Serializable annotation whose name equals the field's own name, and the accessors only read and
 * write the fields.
 */
package com.videogo.openapi.bean.resp;

import com.videogo.openapi.annotation.Serializable;

public class VideoInfo {
	@Serializable(name = "startTime")
	private String startTime;

	@Serializable(name = "endTime")
	private String endTime;

	@Serializable(name = "uuid")
	private String uuid;

	public String getEndTime() {
		return this.endTime;
	}

	public String getStartTime() {
		return this.startTime;
	}

	public String getUuid() {
		return this.uuid;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
}
