/*
 * Scene upload parameters: openid, scene id and name, and a timestamp whose setter also derives
 * the token.
 */
package com.norvidor.rmt.net.data;

import com.norvidor.rmt.common.EncryptUnit;

public class UploadSceneParam {

	private String openid;
	private String sceneid;
	private String scenename;
	private long timestamp;
	private String token;

	public String getOpenid() {
		return openid;
	}

	public String getSceneid() {
		return sceneid;
	}

	public String getScenename() {
		return scenename;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public String getToken() {
		return token;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public void setSceneid(String sceneid) {
		this.sceneid = sceneid;
	}

	public void setScenename(String scenename) {
		this.scenename = scenename;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
		// The token is built from the decimal text of the timestamp, so 1500 reaches EncryptUnit
		// as "1500". A later setToken replaces it, and a later setTimestamp overwrites that again.
		this.token = EncryptUnit.broadlinkSHA1(String.valueOf(timestamp));
	}

	public void setToken(String token) {
		this.token = token;
	}
}
