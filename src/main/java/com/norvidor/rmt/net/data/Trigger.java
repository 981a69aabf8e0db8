/*
 * Mutable record of a trigger: an event string and int mainclass, subclass and value fields, with
 * plain accessors.
 */
package com.norvidor.rmt.net.data;

public class Trigger {

	private String event;
	/**
	 * The ints default to 0 and event to null until set; setters do no range checks.
	 */
	private int mainclass;
	private int subclass;
	private int value;

	public String getEvent() {
		return event;
	}

	public int getMainclass() {
		return mainclass;
	}

	public int getSubclass() {
		return subclass;
	}

	public int getValue() {
		return value;
	}

	public void setEvent(String event) {
		this.event = event;
	}

	public void setMainclass(int mainclass) {
		this.mainclass = mainclass;
	}

	public void setSubclass(int subclass) {
		this.subclass = subclass;
	}

	public void setValue(int value) {
		this.value = value;
	}
}
