/*
 * Holds a backup pathname and a timestamp, and turns them into a backup download URL whose token
 * is computed from that timestamp.
 */
package com.norvidor.rmt.net.data;

import com.norvidor.rmt.common.EncryptUnit;

public class DownLoadAppBackUpDataParam {

	private String pathname;
	private long timestamp;

	public String getPathname() {
		return this.pathname;
	}

	public long getTimestamp() {
		return this.timestamp;
	}

	public String getUrlString() {
		String urlStr = "http://cloud-storage.example/rest/1.0/backup?method=download&pathname=%1$s&timestamp=%2$s&token=%3$s";
		// The positional specifiers place the pathname, the timestamp in decimal, and then the
		// EncryptUnit token for that same timestamp; for example, 12345 gives timestamp=12345.
		urlStr = String.format(urlStr, this.pathname, this.timestamp,
				EncryptUnit.BL_BASE64_SHA1_MD5(this.timestamp));
		return urlStr;
	}

	public void setPathname(String pathname) {
		this.pathname = pathname;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

}
