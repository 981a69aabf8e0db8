/*
 * Request parameter with five Strings: a clock name, an open id, a scene id, a scene name and a
 * time. Time is plain text, so its format is set entirely by the caller. Unlike
 * QuerySceneTimerParam, it does not extend BaseParam and adds nothing beyond these fields.
 */
package com.norvidor.rmt.net.data;

public class SceneTimerParam {
	private String	clockname;
	private String	openid;
	private String	sceneid;
	private String	scenename;
	private String	time;

	public String getClockname() {
		return clockname;
	}

	public String getOpenid() {
		return openid;
	}

	public String getSceneid() {
		return sceneid;
	}

	public String getScenename() {
		return scenename;
	}

	public String getTime() {
		return time;
	}

	public void setClockname(String clockname) {
		this.clockname = clockname;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public void setSceneid(String sceneid) {
		this.sceneid = sceneid;
	}

	public void setScenename(String scenename) {
		this.scenename = scenename;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
