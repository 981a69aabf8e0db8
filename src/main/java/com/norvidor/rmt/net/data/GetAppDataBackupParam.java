/*
 * Holds a user, an id and a timestamp, and builds the URL that lists backups for them, with a
 * token computed from the timestamp.
 */
package com.norvidor.rmt.net.data;

import com.norvidor.rmt.common.EncryptUnit;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class GetAppDataBackupParam {

	private String user;
	private String id;
	private long timestamp;

	public String getId() {
		return this.id;
	}

	public long getTimestamp() {
		return this.timestamp;
	}

	public String getUrlSting() {
		try {
			String urlStr = "http://cloud-storage.example/rest/1.0/backup?method=list&user=%1$s&id=%2$s&timestamp=%3$s&token=%4$s";
			// user is percent-encoded as UTF-8, so a space becomes + and non-ASCII characters
			// become %XX bytes. Passing a null user to URLEncoder.encode throws, so set user
			// first.
			urlStr = String.format(urlStr, URLEncoder.encode(this.user,"utf-8"), this.id,
					this.timestamp,
					EncryptUnit.BL_BASE64_SHA1_MD5(this.timestamp));

			return urlStr;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// This line is reached only if UTF-8 is reported as unsupported, which the Java platform
		// requires to exist; in that case callers get null.
		return null;
	}

	public String getUser() {
		return this.user;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setUser(String user) {
		this.user = user;
	}

}
