/*
 * Adds a list of M1APInfo entries to M1BaseCommandParam; the list starts empty rather than null,
 * so callers can add to it straight away.
 */
package com.norvidor.rmt.net.data;

import java.util.ArrayList;
import java.util.List;

public class M1SaveSSOIDParam extends M1BaseCommandParam {
	private List<M1APInfo>	networkinfo	= new ArrayList<M1APInfo>();

	public List<M1APInfo> getNetworkinfo() {
		// Returns the stored list itself, so entries added through it become part of this
		// parameter.
		return networkinfo;
	}

	public void setNetworkinfo(List<M1APInfo> networkinfo) {
		this.networkinfo = networkinfo;
	}
}
