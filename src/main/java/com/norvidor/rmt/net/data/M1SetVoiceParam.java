/*
 * Request parameter whose command defaults to "vol-setting", with one int value that is 0 until
 * set and is not range-checked here.
 */
package com.norvidor.rmt.net.data;

public class M1SetVoiceParam {
	private String	command	= "vol-setting";
	private int		value;

	public String getCommand() {
		return command;
	}

	public int getValue() {
		return value;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public void setValue(int value) {
		this.value = value;
	}
}
