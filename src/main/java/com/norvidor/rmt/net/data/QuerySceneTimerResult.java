/*
 * Result list of CloudSceneTimerInfo entries on top of HttpBaseResult; it starts empty, though
 * setList may replace it with null.
 */
package com.norvidor.rmt.net.data;

import java.util.ArrayList;
import java.util.List;

public class QuerySceneTimerResult extends HttpBaseResult {
	private List<CloudSceneTimerInfo>	list	= new ArrayList<CloudSceneTimerInfo>();

	public List<CloudSceneTimerInfo> getList() {
		return list;
	}

	public void setList(List<CloudSceneTimerInfo> list) {
		this.list = list;
	}
}
