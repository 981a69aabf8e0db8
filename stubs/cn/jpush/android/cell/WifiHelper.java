// Stand-in for the JPush SDK's Wi-Fi helper (not its code): Wi-Fi state and the last scan results as JSON.
package cn.jpush.android.cell;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class WifiHelper {
	private final WifiManager mWifiManager;

	WifiHelper(Context context) {
		mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	WifiManager getWifiManager() {
		return mWifiManager;
	}

	boolean isWifiEnabled() {
		return mWifiManager != null && mWifiManager.isWifiEnabled();
	}

	// [{"ssid", "bssid", "level"}, ...], empty when scanning is not allowed
	JSONArray getWifiList() {
		JSONArray array = new JSONArray();
		List<ScanResult> results;
		try {
			results = mWifiManager.getScanResults();
		} catch (SecurityException e) {
			return array;
		}
		if (results == null) {
			return array;
		}
		for (ScanResult result : results) {
			try {
				JSONObject item = new JSONObject();
				item.put("ssid", result.SSID);
				item.put("bssid", result.BSSID);
				item.put("level", result.level);
				array.put(item);
			} catch (JSONException e) {
				// the keys are fixed strings
			}
		}
		return array;
	}
}
