package com.norvidor.rmt.net.data;

/**
 * A command to the M1 music box.
 */
public class M1BaseCommandParam {

	/**
	 * Command name, e.g. "request-version".
	 */
	private String	command;

	public String getCommand() {
		return command;
	}

	public void setCommand(String command) {
		this.command = command;
	}
}
