/*
 * Base request type that adds one camera id to BaseInfo; SetVideoLevel extends it and so inherits
 * this field and its accessors.
 */
package com.videogo.openapi.bean.req;

import com.videogo.openapi.bean.BaseInfo;

/**
 * BaseCameraInfo
 * 
 * 操作摄像头需要的基本信息类
 */

public class BaseCameraInfo extends BaseInfo {

	public static final String CAMERAID = "cameraId";
	
	private String cameraId;

	public String getCameraId() {
		return cameraId;
	}

	public void setCameraId(String cameraId) {
		this.cameraId = cameraId;
	}
}
