/*
 * Mutable holder for one air conditioner state as single ints, read and written through plain
 * accessors. The setters keep any int they are given, with no range check against SuperAcConstant.
 */
package com.norvidor.blsuperappparse.data;

public class SuperAcCurrentInfo {

    /**
     * Every field starts at 0, which matches OFF, Mode.AUTO, Wind.LOW and WindDirection.AUTO until
     * a setter runs.
     */
    private int acSwitch;
    private int mode;
    private int wind;
    private int windDirection;
    private int tem;

    public int getAcSwitch() {
        return acSwitch;
    }

    public int getMode() {
        return mode;
    }

    public int getTem() {
        return tem;
    }

    public int getWind() {
        return wind;
    }

    public int getWindDirection() {
        return windDirection;
    }

    public void setAcSwitch(int acSwitch) {
        this.acSwitch = acSwitch;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setTem(int tem) {
        this.tem = tem;
    }

    public void setWind(int wind) {
        this.wind = wind;
    }

    public void setWindDirection(int windDirection) {
        this.windDirection = windDirection;
    }
}
