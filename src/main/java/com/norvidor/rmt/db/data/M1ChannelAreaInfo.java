/*
 * Serializable ORMLite row with three string columns about channel areas and a database-generated
 * id. Accessors exist only for the three strings, not for the id.
 */
package com.norvidor.rmt.db.data;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class M1ChannelAreaInfo implements Serializable {

    private static final long   serialVersionUID = -3414669448668365170L;

    @DatabaseField(generatedId = true)
    private long                id;

    /**
     * Column names follow these capitalized field names. The setters assign without this because
     * their lower-case parameters differ from the fields in case.
     */
    @DatabaseField
    private String              ChannelAreas;

    @DatabaseField
    private String              ChannelEnAreas;

    @DatabaseField
    private String              ChannelNative;

    public String getChannelAreas() {
        return ChannelAreas;
    }

    public String getChannelEnAreas() {
        return ChannelEnAreas;
    }

    public String getChannelNative() {
        return ChannelNative;
    }

    public void setChannelAreas(String channelAreas) {
        ChannelAreas = channelAreas;
    }

    public void setChannelEnAreas(String channelEnAreas) {
        ChannelEnAreas = channelEnAreas;
    }

    public void setChannelNative(String channelNative) {
        ChannelNative = channelNative;
    }
}
