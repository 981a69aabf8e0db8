package com.norvidor.rmt.net.data;

/**
 * Play state of the M1 ("request-pb").
 */
public class M1PalyInfoResult extends HttpBaseResult {

	/**
	 * Playing source slot, e.g. "SOURCE1".
	 */
	private String	source;

	/**
	 * "play", "loading", "pause" or "stop".
	 */
	private String	status;

	/**
	 * Name of the playing music.
	 */
	private String	name;

	/**
	 * Index of the playing music in its source.
	 */
	private int	id;

	public String getSource() {
		return source;
	}

	public String getStatus() {
		return status;
	}

	public String getName() {
		return name;
	}

	public int getId() {
		return id;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setId(int id) {
		this.id = id;
	}
}
