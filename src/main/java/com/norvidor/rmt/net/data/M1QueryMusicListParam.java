/*
 * Adds a page number, 0 until set, and a text value to the fields inherited from
 * M1BaseCommandParam.
 */
package com.norvidor.rmt.net.data;

public class M1QueryMusicListParam extends M1BaseCommandParam {
	private int		page;
	private String	value;

	public int getPage() {
		return page;
	}

	public String getValue() {
		return value;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
