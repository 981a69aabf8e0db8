/*
 * Mutable holder that pairs an external IP string with a numeric ISP code; both setters store
 * their values as given, without validation.
 */
package com.videogo.main;

/** 
 * 用户网络信息
 */
public class IspInfo {
	
	private String externalIp; // 用户出口ip
	
	private long ispcode; // ISP 代码
	public String getExternalIp() {
		return externalIp;
	}
	public long getIspcode() {
		return ispcode;
	}
	public void setExternalIp(String externalIp) {
		this.externalIp = externalIp;
	}
	public void setIspcode(long ispcode) {
		this.ispcode = ispcode;
	}

}
