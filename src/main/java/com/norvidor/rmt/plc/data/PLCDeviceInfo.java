package com.norvidor.rmt.plc.data;

import java.io.Serializable;

/**
 * A client of the router (get_online).
 */
public class PLCDeviceInfo implements Serializable {

    /**
     * MAC.
     */
    private String m;

    /**
     * Host name.
     */
    private String n;

    /**
     * IP.
     */
    private String i;

    /**
     * 1 when online.
     */
    private int o;

    /**
     * Name of a smart device behind the router.
     */
    private String devicename;

    /**
     * True for a power-line adapter rather than a client.
     */
    private boolean PLC;

    public String getM() {
        return m;
    }

    public String getN() {
        return n;
    }

    public String getI() {
        return i;
    }

    public int getO() {
        return o;
    }

    public String getDevicename() {
        return devicename;
    }

    public boolean isPLC() {
        return PLC;
    }

    public void setM(String m) {
        this.m = m;
    }

    public void setN(String n) {
        this.n = n;
    }

    public void setI(String i) {
        this.i = i;
    }

    public void setO(int o) {
        this.o = o;
    }

    public void setDevicename(String devicename) {
        this.devicename = devicename;
    }

    public void setPLC(boolean PLC) {
        this.PLC = PLC;
    }

}
