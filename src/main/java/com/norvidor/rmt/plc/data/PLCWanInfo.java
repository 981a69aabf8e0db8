/*
 * Holds WAN-port details read back from the device, all as Strings, including the connect, dnsmode
 * and pppmode flags that PLCSetWanInfoParam keeps as ints. The mode field is meant to match one of
 * the three mode constants, compared as strings. Being Serializable, the object can be passed
 * whole between components.
 */
package com.norvidor.rmt.plc.data;

import java.io.Serializable;

/**
 * @Title: PLCWanInfo.java
 * @Description: 获取Wan口信息
 * @field connect  是否连接 0=未连接，1=已连接
 * @param dns0     dns地址0
 * @param dns1     dns地址1
 * @param dnsmode  静态即0，动态即1
 * @param gateway  网关
 * @param ip       ip
 * @param mask     子网掩码
 * @param mode     wan口协议：DHCP、PPP或Static
 * @param pppmode  PPPmode,静态0,动态1,默认0
 * @param pppuser  用户名
 * @param pppwd    密码
 */
public class PLCWanInfo implements Serializable {

    /**
     * Exact spellings matter, including the mixed-case "Static", since a mode string only equals
     * one of these if every character matches; compare with equals, not ==.
     */
    public static final String MODE_DHCP   = "DHCP";
    public static final String MODE_PPP    = "PPP";
    public static final String MODE_STATIC = "Static";


    private static final long serialVersionUID = -2614501514166761607L;

    /**
     * A String, so a check for connected must compare against "1" rather than the number 1; it
     * stays null when never set.
     */
    private String connect;
    private String dns0;
    private String dns1;
    private String dnsmode;
    private String gateway;
    private String ip;
    private String mask;
    private String mode;
    private String pppmode;
    private String pppuser;
    private String pppwd;

    public String getConnect() {
        return connect;
    }

    public String getDns0() {
        return dns0;
    }

    public String getDns1() {
        return dns1;
    }

    public String getDnsmode() {
        return dnsmode;
    }

    public String getGateway() {
        return gateway;
    }

    public String getIp() {
        return ip;
    }

    public String getMask() {
        return mask;
    }

    public String getMode() {
        return mode;
    }

    public String getPppmode() {
        return pppmode;
    }

    public String getPppuser() {
        return pppuser;
    }

    public String getPppwd() {
        return pppwd;
    }

    public void setConnect(String connect) {
        this.connect = connect;
    }

    public void setDns0(String dns0) {
        this.dns0 = dns0;
    }

    public void setDns1(String dns1) {
        this.dns1 = dns1;
    }

    public void setDnsmode(String dnsmode) {
        this.dnsmode = dnsmode;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setMask(String mask) {
        this.mask = mask;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setPppmode(String pppmode) {
        this.pppmode = pppmode;
    }

    public void setPppuser(String pppuser) {
        this.pppuser = pppuser;
    }

    public void setPppwd(String pppwd) {
        this.pppwd = pppwd;
    }
}
