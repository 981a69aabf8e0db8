package com.norvidor.rmt.plc.data;

/**
 * Adds or changes the bandwidth rule of a client.
 */
public class PLCQosAddParam extends PLCBaseParam {

    /**
     * Rule number, 0 adds a rule.
     */
    private int num;

    private String startIP;

    private int upMaxRate;

    private int downMaxRate;

    /**
     * Total bandwidth control switch.
     */
    private int enable;

    /**
     * Total upstream.
     */
    private int upStream;

    /**
     * Total downstream.
     */
    private int downStream;

    public PLCQosAddParam(String cmd, String auth) {
        super(cmd, auth);
    }

    public int getNum() {
        return num;
    }

    public String getStartIP() {
        return startIP;
    }

    public int getUpMaxRate() {
        return upMaxRate;
    }

    public int getDownMaxRate() {
        return downMaxRate;
    }

    public int getEnable() {
        return enable;
    }

    public int getUpStream() {
        return upStream;
    }

    public int getDownStream() {
        return downStream;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setStartIP(String startIP) {
        this.startIP = startIP;
    }

    public void setUpMaxRate(int upMaxRate) {
        this.upMaxRate = upMaxRate;
    }

    public void setDownMaxRate(int downMaxRate) {
        this.downMaxRate = downMaxRate;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public void setUpStream(int upStream) {
        this.upStream = upStream;
    }

    public void setDownStream(int downStream) {
        this.downStream = downStream;
    }

}
