// Stand-in for the vendor device SDK (not its code): an IP camera's answers to its JSON commands and rules.
package cn.com.broadlink.blnetworkunit;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A camera (a device whose state has "serial_number") takes a frame "LEN:&lt;n&gt;\n&lt;JSON&gt;" with a
 * "command", or a rule's content "SLEN:&lt;n&gt;\n&lt;rule index byte&gt;&lt;data&gt;" (n counts the index byte
 * and the data); it answers plain JSON with "code" 0, or -1 for an unknown command or rule.
 * <ul>
 * <li>get_serial_number: its serial_number;</li>
 * <li>addifttt (a rule: mac, index, interval, starttime, endtime, trigger, status) stores it under
 * state "ifttt" by its index, replacing one there; SLEN stores the data (hex, "data") of that rule;</li>
 * <li>getifttt_count: count and index of the stored rules; getifttt_item: the stored rule;
 * delifttt: removes it.</li>
 * </ul>
 */
class CameraStandIn {

	static final String SERIAL = "serial_number";

	static final String RULES = "ifttt";

	private static final String FRAME = "LEN:";

	private static final String DATA_FRAME = "SLEN:";

	private static final int OK = 0;

	private static final int ERROR = -1;

	static boolean isCommand(JSONObject state, byte[] data) {
		String text = new String(data, 0, Math.min(data.length, DATA_FRAME.length()), StandardCharsets.ISO_8859_1);
		return state.has(SERIAL) && (text.startsWith(FRAME) || text.startsWith(DATA_FRAME));
	}

	static byte[] answer(JSONObject state, byte[] data) {
		try {
			JSONObject reply = new JSONObject();
			reply.put("code", OK);
			synchronized (state) {
				JSONObject rules = state.optJSONObject(RULES);
				if (rules == null) {
					rules = new JSONObject();
					state.put(RULES, rules);
				}
				String text = new String(data, StandardCharsets.ISO_8859_1);
				int body = text.indexOf('\n') + 1;
				if (text.startsWith(DATA_FRAME)) {
					int length = Integer.parseInt(text.substring(DATA_FRAME.length(), body - 1));
					JSONObject rule = rules.optJSONObject(String.valueOf(data[body] & 0xff));
					if (rule == null) {
						reply.put("code", ERROR);
					} else {
						rule.put("data", hex(data, body + 1, length - 1));
					}
				} else {
					run(state, rules, new JSONObject(new String(data, body, data.length - body, StandardCharsets.UTF_8)), reply);
				}
			}
			return reply.toString().getBytes(StandardCharsets.UTF_8);
		} catch (JSONException e) {
			return data;
		}
	}

	private static void run(JSONObject state, JSONObject rules, JSONObject command, JSONObject reply)
			throws JSONException {
		String name = command.optString("command");
		String index = command.optString("index");
		if (name.equals("get_serial_number")) {
			reply.put(SERIAL, state.getString(SERIAL));
		} else if (name.equals("addifttt")) {
			command.remove("command");
			rules.put(index, command);
		} else if (name.equals("getifttt_count")) {
			List<Integer> indexes = new ArrayList<Integer>();
			for (Iterator<String> keys = rules.keys(); keys.hasNext();) {
				indexes.add(Integer.valueOf(keys.next()));
			}
			Collections.sort(indexes);
			reply.put("count", indexes.size());
			reply.put("index", new JSONArray(indexes));
		} else if (name.equals("getifttt_item") && rules.has(index)) {
			JSONObject rule = rules.getJSONObject(index);
			for (Iterator<String> keys = rule.keys(); keys.hasNext();) {
				String key = keys.next();
				reply.put(key, rule.get(key));
			}
		} else if (name.equals("delifttt") && rules.has(index)) {
			rules.remove(index);
		} else {
			reply.put("code", ERROR);
			reply.put("msg", "unknown command or rule: " + name);
		}
	}

	private static String hex(byte[] bytes, int from, int count) {
		StringBuilder text = new StringBuilder();
		for (int i = from; i < from + count && i < bytes.length; i++) {
			text.append(String.format("%02x", bytes[i]));
		}
		return text.toString();
	}
}
