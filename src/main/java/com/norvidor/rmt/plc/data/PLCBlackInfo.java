package com.norvidor.rmt.plc.data;

import java.io.Serializable;

/**
 * A blacklisted client.
 */
public class PLCBlackInfo implements Serializable {

    private String mac;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

}
