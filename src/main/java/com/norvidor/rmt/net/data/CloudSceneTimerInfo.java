/*
 * Serializable bean for one cloud scene timer: a clock, a clock name and an enable flag. All three
 * are kept as strings, and nothing here parses or validates the time or the flag.
 */
package com.norvidor.rmt.net.data;

import java.io.Serializable;

public class CloudSceneTimerInfo implements Serializable {

	private static final long serialVersionUID = -3469336474301705831L;

	private String clock;

	private String clockname;

	private String enable;

	public String getClock() {
		return this.clock;
	}

	public String getClockname() {
		return this.clockname;
	}

	public String getEnable() {
		return this.enable;
	}

	public void setClock(String clock) {
		this.clock = clock;
	}

	public void setClockname(String clockname) {
		this.clockname = clockname;
	}

	public void setEnable(String enable) {
		this.enable = enable;
	}
}
