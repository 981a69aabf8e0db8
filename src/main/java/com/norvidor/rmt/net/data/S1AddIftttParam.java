package com.norvidor.rmt.net.data;

/**
 * Headers of a rule upload to the S1 cloud.
 */
public class S1AddIftttParam extends S1BaseHeader {

	/**
	 * MAC of the S1.
	 */
	private String	device_id;

	public String getDevice_id() {
		return device_id;
	}

	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}
}
