/*
 * Carries the values for a WAN-port settings request: the request's auth and cmd go to the base
 * class, and the address, DNS, mode and PPP login values are held here as plain fields filled
 * through setters. Nothing is checked or converted, so the caller must set each value the chosen
 * mode needs before sending.
 */
package com.norvidor.rmt.plc.data;

/**
 * @Title: PLCSetWanInfoParam.java
 * @Description: 设置Wan口参数
 */

public class PLCSetWanInfoParam extends PLCBaseParam {
    /**
     * filed: dns0 输如dns0值
     * filed: dns1 输入dns1值
     * filed: dnsmode 输入是否选择动态dns
     * filed: gateway 输入默认网关
     * filed: ip wan口地址
     * filed: mask 子网掩码
     * filed: mode wan口协议
     * filed: pppmode PPPmode,静态PPP或者动态PPP
     * filed: pppuser PPP用户名
     * filed: pppwd PPP密码
     */
    private String dns0;
    private String dns1;
    /**
     * Kept as an int, while PLCWanInfo holds the same setting as a String, so a value copied from
     * that class needs parsing; if never set it stays 0.
     */
    private int    dnsmode;
    private String gateway;
    private String ip;
    private String mask;
    private String mode;
    /**
     * Also an int, and it defaults to 0 when setPppmode is never called.
     */
    private int    pppmode;
    private String pppuser;
    private String pppwd;

    /**
     * Takes auth before cmd and hands them to the base constructor in that same order.
     */
    public PLCSetWanInfoParam(String auth, String cmd) {
        super(auth, cmd);
    }

    public String getDns0() {
        return dns0;
    }

    public String getDns1() {
        return dns1;
    }

    public int getDnsmode() {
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

    public int getPppmode() {
        return pppmode;
    }

    public String getPppuser() {
        return pppuser;
    }

    public String getPppwd() {
        return pppwd;
    }

    public void setDns0(String dns0) {
        this.dns0 = dns0;
    }

    public void setDns1(String dns1) {
        this.dns1 = dns1;
    }

    public void setDnsmode(int dnsmode) {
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

    public void setPppmode(int pppmode) {
        this.pppmode = pppmode;
    }

    public void setPppuser(String pppuser) {
        this.pppuser = pppuser;
    }

    public void setPppwd(String pppwd) {
        this.pppwd = pppwd;
    }
}
