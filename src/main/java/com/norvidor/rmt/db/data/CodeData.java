/*
 * ORMLite-mapped record for one stored code entry: a name, raw code bytes, an order and a delay,
 * linked to a button through buttonId. It is a plain bean that the database layer builds with the
 * no-arg constructor and then fills, and it is Java-serializable with a fixed serialVersionUID.
 */
package com.norvidor.rmt.db.data;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class CodeData implements Serializable {

    private static final long serialVersionUID = -245728200415024280L;

    /**
     * Assigned by the database on insert, so it stays 0 on a new object until that object is
     * saved.
     */
    @DatabaseField(generatedId = true)
    private long              id;

    @DatabaseField
    private long               buttonId;

    @DatabaseField
    private String             name = "";

    /**
     * Stored as a byte-array column. The getter and setter hand over the array itself, so editing
     * the returned array changes this record.
     */
    @DatabaseField(dataType = DataType.BYTE_ARRAY)
    private byte[]             irCode;

    @DatabaseField
    private int                order;

    /**
     * Defaults to 0 on new objects. A row read back from the database overwrites it with its
     * stored value.
     */
    @DatabaseField
    private int                delay = 0;

    public CodeData() {
    }

    public long getButtonId() {
        return buttonId;
    }

    public int getDelay() {
        return delay;
    }

    public long getId() {
        return id;
    }

    public byte[] getIrCode() {
        return irCode;
    }

    public String getName() {
        return name;
    }

    public int getOrder() {
        return order;
    }

    public void setButtonId(long buttonId) {
        this.buttonId = buttonId;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIrCode(byte[] irCode) {
        this.irCode = irCode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
