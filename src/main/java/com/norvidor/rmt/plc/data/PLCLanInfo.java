package com.norvidor.rmt.plc.data;

/**
 * LAN settings (lan info).
 */
public class PLCLanInfo extends PLCBaseResult {

    /**
     * Router LAN IP.
     */
    private String lip;

    /**
     * LAN netmask.
     */
    private String lmask;

    /**
     * Last byte of the first DHCP address.
     */
    private int lipmin;

    /**
     * Last byte of the last DHCP address.
     */
    private int lipmax;

    public String getLip() {
        return lip;
    }

    public String getLmask() {
        return lmask;
    }

    public int getLipmin() {
        return lipmin;
    }

    public int getLipmax() {
        return lipmax;
    }

    public void setLip(String lip) {
        this.lip = lip;
    }

    public void setLmask(String lmask) {
        this.lmask = lmask;
    }

    public void setLipmin(int lipmin) {
        this.lipmin = lipmin;
    }

    public void setLipmax(int lipmax) {
        this.lipmax = lipmax;
    }

}
