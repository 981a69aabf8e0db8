/*
 * Holds a province's offline-map download record (address, status code, byte size, version and
 * completion) and lets it pass between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor are a pair: both handle url, state, size, version and completeCode in that
 * same order, so any new field must take the same slot in both.
 */
package com.amap.api.maps.offlinemap;

import android.os.Parcel;
import android.os.Parcelable;

/** 
 *省/直辖市的下载信息
 */
public class OfflineMapProvince extends Province {
	
	private String url;//省的下载地址

	private int state;// 省的下载状态码
	private long size;//该省的文件大小
	private String version;//该省的版本
	/**
	 * Starts at 0 with the no-argument constructor; the Parcel constructor overwrites it with the
	 * value that was written.
	 */
	private int completeCode = 0;//该省的下载完成度
	
	public OfflineMapProvince(){
		
	}
	
	
	public OfflineMapProvince(Parcel p) {
		url = p.readString();
		state = p.readInt();
		size = p.readLong();
		version = p.readString();
		completeCode = p.readInt();
	}
	/**
	 * Android looks up this static field by name to rebuild instances from a Parcel.
	 */
	public static final Parcelable.Creator<OfflineMapProvince> CREATOR = new Parcelable.Creator<OfflineMapProvince>() {

		@Override
		public OfflineMapProvince createFromParcel(Parcel p) {
			return new OfflineMapProvince(p);
		}

		@Override
		public OfflineMapProvince[] newArray(int size) {
			// The array's elements stay null until they are filled.
			return new OfflineMapProvince[size];
		}
	};


	/**
	 * 获得省的状态码
	 * @return state
	 */
	public int getState() {
		return state;
	}

	/**
	 * 获得省的大小
	 * @return size
	 */
	public long getSize() {
		return size;
	}

	/**
	 * 设置省的大小
	 * @param size
	 */
	public void setSize(long size) {
		this.size = size;
	}

	/**
	 * 设置省的状态码
	 * @param state
	 */
	public void setState(int state) {
		this.state = state;
	}

	/**
	 * 获取省的下载链接
	 * @return url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * 设置省的下载链接
	 * @param url
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * 获取省的地图版本号
	 * @return version
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * 设置省的地图版本号
	 * @param version
	 */
	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * 获取省的地图完成度
	 * @return completeCode
	 */
	public int getcompleteCode() {
		return completeCode;
	}

	/**
	 * 设置省的地图完成度
	 * @param completeCode
	 */
	public void setCompleteCode(int completeCode) {
		this.completeCode = completeCode;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(url);
		out.writeInt(state);
		out.writeLong(size);
		out.writeString(version);
		out.writeInt(completeCode);
	}

	@Override
	public int describeContents() {
		// Zero means none of the written values are file descriptors.
		return 0;
	}
}
