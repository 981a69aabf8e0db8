/*
 * Adds k1State, k2State, k3State, usbState and usbOverCurState to the BLSP2TimerConfig base, and
 * toString prints all five.
 */
package com.norvidor.ms3jni;

public class HonyarMs3ResultInfo extends BLSP2TimerConfig {
	
	public int k1State;
	public int k2State;
	public int k3State;
	public int usbState;
	public int usbOverCurState;
	
	public String toString(){
		return String.format("k1[%d] : k2[%d] : k3[%d] : usb[%d] : usbOverCur[%d]", k1State,
				k2State, k3State, usbState, usbOverCurState);
	}
}
