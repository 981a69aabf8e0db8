// Stand-in for the camera SDK (not its code): the cameras whose details this app has fetched, by local camera id.
package com.videogo.camera;

import java.util.LinkedHashMap;
import java.util.Map;

public class CameraManager {

	private static CameraManager sInstance;

	private final Map<String, CameraInfoEx> mAddedCameras = new LinkedHashMap<String, CameraInfoEx>();

	public static synchronized CameraManager getInstance() {
		if (sInstance == null) {
			sInstance = new CameraManager();
		}
		return sInstance;
	}

	/** Keeps the camera; an existing entry with the same id is kept unless replace is true. */
	public synchronized void addAddedCamera(CameraInfoEx cameraInfoEx, boolean replace) {
		if (replace || !mAddedCameras.containsKey(cameraInfoEx.getCameraID())) {
			mAddedCameras.put(cameraInfoEx.getCameraID(), cameraInfoEx);
		}
	}

	public synchronized CameraInfoEx getAddedCameraById(String cameraId) {
		return mAddedCameras.get(cameraId);
	}

	public synchronized void clearCamera() {
		mAddedCameras.clear();
	}
}
