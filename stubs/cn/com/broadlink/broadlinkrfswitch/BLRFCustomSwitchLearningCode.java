// Replacement for the vendor's RF switch library (not its code): a new code for a learning RF switch.
package cn.com.broadlink.broadlinkrfswitch;

public class BLRFCustomSwitchLearningCode {

	/** The 24-bit code (20-bit address, key nibble). */
	public byte[] code = new byte[3];

	/** The RF frame that sends the code. */
	public byte[] RFFrame;
}
