package com.norvidor.rmt.plc.data;

/**
 * Router uptime (get_runtime).
 */
public class PLCRuntime extends PLCBaseResult {

    /**
     * Uptime as "days-hours:minutes", e.g. "3-12:45".
     */
    private String runtime;

    public String getRuntime() {
        return runtime;
    }

    public void setRuntime(String runtime) {
        this.runtime = runtime;
    }

}
