/*
 * Holds one OffInfo reference for each of five air conditioner fields: power, fan, mode,
 * temperature and wind direction. These are the same five fields that SuperAcRealData has. The
 * accessors only store and return references, each field stays null until its setter runs, and
 * nothing checks for null.
 */
package com.norvidor.blsuperappparse.data;

public class SuperAcOffsetInfo {

    private OffInfo acSwitch;//空调开关
    private OffInfo wind;//风
    private OffInfo mode;//模式
    private OffInfo tem;//温度
    private OffInfo windDirection;//风向

    public OffInfo getAcSwitch() {
        return acSwitch;
    }

    public OffInfo getMode() {
        return mode;
    }

    public OffInfo getTem() {
        return tem;
    }

    public OffInfo getWind() {
        return wind;
    }

    public OffInfo getWindDirection() {
        return windDirection;
    }

    public void setAcSwitch(OffInfo acSwitch) {
        this.acSwitch = acSwitch;
    }

    public void setMode(OffInfo mode) {
        this.mode = mode;
    }

    public void setTem(OffInfo tem) {
        this.tem = tem;
    }

    public void setWind(OffInfo wind) {
        this.wind = wind;
    }

    public void setWindDirection(OffInfo windDirection) {
        this.windDirection = windDirection;
    }
}
