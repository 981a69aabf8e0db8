// Replacement for the vendor's Honeywell/Honyar switch protocol (not its code): the lines after a command.
package com.example.bljnitest;

public class HoneyWellSwitchState {

	public int lineOneState;

	public int lineTwoState;
}
