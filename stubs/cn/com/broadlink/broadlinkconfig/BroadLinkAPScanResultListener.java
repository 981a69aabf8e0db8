// Stand-in for the vendor's Wi-Fi setup SDK (not its code): the networks a device in AP mode sees.
package cn.com.broadlink.broadlinkconfig;

public interface BroadLinkAPScanResultListener {

	void apScanResultCallback(APScanResult result);
}
