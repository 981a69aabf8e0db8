package com.norvidor.rmt.plc.data;

/**
 * Sets the router time.
 */
public class PLCSetTimeParam extends PLCBaseParam {

    /**
     * 0 automatic, 1 manual.
     */
    private int enable;

    private String time;

    private String zone;

    private String zoneIndx;

    private String zoneName;

    public PLCSetTimeParam(String cmd, String auth) {
        super(cmd, auth);
    }

    public int getEnable() {
        return enable;
    }

    public String getTime() {
        return time;
    }

    public String getZone() {
        return zone;
    }

    public String getZoneIndx() {
        return zoneIndx;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public void setZoneIndx(String zoneIndx) {
        this.zoneIndx = zoneIndx;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

}
