package com.norvidor.rmt.plc.data;

import java.io.Serializable;

/**
 * Answer of a router request: its code.
 */
public class PLCBaseResult implements Serializable {

    /**
     * 200 for success, 401 when the admin password is wrong.
     */
    private int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

}
