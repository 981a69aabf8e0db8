// Stand-in for the camera SDK (not its code): a camera of the signed-in account, as the device list returns it.
package com.videogo.openapi.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

public class CameraInfo implements Parcelable {

	private String cameraId;
	private String cameraName;
	private int cameraNo;
	private String deviceId;
	private int isShared;
	private String picUrl;
	private int status;

	public CameraInfo() {
	}

	private CameraInfo(Parcel in) {
		cameraId = in.readString();
		cameraName = in.readString();
		cameraNo = in.readInt();
		deviceId = in.readString();
		isShared = in.readInt();
		picUrl = in.readString();
		status = in.readInt();
	}

	public String getCameraId() {
		return cameraId;
	}

	public void setCameraId(String cameraId) {
		this.cameraId = cameraId;
	}

	public String getCameraName() {
		return cameraName;
	}

	public void setCameraName(String cameraName) {
		this.cameraName = cameraName;
	}

	public int getCameraNo() {
		return cameraNo;
	}

	public void setCameraNo(int cameraNo) {
		this.cameraNo = cameraNo;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public int getIsShared() {
		return isShared;
	}

	public void setIsShared(int isShared) {
		this.isShared = isShared;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(cameraId);
		dest.writeString(cameraName);
		dest.writeInt(cameraNo);
		dest.writeString(deviceId);
		dest.writeInt(isShared);
		dest.writeString(picUrl);
		dest.writeInt(status);
	}

	public static final Parcelable.Creator<CameraInfo> CREATOR = new Parcelable.Creator<CameraInfo>() {
		@Override
		public CameraInfo createFromParcel(Parcel in) {
			return new CameraInfo(in);
		}

		@Override
		public CameraInfo[] newArray(int size) {
			return new CameraInfo[size];
		}
	};
}
