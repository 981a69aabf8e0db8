// Replacement for the vendor's data-parse library (not its code), written from the app's calls.
package cn.com.broadlink.blnetworkdataparse;

import java.io.Serializable;

public class S1SubSensorInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int master;

	private int offset;

	private int len;

	private int alarm;

	private int alarm_tread;

	private int alarm_value;

	private int delay;

	private int value;

	public int getMaster() {
		return master;
	}

	public void setMaster(int master) {
		this.master = master;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public void setLen(int len) {
		this.len = len;
	}

	public void setAlarm(int alarm) {
		this.alarm = alarm;
	}

	public void setAlarm_tread(int alarm_tread) {
		this.alarm_tread = alarm_tread;
	}

	public void setAlarm_value(int alarm_value) {
		this.alarm_value = alarm_value;
	}

	public void setDelay(int delay) {
		this.delay = delay;
	}

	/** The part's current reading. */
	public int getValue() {
		return value;
	}
}
