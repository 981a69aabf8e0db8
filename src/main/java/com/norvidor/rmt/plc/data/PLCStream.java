/*
 * Holds a pair of float rates, downs and ups, with no units or checks; both read 0.0 until set.
 */
package com.norvidor.rmt.plc.data;

public class PLCStream {

    private float downs;
    private float ups;

    public float getDowns() {
        return downs;
    }

    public float getUps() {
        return ups;
    }

    public void setDowns(float downs) {
        this.downs = downs;
    }

    public void setUps(float ups) {
        this.ups = ups;
    }
}
