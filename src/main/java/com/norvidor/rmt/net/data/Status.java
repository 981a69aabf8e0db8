/*
 * Mutable record of a status message: a cmd string plus int fields dev_type, msg_type, mainclass,
 * subclass, valid and value, with plain accessors and no checks.
 */
package com.norvidor.rmt.net.data;

public class Status {

	private String cmd;
	private int dev_type;
	private int mainclass;
	private int msg_type;
	private int subclass;
	/**
	 * Each int field defaults to 0 and setters accept any value, so an unset status cannot be told
	 * apart from one explicitly set to zeros.
	 */
	private int valid;
	private int value;

	public String getCmd() {
		return cmd;
	}

	public int getDev_type() {
		return dev_type;
	}

	public int getMainclass() {
		return mainclass;
	}

	public int getMsg_type() {
		return msg_type;
	}

	public int getSubclass() {
		return subclass;
	}

	public int getValid() {
		return valid;
	}

	public int getValue() {
		return value;
	}

	public void setCmd(String cmd) {
		this.cmd = cmd;
	}

	public void setDev_type(int dev_type) {
		this.dev_type = dev_type;
	}

	public void setMainclass(int mainclass) {
		this.mainclass = mainclass;
	}

	public void setMsg_type(int msg_type) {
		this.msg_type = msg_type;
	}

	public void setSubclass(int subclass) {
		this.subclass = subclass;
	}

	public void setValid(int valid) {
		this.valid = valid;
	}

	public void setValue(int value) {
		this.value = value;
	}
}
