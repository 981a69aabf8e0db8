// Stand-in for the vendor's Wi-Fi setup SDK (not its code): the end of a setup, 0 success, 1 failure.
package cn.com.broadlink.broadlinkconfig;

public interface BroadLinkConfigResultListener {

	void configResultCallBack(int resultCode);
}
