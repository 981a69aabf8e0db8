/*
 * Collects the WiFi settings for a request, each as a String set through its own setter, with cmd
 * and auth passed to the base class. It mirrors the fields of PLCWlanInfo one for one, so a result
 * read from the device can be copied across field by field.
 */
package com.norvidor.rmt.plc.data;

/**
 * @Title: PLCSetWlanInfoParam.java
 * @Description: 设置WiFi参数
 */

public class PLCSetWlanInfoParam extends PLCBaseParam {
    /**
     * filed: password WLAN连接密码
     * filed: secmode WIFI加密方式
     * filed: ssid WIFI的账号
     * filed: wepbit wep加密模式
     * filed: wepkeylen wep密钥长度
     */
    private String password;
    private String secmode;
    private String ssid;
    /**
     * The WEP values stay null unless set, and nothing here ties them to the secmode value.
     */
    private String wepbit;
    private String wepkeylen;

    public PLCSetWlanInfoParam(String cmd, String auth) {
        super(cmd, auth);
    }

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
