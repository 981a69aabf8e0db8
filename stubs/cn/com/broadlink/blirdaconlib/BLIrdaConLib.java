// Replacement for the vendor's air-conditioner code library (not its code), written from the app's
// calls. Formats (our own):
// - code file, UTF-8 JSON: {"name":"Brand_12","code":12,"min_temperature":16,"max_temperature":30,
//   "status":[0,1],"mode":[0,1,2,3,4],"windspeed":[0,1,2,3],"windirect":[0,1]}
// - match data from the code cloud, UTF-8 JSON: [{"name":"Brand_12","url":"http://.../Brand_12"}, ...]
// - IR code: 0x26, repeat 0, pulse count (LE16), then one byte per pulse (mark, space, ...) in
//   50 us units: header 180/90, each bit (LSB first) mark 11 and space 11 (0) or 34 (1), final mark
//   11. The frame bits are: code, key, status, mode, temperature, wind speed, hour, minute, and the
//   low byte of their sum.
package cn.com.broadlink.blirdaconlib;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;

public class BLIrdaConLib {

	public BLIrdaConProduct irda_con_get_info(String fileName) {
		try {
			JSONObject json = new JSONObject(new String(Files.readAllBytes(new File(fileName).toPath()),
					StandardCharsets.UTF_8));
			BLIrdaConProduct product = new BLIrdaConProduct();
			product.name = json.optString("name");
			product.code = json.optInt("code");
			product.min_temperature = json.optInt("min_temperature", 16);
			product.max_temperature = json.optInt("max_temperature", 30);
			product.status = ints(json.optJSONArray("status"));
			product.status_count = product.status.length;
			product.mode = ints(json.optJSONArray("mode"));
			product.mode_count = product.mode.length;
			product.windspeed = ints(json.optJSONArray("windspeed"));
			product.windspeed_count = product.windspeed.length;
			product.windirect_count = ints(json.optJSONArray("windirect")).length;
			return product;
		} catch (Exception e) {
			return null;
		}
	}

	public BLIrdaConMatchClass irda_con_match(byte[] data) {
		BLIrdaConMatchClass match = new BLIrdaConMatchClass();
		try {
			JSONArray list = new JSONArray(new String(data, StandardCharsets.UTF_8));
			match.count = list.length();
			match.name = new String[match.count];
			match.url = new String[match.count];
			for (int i = 0; i < match.count; i++) {
				match.name[i] = list.getJSONObject(i).optString("name");
				match.url[i] = list.getJSONObject(i).optString("url");
			}
		} catch (Exception e) {
			match.count = 0;
			match.name = new String[0];
			match.url = new String[0];
		}
		return match;
	}

	/** The IR code that sets the air conditioner of the code file to the state, for a pressed key. */
	public byte[] irda_low_data_output(String fileName, int key, int frequency, BLIrdaConState state) {
		BLIrdaConProduct product = irda_con_get_info(fileName);
		if (product == null) {
			return null;
		}
		int[] frame = {product.code, key, state.status, state.mode, state.temperature, state.wind_speed, state.hour,
				state.minute, 0};
		for (int i = 0; i < frame.length - 1; i++) {
			frame[8] += frame[i] & 0xff;
		}
		int pulses = 2 + frame.length * 16 + 1;
		byte[] code = new byte[4 + pulses];
		code[0] = 0x26;
		code[2] = (byte) pulses;
		code[3] = (byte) (pulses >> 8);
		int pos = 4;
		code[pos++] = (byte) 180;
		code[pos++] = (byte) 90;
		for (int value : frame) {
			for (int bit = 0; bit < 8; bit++) {
				code[pos++] = 11;
				code[pos++] = (byte) (((value >> bit) & 1) == 1 ? 34 : 11);
			}
		}
		code[pos] = 11;
		return code;
	}

	private static int[] ints(JSONArray array) {
		if (array == null) {
			return new int[0];
		}
		int[] values = new int[array.length()];
		for (int i = 0; i < values.length; i++) {
			values[i] = array.optInt(i);
		}
		return values;
	}
}
