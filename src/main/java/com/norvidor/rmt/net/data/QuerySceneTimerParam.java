/*
 * Adds one scene id string to the fields inherited from BaseParam.
 */
package com.norvidor.rmt.net.data;

public class QuerySceneTimerParam extends BaseParam {
	private String	sceneid;

	public String getSceneid() {
		return sceneid;
	}

	public void setSceneid(String sceneid) {
		this.sceneid = sceneid;
	}
}
