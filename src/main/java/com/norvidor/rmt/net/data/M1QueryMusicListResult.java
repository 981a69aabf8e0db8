package com.norvidor.rmt.net.data;

import java.util.List;

/**
 * One page of the music of a source ("sourcemusic-query").
 */
public class M1QueryMusicListResult extends HttpBaseResult {

	/**
	 * Music of this page.
	 */
	private List<MusicInfo>	map;

	/**
	 * Number of pages.
	 */
	private int	total;

	/**
	 * This page, from 0.
	 */
	private int	page;

	public List<MusicInfo> getMap() {
		return map;
	}

	public int getTotal() {
		return total;
	}

	public int getPage() {
		return page;
	}

	public void setMap(List<MusicInfo> map) {
		this.map = map;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public static class MusicInfo {

		private int		id;

		private String	name;

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public void setId(int id) {
			this.id = id;
		}

		public void setName(String name) {
			this.name = name;
		}
	}
}
