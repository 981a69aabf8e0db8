package com.norvidor.rmt.net.data;

/**
 * Search request to the online music service.
 */
public class XiamiSearchParam {

	/**
	 * Search words.
	 */
	private String	key;

	private int	page;

	private int	limit;

	public XiamiSearchParam() {
		page = 1;
		limit = 50;
	}

	public String getKey() {
		return key;
	}

	public int getPage() {
		return page;
	}

	public int getLimit() {
		return limit;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}
}
