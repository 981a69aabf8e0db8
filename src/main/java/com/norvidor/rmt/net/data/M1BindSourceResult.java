/*
 * Result holding a command string and a list of BindSoureInfo entries named map. The list starts
 * empty, so it stays non-null until setMap replaces it.
 */
package com.norvidor.rmt.net.data;

import java.util.ArrayList;
import java.util.List;

public class M1BindSourceResult {

	private String command;

	private List<BindSoureInfo> map = new ArrayList<BindSoureInfo>();

	public String getCommand() {
		return this.command;
	}

	public List<BindSoureInfo> getMap() {
		return this.map;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public void setMap(List<BindSoureInfo> map) {
		this.map = map;
	}

}
