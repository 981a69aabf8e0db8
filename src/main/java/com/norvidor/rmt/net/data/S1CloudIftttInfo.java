/*
 * Describes one automation rule as data: a name, a keep duration with its own enable flag, a start
 * and end time window with an enable flag, seven per-day ints, an overall enable flag, a list of
 * sensor conditions and the commands to run. Enable flags are plain ints with no checking here. It
 * is Serializable, so the nested S1IftttSensorInfo and S1CommandInfo types must be Serializable
 * too for writing it out to work.
 */
package com.norvidor.rmt.net.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class S1CloudIftttInfo implements Serializable {
	private static final long		serialVersionUID	= -7527067793968248021L;

	private String					iftttName;
	private int						keepHour;
	private int						keepMin;
	private int						keepEnable;

	private int						timerEnable;
	private int						startTimerHour;
	private int						startTimerMin;
	private int						endTimerHour;
	private int						endTimerMin;

	/**
	 * One slot per day, all 0 at construction; setWeek accepts an array of any length, so code
	 * reading seven entries relies on callers keeping that size.
	 */
	private int[]					week	= new int[7];

	private int						iftttEnable;

	/**
	 * Creates an empty sensor list and an empty command holder, so both getters return non-null
	 * until a setter replaces them. The fields declared below have no initializers of their own,
	 * so these assignments are not overwritten.
	 */
	public S1CloudIftttInfo() {
		super();
		sensorList = new ArrayList<S1IftttSensorInfo>();
		commandInfo = new S1CommandInfo();
	}

	private List<S1IftttSensorInfo>	sensorList;

	private S1CommandInfo			commandInfo;

	public S1CommandInfo getCommandInfo() {
		return commandInfo;
	}

	public int getEndTimerHour() {
		return endTimerHour;
	}

	public int getEndTimerMin() {
		return endTimerMin;
	}

	public int getIftttEnable() {
		return iftttEnable;
	}

	public String getIftttName() {
		return iftttName;
	}

	public int getKeepEnable() {
		return keepEnable;
	}

	public int getKeepHour() {
		return keepHour;
	}

	public int getKeepMin() {
		return keepMin;
	}

	/**
	 * Returns the live list; conditions added through it are stored in this rule.
	 */
	public List<S1IftttSensorInfo> getSensorList() {
		return sensorList;
	}

	public int getStartTimerHour() {
		return startTimerHour;
	}

	public int getStartTimerMin() {
		return startTimerMin;
	}

	public int getTimerEnable() {
		return timerEnable;
	}

	/**
	 * Returns the array itself rather than a copy, so writes into it change this rule directly.
	 */
	public int[] getWeek() {
		return week;
	}

	public void setCommandInfo(S1CommandInfo commandInfo) {
		this.commandInfo = commandInfo;
	}

	public void setEndTimerHour(int endTimerHour) {
		this.endTimerHour = endTimerHour;
	}

	public void setEndTimerMin(int endTimerMin) {
		this.endTimerMin = endTimerMin;
	}

	public void setIftttEnable(int iftttEnable) {
		this.iftttEnable = iftttEnable;
	}

	public void setIftttName(String iftttName) {
		this.iftttName = iftttName;
	}

	public void setKeepEnable(int keepEnable) {
		this.keepEnable = keepEnable;
	}

	public void setKeepHour(int keepHour) {
		this.keepHour = keepHour;
	}

	public void setKeepMin(int keepMin) {
		this.keepMin = keepMin;
	}

	public void setSensorList(List<S1IftttSensorInfo> sensorList) {
		this.sensorList = sensorList;
	}

	public void setStartTimerHour(int startTimerHour) {
		this.startTimerHour = startTimerHour;
	}

	public void setStartTimerMin(int startTimerMin) {
		this.startTimerMin = startTimerMin;
	}

	public void setTimerEnable(int timerEnable) {
		this.timerEnable = timerEnable;
	}

	public void setWeek(int[] week) {
		this.week = week;
	}

}
