package com.norvidor.rmt.plc.data;

/**
 * Wi-Fi transmit power (get_power).
 */
public class PLCPowerResult extends PLCBaseResult {

    /**
     * Wi-Fi transmit power in percent: 20, 40, 60, 80 or 100.
     */
    private int power;

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

}
