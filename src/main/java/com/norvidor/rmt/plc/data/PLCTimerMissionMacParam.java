/*
 * Extends the scheduled-task parameters with one device MAC string, inheriting every schedule
 * field and passing cmd and auth up unchanged. The MAC is stored as given, without format checks.
 */
package com.norvidor.rmt.plc.data;

/**
 * @Title: PLCTimerMissionMacParam.java
 * @Description: 添加定时任务(MAC)
 */

public class PLCTimerMissionMacParam extends PLCTimerMissionParam {
    /**
     * 设备的MAC
     */
    private String mac;

    public PLCTimerMissionMacParam(String cmd, String auth) {
        super(cmd, auth);
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }
}
