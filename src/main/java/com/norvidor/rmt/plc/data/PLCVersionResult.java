package com.norvidor.rmt.plc.data;

/**
 * Newest router firmware version.
 */
public class PLCVersionResult {

    /**
     * Newest firmware version on the update server.
     */
    private String version;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

}
