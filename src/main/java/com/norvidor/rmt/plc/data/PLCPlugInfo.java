package com.norvidor.rmt.plc.data;

import java.io.Serializable;

/**
 * A power-line adapter of the router (get_plc).
 */
public class PLCPlugInfo implements Serializable {

    private String mac;

    private String name;

    public String getMac() {
        return mac;
    }

    public String getName() {
        return name;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setName(String name) {
        this.name = name;
    }

}
