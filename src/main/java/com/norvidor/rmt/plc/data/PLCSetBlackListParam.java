package com.norvidor.rmt.plc.data;

/**
 * Adds a client to or removes it from the blacklist.
 */
public class PLCSetBlackListParam extends PLCBaseParam {

    private String mac;

    /**
     * 1 adds the client to the blacklist, 0 removes it.
     */
    private int enable;

    public PLCSetBlackListParam(String cmd, String auth) {
        super(cmd, auth);
    }

    public String getMac() {
        return mac;
    }

    public int getEnable() {
        return enable;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

}
