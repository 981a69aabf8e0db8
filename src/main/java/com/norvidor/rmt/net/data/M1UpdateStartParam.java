package com.norvidor.rmt.net.data;

/**
 * Starts the M1 firmware update ("upgrade-start").
 */
public class M1UpdateStartParam extends M1BaseCommandParam {

	/**
	 * URL of the firmware.
	 */
	private String	value;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
