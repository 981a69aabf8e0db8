package com.norvidor.rmt.plc.data;

/**
 * Router base information (get_devinfo).
 */
public class PLCBaseInfo extends PLCBaseResult {

    /**
     * Firmware version.
     */
    private String version;

    private String ssid;

    /**
     * WAN MAC.
     */
    private String wmac;

    /**
     * WAN IP.
     */
    private String wip;

    /**
     * LAN IP.
     */
    private String lip;

    public String getVersion() {
        return version;
    }

    public String getSsid() {
        return ssid;
    }

    public String getWmac() {
        return wmac;
    }

    public String getWip() {
        return wip;
    }

    public String getLip() {
        return lip;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setWmac(String wmac) {
        this.wmac = wmac;
    }

    public void setWip(String wip) {
        this.wip = wip;
    }

    public void setLip(String lip) {
        this.lip = lip;
    }

}
