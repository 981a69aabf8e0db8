/*
 * Holds WiFi settings read from the device: SSID, password, security mode and WEP details, all as
 * Strings. Its fields match PLCSetWlanInfoParam one for one, so values read here can be copied
 * into a settings request.
 */
package com.norvidor.rmt.plc.data;

import java.io.Serializable;

/**
 * @Title: PLCWlanInfo.java
 * @Description: 获取WiFi参数
 */

public class PLCWlanInfo implements Serializable {

    /**
     * Security-mode names matching the trailing comments; nothing in this class checks secmode
     * against them, so callers compare with equals and must keep the exact case, such as "11i" and
     * "WPAand11i".
     */
    public static String MODE_NONE     = "None";          // 无安全模式
    public static String MODE_BASIC    = "Basic";         // WEP安全模式
    public static String MODE_WPA      = "WPA";           // WPA安全模式
    public static String MODE_11I      = "11i";           // WPA2安全模式
    public static String MODE_WPAand11i = "WPAand11i";    // WPA+WPA2(11i)

    private static final long serialVersionUID = 8356103737958380019L;
    /**
     * 连接密码
     */
    private String password;
    /**
     * 安全模式,密码类型
     */
    private String secmode;
    /**
     * ssid无线SSID
     */
    private String ssid;
    /**
     * wep加密模式
     */
    private String wepbit;
    /**
     * wep密码长度
     */
    private String wepkeylen;

    public String getPassword() {
        return password;
    }

    public String getSecmode() {
        return secmode;
    }

    public String getSsid() {
        return ssid;
    }

    public String getWepbit() {
        return wepbit;
    }

    public String getWepkeylen() {
        return wepkeylen;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSecmode(String secmode) {
        this.secmode = secmode;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setWepbit(String wepbit) {
        this.wepbit = wepbit;
    }

    public void setWepkeylen(String wepkeylen) {
        this.wepkeylen = wepkeylen;
    }
}
