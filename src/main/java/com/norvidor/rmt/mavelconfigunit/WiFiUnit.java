/*
 * Wraps the Android WifiManager to scan for networks, split scan results by whether the SSID
 * starts with BROADLINK_SSID, map scan security codes to SecurityType values and display names,
 * and add and enable a network configuration. The constructor fetches the WifiManager and a
 * snapshot of the current connection info. Every later call goes through that manager except
 * isWiFiConnected, which asks ConnectivityManager instead.
 */
package com.norvidor.rmt.mavelconfigunit;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class WiFiUnit {
	/**
	 * A scan result counts as a match only when its SSID starts with this text (indexOf == 0). For
	 * example "BroadlinkProv_12" matches, but "MyBroadlinkProv" does not.
	 */
	public static final String BROADLINK_SSID = "BroadlinkProv";

	private Context mContext;
	
	/**
	 * Read once in the constructor and never refreshed here, so it describes the connection at
	 * construction time.
	 */
	public WifiInfo  mWifiInfo;
	
	public
	WifiManager  mWifiManager;
	
	/**
	 * Holds two code sets. NONE through WPA_WPA2 are the values getSecurity returns and
	 * getSecurityName reads. The WLAN_SEC_* values are the input codes getSecurity takes.
	 * WLAN_SECURITY_NONE and WLAN_SEC_UNSEC are both 0.
	 */
	public class SecurityType{
		public static final int NONE = 0;
		public static final int WEP = 1;
		public static final int WPA = 2;
		public static final int WPA2 = 3;
		public static final int WPA_WPA2 = 4;
		
		public static final int WLAN_SECURITY_NONE =0; 
		public static final int WLAN_SEC_UNSEC =0; 
		public static final int WLAN_SEC_WEP =1; 
		public static final int WLAN_SEC_TKIP =2; 
		public static final int WLAN_SEC_AES=3; 
		public static final int WLAN_SEC_MAX =4;
	}

	public WiFiUnit(Context context) {
		mContext = context;
		mWifiManager = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);
		mWifiInfo = mWifiManager.getConnectionInfo();
	}
	
	public List<ScanResult> getBroadLinkScanResults() {
		List<ScanResult> result = new ArrayList<ScanResult>();
		// startScan is asynchronous, so the list read next holds whatever results the manager
		// already had, not necessarily results from this scan.
		mWifiManager.startScan();
		List<ScanResult> list = mWifiManager.getScanResults();

		// A null list from the manager yields an empty result rather than null.
		if (list != null) {
			for (ScanResult scanResult : list) {
				if (scanResult.SSID.indexOf(BROADLINK_SSID) == 0) {
					result.add(scanResult);
				}
			}
		}

		return result;
	}
	
	/**
	 * Translates a WLAN_SEC_* code to a SecurityType value. 1 gives WEP; 2, 3 and 4 all give WPA2;
	 * 0 and any unknown code give NONE. WPA and WPA_WPA2 are never returned.
	 */
	public int getSecurity(int scanResultSecurityType){
		int mSecurityAuthType = SecurityType.NONE;
		
		if(scanResultSecurityType == SecurityType.WLAN_SEC_WEP){
			mSecurityAuthType = SecurityType.WEP;
		}else if(scanResultSecurityType == SecurityType.WLAN_SEC_MAX){
			mSecurityAuthType = SecurityType.WPA2;
		}else if(scanResultSecurityType == SecurityType.WLAN_SEC_TKIP){
			mSecurityAuthType = SecurityType.WPA2;
		}else if (scanResultSecurityType == SecurityType.WLAN_SEC_AES) {
			mSecurityAuthType = SecurityType.WPA2;
		}
		return mSecurityAuthType;
	}
	
	/**
	 * Maps a SecurityType value to a label: 1 gives "WEP", 2 "WPA", 3 "WPA2", 4 "WPA/WPA2", and
	 * any other value "NONE".
	 */
	public String getSecurityName(int mSecurityAuthType){
		String mSecurityName = "NONE";
		
		if(mSecurityAuthType == SecurityType.WEP){
			mSecurityName = "WEP";
		}else if(mSecurityAuthType == SecurityType.WPA_WPA2){
			mSecurityName = "WPA/WPA2";
		}else if(mSecurityAuthType == SecurityType.WPA){
			mSecurityName = "WPA";
		}else if(mSecurityAuthType == SecurityType.WPA2){
			mSecurityName = "WPA2";
		}
		return mSecurityName;
	}
	
	/**
	 * Builds a fresh WifiConfiguration, adds it to the manager and enables it with the second
	 * argument true, so the system attempts to connect to it. The returned flag only reports
	 * whether enableNetwork accepted the request, not whether the link came up.
	 */
	public boolean linkWiFi(String SSID, String Password, int security) {
		WifiConfiguration wificonf = new WifiConfiguration();
		// The bitsets are cleared so that only the bits the chosen branch below sets are in
		// effect.
		wificonf.allowedAuthAlgorithms.clear();
		wificonf.allowedGroupCiphers.clear();
		wificonf.allowedKeyManagement.clear();
		wificonf.allowedPairwiseCiphers.clear();
		wificonf.allowedProtocols.clear();
		// The framework treats a double-quoted SSID, WEP key or pre-shared key as an ASCII string
		// rather than hex, which is why each value is wrapped in quotes.
		wificonf.SSID = "\"" + SSID + "\"";

		// security uses the ConfigWiFiInfo codes. Only 0, 1, 2 and 3 set security fields; any other
		// value keeps the cleared bitsets.
		if (security == 0) {
			// For an open network, KeyMgmt.NONE means no authentication key is used.
			wificonf.wepKeys[0] = "";
			wificonf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			wificonf.wepTxKeyIndex = 0;
		}
		
		if (security == 1) {
			// For WEP, the password goes into key slot 0 and wepTxKeyIndex 0 selects it.
			// Shared-key authentication is allowed, and the group ciphers cover both WEP key
			// lengths plus TKIP and CCMP.
			wificonf.hiddenSSID = true;
			wificonf.wepKeys[0] = "\"" + Password + "\"";
			wificonf.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
			wificonf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
			wificonf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
			wificonf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
			wificonf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
			wificonf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			wificonf.wepTxKeyIndex = 0;
		}
		
		// Both codes use WPA-PSK, with TKIP and CCMP accepted as group and pairwise ciphers. Code
		// 3 allows only the RSN protocol, while code 2 also allows WPA.
		if(security == 2 || security == 3){
			wificonf.preSharedKey = "\"" + Password + "\""; 
		    wificonf.hiddenSSID = true;
	        wificonf.status = WifiConfiguration.Status.ENABLED; 
	        wificonf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
	        wificonf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
	        wificonf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
	        wificonf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);                               
	        wificonf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
	        wificonf.allowedProtocols.set(WifiConfiguration.Protocol.RSN); 
	        if (security == 2) {
	        	wificonf.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
	        }
		}
		// addNetwork returns the new network id, or -1 when the system rejects the configuration.
		// That id is logged and passed to enableNetwork either way.
		int netId = mWifiManager.addNetwork(wificonf);
		mWifiManager.updateNetwork(wificonf);
		Log.d("WifiPreference", "add Network returned " + netId);
		boolean isEnable = mWifiManager.enableNetwork(netId, true);
		Log.d("WifiPreference", "enableNetwork returned " + isEnable);

		return isEnable;
	}
	
	public WifiManager getWifiManager(){
		return mWifiManager;
	}

	/**
	 * 获取所有扫描到的wifi
	 * 
	 * @return
	 */
	public List<ScanResult> getScanResults() {
		// Unlike the two filtered methods, this does not start a scan; it returns the manager's
		// current list, which may be null.
		return mWifiManager.getScanResults();
	}
	
	/**
	 * Get all UnBroadLink wifi network
	 * @return the non-broadlink scan result.
	 */
	public List<ScanResult> getUnBroadLinkScanResults()
	{
		// Keeps every result whose SSID does not start with BROADLINK_SSID, including SSIDs that
		// contain it later in the name. A null list gives an empty result.
		List<ScanResult> result = new ArrayList<ScanResult>();
		mWifiManager.startScan();
		List<ScanResult> list = mWifiManager.getScanResults();

		if (list != null) {
			for (ScanResult scanResult : list) {
				if (scanResult.SSID.indexOf(BROADLINK_SSID) != 0) {
					result.add(scanResult);
				}
			}
		}

		return result;
	}
	
	/**
	 * Reports only the Wi-Fi network's connected state as ConnectivityManager sees it, without
	 * using mWifiManager.
	 */
	public boolean isWiFiConnected() {
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWiFiNetworkInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		return mWiFiNetworkInfo.isConnected();

	}
}
