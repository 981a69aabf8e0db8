/*
 * Names which scheduled task to delete, by number, alongside the base cmd and auth; num stays 0
 * unless setNum is called.
 */
package com.norvidor.rmt.plc.data;

/**
 * @Title: PLCTimerDelParam.java
 * @Description: 删除定时任务的编号
 * @field num
 */

public class PLCTimerDelParam extends PLCBaseParam {
    /**
     * 定时任务的编号
     */
    private int num;

    public PLCTimerDelParam(String cmd, String auth) {
        super(cmd, auth);
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
