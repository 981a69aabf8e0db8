/*
 * Static helpers for Wi-Fi configuration. They read the current SSID and gateway address from the
 * Android Wi-Fi service, format a packed IPv4 integer as dotted text, and turn the characters of
 * an SSID into a list of integers built from their nibbles.
 */
package com.hikvision.wifi.configuration;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class BaseUtil {
	/**
	 * <p>
	 * ssidStr的字符转换为List<Integer>，用于生成dataLength
	 * </p>
	 * 
	 * @Title: getDataLength
	 */
	public static List<Integer> getDataLength(String ssidStr, int i, int j) {
		// Returns null for a null or empty SSID.
		if (ssidStr == null || ssidStr.length() == 0) {
			return null;
		}

		int len = ssidStr.length();
		char c = 0;
		int q = 0; // q = 0~15, start sequence
		int last = 0; // low nibble of the previous character
		List<Integer> result = new ArrayList<Integer>();
		for (int idx = 0; idx < len; idx++) {
			// The first 16 characters are offset by i, and any later ones by j.
			int dif = (idx >= 16) ? j : i;
			c = ssidStr.charAt(idx);
			// Only bits 4 to 7 and bits 0 to 3 are used, so any higher bits of the char are
			// dropped.
			int c0 = (c & 240) / 16;
			int c1 = c & 15;

			// Each character gives two values of the form offset + nibble + 16 * (q XOR previous
			// nibble). For "A" (0x41) with i = 0 this gives 4 + 16*(0^0) = 4, then 1 + 16*(1^4) =
			// 81.
			int f1 = dif + (c0 + 16 * (q ^ last));
			q = (q + 1) % 16;
			result.add(f1);
			int f2 = dif + (c1 + 16 * (q ^ c0));
			q = (q + 1) % 16;
			last = c1;
			result.add(f2);
		}

		return result;
	}

	public static String long2ip(long pos) {
		int[] pp = new int[4];
		pp[0] = (int) (pos >> 24 & 255L);
		pp[1] = (int) (pos >> 16 & 255L);
		pp[2] = (int) (pos >> 8 & 255L);
		pp[3] = (int) (pos & 255L);
		String point = Integer.toString(pp[3]) + "." + Integer.toString(pp[2])
				+ "." + Integer.toString(pp[1]) + "." + Integer.toString(pp[0]);
		return point;
	}

	/**
	 * <p>
	 * 网关地址
	 * </p>
	 * 
	 * @Title: getMaskIpAddress
	 */
	public static String getMaskIpAddress(Context context) {
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		// Returns the DHCP gateway address, formatted by long2ip.
		return long2ip(wifiManager.getDhcpInfo().gateway);
	}
	
	
	/**
	 * <p>
	 * 获取当前连接的wifi的SSID
	 * </p>
	 * 
	 * @Title: getWifiSSID
	 */
	public static String getWifiSSID(Context context) {
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		String ssidStr = wifiInfo.getSSID();
		// From API 17 the SSID can come wrapped in quotes, and those surrounding quotes are
		// stripped here.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
				&& (ssidStr.startsWith("\"") && ssidStr.endsWith("\""))) {
			ssidStr = ssidStr.substring(1, ssidStr.length() - 1);
		}

		return ssidStr;
	}
	
	
}
