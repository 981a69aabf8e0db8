package com.norvidor.rmt.db.data;

import com.j256.ormlite.field.DatabaseField;

/**
 * One internet radio category of the M1. classifyId is one of M1Constat.NetRadioId, matched
 * against the stations' ChannelType (or, for the two area categories, ChannelNative).
 */
public class M1NetRadioClassify {

    /**
     * No accessor; ORMLite alone assigns it, so rows come back in the order they were stored.
     */
    @DatabaseField(generatedId = true)
    private long   id;

    @DatabaseField
    private String classifyId;

    @DatabaseField
    private String classifyName;

    public String getClassifyId() {
        return classifyId;
    }

    public String getClassifyName() {
        return classifyName;
    }

    public void setClassifyId(String classifyId) {
        this.classifyId = classifyId;
    }

    public void setClassifyName(String classifyName) {
        this.classifyName = classifyName;
    }
}
