/*
 * Holds int arrays for fan, mode, air quality and a "more" set of button entries. The accessors
 * store and return the caller's array reference without copying, and each array is null until set.
 */
package com.norvidor.blsuperappparse.data;

public class SuperAirInfo {

    private int[] wind;//风量
    private int[] mode;//模式
    private int[] air;//空气质量
    private int[] more;//按钮

    public int[] getAir() {
        return air;
    }

    public int[] getMode() {
        return mode;
    }

    public int[] getMore() {
        return more;
    }

    public int[] getWind() {
        return wind;
    }

    public void setAir(int[] air) {
        this.air = air;
    }

    public void setMode(int[] mode) {
        this.mode = mode;
    }

    public void setMore(int[] more) {
        this.more = more;
    }

    public void setWind(int[] wind) {
        this.wind = wind;
    }
}
