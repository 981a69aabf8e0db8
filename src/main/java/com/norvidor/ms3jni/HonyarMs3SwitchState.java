package com.norvidor.ms3jni;

/**
 * The outlets and USB port of an MS3 strip after a switch command.
 */
public class HonyarMs3SwitchState {

	public int k1State;
	public int k2State;
	public int k3State;
	public int usbState;
	public int usbOverCurState;

	public String toString() {
		return String.format("k1[%d] : k2[%d] : k3[%d] : usb[%d] : usbOverCur[%d]", k1State, k2State, k3State,
				usbState, usbOverCurState);
	}
}
