/*
 * Mutable holder pairing an int code with a serial number string; until set, code reads 0 and
 * serial_number reads null.
 */
package com.norvidor.rmt.net.data;

public class SerialNumberInfo {

	private int code;
	private String serial_number;

	public int getCode() {
		return code;
	}

	public String getSerial_number() {
		return serial_number;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setSerial_number(String serial_number) {
		this.serial_number = serial_number;
	}
}
