/*
 * Serializable record of one history entry: btype, task and time strings with plain accessors.
 */
package com.norvidor.rmt.net.data;

import java.io.Serializable;

public class SpMiniHistoryStatusInfo implements Serializable{

	/**
	 * Changing this value makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = -7144199672671375019L;
	
	String btype;
	String task;
	String time;
	
	public String getBtype() {
		return btype;
	}
	public String getTask() {
		return task;
	}
	public String getTime() {
		return time;
	}
	
	public void setBtype(String btype) {
		this.btype = btype;
	}
	public void setTask(String task) {
		this.task = task;
	}
	public void setTime(String time) {
		this.time = time;
	}
}
