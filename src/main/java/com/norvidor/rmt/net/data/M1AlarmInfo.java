/*
 * Parcelable alarm setting with an enable flag, hour and min, a recycle value, a weeks array, a
 * url and a mode. The constructor presets mode to M1Constat.AlarmMode.GET_UP. writeToParcel and
 * CREATOR must keep one field order (enable, hour, min, recycle, url, weeks, mode), because a
 * parcel is read back by position.
 */
package com.norvidor.rmt.net.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.norvidor.rmt.data.M1Constat;

public class M1AlarmInfo implements Parcelable {

	private int	enable;
	private int hour;
	private int min;
	private int recycle;
	/**
	 * Seven slots are allocated here because createFromParcel reads into this existing array
	 * instead of creating a new one.
	 */
	private int[] weeks = new int[7];
	private String url;
	private int	mode;
	
	public M1AlarmInfo() {
		super();
		mode = M1Constat.AlarmMode.GET_UP;
	}

	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written to the parcel.
		return 0;
	}
	
	public int getEnable() {
		return this.enable;
	}

	public int getHour() {
		return this.hour;
	}

	public int getMin() {
		return this.min;
	}
	
	public int getMode(){
		return this.mode;
	}

	public int getRecycle() {
		return this.recycle;
	}

	public String getUrl() {
		return this.url;
	}

	public int[] getWeeks() {
		return this.weeks;
	}
	
	public void setEnable(int enable) {
		this.enable = enable;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}
	
	public void setMin(int min) {
		this.min = min;
	}

	public void setMode(int mode){
		this.mode = mode;
	}
	
	public void setRecycle(int recycle) {
		this.recycle = recycle;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setWeeks(int[] weeks) {
		this.weeks = weeks;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.enable);
		dest.writeInt(this.hour);
		dest.writeInt(this.min);
		dest.writeInt(this.recycle);
		dest.writeString(this.url);
		dest.writeIntArray(this.weeks);
		dest.writeInt(this.mode);
	}

	public static final Parcelable.Creator<M1AlarmInfo> CREATOR = new Creator<M1AlarmInfo>() {
		
		@Override
		public M1AlarmInfo[] newArray(int size) {
			return new M1AlarmInfo[size];
		}
		
		@Override
		public M1AlarmInfo createFromParcel(Parcel source) {
			M1AlarmInfo info = new M1AlarmInfo();
			info.enable = source.readInt();
			info.hour = source.readInt();
			info.min = source.readInt();
			info.recycle = source.readInt();
			info.url = source.readString();
			// readIntArray fills the existing seven-slot array and throws if the written length
			// differs, so weeks must hold exactly seven entries when it is written.
			source.readIntArray(info.weeks);
			info.mode = source.readInt();
			return info;
		}
	};
}
