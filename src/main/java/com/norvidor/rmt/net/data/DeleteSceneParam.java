/*
 * Request parameter that adds one scene id string to the fields inherited from BaseParam.
 */
package com.norvidor.rmt.net.data;

public class DeleteSceneParam extends BaseParam {

	private String sceneid;

	public String getSceneid() {
		return this.sceneid;
	}

	public void setSceneid(String sceneid) {
		this.sceneid = sceneid;
	}
}
