package com.norvidor.rmt.net.data;

/**
 * Reply to a rule upload.
 */
public class S1AddIftttResult extends HttpBaseResult {

	/**
	 * Cloud id of the uploaded rule, as hex text.
	 */
	private String	id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
