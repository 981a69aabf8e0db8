package com.norvidor.rmt.net.data;

import java.io.Serializable;

/**
 * Newest M1 firmware on the update server.
 */
public class M1RemoteVersionResult implements Serializable {

	private static final long	serialVersionUID	= 1L;

	/**
	 * Newest version as "a.b.c.d-...".
	 */
	private String	version;

	/**
	 * What the update brings.
	 */
	private String	update;

	/**
	 * URL of the firmware.
	 */
	private String	url;

	public String getVersion() {
		return version;
	}

	public String getUpdate() {
		return update;
	}

	public String getUrl() {
		return url;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setUpdate(String update) {
		this.update = update;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
