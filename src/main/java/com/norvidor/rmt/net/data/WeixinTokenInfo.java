/*
 * Pairs a mac string with a byte array; both accessors store and return the array reference
 * itself, without copying.
 */
package com.norvidor.rmt.net.data;

public class WeixinTokenInfo {

	private String mac;
	private byte[] bytes;

	public byte[] getBytes() {
		return bytes;
	}

	public String getMac() {
		return mac;
	}

	public void setBytes(byte[] bytes) {
		this.bytes = bytes;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}
}
