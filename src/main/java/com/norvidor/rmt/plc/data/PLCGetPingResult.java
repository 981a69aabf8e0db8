package com.norvidor.rmt.plc.data;

/**
 * Result of the router's internet check (get_ping).
 */
public class PLCGetPingResult extends PLCBaseResult {

    /**
     * 0 running, 1 internet reachable, 2 not reachable.
     */
    private int ping;

    public int getPing() {
        return ping;
    }

    public void setPing(int ping) {
        this.ping = ping;
    }

}
