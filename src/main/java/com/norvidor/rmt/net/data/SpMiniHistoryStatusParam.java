/*
 * Request parameters: a mac, a timestart/timeend window and a timestamp whose setter also derives
 * the token.
 */
package com.norvidor.rmt.net.data;

import com.norvidor.rmt.common.EncryptUnit;

public class SpMiniHistoryStatusParam {

	private String mac;
	private String timeend;
	private String timestamp;
	private String timestart;
	private String token;
	
	public String getMac() {
		return mac;
	}
	public String getTimeend() {
		return timeend;
	}
	public String getTimestamp() {
		return timestamp;
	}
	public String getTimestart() {
		return timestart;
	}
	public String getToken() {
		return token;
	}
	
	public void setMac(String mac) {
		this.mac = mac;
	}
	public void setTimeend(String timeend) {
		this.timeend = timeend;
	}
	public void setTimestamp(String timestamp) {
		// token has no setter of its own; it stays null until this runs and is then recomputed by
		// EncryptUnit from each new timestamp.
		this.timestamp = timestamp;
		this.token = EncryptUnit.broadlinkSHA1(timestamp);
	}
	public void setTimestart(String timestart) {
		this.timestart = timestart;
	}
}
