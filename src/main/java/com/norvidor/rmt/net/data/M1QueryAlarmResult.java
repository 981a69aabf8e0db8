/*
 * Result pairing a command string with a string array named map, which stays null until setMap
 * supplies one.
 */
package com.norvidor.rmt.net.data;

public class M1QueryAlarmResult {

	private String command;

	private String[] map;

	public String getCommand() {
		return this.command;
	}

	public String[] getMap() {
		return this.map;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public void setMap(String[] map) {
		this.map = map;
	}

}
