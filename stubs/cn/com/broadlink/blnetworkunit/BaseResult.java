// Stand-in for the vendor device SDK (not its code): an empty answer of the router's HTTP API.
package cn.com.broadlink.blnetworkunit;

public class BaseResult {

}
