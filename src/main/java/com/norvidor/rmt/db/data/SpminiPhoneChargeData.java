/*
 * Stores one row of ORMLite-persisted settings per mac: an int eleProtectTime and a boolean
 * isSetEleProtect. It is Serializable, so instances can also be passed around in serialized form.
 */
package com.norvidor.rmt.db.data;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class SpminiPhoneChargeData implements Serializable {
    private static final long serialVersionUID = -4444667840336866720L;
    /**
     * The mac string is the primary key, so two objects with the same mac map to the same table
     * row.
     */
    @DatabaseField(id = true)
    private String            mac;
    @DatabaseField
    private int               eleProtectTime;
    @DatabaseField
    private boolean           isSetEleProtect;

    public int getEleProtectTime() {
        return eleProtectTime;
    }

    public String getMac() {
        return mac;
    }

    public boolean isSetEleProtect() {
        return isSetEleProtect;
    }

    public void setEleProtectTime(int eleProtectTime) {
        this.eleProtectTime = eleProtectTime;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    /**
     * ORMLite reads and writes the fields directly because useGetSet is not set, so these accessor
     * names have no effect on storage.
     */
    public void setSetEleProtect(boolean isSetEleProtect) {
        this.isSetEleProtect = isSetEleProtect;
    }
}
