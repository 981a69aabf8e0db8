package com.norvidor.rmt.datashare;

/**
 * A phone found on the LAN that shares its app data: its name, address and HTTP port.
 */
public class SearchData {

	private String name;

	private String ip;

	private int port;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}
}
