/*
 * pb-start request whose value text is either set directly or built from indexes, and starts as an
 * empty string.
 */
package com.norvidor.rmt.net.data;

public class M1PlaySourceParam {

	private String command = "pb-start";
	private String value = "";

	public String getCommand() {
		return this.command;
	}

	public String getValue() {
		return this.value;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	/**
	 * Builds SOURCE<class>:<music>; for example, classIndex 2 with musicIndex 5 gives SOURCE2:5.
	 */
	public void setMusic(int classIndex, int musicIndex) {
		this.value = "SOURCE" + classIndex + ":" + musicIndex;
	}

	/**
	 * Without a track index, classIndex 2 gives SOURCE2.
	 */
	public void setValue(int classIndex) {
		this.value = "SOURCE" + classIndex;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
