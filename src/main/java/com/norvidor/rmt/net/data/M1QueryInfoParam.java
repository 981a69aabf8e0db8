/*
 * Request parameter whose only field, command, defaults to "request-dev" until replaced.
 */
package com.norvidor.rmt.net.data;

public class M1QueryInfoParam {
	private String command	= "request-dev";

	public String getCommand() {
		return command;
	}

	public void setCommand(String command) {
		this.command = command;
	}
}
