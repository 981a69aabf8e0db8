/*
 * HTTP result with one update time, kept as an unparsed string.
 */
package com.norvidor.rmt.net.data;

public class M1NetRadioUpdateTimeResult extends HttpBaseResult {

	private String updatetime;

	public String getUpdatetime() {
		return this.updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

}
