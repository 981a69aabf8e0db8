package com.norvidor.rmt.plc.data;

/**
 * Sets the router LAN address.
 */
public class PLCLanSetParam extends PLCBaseParam {

    private String ip;

    private String mask;

    public PLCLanSetParam(String cmd, String auth) {
        super(cmd, auth);
    }

    public String getIp() {
        return ip;
    }

    public String getMask() {
        return mask;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setMask(String mask) {
        this.mask = mask;
    }

}
