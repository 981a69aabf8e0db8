/*
 * Request preset to command request-sd and value sd root. Only page has no preset text; it stays 0
 * until setPage changes it.
 */
package com.norvidor.rmt.net.data;

public class M1GetSDPathParam {

	private String command = "request-sd";
	private String value = "sd root";
	private int page;

	public String getCommand() {
		return this.command;
	}

	public int getPage() {
		return this.page;
	}

	public String getValue() {
		return this.value;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
