/*
 * ORMLite-mapped row that stores one buttonIndex for each subIrId.
 */
package com.norvidor.rmt.db.data;

import com.j256.ormlite.field.DatabaseField;

public class LastKey {

    /**
     * Primary key supplied by the caller, not generated, so the table holds at most one row per
     * subIrId.
     */
    @DatabaseField(id = true)
    private long subIrId;

    @DatabaseField
    private int buttonIndex;

    public int getButtonIndex() {
        return buttonIndex;
    }

    public long getSubIrId() {
        return subIrId;
    }

    public void setButtonIndex(int buttonIndex) {
        this.buttonIndex = buttonIndex;
    }

    public void setSubIrId(long subIrId) {
        this.subIrId = subIrId;
    }
}
