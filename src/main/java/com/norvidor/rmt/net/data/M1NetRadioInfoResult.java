/*
 * HTTP result carrying two lists of db data types: channel entries and area entries. Both start
 * empty, so each stays non-null until its setter replaces it. Nothing here links a channel to an
 * area.
 */
package com.norvidor.rmt.net.data;

import com.norvidor.rmt.db.data.M1ChannelAreaInfo;
import com.norvidor.rmt.db.data.M1NetRadioInfo;

import java.util.ArrayList;
import java.util.List;

public class M1NetRadioInfoResult extends HttpBaseResult {
	private List<M1NetRadioInfo> channelinfo = new ArrayList<M1NetRadioInfo>();
	private List<M1ChannelAreaInfo> areainfo = new ArrayList<M1ChannelAreaInfo>();

	public List<M1ChannelAreaInfo> getAreainfo() {
		return this.areainfo;
	}

	public List<M1NetRadioInfo> getChannelinfo() {
		return this.channelinfo;
	}

	public void setAreainfo(List<M1ChannelAreaInfo> areainfo) {
		this.areainfo = areainfo;
	}

	public void setChannelinfo(List<M1NetRadioInfo> channelinfo) {
		this.channelinfo = channelinfo;
	}

}
