package com.norvidor.rmt.net.data;

/**
 * Request for the albums of the signed-in user.
 */
public class XiamiMyAlbumParam {

	private int	page;

	private int	limit;

	/**
	 * Session token of the signed-in user.
	 */
	private String	session;

	public XiamiMyAlbumParam() {
		page = 1;
		limit = 50;
	}

	public int getPage() {
		return page;
	}

	public int getLimit() {
		return limit;
	}

	public String getSession() {
		return session;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void setSession(String session) {
		this.session = session;
	}
}
