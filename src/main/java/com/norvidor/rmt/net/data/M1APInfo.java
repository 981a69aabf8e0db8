/*
 * Serializable record of one access point: a numeric constatus plus ssid and psk strings. Each has
 * plain accessors, and no value is checked.
 */
package com.norvidor.rmt.net.data;

import java.io.Serializable;

public class M1APInfo implements Serializable {

	private static final long serialVersionUID = -6459174565461106847L;

	private int constatus;
	private String ssid;
	private String psk;

	public int getConstatus() {
		return this.constatus;
	}

	public String getPsk() {
		return this.psk;
	}

	public String getSsid() {
		return this.ssid;
	}

	public void setConstatus(int constatus) {
		this.constatus = constatus;
	}

	public void setPsk(String psk) {
		this.psk = psk;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}
}
