/*
 * Holds one scheduled task for a request: its number, on/off flags and time window, on top of the
 * base cmd and auth. PLCTimerMissionMacParam extends it to target a single device.
 */
package com.norvidor.rmt.plc.data;

/**
 * @Title: PLCTimerMissionParam.java
 * @Description: 定时任务信息
 */

public class PLCTimerMissionParam extends PLCBaseParam {
    /**
     * alltime 全天 0，1
     * enable  开启 0，1
     * endtime 结束时间
     * everyday  每天，单次0，1
     * num 定时任务的编号
     * starttime 开始时间
     * week 星期 1-7，1-5工作日，7周末
     */
    private int    alltime;
    /**
     * The int flags accept any int, not only 0 and 1, and each reads 0 until its setter is called.
     */
    private int    enable;
    /**
     * Start time, end time and week are free-form Strings; no format or ordering is checked, so an
     * end before the start passes through as is.
     */
    private String endtime;
    private int    everyday;
    private int    num;
    private String starttime;
    private String week;

    public PLCTimerMissionParam(String cmd, String auth) {
        super(cmd, auth);
    }

    public int getAlltime() {
        return alltime;
    }

    public int getEnable() {
        return enable;
    }

    public String getEndtime() {
        return endtime;
    }

    public int getEveryday() {
        return everyday;
    }

    public int getNum() {
        return num;
    }

    public String getStarttime() {
        return starttime;
    }

    public String getWeek() {
        return week;
    }

    public void setAlltime(int alltime) {
        this.alltime = alltime;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public void setEveryday(int everyday) {
        this.everyday = everyday;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public void setWeek(String week) {
        this.week = week;
    }
}
