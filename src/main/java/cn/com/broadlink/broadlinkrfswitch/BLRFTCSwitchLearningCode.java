/*
 * Holds an RF frame plus 3-byte on and off codes for two channels and for all channels together.
 */
package cn.com.broadlink.broadlinkrfswitch;

public class BLRFTCSwitchLearningCode {
    public byte[] RFFrame;
    public byte[] allOFF;
    public byte[] allON;
    public byte[] firstOFF;
    public byte[] firstON = new byte[3];
    public byte[] secondOFF;
    public byte[] secondON;

    /**
     * Each code array starts as three zero bytes, while RFFrame stays null until a caller assigns
     * it.
     */
    public BLRFTCSwitchLearningCode() {
        this.firstOFF = new byte[3];
        this.secondON = new byte[3];
        this.secondOFF = new byte[3];
        this.allON = new byte[3];
        this.allOFF = new byte[3];
    }
}
