/*
 * Holds one OffInfo reference for each of twelve air device fields: power, fan, mode, temperature,
 * humidity, air quality and six features, from anoion to uv. The six features line up by name with
 * the on/off groups in SuperAirConstant. The accessors only store and return references with no
 * checks, and each field is null until its setter runs.
 */
package com.norvidor.blsuperappparse.data;

public class SuperAirOffsetInfo {

    private OffInfo airSwitch; //开关
    private OffInfo wind; //风量
    private OffInfo mode; //模式
    /**
     * Temperature and humidity have OffInfo entries here even though SuperAirRealData has no array
     * for them; SuperAirCurrentInfo holds both as ints.
     */
    private OffInfo tem; //温度
    private OffInfo hum; //湿度
    private OffInfo air; //空气质量

    /**
     * 负离子
     */
    private OffInfo anoion;

    /**
     * 加湿
     */
    private OffInfo humodify;

    /**
     * 防儿童
     */
    private OffInfo chidLock;

    /**
     * 高空防盗
     */
    private OffInfo pan;

    /**
     * 睡眠
     */
    private OffInfo sleep;

    /**
     * uv
     */
    private OffInfo uv;

    public OffInfo getAir() {
        return air;
    }

    public OffInfo getAirSwitch() {
        return airSwitch;
    }

    public OffInfo getAnoion() {
        return anoion;
    }

    public OffInfo getChidLock() {
        return chidLock;
    }

    public OffInfo getHum() {
        return hum;
    }

    public OffInfo getHumodify() {
        return humodify;
    }

    public OffInfo getMode() {
        return mode;
    }

    public OffInfo getPan() {
        return pan;
    }

    public OffInfo getSleep() {
        return sleep;
    }

    public OffInfo getTem() {
        return tem;
    }

    public OffInfo getUv() {
        return uv;
    }

    public OffInfo getWind() {
        return wind;
    }

    public void setAir(OffInfo air) {
        this.air = air;
    }

    public void setAirSwitch(OffInfo airSwitch) {
        this.airSwitch = airSwitch;
    }

    public void setAnoion(OffInfo anoion) {
        this.anoion = anoion;
    }

    public void setChidLock(OffInfo chidLock) {
        this.chidLock = chidLock;
    }

    public void setHum(OffInfo hum) {
        this.hum = hum;
    }

    public void setHumodify(OffInfo humodify) {
        this.humodify = humodify;
    }

    public void setMode(OffInfo mode) {
        this.mode = mode;
    }

    public void setPan(OffInfo pan) {
        this.pan = pan;
    }

    public void setSleep(OffInfo sleep) {
        this.sleep = sleep;
    }

    public void setTem(OffInfo tem) {
        this.tem = tem;
    }

    public void setUv(OffInfo uv) {
        this.uv = uv;
    }

    /**
     * A null passed here is kept, so getWind then returns null.
     */
    public void setWind(OffInfo wind) {
        this.wind = wind;
    }
}
