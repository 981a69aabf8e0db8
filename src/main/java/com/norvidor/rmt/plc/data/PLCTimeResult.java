/*
 * Holds the time settings read back from the device: the enable flag, a status, the current time
 * and the time zone in three forms. All but enable are Strings passed through unparsed, and the
 * class is Serializable so it can be stored or passed whole.
 */
package com.norvidor.rmt.plc.data;

import java.io.Serializable;

/**
 * @Title: PLCTimeResult.java
 * @Description: 时间配置信息
 */

public class PLCTimeResult implements Serializable {
    // 0 自动获取，1 手动设置
    private int    enable;
    private String status;
    private String time;
    private String zone;
    private String zoneIdx;
    private String zoneName;

    public int getEnable() {
        return enable;
    }

    public String getStatus() {
        return status;
    }

    public String getTime() {
        return time;
    }

    public String getZone() {
        return zone;
    }

    public String getZoneIdx() {
        return zoneIdx;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public void setZoneIdx(String zoneIdx) {
        this.zoneIdx = zoneIdx;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    /**
     * Fixed so serialized copies stay readable after compatible changes to the fields.
     */
    private static final long serialVersionUID = -7268062647543524898L;

}
