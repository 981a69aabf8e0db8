/*
 * Serializable pair of network name and password strings. Both start null and are stored exactly
 * as given, with no trimming, length check or validation.
 */
package com.norvidor.rmt.net.data;

import java.io.Serializable;

public class MyWifiInfo implements Serializable {
	private static final long	serialVersionUID	= 7991295249376224151L;
	private String				pwd;
	private String				ssid;

	public MyWifiInfo() {
		super();
	}

	public String getPwd() {
		return pwd;
	}

	public String getSsid() {
		return ssid;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}
}
