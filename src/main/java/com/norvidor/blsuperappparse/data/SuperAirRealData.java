/*
 * Holds an int array for ten air device fields: power, fan, mode, air quality and six on/off
 * features. It has no temperature or humidity arrays, although SuperAirOffsetInfo and
 * SuperAirCurrentInfo cover both. Setters keep the caller's array and getters return that same
 * reference, so edits made through either side are shared.
 */
package com.norvidor.blsuperappparse.data;

public class SuperAirRealData {
    /**
     * All ten arrays are null until their setters run, and no getter checks for that.
     */
    private int[] airSwitch; //开关
    private int[] wind; //风量
    private int[] mode; //模式

    private int[] air; //空气质量

    /**
     * 负离子
     */
    private int[] anoion;

    /**
     * 加湿
     */
    private int[] humodify;

    /**
     * 防儿童
     */
    private int[] chidLock;

    /**
     * 高空防盗
     */
    private int[] pan;

    /**
     * 睡眠
     */
    private int[] sleep;

    /**
     * uv
     */
    private int[] uv;

    public int[] getAir() {
        return air;
    }

    public int[] getAirSwitch() {
        return airSwitch;
    }

    /**
     * The feature arrays, from anoion to uv, pair with the OffInfo fields of the same name in
     * SuperAirOffsetInfo.
     */
    public int[] getAnoion() {
        return anoion;
    }

    public int[] getChidLock() {
        return chidLock;
    }

    public int[] getHumodify() {
        return humodify;
    }

    public int[] getMode() {
        return mode;
    }

    public int[] getPan() {
        return pan;
    }

    public int[] getSleep() {
        return sleep;
    }

    public int[] getUv() {
        return uv;
    }

    public int[] getWind() {
        return wind;
    }

    public void setAir(int[] air) {
        this.air = air;
    }

    public void setAirSwitch(int[] airSwitch) {
        this.airSwitch = airSwitch;
    }

    public void setAnoion(int[] anoion) {
        this.anoion = anoion;
    }

    public void setChidLock(int[] chidLock) {
        this.chidLock = chidLock;
    }

    public void setHumodify(int[] humodify) {
        this.humodify = humodify;
    }

    public void setMode(int[] mode) {
        this.mode = mode;
    }

    public void setPan(int[] pan) {
        this.pan = pan;
    }

    public void setSleep(int[] sleep) {
        this.sleep = sleep;
    }

    public void setUv(int[] uv) {
        this.uv = uv;
    }

    public void setWind(int[] wind) {
        this.wind = wind;
    }

}
