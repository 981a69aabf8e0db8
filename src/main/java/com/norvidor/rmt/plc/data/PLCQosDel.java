package com.norvidor.rmt.plc.data;

/**
 * Deletes a client's bandwidth rule.
 */
public class PLCQosDel extends PLCBaseParam {

    private int num;

    public PLCQosDel(String cmd, String auth) {
        super(cmd, auth);
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

}
