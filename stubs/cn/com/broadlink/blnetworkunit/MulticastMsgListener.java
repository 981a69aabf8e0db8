// Stand-in for the vendor device SDK (not its code): told of each multicast alert.
package cn.com.broadlink.blnetworkunit;

public interface MulticastMsgListener {

	void multicastMsgCallBack(MulticastMsg multicastMsg);

}
