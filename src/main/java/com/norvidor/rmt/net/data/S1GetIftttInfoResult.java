/*
 * Reply carrying a device id, one S1CloudIftttInfo and an md5 string; unlike the list results,
 * data stays null until set.
 */
package com.norvidor.rmt.net.data;

public class S1GetIftttInfoResult extends HttpBaseResult {
	private String				devid;
	private S1CloudIftttInfo	data;
	private String				md5;

	public S1CloudIftttInfo getData() {
		return data;
	}

	public String getDevid() {
		return devid;
	}

	public String getMd5() {
		return md5;
	}

	public void setData(S1CloudIftttInfo data) {
		this.data = data;
	}

	public void setDevid(String devid) {
		this.devid = devid;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}
}
