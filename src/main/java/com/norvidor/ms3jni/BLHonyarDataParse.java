package com.norvidor.ms3jni;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import cn.com.broadlink.blnetworkdataparse.BLNetworkDataParse;
import cn.com.broadlink.blnetworkdataparse.BLSP2Info;

/**
 * Commands and replies of the Honyar MS3 strip and SL lamp.
 * <p>
 * Binary records are little-endian int32 words (the layouts of test/test.java): word 0 is the
 * command (1 refresh, 2 control), the state words follow from offset 4, then the lock and the UTF-8
 * name (NUL-padded, up to 64 bytes): at 88/92 for the MS3, at 92/96 for the SL.
 * <ul>
 * <li>MS3 switch command, 12 bytes: 2, outlet (0 k1, 1 k2, 2 k3, 3 usb, 4 all), state.</li>
 * <li>MS3 state: k1, k2, k3, usb, usb over-current.</li>
 * <li>SL state: device type, colour temperature, brightness, colour, saturation, night lamp, colour
 * lamp, power, beep.</li>
 * </ul>
 * The refresh query is the SP2 one, so its reply is also read as the device's JSON state (keys
 * MS3_KEYS and SL_KEYS, name, lock and timers as BLNetworkDataParse reads them), and the SL is set
 * with the JSON command {"set":{SL_KEYS...}}.
 */
public class BLHonyarDataParse {

	private static final int CMD_CONTROL = 2;

	private static final String[] MS3_KEYS = {"k1", "k2", "k3", "usb", "usb_over"};

	private static final String[] SL_KEYS = {"sl_type", "tem", "light", "color", "saturation", "tiny_lamp",
			"color_lamp", "power", "beep"};

	public byte[] honyarMs3SwitchControl(int outlet, int state) {
		return ByteBuffer.allocate(12).order(ByteOrder.LITTLE_ENDIAN).putInt(CMD_CONTROL).putInt(outlet)
				.putInt(state).array();
	}

	public HonyarMs3SwitchState parseControlHonyarMs3SwitchResult(byte[] data) {
		int[] values = values(data, MS3_KEYS);
		if (values == null) {
			return null;
		}
		HonyarMs3SwitchState state = new HonyarMs3SwitchState();
		state.k1State = values[0];
		state.k2State = values[1];
		state.k3State = values[2];
		state.usbState = values[3];
		state.usbOverCurState = values[4];
		return state;
	}

	public HonyarMs3ResultInfo honyarMs3_refresh_result_parse(byte[] data) {
		int[] values = values(data, MS3_KEYS);
		if (values == null) {
			return null;
		}
		HonyarMs3ResultInfo info = new HonyarMs3ResultInfo();
		info.k1State = values[0];
		info.k2State = values[1];
		info.k3State = values[2];
		info.usbState = values[3];
		info.usbOverCurState = values[4];
		readDevice(data, info, 88);
		return info;
	}

	public byte[] honyarSlControl(HonyarSlconfig config) {
		int[] values = {config.deviceType, config.tem, config.light, config.color, config.saturation,
				config.tinyLampState, config.colorLampState, config.powerState, config.beepState};
		try {
			JSONObject set = new JSONObject();
			for (int i = 0; i < SL_KEYS.length; i++) {
				set.put(SL_KEYS[i], values[i]);
			}
			return new JSONObject().put("set", set).toString().getBytes(StandardCharsets.UTF_8);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	public HonyarSlconfig parseHonyarSlControlResult(byte[] data) {
		int[] values = values(data, SL_KEYS);
		if (values == null) {
			return null;
		}
		HonyarSlconfig config = new HonyarSlconfig();
		config.deviceType = values[0];
		config.tem = values[1];
		config.light = values[2];
		config.color = values[3];
		config.saturation = values[4];
		config.tinyLampState = values[5];
		config.colorLampState = values[6];
		config.powerState = values[7];
		config.beepState = values[8];
		return config;
	}

	public HonyarSlResultInfo parseHonyarSlResultInfo(byte[] data) {
		int[] values = values(data, SL_KEYS);
		if (values == null) {
			return null;
		}
		HonyarSlResultInfo info = new HonyarSlResultInfo();
		info.deviceType = values[0];
		info.tem = values[1];
		info.light = values[2];
		info.color = values[3];
		info.saturation = values[4];
		info.tinyLampState = values[5];
		info.colorLampState = values[6];
		info.powerState = values[7];
		info.beepState = values[8];
		readDevice(data, info, 92);
		return info;
	}

	/** The state words of a binary record, or the keys of a JSON reply; null for a broken JSON. */
	private static int[] values(byte[] data, String[] keys) {
		int[] values = new int[keys.length];
		if (isJson(data)) {
			JSONObject json;
			try {
				json = new JSONObject(new String(data, StandardCharsets.UTF_8));
			} catch (JSONException e) {
				return null;
			}
			for (int i = 0; i < keys.length; i++) {
				values[i] = json.optInt(keys[i]);
			}
		} else {
			for (int i = 0; i < keys.length; i++) {
				values[i] = intAt(data, 4 + 4 * i);
			}
		}
		return values;
	}

	private static void readDevice(byte[] data, BLSP2TimerConfig config, int lockOffset) {
		if (isJson(data)) {
			BLSP2Info info = BLNetworkDataParse.getInstance().BLSP2RefreshResultParse(data);
			config.deviceLock = info.deviceLock;
			config.deviceName = info.deviceName;
			config.periodicTaskList.addAll(info.periodicTaskList);
			config.timerTaskList.addAll(info.timerTaskList);
		} else {
			config.deviceLock = intAt(data, lockOffset);
			int start = Math.min(lockOffset + 4, data.length);
			int end = start;
			while (end < data.length && end < start + 64 && data[end] != 0) {
				end++;
			}
			config.deviceName = Arrays.copyOfRange(data, start, end);
		}
	}

	private static boolean isJson(byte[] data) {
		return data.length > 0 && data[0] == '{';
	}

	private static int intAt(byte[] data, int offset) {
		if (offset + 4 > data.length) {
			return 0;
		}
		return ByteBuffer.wrap(data, offset, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
	}
}
