/*
 * Wraps the java.io.File to upload as a scene; it is null until setSceneFile runs.
 */
package com.norvidor.rmt.net.data;

import java.io.File;

public class UploadSceneFileParam {

	private File sceneFile;

	public File getSceneFile() {
		return sceneFile;
	}

	public void setSceneFile(File sceneFile) {
		this.sceneFile = sceneFile;
	}
}
