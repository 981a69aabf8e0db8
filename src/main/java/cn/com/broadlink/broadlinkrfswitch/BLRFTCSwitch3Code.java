/*
 * Adds 3-byte on and off codes for a third channel to the inherited learning-code fields.
 */
package cn.com.broadlink.broadlinkrfswitch;

public class BLRFTCSwitch3Code extends BLRFTCSwitchLearningCode {
    public byte[] threeON = new byte[3];
    public byte[] threeOFF = new byte[3];
}
