package com.norvidor.rmt.plc.data;

/**
 * Starts the internet check.
 */
public class PLCSetPingParam extends PLCBaseParam {

    /**
     * 1 starts the internet check.
     */
    private int ping;

    public PLCSetPingParam(String cmd, String auth) {
        super(cmd, auth);
    }

    public int getPing() {
        return ping;
    }

    public void setPing(int ping) {
        this.ping = ping;
    }

}
