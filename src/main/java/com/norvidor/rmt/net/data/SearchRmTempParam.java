/*
 * Builds the query URL for a remote-template search from a keyword and a timestamp, adding a token
 * derived from that timestamp.
 */
package com.norvidor.rmt.net.data;

import com.norvidor.rmt.common.EncryptUnit;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SearchRmTempParam {
	private long	timestamp;
	private String	keyword;

	public String getKeyword() {
		return keyword;
	}

	public long getTimestamp() {
		return timestamp;
	}

	/**
	 * The keyword is URL-encoded as UTF-8, so "a b" becomes "a+b"; the timestamp is inserted as
	 * given (0 if never set), and the token comes from EncryptUnit applied to that timestamp.
	 * URLEncoder.encode throws NullPointerException for a null keyword, so setKeyword must be
	 * called first.
	 */
	public String getUrlString() {
		try {
			return String.format(
				"http://clouddb.vendor.example/rest/1.0/share?method=query&keyword=%1$s&timestamp=%2$s&token=%3$s",
				URLEncoder.encode(keyword, "utf-8"), timestamp,
				EncryptUnit.BL_BASE64_SHA1_MD5(timestamp));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Reached only when the encoding name is rejected, which does not happen for UTF-8 on a
		// standard Java platform.
		return null;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
}
