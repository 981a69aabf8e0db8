package com.norvidor.rmt.net.data;

/**
 * Headers of a rule download from the S1 cloud.
 */
public class S1GetIftttInfoParam extends S1BaseHeader {

	/**
	 * Cloud id of the rule.
	 */
	private String	taskid;

	public String getTaskid() {
		return taskid;
	}

	public void setTaskid(String taskid) {
		this.taskid = taskid;
	}
}
