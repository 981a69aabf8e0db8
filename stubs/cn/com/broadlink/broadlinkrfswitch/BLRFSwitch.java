// Replacement for the vendor's RF switch library (not its code), written from the app's calls: makes
// 24-bit codes for 315/433 MHz wall switches (a random 20-bit address and a key nibble: 0 learn,
// 1/2 first on/off, 3/4 second on/off, 5/6 third on/off, 7/8 all on/off) and the RF frames an RM
// sends for them. Frame (our own format): band (0xb2 315 MHz, 0xd7 433 MHz), repeat count, pulse
// count (LE16), then one byte per pulse (high, low, ...) in 50 us units: each bit, MSB first, is
// 21/7 (1) or 7/21 (0), then a sync of 7/217.
package cn.com.broadlink.broadlinkrfswitch;

import java.util.Random;

public class BLRFSwitch {

	private static final Random sRandom = new Random();

	/** Pairing of a two-gang switch: learn frame, first/second/all on and off. */
	public BLRFTCSwitchLearningCode getBLRFTCSwtichLearningCode(int frequency, int repeat) {
		BLRFTCSwitchLearningCode code = new BLRFTCSwitchLearningCode();
		int address = newAddress();
		code.firstON = code(address, 1);
		code.firstOFF = code(address, 2);
		code.secondON = code(address, 3);
		code.secondOFF = code(address, 4);
		code.allON = code(address, 7);
		code.allOFF = code(address, 8);
		code.RFFrame = getBLRFTCSwtichControlBytes(code(address, 0), frequency, repeat);
		return code;
	}

	/** Pairing of a one-gang switch. */
	public BLRFTCSwitch1Code getBlrftcSwitch1Code(int frequency, int repeat) {
		BLRFTCSwitch1Code code = new BLRFTCSwitch1Code();
		int address = newAddress();
		code.firstON = code(address, 1);
		code.firstOFF = code(address, 2);
		code.RFFrame = getBLRFTCSwtichControlBytes(code(address, 0), frequency, repeat);
		return code;
	}

	/** Pairing of a three-gang switch. */
	public BLRFTCSwitch3Code getBlrftcSwitch3Code(int frequency, int repeat) {
		BLRFTCSwitch3Code code = new BLRFTCSwitch3Code();
		int address = newAddress();
		code.firstON = code(address, 1);
		code.firstOFF = code(address, 2);
		code.secondON = code(address, 3);
		code.secondOFF = code(address, 4);
		code.threeON = code(address, 5);
		code.threeOFF = code(address, 6);
		code.allON = code(address, 7);
		code.allOFF = code(address, 8);
		code.RFFrame = getBLRFTCSwtichControlBytes(code(address, 0), frequency, repeat);
		return code;
	}

	/** A custom button: a new code that a learning switch takes as one key. */
	public BLRFCustomSwitchLearningCode getBLRFCustomSwtichLearningCode(int repeat, int frequency) {
		BLRFCustomSwitchLearningCode code = new BLRFCustomSwitchLearningCode();
		code.code = code(newAddress(), 1);
		code.RFFrame = getBLRFTCSwtichControlBytes(code.code, frequency, repeat);
		return code;
	}

	/** The RF frame that sends a 24-bit code. */
	public byte[] getBLRFTCSwtichControlBytes(byte[] code, int frequency, int repeat) {
		int pulses = 24 * 2 + 2;
		byte[] frame = new byte[4 + pulses];
		frame[0] = (byte) (frequency == 433 ? 0xd7 : 0xb2);
		frame[1] = (byte) repeat;
		frame[2] = (byte) pulses;
		frame[3] = (byte) (pulses >> 8);
		int pos = 4;
		for (int i = 0; i < 3; i++) {
			for (int bit = 7; bit >= 0; bit--) {
				boolean one = ((code[i] >> bit) & 1) == 1;
				frame[pos++] = (byte) (one ? 21 : 7);
				frame[pos++] = (byte) (one ? 7 : 21);
			}
		}
		frame[pos++] = 7;
		frame[pos] = (byte) 217;
		return frame;
	}

	private static int newAddress() {
		return sRandom.nextInt(1 << 20);
	}

	private static byte[] code(int address, int key) {
		int value = (address << 4) | key;
		return new byte[] {(byte) (value >> 16), (byte) (value >> 8), (byte) value};
	}
}
