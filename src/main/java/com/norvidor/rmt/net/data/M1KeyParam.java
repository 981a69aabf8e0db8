/*
 * Request whose command defaults to "key"; its int value is 0 until set.
 */
package com.norvidor.rmt.net.data;

public class M1KeyParam {

	private String command = "key";

	private int value;

	public String getCommand() {
		return this.command;
	}

	public int getValue() {
		return this.value;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public void setValue(int value) {
		this.value = value;
	}

}
