package com.norvidor.ms3jni;

import java.io.Serializable;

/**
 * A point in time of a timer task, as the device keeps it.
 */
public class TimeInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public int year;
	public int month;
	public int day;
	public int hour;
	public int minute;
	public int second;
}
