/*
 * Request that shares the "key" command default with M1KeyParam but adds a src number next to the
 * int value; both ints are 0 until set.
 */
package com.norvidor.rmt.net.data;

public class M1PlayCurrentSourceParam {

	private String command = "key";
	private int src;
	private int value;

	public String getCommand() {
		return this.command;
	}

	public int getSrc() {
		return this.src;
	}

	public int getValue() {
		return this.value;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public void setSrc(int src) {
		this.src = src;
	}

	public void setValue(int value) {
		this.value = value;
	}

}
