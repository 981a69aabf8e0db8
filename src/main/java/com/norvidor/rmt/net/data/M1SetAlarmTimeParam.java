package com.norvidor.rmt.net.data;

/**
 * Sets the M1 clock ("set-time").
 */
public class M1SetAlarmTimeParam extends M1BaseCommandParam {

	/**
	 * Phone time as "weekday:hour:minute:second".
	 */
	private String	value;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
