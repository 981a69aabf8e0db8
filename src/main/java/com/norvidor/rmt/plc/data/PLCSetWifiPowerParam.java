/*
 * Holds the WiFi power level for a request, with cmd and auth forwarded to the base class; power
 * stays 0 until set.
 */
package com.norvidor.rmt.plc.data;

/**
 * @Title: PLCSetWifiPowerParam.java
 * @Description: 设置WIFI功率
 */

public class PLCSetWifiPowerParam extends PLCBaseParam {
    private int power;

    public PLCSetWifiPowerParam(String cmd, String auth) {
        super(cmd, auth);
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }
}
