/*
 * ORMLite row describing one channel, with two numeric columns, ChannelHeat and ChannelID, and
 * eight string columns for address, availability, names, type, area and native values. It is a
 * plain bean with no logic. The database assigns id on insert, and no accessor exposes that id.
 */
package com.norvidor.rmt.db.data;

import com.j256.ormlite.field.DatabaseField;

public class M1NetRadioInfo {

    @DatabaseField(generatedId = true)
    private long   id;

    /**
     * Stored as an ordinary column. No uniqueness is declared, so this mapping does not stop
     * several rows from sharing one ChannelID.
     */
    @DatabaseField
    private long   ChannelHeat;

    @DatabaseField
    private long   ChannelID;

    @DatabaseField
    private String ChannelAddress;

    /**
     * Kept as a String rather than a boolean, so the text that is set is stored unchanged.
     */
    @DatabaseField
    private String ChannelAvailable;

    @DatabaseField
    private String ChannelEnAreas;

    @DatabaseField
    private String ChannelName;

    @DatabaseField
    private String ChannelType;
    
    @DatabaseField
    private String ChannelNative;
    
    @DatabaseField
    private String ChannelEnName;
    
    @DatabaseField
    private String FMChannelName;

    public String getChannelAddress() {
        return ChannelAddress;
    }

    public String getChannelAvailable() {
        return ChannelAvailable;
    }

    public String getChannelEnAreas() {
        return ChannelEnAreas;
    }
    

    public String getChannelEnName() {
        return ChannelEnName;
    }

    public long getChannelHeat() {
        return ChannelHeat;
    }

    public long getChannelID() {
        return ChannelID;
    }

    public String getChannelName() {
        return ChannelName;
    }

    public String getChannelType() {
        return ChannelType;
    }
    
    public String getChannelNative() {
		return ChannelNative;
	}
    
    public String getFMChannelName() {
		return FMChannelName;
	}

    public void setChannelAddress(String channelAddress) {
        ChannelAddress = channelAddress;
    }

    public void setChannelAvailable(String channelAvailable) {
        ChannelAvailable = channelAvailable;
    }

    public void setChannelEnAreas(String channelEnAreas) {
        ChannelEnAreas = channelEnAreas;
    }


    public void setChannelEnName(String channelEnName) {
        ChannelEnName = channelEnName;
    }

    public void setChannelHeat(long channelHeat) {
        ChannelHeat = channelHeat;
    }

    public void setChannelID(long channelID) {
        ChannelID = channelID;
    }

    public void setChannelName(String channelName) {
        ChannelName = channelName;
    }

    public void setChannelType(String channelType) {
        ChannelType = channelType;
    }

    public void setChannelNative(String channelNative) {
		ChannelNative = channelNative;
	}
    
    /**
     * The parameter differs from the field only in the case of its first letter, which lets the
     * assignment work without this.
     */
    public void setFMChannelName(String fMChannelName) {
		FMChannelName = fMChannelName;
	}
}
