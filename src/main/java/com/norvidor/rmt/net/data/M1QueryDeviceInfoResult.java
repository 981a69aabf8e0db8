/*
 * Holds a device status reply as plain fields with getters and setters, on top of whatever
 * HttpBaseResult carries. Numeric readings are ints and text readings are Strings, stored exactly
 * as given with no range check or conversion. The class is Serializable, so the whole object can
 * be written out and read back as one value.
 */
package com.norvidor.rmt.net.data;

import java.io.Serializable;

public class M1QueryDeviceInfoResult extends HttpBaseResult implements Serializable {
	private static final long	serialVersionUID	= 406246451985539383L;
	private String				devname;
	/**
	 * Explicitly starts at 0, which matches the int default anyway, so an unset value and a reply
	 * carrying 0 look the same.
	 */
	private int					list_change			= 0;
	private int					battery;
	private int					adapter;
	private String				wifi;
	private int					sd;
	private String				aux;
	private int					vol;
	private int					voiceRemaind;
	private int					sleepMode;
	private String				status;
	private int					mute;
	private int					TFShare;

	public M1QueryDeviceInfoResult() {
		super();
	}

	public int getAdapter() {
		return adapter;
	}

	public String getAux() {
		return aux;
	}

	public int getBattery() {
		return battery;
	}

	public String getDevname() {
		return devname;
	}

	public int getList_change() {
		return list_change;
	}

	public int getMute() {
		return mute;
	}

	public int getSd() {
		return sd;
	}

	public int getSleepMode() {
		return sleepMode;
	}

	public String getStatus() {
		return status;
	}

	public int getTFShare() {
		return TFShare;
	}

	public int getVoiceRemaind() {
		return voiceRemaind;
	}

	public int getVol() {
		return vol;
	}

	public String getWifi() {
		return wifi;
	}

	public void setAdapter(int adapter) {
		this.adapter = adapter;
	}

	public void setAux(String aux) {
		this.aux = aux;
	}

	public void setBattery(int battery) {
		this.battery = battery;
	}

	public void setDevname(String devname) {
		this.devname = devname;
	}

	public void setList_change(int list_change) {
		this.list_change = list_change;
	}

	public void setMute(int mute) {
		this.mute = mute;
	}

	public void setSd(int sd) {
		this.sd = sd;
	}

	public void setSleepMode(int sleepMode) {
		this.sleepMode = sleepMode;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * The parameter is spelled tFShare, so the field is assigned without this; renaming the
	 * parameter to TFShare would turn the line into a self-assignment that silently does nothing.
	 */
	public void setTFShare(int tFShare) {
		TFShare = tFShare;
	}

	public void setVoiceRemaind(int voiceRemaind) {
		this.voiceRemaind = voiceRemaind;
	}

	public void setVol(int vol) {
		this.vol = vol;
	}

	public void setWifi(String wifi) {
		this.wifi = wifi;
	}
}
