// Stand-in for what a passthrough module drives (not its code): the V2 module's frame and the board behind it.
package cn.com.broadlink.blnetworkunit;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A second-generation module hands on the data of a frame a5 a5 5a 5a, length (16 bits, low byte
 * first), data, and wraps the reply the same way. The board of a "super" air conditioner or air
 * purifier keeps its status bytes (state key "board", hex; the positions of its device-info
 * package's dnaPositionInfo read them): command 01 asks for them, command 02 followed by status
 * bytes sets them (the codes of the package's dnaControlInfo); both are answered with the status.
 */
class PassthroughStandIn {

	private static final byte[] V2_HEAD = {(byte) 0xa5, (byte) 0xa5, 0x5a, 0x5a};

	private static final int V2_HEAD_SIZE = V2_HEAD.length + 2;

	static final String BOARD = "board";

	private static final byte QUERY = 1;

	private static final byte SET = 2;

	static boolean isV2Frame(byte[] data) {
		return data.length >= V2_HEAD_SIZE && Arrays.equals(Arrays.copyOf(data, V2_HEAD.length), V2_HEAD);
	}

	static byte[] unwrapV2(byte[] frame) {
		int length = (frame[V2_HEAD.length] & 0xff) | ((frame[V2_HEAD.length + 1] & 0xff) << 8);
		return Arrays.copyOfRange(frame, V2_HEAD_SIZE, Math.min(frame.length, V2_HEAD_SIZE + length));
	}

	static byte[] wrapV2(byte[] data) {
		byte[] frame = Arrays.copyOf(V2_HEAD, V2_HEAD_SIZE + data.length);
		frame[V2_HEAD.length] = (byte) data.length;
		frame[V2_HEAD.length + 1] = (byte) (data.length >> 8);
		System.arraycopy(data, 0, frame, V2_HEAD_SIZE, data.length);
		return frame;
	}

	static boolean isBoardCommand(JSONObject state, byte[] data) {
		return state.has(BOARD) && data.length > 0 && (data[0] == QUERY || data[0] == SET);
	}

	static byte[] answerBoard(JSONObject state, byte[] data) {
		synchronized (state) {
			byte[] status = hex(state.optString(BOARD));
			if (data[0] == SET) {
				System.arraycopy(data, 1, status, 0, Math.min(status.length, data.length - 1));
				try {
					state.put(BOARD, hex(status));
				} catch (JSONException e) {
					throw new RuntimeException(e);
				}
			}
			return status;
		}
	}

	private static byte[] hex(String text) {
		byte[] bytes = new byte[text.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(text.substring(i * 2, i * 2 + 2), 16);
		}
		return bytes;
	}

	private static String hex(byte[] bytes) {
		StringBuilder text = new StringBuilder();
		for (byte b : bytes) {
			text.append(String.format("%02x", b));
		}
		return text.toString();
	}
}
