// Replacement for the vendor's Honeywell/Honyar switch protocol (not its code): the switch's refreshed state.
package com.example.bljnitest;

import java.io.Serializable;

public class HoneyWellSwitchResultInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public int lineOneState;

	public int lineTwoState;
}
