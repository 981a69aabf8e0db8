/*
 * Holds openid, timestamp and token for requests.
 */
package com.norvidor.rmt.net.data;

import com.norvidor.rmt.common.EncryptUnit;

public class BaseParam {

	private String openid;
	private String timestamp;
	private String token;

	public String getOpenid() {
		return openid;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getToken() {
		return token;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	// the token is derived from the timestamp
	public void setTimestamp(String timestamp) {
		// There is no token setter, so the token changes only here and stays null until a
		// timestamp is set.
		this.timestamp = timestamp;
		this.token = EncryptUnit.broadlinkSHA1(this.timestamp);
	}
}
