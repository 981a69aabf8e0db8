package com.norvidor.rmt.net.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Songs of a search reply, under songs.data.
 */
public class XiamiSongList {

	/**
	 * Songs of a search reply.
	 */
	private SongPage	songs;

	public SongPage getSongs() {
		return songs;
	}

	public void setSongs(SongPage songs) {
		this.songs = songs;
	}

	public static class SongPage {

		private List<SongInfo>	data = new ArrayList<SongInfo>();

		public List<SongInfo> getData() {
			return data;
		}

		public void setData(List<SongInfo> data) {
			this.data = data;
		}
	}
}
