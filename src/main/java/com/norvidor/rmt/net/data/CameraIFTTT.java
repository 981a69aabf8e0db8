/*
 * Holds one camera trigger-and-action rule as a serializable bean with no logic of its own. It
 * carries the device type and mac, a main and sub class pair, the user-chosen value, a command
 * string with raw data bytes, a delay interval, a message type and an active time window. Every
 * accessor just reads or replaces one field. setData stores the caller's array reference as is, so
 * later changes to that array show through this object.
 */
package com.norvidor.rmt.net.data;

import java.io.Serializable;

public class CameraIFTTT implements Serializable {

	private static final long serialVersionUID = 2092495238924728593L;
	private int index;
	private int deviceType;
	private int mainClass;// 主类型
	private int subClass;// 子类型
	private String mac;
	private String cmd;
	private byte[] data;
	private int value;//用户选择的具体值

	private int interval;// 设定多久后执行
	private int msgType;
	
	private int startHour;
	private int startMin;
	/**
	 * endHour and endMin start at 23:59 while startHour and startMin start at 0, so a rule whose
	 * window is never set spans the whole day, 0:00 to 23:59; change both ends together to narrow
	 * it.
	 */
	private int endHour = 23;
	private int endMin = 59;
	
	public String getCmd() {
		return this.cmd;
	}

	public byte[] getData() {
		return this.data;
	}

	public int getDeviceType() {
		return this.deviceType;
	}

	public int getEndHour() {
		return this.endHour;
	}

	public int getEndMin() {
		return this.endMin;
	}

	public int getIndex() {
		return this.index;
	}

	public int getInterval() {
		return this.interval;
	}

	public String getMac() {
		return this.mac;
	}

	public int getMainClass() {
		return this.mainClass;
	}

	public int getMsgType() {
		return this.msgType;
	}

	public int getStartHour() {
		return this.startHour;
	}

	public int getStartMin() {
		return this.startMin;
	}

	public int getSubClass() {
		return this.subClass;
	}

	public int getValue() {
		return this.value;
	}

	public void setCmd(String cmd) {
		this.cmd = cmd;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

	public void setEndHour(int endHour) {
		this.endHour = endHour;
	}

	public void setEndMin(int endMin) {
		this.endMin = endMin;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public void setMainClass(int mainClass) {
		this.mainClass = mainClass;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public void setStartHour(int startHour) {
		this.startHour = startHour;
	}

	public void setStartMin(int startMin) {
		this.startMin = startMin;
	}

	public void setSubClass(int subClass) {
		this.subClass = subClass;
	}

	public void setValue(int value) {
		this.value = value;
	}
}
