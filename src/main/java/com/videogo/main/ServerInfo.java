/*
 * Mutable holder for server endpoints: an auth host, a push host with separate HTTP and HTTPS
 * ports, and two STUN address and port pairs. Each getter returns its field unchanged and each
 * setter overwrites it without checks, so an unset port reads as 0 and an unset address as null.
 */
package com.videogo.main;

public class ServerInfo {
	// 认证服务域名
	private String authAddr;
	// 推送服务域名
	private String pushAddr;
	// 推送服务http端口
	private int pushHttpPort;
	// 推送服务https端口
	private int pushHttpsPort;
	/**
	 * First STUN endpoint; its address and port live in separate fields and are set independently.
	 */
	private String stun1Addr;
	private int stun1Port;
	/**
	 * Second STUN endpoint, kept apart from the first; nothing here orders or compares the two.
	 */
	private String stun2Addr;
	private int stun2Port;
	
	/**
	 * 认证服务域名
	 */
	public String getAuthAddr() {
		return authAddr;
	}
	
	/**
	 * 推送服务域名
	 */
	public String getPushAddr() {
		return pushAddr;
	}
	/**
	 * 推送服务http端口
	 */
	public int getPushHttpPort() {
		return pushHttpPort;
	}
	/**
	 * 推送服务https端口
	 */
	public int getPushHttpsPort() {
		return pushHttpsPort;
	}

	/**
	 * 服务器返回的stun服务地址
	 */
	public String getStun1Addr() {
		return stun1Addr;
	}
	/**
	 * 服务器返回的stun服务端口
	 */
	public int getStun1Port() {
		return stun1Port;
	}
	
	/**
	 * 服务器返回的stun服务地址
	 */
	public String getStun2Addr() {
		return stun2Addr;
	}
	
	/**
	 * 服务器返回的stun服务端口
	 */
	public int getStun2Port() {
		return stun2Port;
	}
	public void setAuthAddr(String authAddr) {
		this.authAddr = authAddr;
	}
	public void setPushAddr(String pushAddr) {
		this.pushAddr = pushAddr;
	}
	public void setPushHttpPort(int pushHttpPort) {
		this.pushHttpPort = pushHttpPort;
	}
	public void setPushHttpsPort(int pushHttpsPort) {
		this.pushHttpsPort = pushHttpsPort;
	}
	public void setStun1Addr(String stun1Addr) {
		this.stun1Addr = stun1Addr;
	}
	public void setStun1Port(int stun1Port) {
		this.stun1Port = stun1Port;
	}
	public void setStun2Addr(String stun2Addr) {
		this.stun2Addr = stun2Addr;
	}
	public void setStun2Port(int stun2Port) {
		this.stun2Port = stun2Port;
	}
}
