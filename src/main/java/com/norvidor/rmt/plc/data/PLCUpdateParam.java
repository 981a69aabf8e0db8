/*
 * Carries the firmware update server address for a request; the string is stored as given and
 * stays null until setServer is called, with cmd and auth going to the base class.
 */
package com.norvidor.rmt.plc.data;

/**
 * @Title: PLCUpdateParam.java
 * @Description: 设置固件升级服务器地址
 * @field server
 */

public class PLCUpdateParam extends PLCBaseParam {
    /**
     * 服务器地址
     */
    private String server;

    public PLCUpdateParam(String cmd, String auth) {
        super(cmd, auth);
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }
}
