/*
 * Holds an RF frame plus 3-byte on and off codes for the first channel.
 */
package cn.com.broadlink.broadlinkrfswitch;

public class BLRFTCSwitch1Code {
    public byte[] RFFrame;
    public byte[] firstON = new byte[3];
    public byte[] firstOFF = new byte[3];
}
