/*
 * Request carrying only a command string, preset to alarm-query.
 */
package com.norvidor.rmt.net.data;

public class M1QueryAlarmParam {

	private String command = "alarm-query";

	public String getCommand() {
		return this.command;
	}

	public void setCommand(String command) {
		this.command = command;
	}

}
