package com.norvidor.ms3jni;

import java.io.Serializable;
import java.util.ArrayList;

import cn.com.broadlink.blnetworkdataparse.BLSP2PeriodicTaskInfo;
import cn.com.broadlink.blnetworkdataparse.BLSP2TimerTaskInfo;

/**
 * What a Honyar device reports like an SP2: its name, lock and timer lists.
 */
public class BLSP2TimerConfig implements Serializable {

	private static final long serialVersionUID = 1L;

	public int deviceLock;
	public byte[] deviceName = new byte[0];
	public ArrayList<BLSP2PeriodicTaskInfo> periodicTaskList = new ArrayList<BLSP2PeriodicTaskInfo>();
	public ArrayList<BLSP2TimerTaskInfo> timerTaskList = new ArrayList<BLSP2TimerTaskInfo>();
}
