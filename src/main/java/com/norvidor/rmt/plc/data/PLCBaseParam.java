package com.norvidor.rmt.plc.data;

/**
 * Query fields sent with every router request.
 */
public class PLCBaseParam {

    /**
     * Request id (a UUID).
     */
    private String cmd;

    /**
     * Admin password; left out of the request when null.
     */
    private String auth;

    public String getCmd() {
        return cmd;
    }

    public String getAuth() {
        return auth;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public PLCBaseParam(String cmd, String auth) {
        this.cmd = cmd;
        this.auth = auth;
    }

    public void setUserAdminPassword(String cmd, String auth) {
        this.cmd = cmd;
        this.auth = auth;
    }

}
