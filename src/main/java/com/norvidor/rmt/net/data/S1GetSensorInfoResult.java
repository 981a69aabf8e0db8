/*
 * Result list of S1CloudSensorInfo on top of HttpBaseResult; it starts empty, though setList may
 * replace it with null.
 */
package com.norvidor.rmt.net.data;

import java.util.ArrayList;
import java.util.List;

public class S1GetSensorInfoResult extends HttpBaseResult {
	private List<S1CloudSensorInfo>	list	= new ArrayList<S1CloudSensorInfo>();

	public List<S1CloudSensorInfo> getList() {
		return list;
	}

	public void setList(List<S1CloudSensorInfo> list) {
		this.list = list;
	}
}
