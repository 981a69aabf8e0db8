/*
 * Describes one sub-sensor reading channel. All scalar fields, including max, min, interval,
 * offset, length and delay, are Strings, so any arithmetic on them needs the caller to parse first
 * and to handle text that is not a number. The data list holds DataInfo name and value pairs and
 * starts empty rather than null.
 */
package com.norvidor.rmt.net.data;

import java.util.ArrayList;
import java.util.List;

public class S1CloudSubSensorInfo {
	private String	sub_name;
	private String	sub_id;
	/**
	 * Holds the name and value pairs; the getter returns this list itself, so additions through it
	 * land here.
	 */
	private List<DataInfo>	data	= new ArrayList<DataInfo>();
	private String	up;
	private String	master;
	private String	s1_len;
	/**
	 * Kept as text like every other limit here; for example, a max of "100" must be parsed before
	 * comparing it with a reading.
	 */
	private String	s1_offset;
	private String	s1_alarm;

	private String	type;
	private String	max;
	private String	min;
	private String	interval;
	private String	unit;
	private String	down;
	private String	s1_alarm_trend;
	private String	s1_alarm_value;
	private String	s1_delay;

	public List<DataInfo> getData() {
		return data;
	}

	public String getDown() {
		return down;
	}

	public String getInterval() {
		return interval;
	}

	public String getMaster() {
		return master;
	}

	public String getMax() {
		return max;
	}

	public String getMin() {
		return min;
	}

	public String getS1_alarm() {
		return s1_alarm;
	}

	public String getS1_alarm_trend() {
		return s1_alarm_trend;
	}

	public String getS1_alarm_value() {
		return s1_alarm_value;
	}

	public String getS1_delay() {
		return s1_delay;
	}

	public String getS1_len() {
		return s1_len;
	}

	public String getS1_offset() {
		return s1_offset;
	}

	public String getSub_id() {
		return sub_id;
	}

	public String getSub_name() {
		return sub_name;
	}

	public String getType() {
		return type;
	}

	public String getUnit() {
		return unit;
	}

	public String getUp() {
		return up;
	}

	public void setData(List<DataInfo> data) {
		this.data = data;
	}

	public void setDown(String down) {
		this.down = down;
	}

	public void setInterval(String interval) {
		this.interval = interval;
	}

	public void setMaster(String master) {
		this.master = master;
	}

	public void setMax(String max) {
		this.max = max;
	}

	public void setMin(String min) {
		this.min = min;
	}

	public void setS1_alarm(String s1_alarm) {
		this.s1_alarm = s1_alarm;
	}

	public void setS1_alarm_trend(String s1_alarm_trend) {
		this.s1_alarm_trend = s1_alarm_trend;
	}

	public void setS1_alarm_value(String s1_alarm_value) {
		this.s1_alarm_value = s1_alarm_value;
	}

	public void setS1_delay(String s1_delay) {
		this.s1_delay = s1_delay;
	}

	public void setS1_len(String s1_len) {
		this.s1_len = s1_len;
	}

	public void setS1_offset(String s1_offset) {
		this.s1_offset = s1_offset;
	}

	public void setSub_id(String sub_id) {
		this.sub_id = sub_id;
	}

	public void setSub_name(String sub_name) {
		this.sub_name = sub_name;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public void setUp(String up) {
		this.up = up;
	}
	
	/**
	 * A non-static inner class, so each DataInfo holds an implicit reference to an enclosing
	 * S1CloudSubSensorInfo and can only be created through one, as in outer.new DataInfo().
	 */
	public class DataInfo{
		private String name;
		private String value;

		public String getName() {
			return name;
		}

		public String getValue() {
			return value;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setValue(String value) {
			this.value = value;
		}
	}
}
