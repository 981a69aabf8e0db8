/*
 * HTTP result holding a list of cloud scenes, each with a name and an id string. The list starts
 * empty rather than null, and CloudSceneInfo instances need an enclosing result because the class
 * is inner.
 */
package com.norvidor.rmt.net.data;

import java.util.ArrayList;
import java.util.List;

public class GetCloudSceneResult extends HttpBaseResult {

	private List<CloudSceneInfo> list = new ArrayList<CloudSceneInfo>();

	public List<CloudSceneInfo> getList() {
		return this.list;
	}

	public void setList(List<CloudSceneInfo> list) {
		this.list = list;
	}

	public class CloudSceneInfo {
		private String sceneName;
		private String sceneID;

		public String getSceneID() {
			return sceneID;
		}

		public String getSceneName() {
			return sceneName;
		}

		public void setSceneID(String sceneID) {
			this.sceneID = sceneID;
		}

		public void setSceneName(String sceneName) {
			this.sceneName = sceneName;
		}
	}
}
