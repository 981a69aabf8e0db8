/*
 * Holds an int array for each of the five air conditioner fields in SuperAcOffsetInfo, and unlike
 * SuperAcInfo it includes the power switch. Setters keep the array they are passed, getters return
 * that same reference, and every field is null until set.
 */
package com.norvidor.blsuperappparse.data;

public class SuperAcRealData {

    private int[] acSwitch;//空调开关
    private int[] wind;//风量
    private int[] mode;//模式
    private int[] tem;//温度
    private int[] windDirection;//风向

    public int[] getAcSwitch() {
        return acSwitch;
    }

    public int[] getMode() {
        return mode;
    }

    public int[] getTem() {
        return tem;
    }

    public int[] getWind() {
        return wind;
    }

    public int[] getWindDirection() {
        return windDirection;
    }

    public void setAcSwitch(int[] acSwitch) {
        this.acSwitch = acSwitch;
    }

    public void setMode(int[] mode) {
        this.mode = mode;
    }

    public void setTem(int[] tem) {
        this.tem = tem;
    }

    public void setWind(int[] wind) {
        this.wind = wind;
    }

    public void setWindDirection(int[] windDirection) {
        this.windDirection = windDirection;
    }
}
