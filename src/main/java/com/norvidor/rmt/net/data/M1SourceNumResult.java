package com.norvidor.rmt.net.data;

/**
 * Number of source slots of the M1, also sent to ask for one slot.
 */
public class M1SourceNumResult extends M1BaseCommandParam {

	/**
	 * Number of source slots in the reply; slot index in a "requestSource" request.
	 */
	private int	value;

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}
}
