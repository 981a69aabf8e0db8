package com.norvidor.rmt.plc.data;

/**
 * Changes the admin password.
 */
public class PLCSetPassword extends PLCBaseParam {

    /**
     * New admin password.
     */
    private String key;

    public PLCSetPassword(String cmd, String auth) {
        super(cmd, auth);
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

}
