/*
 * Holds a share path and a timestamp, and turns them into a share download URL whose token is
 * computed from that timestamp.
 */
package com.norvidor.rmt.net.data;

import com.norvidor.rmt.common.EncryptUnit;

public class DownLoadTempParam {

	private String path;
	private long timestamp;

	public String getPath() {
		return this.path;
	}

	public long getTimestamp() {
		return this.timestamp;
	}

	public String getUrlString() {
		String urlStr = "http://cloud-storage.example/rest/1.0/share?method=download&path=%1$s&timestamp=%2$s&token=%3$s";
		// The path goes into %1$s and the timestamp in decimal into %2$s. The token in %3$s comes
		// from the same timestamp, so both fields must be set before the call.
		urlStr = String.format(urlStr, this.path, this.timestamp,
				EncryptUnit.BL_BASE64_SHA1_MD5(this.timestamp));
		return urlStr;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

}
