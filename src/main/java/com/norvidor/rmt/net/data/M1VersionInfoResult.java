package com.norvidor.rmt.net.data;

import java.io.Serializable;

/**
 * Firmware version of the M1 ("request-version").
 */
public class M1VersionInfoResult extends HttpBaseResult implements Serializable {

	private static final long	serialVersionUID	= 1L;

	/**
	 * Firmware version as "a.b.c.d-...".
	 */
	private String	value;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
