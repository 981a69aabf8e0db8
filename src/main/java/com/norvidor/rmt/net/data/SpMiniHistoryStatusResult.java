/*
 * Result pairing an int code with a list of history entries.
 */
package com.norvidor.rmt.net.data;

import java.util.ArrayList;

public class SpMiniHistoryStatusResult {

	private int code;
	/**
	 * Starts empty, not null; getList returns the live list, and setList can replace it, null
	 * included.
	 */
	private ArrayList<SpMiniHistoryStatusInfo> list = new ArrayList<SpMiniHistoryStatusInfo>();

	public int getCode() {
		return code;
	}

	public ArrayList<SpMiniHistoryStatusInfo> getList() {
		return list;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setList(ArrayList<SpMiniHistoryStatusInfo> list) {
		this.list = list;
	}
}
