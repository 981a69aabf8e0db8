// Replacement server for the app's cloud servers (not their code): the UDP side.
package replacement.server;

import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Answers the app's UDP packets (a 48-byte header, then the payload; see the app's
 * UDPAccesser):
 * <ul>
 * <li>message type 0x000c: the server's local time, payload year (LE16), month, day, hour,
 * minute, second;</li>
 * <li>UTF-8 JSON {"cloud_ac_code":"&lt;hex&gt;"} (with or without the header): the air-conditioner
 * code files of data/backup.irda-cloud.example/code whose "code" is the first byte of the learned
 * IR frame, as [{"name":..,"url":..}] after a header; none gives a header alone, status -100.</li>
 * </ul>
 * The IR code: 0x26, repeat, pulse count (LE16), then one byte per pulse (header mark and space,
 * then a mark and a space per bit, least significant bit first, a long space being 1).
 */
class UdpService implements Runnable {

	static final String CODE_HOST = "backup.irda-cloud.example";

	static final String CODE_FOLDER = "code";

	private static final int HEADER = 48;

	private static final int CHECKSUM = 32;

	private static final int STATUS = 34;

	private static final int MSG_TYPE = 38;

	private static final int MSG_SERVER_TIME = 0x000c;

	private static final int ERR_NO_CODE = -100;

	private final DatagramSocket mSocket;

	private final File mDataFolder;

	UdpService(DatagramSocket socket, File dataFolder) {
		mSocket = socket;
		mDataFolder = dataFolder;
	}

	@Override
	public void run() {
		byte[] buff = new byte[4096];
		while (!mSocket.isClosed()) {
			try {
				DatagramPacket packet = new DatagramPacket(buff, buff.length);
				mSocket.receive(packet);
				byte[] reply = answer(Arrays.copyOf(packet.getData(), packet.getLength()));
				if (reply != null) {
					mSocket.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
				}
			} catch (IOException e) {
				// closed, or a packet that could not be answered
			} catch (RuntimeException e) {
				// a malformed packet gets no answer
			}
		}
	}

	void close() {
		mSocket.close();
	}

	private byte[] answer(byte[] packet) throws IOException {
		int json = packet.length > 0 && packet[0] == '{' ? 0 : packet.length > HEADER && packet[HEADER] == '{' ? HEADER : -1;
		if (json >= 0) {
			return acMatch(packet, json);
		}
		if (packet.length >= HEADER && ((packet[MSG_TYPE] & 0xff) | (packet[MSG_TYPE + 1] & 0xff) << 8) == MSG_SERVER_TIME) {
			Calendar now = Calendar.getInstance();
			byte[] reply = Arrays.copyOf(packet, HEADER + 7);
			reply[HEADER] = (byte) now.get(Calendar.YEAR);
			reply[HEADER + 1] = (byte) (now.get(Calendar.YEAR) >> 8);
			reply[HEADER + 2] = (byte) (now.get(Calendar.MONTH) + 1);
			reply[HEADER + 3] = (byte) now.get(Calendar.DAY_OF_MONTH);
			reply[HEADER + 4] = (byte) now.get(Calendar.HOUR_OF_DAY);
			reply[HEADER + 5] = (byte) now.get(Calendar.MINUTE);
			reply[HEADER + 6] = (byte) now.get(Calendar.SECOND);
			return finish(reply, 0);
		}
		return null;
	}

	private byte[] acMatch(byte[] packet, int json) throws IOException {
		JsonObject request = JsonParser.parseString(new String(packet, json, packet.length - json, StandardCharsets.UTF_8))
				.getAsJsonObject();
		int code = codeOf(hexToBytes(request.get("cloud_ac_code").getAsString()));
		JsonArray list = new JsonArray();
		File[] files = new File(mDataFolder, CODE_HOST + File.separator + CODE_FOLDER).listFiles();
		if (code >= 0 && files != null) {
			Arrays.sort(files);
			for (File file : files) {
				JsonObject codeFile = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
						.getAsJsonObject();
				if (codeFile.get("code").getAsInt() == code) {
					JsonObject match = new JsonObject();
					match.addProperty("name", codeFile.get("name").getAsString());
					match.addProperty("url", "http://" + CODE_HOST + "/" + CODE_FOLDER + "/" + file.getName());
					list.add(match);
				}
			}
		}
		byte[] header = json == HEADER ? Arrays.copyOf(packet, HEADER) : new byte[HEADER];
		if (list.size() == 0) {
			return finish(header, ERR_NO_CODE);
		}
		byte[] payload = list.toString().getBytes(StandardCharsets.UTF_8);
		byte[] reply = Arrays.copyOf(header, HEADER + payload.length);
		System.arraycopy(payload, 0, reply, HEADER, payload.length);
		return finish(reply, 0);
	}

	/** The first byte of the frame in an IR code, or -1 when it holds no frame. */
	private static int codeOf(byte[] ir) {
		if (ir.length < 4 + 2 + 16 || ir[0] != 0x26) {
			return -1;
		}
		int value = 0;
		for (int bit = 0; bit < 8; bit++) {
			if ((ir[4 + 2 + bit * 2 + 1] & 0xff) > 22) {
				value |= 1 << bit;
			}
		}
		return value;
	}

	/** Sets the status and the checksum (16-bit sum of all bytes, little-endian) of a reply. */
	private static byte[] finish(byte[] reply, int status) {
		reply[STATUS] = (byte) status;
		reply[STATUS + 1] = (byte) (status >> 8);
		reply[CHECKSUM] = 0;
		reply[CHECKSUM + 1] = 0;
		int sum = 0;
		for (byte b : reply) {
			sum += b & 0xff;
		}
		reply[CHECKSUM] = (byte) sum;
		reply[CHECKSUM + 1] = (byte) (sum >> 8);
		return reply;
	}

	private static byte[] hexToBytes(String hex) {
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return bytes;
	}
}
