/*
 * Carries int arrays for mode, temperature, fan and wind direction, with no power field. The
 * accessors store and return the caller's array reference without copying, so a change made
 * through either side is shared.
 */
package com.norvidor.blsuperappparse.data;

public class SuperAcInfo {

    /**
     * 运转模式
     * */
    private int[] mode;

    /**
     * 温度
     * */
    private int[] tem;

    /**
     * 风量
     * */
    private int[] wind;

    /**
     * 风向
     * */
    private int[] windDirection;

    /**
     * Returns null until setMode runs, as do the other three getters before their setters run.
     */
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
