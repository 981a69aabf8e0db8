/*
 * Plain holder for one alarm record, with its id, name, numeric type and start time. Each getter
 * and setter reads or writes its field directly, with no check or conversion.
 */
package com.videogo.openapi.bean.resp;

public class AlarmInfo {
	private String alarmId;
	private String alarmName;
	/**
	 * This is a bare int, so a record whose type was never set reads as 0.
	 */
	private int alarmType;
	private String alarmStart;

	public String getAlarmId() {
		return this.alarmId;
	}

	public String getAlarmName() {
		return this.alarmName;
	}

	public String getAlarmStart() {
		return this.alarmStart;
	}

	public int getAlarmType() {
		return this.alarmType;
	}

	public void setAlarmId(String alarmId) {
		this.alarmId = alarmId;
	}

	public void setAlarmName(String alarmName) {
		this.alarmName = alarmName;
	}

	public void setAlarmStart(String alarmStart) {
		this.alarmStart = alarmStart;
	}

	public void setAlarmType(int alarmType) {
		this.alarmType = alarmType;
	}
}
