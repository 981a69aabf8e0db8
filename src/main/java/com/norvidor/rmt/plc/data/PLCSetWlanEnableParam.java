/*
 * Wraps a single on/off value for a WiFi switch request on top of the base cmd and auth.
 */
package com.norvidor.rmt.plc.data;

/**
 * @Title: PLCSetWlanEnableParam.java
 * @Description: 设置wifi的开关
 * @field enable  1为开，0为关
 */

public class PLCSetWlanEnableParam extends PLCBaseParam {

    /**
     * Defaults to 0, so a request sent without calling setEnable carries the off value.
     */
    private int enable;

    public PLCSetWlanEnableParam(String cmd, String auth) {
        super(cmd, auth);
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }
}
