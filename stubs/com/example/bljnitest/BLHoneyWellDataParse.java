// Replacement for the vendor's Honeywell/Honyar switch protocol (not its code), written from the
// app's calls: commands are the device stand-in's JSON ({"set":{"sw1":1}}; line 0 is "sw1", line 1
// "sw2", 2 both), replies are read from its JSON state.
package com.example.bljnitest;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class BLHoneyWellDataParse {

	public byte[] honyWellSwitchControl(int line, int value) {
		try {
			JSONObject set = new JSONObject();
			if (line == 0 || line == 2) {
				set.put("sw1", value);
			}
			if (line == 1 || line == 2) {
				set.put("sw2", value);
			}
			return new JSONObject().put("set", set).toString().getBytes(StandardCharsets.UTF_8);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	public HoneyWellSwitchState parseControlHonyWellSwitchResult(byte[] data) {
		JSONObject json = json(data);
		if (json == null) {
			return null;
		}
		HoneyWellSwitchState state = new HoneyWellSwitchState();
		state.lineOneState = json.optInt("sw1");
		state.lineTwoState = json.optInt("sw2");
		return state;
	}

	public HoneyWellSwitchResultInfo honeywell_refresh_result_parse(byte[] data) {
		JSONObject json = json(data);
		if (json == null) {
			return null;
		}
		HoneyWellSwitchResultInfo info = new HoneyWellSwitchResultInfo();
		info.lineOneState = json.optInt("sw1");
		info.lineTwoState = json.optInt("sw2");
		return info;
	}

	private static JSONObject json(byte[] data) {
		try {
			return new JSONObject(new String(data, StandardCharsets.UTF_8));
		} catch (Exception e) {
			return null;
		}
	}
}
