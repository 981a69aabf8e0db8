/*
 * Request header that stamps itself with the current time in milliseconds when constructed and
 * derives a token from that time.
 */
package com.norvidor.rmt.net.data;

import com.norvidor.rmt.common.EncryptUnit;

public class S1BaseHeader {
	private long	timestamp	= System.currentTimeMillis();
	/**
	 * Field initializers run top to bottom, so the token is computed from the timestamp just set;
	 * a later setTimestamp does not recompute the token, and the two then disagree.
	 */
	private String	token		= EncryptUnit.broadlinkSHA1(String.valueOf(timestamp));

	public long getTimestamp() {
		return timestamp;
	}

	public String getToken() {
		return token;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
