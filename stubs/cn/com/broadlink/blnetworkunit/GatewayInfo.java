// Stand-in for the vendor device SDK (not its code): the Wi-Fi a gateway router shares.
package cn.com.broadlink.blnetworkunit;

public class GatewayInfo {

	public String ssid;

	public String password;

}
