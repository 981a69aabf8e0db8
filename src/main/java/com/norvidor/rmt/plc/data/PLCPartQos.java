package com.norvidor.rmt.plc.data;

import java.io.Serializable;

/**
 * Bandwidth rule of one client (get_qos_ip).
 */
public class PLCPartQos implements Serializable {

    /**
     * Rule number, 0 for a new rule.
     */
    private int num;

    /**
     * 1 when enabled.
     */
    private int en;

    /**
     * Client IP.
     */
    private String ip;

    /**
     * Upstream limit in kbit/s, 0 for none.
     */
    private int umax;

    /**
     * Downstream limit in kbit/s, 0 for none.
     */
    private int dmax;

    public int getNum() {
        return num;
    }

    public int getEn() {
        return en;
    }

    public String getIp() {
        return ip;
    }

    public int getUmax() {
        return umax;
    }

    public int getDmax() {
        return dmax;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setEn(int en) {
        this.en = en;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setUmax(int umax) {
        this.umax = umax;
    }

    public void setDmax(int dmax) {
        this.dmax = dmax;
    }

}
