// Stand-in for the vendor device SDK (not its code): told of each device a scan finds.
package cn.com.broadlink.blnetworkunit;

public interface ScanDeviceListener {

	void deviceInfoCallBack(ScanDevice scanDevice);

}
