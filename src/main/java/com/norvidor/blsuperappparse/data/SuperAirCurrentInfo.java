/*
 * Mutable snapshot of one air device state as single ints: power, fan, mode, temperature,
 * humidity, air quality and six on/off features. Plain accessors read and write each field with no
 * range check against SuperAirConstant, so any int a caller sets is kept as given.
 */
package com.norvidor.blsuperappparse.data;

public class SuperAirCurrentInfo {

    private int airSwitch; //开关
    private int wind; //风量
    private int mode; //模式

    /**
     * Temperature and humidity start at -1 instead of 0, so before their setters run they read -1
     * rather than a value that could pass for a real zero reading.
     */
    private int tem = -1; //温度
    private int hum = -1; //湿度

    /**
     * Air quality and every other int field start at 0, which is Air.BEST and OFF for each
     * feature. An untouched object therefore reports the best air with all features off.
     */
    private int air; //空气质量

    /**
     * 负离子
     * */
    private int anoion;

    /**
     * 加湿
     * */
    private int humodify;

    /**
     * 防儿童
     * */
    private int chidLock;

    /**
     * 高空防盗
     * */
    private int pan;

    /**
     * 睡眠
     * */
    private int sleep;

    /**
     * uv
     * */
    private int uv;

    public int getAir() {
        return air;
    }

    public int getAirSwitch() {
        return airSwitch;
    }

    public int getAnoion() {
        return anoion;
    }

    public int getChidLock() {
        return chidLock;
    }

    public int getHum() {
        return hum;
    }

    public int getHumodify() {
        return humodify;
    }

    public int getMode() {
        return mode;
    }

    public int getPan() {
        return pan;
    }

    public int getSleep() {
        return sleep;
    }

    public int getTem() {
        return tem;
    }

    public int getUv() {
        return uv;
    }

    public int getWind() {
        return wind;
    }

    public void setAir(int air) {
        this.air = air;
    }

    public void setAirSwitch(int airSwitch) {
        this.airSwitch = airSwitch;
    }

    public void setAnoion(int anoion) {
        this.anoion = anoion;
    }

    public void setChidLock(int chidLock) {
        this.chidLock = chidLock;
    }

    public void setHum(int hum) {
        this.hum = hum;
    }

    public void setHumodify(int humodify) {
        this.humodify = humodify;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setPan(int pan) {
        this.pan = pan;
    }

    public void setSleep(int sleep) {
        this.sleep = sleep;
    }

    public void setTem(int tem) {
        this.tem = tem;
    }

    public void setUv(int uv) {
        this.uv = uv;
    }

    public void setWind(int wind) {
        this.wind = wind;
    }
}
