/*
 * Result of an SD listing: a command string, file and dir name arrays, a total and a page number.
 * Every field is filled only through setters, so both arrays stay null until set.
 */
package com.norvidor.rmt.net.data;

public class M1GetSDPathResult {

	private String command;

	private String[] file;

	private String[] dir;

	/**
	 * Nothing here relates total to the array lengths or to page.
	 */
	private int total;

	private int page;

	public String getCommand() {
		return this.command;
	}

	public String[] getDir() {
		return this.dir;
	}

	public String[] getFile() {
		return this.file;
	}

	public int getPage() {
		return this.page;
	}

	public int getTotal() {
		return this.total;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public void setDir(String[] dir) {
		this.dir = dir;
	}

	public void setFile(String[] file) {
		this.file = file;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
