/*
 * Groups the steps an automation runs, as one list of device commands and one list of scene
 * commands. It is Serializable so that it can travel inside S1CloudIftttInfo.
 */
package com.norvidor.rmt.net.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class S1CommandInfo implements Serializable {
	private static final long				serialVersionUID	= 3677882346259285367L;

	private List<S1CommandDevicelInfo>		deviceCommandList;
	private List<S1CommandSceneInfo>		sceneCommandList;


	/**
	 * Creates both lists empty, so callers can append steps without a null check until a setter
	 * swaps either list out.
	 */
	public S1CommandInfo() {
		super();
		deviceCommandList = new ArrayList<S1CommandDevicelInfo>();
		sceneCommandList = new ArrayList<S1CommandSceneInfo>();
	}

	public List<S1CommandDevicelInfo> getDeviceCommandList() {
		return deviceCommandList;
	}


	public List<S1CommandSceneInfo> getSceneCommandList() {
		return sceneCommandList;
	}

	public void setDeviceCommandList(List<S1CommandDevicelInfo> deviceCommandList) {
		this.deviceCommandList = deviceCommandList;
	}


	public void setSceneCommandList(List<S1CommandSceneInfo> sceneCommandList) {
		this.sceneCommandList = sceneCommandList;
	}

}
